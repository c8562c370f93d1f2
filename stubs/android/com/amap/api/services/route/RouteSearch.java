/*
 * Stand-in for AMap's route search server (not reachable from a JVM test): works a route out
 * locally instead. Its length is the great-circle (haversine) distance between start and end,
 * lengthened by a road factor for the modes that keep to roads; its time is that length at the
 * mode's usual speed. Each search finds one route and reports it to the listener on the main
 * looper with the server's success code 1000.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Each calculate method reads only the query's start and end, builds its one path at once on the
 * calling thread rather than in the background as AMap does, and defers only the callback through
 * the main-looper handler; the listener is read when that callback runs.
 */
public class RouteSearch {
    /** The route server's success code. */
    private static final int SUCCESS = 1000;
    private static final double EARTH_RADIUS_M = 6371000;
    /** Roads wind: a road route is taken as this much longer than the straight line. */
    private static final double ROAD_FACTOR = 1.3;
    private static final double WALK_SPEED_MPS = 1.2;
    private static final double BUS_SPEED_MPS = 6;
    private static final double DRIVE_SPEED_MPS = 11;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidpolygons;
        private final String avoidRoad;

        /**
         * AMap sends the mode, pass-by points, avoid areas and avoid road with the request, but
         * this stub keeps them without reading them, so they never change the route.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        /**
         * Mode, city and night flag likewise leave the stubbed bus route unchanged.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public String getCity() {
            return city;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        float distance = (float) (distanceMetres(from, to) * ROAD_FACTOR);
        List<DrivePath> paths = new ArrayList<DrivePath>();
        paths.add(new DrivePath(distance, Math.round(distance / DRIVE_SPEED_MPS)));
        final DriveRouteResult result = new DriveRouteResult(from, to, paths);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, SUCCESS);
                }
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        float distance = (float) (distanceMetres(from, to) * ROAD_FACTOR);
        List<BusPath> paths = new ArrayList<BusPath>();
        paths.add(new BusPath(distance, Math.round(distance / BUS_SPEED_MPS)));
        final BusRouteResult result = new BusRouteResult(from, to, paths);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(result, SUCCESS);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        float distance = (float) distanceMetres(from, to);
        List<WalkPath> paths = new ArrayList<WalkPath>();
        paths.add(new WalkPath(distance, Math.round(distance / WALK_SPEED_MPS)));
        final WalkRouteResult result = new WalkRouteResult(from, to, paths);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(result, SUCCESS);
                }
            }
        });
    }

    /** Great-circle distance by the haversine formula. */
    private static double distanceMetres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
