/*
 * Part of the stand-in for the Baidu Location SDK (not an SDK class): the device position this build
 * reports, read from the Java system property auto11.location in the form
 * "lat,lng,province,city,district,address" (bd09ll; the address may contain commas). Fields left
 * out are null. Without the property: a point in Chengdu.
 */
package com.baidu.location;

public final class LocationSetting {

    public static final String PROPERTY = "auto11.location";
    public static final String DEFAULT = "30.5728,104.0668,四川省,成都市,武侯区,四川省成都市武侯区天府大道北段1700号";

    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String district;
    public final String address;

    private LocationSetting(String value) {
        String[] parts = value.split(",", 6);
        latitude = Double.parseDouble(parts[0].trim());
        longitude = parts.length > 1 ? Double.parseDouble(parts[1].trim()) : 0;
        province = parts.length > 2 ? parts[2].trim() : null;
        city = parts.length > 3 ? parts[3].trim() : null;
        district = parts.length > 4 ? parts[4].trim() : null;
        address = parts.length > 5 ? parts[5].trim() : null;
    }

    /** The setting as it is now (read on every call, so a run may change it). */
    public static LocationSetting read() {
        return new LocationSetting(System.getProperty(PROPERTY, DEFAULT));
    }
}
