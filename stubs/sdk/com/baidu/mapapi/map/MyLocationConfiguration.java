/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MyLocationConfiguration: how the map's
 * my-location layer is shown (mode, direction arrow, icon).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    /** NORMAL: the layer shows the position and the map does not follow it. */
    public enum LocationMode {
        NORMAL
    }
}
