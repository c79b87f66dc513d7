/*
 * Stand-in for the Tencent X5 SDK class com.tencent.smtt.sdk.WebViewClient. WebView wraps it in
 * an android.webkit.WebViewClient that forwards each callback below with the X5 WebView.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /**
     * false: the web view loads the url itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
