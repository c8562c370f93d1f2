/*
 * Stand-in for AMap's route search server (not reachable from a JVM test): a driving route found by
 * RouteSearch.
 */
package com.amap.api.services.route;

public class DrivePath extends Path {
    DrivePath(float distance, long duration) {
        super(distance, duration);
    }
}
