/*
 * Stand-in for the Mato agent's com.mato.sdk.instrumentation.WebviewInstrumentation (not served on
 * Maven Central): hands each call straight on to the android.webkit.WebView.
 */
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public class WebviewInstrumentation {

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType,
                                           String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
