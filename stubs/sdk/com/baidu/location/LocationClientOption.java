/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption: the settings of a
 * LocationClient (scan span, address type, coordinate type, GPS, priority).
 */
package com.baidu.location;

public class LocationClientOption {

    /** GPS优先 */
    public static final int GpsFirst = 1;

    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    String addrType = "";
    int priority;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 only one fix is made per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** "all" asks for the address with each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
