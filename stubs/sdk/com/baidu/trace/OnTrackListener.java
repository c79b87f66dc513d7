/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.OnTrackListener: the answers of LBSTraceClient
 * queries, as JSON text, on a worker thread.
 */
package com.baidu.trace;

public abstract class OnTrackListener {

    public abstract void onRequestFailedCallback(String message);

    public void onQueryHistoryTrackCallback(String result) {
    }
}
