/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.LBSTraceClient. The track service holds points
 * uploaded by the devices of the tracked cars; none reach this build (the app never uploads any), so a
 * history query answers, on a new worker thread as the SDK does, with the service's JSON for an empty
 * track: {"status":0,"message":"成功","total":0,"size":0,"entity_name":...,"distance":0,"points":[]}.
 */
package com.baidu.trace;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBSTraceClient {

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
            JSONObject result = new JSONObject();
            result.put("status", 0);
            result.put("message", "成功");
            result.put("total", 0);
            result.put("size", 0);
            result.put("entity_name", entityName);
            result.put("distance", 0);
            result.put("points", new JSONArray());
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
}
