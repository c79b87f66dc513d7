/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.DrivingRouteResult: the routes found
 * by a driving search (none when error is not NO_ERROR).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

    DrivingRouteResult() {
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
