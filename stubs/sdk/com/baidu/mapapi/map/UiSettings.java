/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.UiSettings: the map's gesture and control
 * switches the app sets.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean compassEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
