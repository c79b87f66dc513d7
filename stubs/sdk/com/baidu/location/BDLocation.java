/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation: one location fix (bd09ll
 * coordinates, accuracy radius, address parts, fix type).
 */
package com.baidu.location;

/**
 * Holds one location fix in package-private fields; only latitude and longitude have setters, and
 * LocationClient fills radius, fix type and address parts directly.
 */
public class BDLocation {

    /** 网络定位结果 */
    public static final int TypeNetWorkLocation = 161;

    double latitude;
    double longitude;
    float radius;
    int locType;
    String country;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String addrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
