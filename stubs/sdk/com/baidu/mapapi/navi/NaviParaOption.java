/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.NaviParaOption: start and end (points in
 * bd09ll, names) of a navigation handed to the Baidu Map app.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

    LatLng startPoint;
    String startName;
    LatLng endPoint;
    String endName;

    public NaviParaOption startPoint(LatLng point) {
        startPoint = point;
        return this;
    }

    public NaviParaOption startName(String name) {
        startName = name;
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        endPoint = point;
        return this;
    }

    public NaviParaOption endName(String name) {
        endName = name;
        return this;
    }
}
