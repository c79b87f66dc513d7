/*
 * Stand-in for the Tencent X5 SDK class com.tencent.smtt.sdk.WebChromeClient. WebView wraps it in
 * an android.webkit.WebChromeClient that forwards each callback below with the X5 WebView.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * false: no chooser is shown and the callback is not kept.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * 旧版本的文件选择；没有处理时回答 null，页面不会一直等待。
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /**
     * What the page asks the file chooser for.
     */
    public static abstract class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }
}
