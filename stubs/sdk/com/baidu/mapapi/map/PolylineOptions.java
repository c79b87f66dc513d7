/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions: points, width and look of a
 * line to add to the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int width = 5;
    private boolean dottedLine;
    private BitmapDescriptor texture;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polyline line = new Polyline();
        // The line keeps its own copy, so later changes to the caller's list do not move it.
        line.points = new ArrayList<LatLng>(points);
        line.width = width;
        line.dottedLine = dottedLine;
        line.texture = texture;
        return line;
    }
}
