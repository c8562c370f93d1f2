/*
 * Stand-in for AMap's route search server (not reachable from a JVM test): a walking route found by
 * RouteSearch.
 */
package com.amap.api.services.route;

public class WalkPath extends Path {
    WalkPath(float distance, long duration) {
        super(distance, duration);
    }
}
