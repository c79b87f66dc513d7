/*
 * Stand-in for the Tencent X5 SDK class com.tencent.smtt.sdk.WebView. Like the real one when the
 * X5 core is not loaded, it is a FrameLayout holding a system android.webkit.WebView and hands
 * every call on to it; the X5 clients and listener are wrapped into android.webkit ones that
 * forward each callback with this X5 WebView as the view.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

/**
 * Only these calls reach the system web view; the X5 WebView also offers reload, destroy,
 * evaluateJavascript and most of the rest of the android.webkit.WebView API, none of which exists
 * in this stub.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView mSysWebView;
    private WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSysWebView = new android.webkit.WebView(context);
        addView(mSysWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mSysWebView.getSettings());
        }
        return mSettings;
    }

    /**
     * 没有加载 X5 内核，系统内核在工作，所以为 null。
     */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public void loadUrl(String url) {
        mSysWebView.loadUrl(url);
    }

    public String getUrl() {
        return mSysWebView.getUrl();
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        mSysWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void addJavascriptInterface(Object object, String name) {
        mSysWebView.addJavascriptInterface(object, name);
    }

    public boolean canGoBack() {
        return mSysWebView.canGoBack();
    }

    public void goBack() {
        mSysWebView.goBack();
    }

    public void stopLoading() {
        mSysWebView.stopLoading();
    }

    public void clearHistory() {
        mSysWebView.clearHistory();
    }

    public void setInitialScale(int scaleInPercent) {
        mSysWebView.setInitialScale(scaleInPercent);
    }

    public void setDownloadListener(final DownloadListener listener) {
        mSysWebView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only the three callbacks below reach the X5 client. Others, such as onReceivedError or
        // onReceivedSslError, get the system defaults, unlike X5, which passes them to its
        // WebViewClient.
        mSysWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        // Only the callbacks below reach the X5 client. JavaScript dialogs (onJsAlert,
        // onJsConfirm, onJsPrompt) and geolocation prompts get the system defaults, unlike X5,
        // which passes them to its WebChromeClient.
        mSysWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view,
                                             final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                             final FileChooserParams fileChooserParams) {
                WebChromeClient.FileChooserParams params = null;
                if (fileChooserParams != null) {
                    // Only the accept types carry over. The mode, title, capture flag and
                    // createIntent of the system params are dropped here, while X5's
                    // FileChooserParams offers them.
                    params = new WebChromeClient.FileChooserParams() {
                        @Override
                        public String[] getAcceptTypes() {
                            return fileChooserParams.getAcceptTypes();
                        }
                    };
                }
                return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }
                }, params);
            }

            @Override
            public void openFileChooser(final android.webkit.ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                client.openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        uploadFile.onReceiveValue(value);
                    }
                }, acceptType, capture);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }
}
