/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.MassTransitRouteResult (跨城公交路线结果). The app makes
 * no such search; the type exists because OnGetRoutePlanResultListener names it.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
