/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker: an icon at a point on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    int zIndex;
    boolean draggable;
    float rotate;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
