/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.LBSTraceClient. The track service holds the
 * points that the devices of the tracked cars upload; here they are given to the stand-in with
 * addPoint (the app itself uploads none). A history query answers, on a new worker thread as the SDK
 * does, with the service's JSON: the entity's points within the time span, newest first, paged by
 * page size and index, with the length of the whole track in metres:
 * {"status":0,"message":"成功","total":…,"size":…,"entity_name":…,"distance":…,
 * "points":[{"location":[lng,lat],"loc_time":…,"direction":…},…]}.
 */
package com.baidu.trace;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

    /** Points uploaded by the tracked devices, in the order they came. */
    private static final List<TrackPoint> POINTS = new ArrayList<TrackPoint>();

    private int protocolType;
    private OnTrackListener trackListener;

    public LBSTraceClient(Context context) {
    }

    /** 0: http, 1: https */
    public void setProtocolType(int type) {
        protocolType = type;
    }

    public void setOnTrackListener(OnTrackListener listener) {
        trackListener = listener;
    }

    public void queryHistoryTrack(long serviceId, String entityName, int simpleReturn, int isProcessed,
                                  String processOption, int startTime, int endTime, int pageSize,
                                  int pageIndex, final OnTrackListener listener) {
        final String answer;
        try {
            // Newest first.
            List<TrackPoint> found = new ArrayList<TrackPoint>();
            synchronized (POINTS) {
                for (TrackPoint point : POINTS) {
                    if (point.entityName.equals(entityName) && point.locTime >= startTime
                            && point.locTime <= endTime) {
                        int i = 0;
                        while (i < found.size() && found.get(i).locTime >= point.locTime) {
                            i++;
                        }
                        found.add(i, point);
                    }
                }
            }
            double distance = 0;
            for (int i = 1; i < found.size(); i++) {
                distance += DistanceUtil.getDistance(found.get(i - 1).latLng, found.get(i).latLng);
            }
            JSONArray points = new JSONArray();
            int from = Math.max(0, (pageIndex - 1) * pageSize);
            for (int i = from; i < found.size() && i < from + pageSize; i++) {
                TrackPoint point = found.get(i);
                JSONObject item = new JSONObject();
                item.put("location", new JSONArray().put(point.latLng.longitude).put(point.latLng.latitude));
                item.put("loc_time", point.locTime);
                item.put("direction", point.direction);
                points.put(item);
            }
            JSONObject result = new JSONObject();
            result.put("status", 0);
            result.put("message", "成功");
            result.put("total", found.size());
            result.put("size", points.length());
            result.put("entity_name", entityName);
            result.put("distance", distance);
            result.put("points", points);
            answer = result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                OnTrackListener target = listener != null ? listener : trackListener;
                if (target != null) {
                    target.onQueryHistoryTrackCallback(answer);
                }
            }
        }, "LBSTraceClient");
        // Listeners may block their thread (Looper.loop()), so it must not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Stand-in member (not an SDK call): a point that the tracked device of entityName uploads, at
     * locTime seconds since the epoch (bd09ll), heading direction degrees.
     */
    public static void addPoint(String entityName, long locTime, double latitude, double longitude,
                                int direction) {
        synchronized (POINTS) {
            POINTS.add(new TrackPoint(entityName, locTime, new LatLng(latitude, longitude), direction));
        }
    }

    private static final class TrackPoint {
        final String entityName;
        final long locTime;
        final LatLng latLng;
        final int direction;

        TrackPoint(String entityName, long locTime, LatLng latLng, int direction) {
            this.entityName = entityName;
            this.locTime = locTime;
            this.latLng = latLng;
            this.direction = direction;
        }
    }
}
