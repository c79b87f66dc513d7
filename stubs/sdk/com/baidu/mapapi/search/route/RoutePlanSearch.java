/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.RoutePlanSearch. There is no route
 * service here: a driving search answers, on the main thread, with one route straight from the start
 * to the end (length by the great-circle distance, time at an average city speed), or with
 * RESULT_NOT_FOUND when a node has no location.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    /** 城市道路平均车速，千米/小时 */
    private static final double AVERAGE_SPEED_KMH = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng start = option.from != null ? option.from.getLocation() : null;
        LatLng end = option.to != null ? option.to.getLocation() : null;
        if (start == null || end == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            double metres = DistanceUtil.getDistance(start, end);
            int seconds = (int) Math.round(metres / (AVERAGE_SPEED_KMH * 1000 / 3600));
            List<LatLng> points = new ArrayList<LatLng>();
            points.add(start);
            points.add(end);
            List<DrivingStep> steps = new ArrayList<DrivingStep>();
            steps.add(new DrivingStep(points));
            result.getRouteLines().add(new DrivingRouteLine((int) Math.round(metres), seconds, steps));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }
}
