/*
 * Holds the WebView that a bridge instance is bound to and exposes toast and goBack to page
 * scripts. Each call copies mWebView into a local, returns quietly when nothing is attached yet,
 * and posts its work with view.post so it runs on the view's UI thread.
 */
package com.cybelor.auto11.webviewbridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面JS可调用的原生方法。BridgeChromeClient把本类（或子类）的实例以桥名挂到页面的window上，
 * 页面用 window.桥名.方法名(参数) 调用带@JavascriptInterface的方法。
 * JS调用在WebView的后台线程到达，这里转到主线程执行。
 */
public class JsBridge {

    private WebView mWebView;

    /**
     * 绑定所在的WebView，由BridgeChromeClient在页面加载时调用
     */
    void attach(WebView webView) {
        mWebView = webView;
    }

    /**
     * 显示一条短提示
     */
    @JavascriptInterface
    public void toast(final String message) {
        // The local copy gives the runnable one fixed view even if attach later replaces mWebView.
        final WebView view = mWebView;
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 返回上一页；没有上一页时关闭所在页面
     */
    @JavascriptInterface
    public void goBack() {
        final WebView view = mWebView;
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                // History goes back first. With no history, only an Activity context is finished;
                // any other context leaves the page as it is.
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    Context context = view.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
    }
}
