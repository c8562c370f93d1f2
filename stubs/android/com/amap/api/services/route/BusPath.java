/*
 * Stand-in for AMap's route search server (not reachable from a JVM test): a bus route found by
 * RouteSearch.
 */
package com.amap.api.services.route;

public class BusPath extends Path {
    BusPath(float distance, long duration) {
        super(distance, duration);
    }
}
