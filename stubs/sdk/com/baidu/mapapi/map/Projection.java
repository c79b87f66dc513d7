/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Projection: converts between points on the
 * map and pixels of the map view, for the current centre and zoom (Mercator projection, 256 pixels
 * for the whole world at zoom 0). The map view uses it to place the info window and to find what a
 * tap hit.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude, status.zoom) - worldX(status.target.longitude, status.zoom) + width / 2.0;
        double y = worldY(latLng.latitude, status.zoom) - worldY(status.target.latitude, status.zoom) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(status.zoom);
        double x = worldX(status.target.longitude, status.zoom) + point.x - width / 2.0;
        double y = worldY(status.target.latitude, status.zoom) + point.y - height / 2.0;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }
}
