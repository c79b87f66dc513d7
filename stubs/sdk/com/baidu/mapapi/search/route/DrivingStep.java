/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.DrivingStep: one stretch of a
 * driving route, with the points its line goes through.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingStep {

    private final List<LatLng> wayPoints;

    DrivingStep(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
