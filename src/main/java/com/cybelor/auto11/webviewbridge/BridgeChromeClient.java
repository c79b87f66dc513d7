package com.cybelor.auto11.webviewbridge;

import android.util.Log;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 带JS桥的WebChromeClient：页面开始加载时，把bridgeClass的实例以bridgeName挂到WebView上
 * （addJavascriptInterface），页面JS通过 window.bridgeName 调用它的@JavascriptInterface方法。
 * 子类覆盖回调时需调用super。
 */
public class BridgeChromeClient extends WebChromeClient {

    private final String mBridgeName;
    private final JsBridge mBridge;
    private WebView mAttachedView;

    /**
     * bridgeClass需有无参构造方法，否则不挂桥
     */
    public BridgeChromeClient(String bridgeName, Class<? extends JsBridge> bridgeClass) {
        mBridgeName = bridgeName;
        JsBridge bridge = null;
        try {
            bridge = bridgeClass.newInstance();
        } catch (Exception e) {
            Log.e("BridgeChromeClient", "cannot create " + bridgeClass.getName() + ", "
                    + e.toString());
        }
        mBridge = bridge;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Added once per web view, on its first progress callback; the web view exposes it to the
        // documents it loads from then on.
        if (mBridge != null && mAttachedView != view) {
            mBridge.attach(view);
            view.addJavascriptInterface(mBridge, mBridgeName);
            mAttachedView = view;
        }
        super.onProgressChanged(view, newProgress);
    }
}
