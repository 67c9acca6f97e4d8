// Stand-in for the Baidu route planning server: a driving route from the straight-line distance between the
// two points times a detour factor, driven at a city speed; it goes along the start's latitude, then along the
// end's longitude. As with the SDK, the answer reaches the listener on the main thread after the call returned.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private static final double DETOUR = 1.3;
    private static final double SPEED = 30 / 3.6; // m/s
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, sending nothing, when the start or the end point is missing. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null
                || option.from.location == null || option.to.location == null) {
            return false;
        }
        LatLng a = option.from.location, b = option.to.location;
        LatLng corner = new LatLng(a.latitude, b.longitude);
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(a, corner)));
        steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(corner, b)));
        int distance = (int) Math.round(PoiStore.distance(a, b) * DETOUR);
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(
                new RouteNode(a), new RouteNode(b), steps, distance, (int) Math.round(distance / SPEED))));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
