/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi: a named place of the base map that
 * can be tapped. This map has no base map data, so no MapPoi is ever made; the type exists because
 * BaiduMap.OnMapClickListener names it.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
