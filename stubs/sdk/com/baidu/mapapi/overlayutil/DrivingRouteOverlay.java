/*
 * Stand-in for com.baidu.mapapi.overlayutil.DrivingRouteOverlay (the route overlay helper shipped with
 * the Baidu Map SDK's samples): draws a driving route on a BaiduMap as a line through its steps'
 * points, with the start and end icons a subclass gives, and zooms the map to it.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

    protected BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    /** 起点图标；null 时不画起点 */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** 终点图标；null 时不画终点 */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public final void addToMap() {
        removeFromMap();
        List<LatLng> points = routePoints();
        if (points.size() < 2) {
            return;
        }
        mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().width(10).points(points)));
        BitmapDescriptor start = getStartMarker();
        if (start != null) {
            mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(start).zIndex(10)));
        }
        BitmapDescriptor terminal = getTerminalMarker();
        if (terminal != null) {
            mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(terminal).zIndex(10)));
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /** Sets the map status so the whole route is in view. */
    public void zoomToSpan() {
        List<LatLng> points = routePoints();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (mRouteLine != null && mRouteLine.getAllStep() != null) {
            for (DrivingStep step : mRouteLine.getAllStep()) {
                points.addAll(step.getWayPoints());
            }
        }
        return points;
    }
}
