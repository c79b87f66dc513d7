/*
 * Hosts the insurance web page from ApiUrls.siteOrigin in a WebView with JavaScript, DOM storage
 * and database enabled and caching off, and exposes JsBridge to the page as JSBridgeFunction. The
 * page calls shareWithType, which records the callback type, obtains storage permission if it is
 * missing and then runs share. share saves the launcher icon as a PNG for the share dialog, and
 * when sharing starts it calls the page's shareCallBackWithType with the recorded type. tel: links
 * go to the dialer, and downloads are handed off with ACTION_VIEW.
 */
package com.cybelor.auto11.insurance.activity;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mato.sdk.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.share.ShareListener;
import com.cybelor.auto11.utlis.CommonUtility;

@Instrumented
public class InsuranceSingleNewActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Written by JsBridge.shareWithType and read later in onShareStart, carrying the page's type
     * across the permission and dialog steps.
     */
    private String shareCallbackType;
    private String shareText;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_single_new_activity);

        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        webView = (WebView) findViewById(R.id.WebView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // 设置不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启动javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TelLinkWebViewClient());

        // 设置webView可以缩放
        webView.getSettings().setSupportZoom(true);
        // A wide viewport with overview mode makes the page load zoomed out to fit the screen
        // width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setInitialScale(1);

        webView.setDownloadListener(new DownloadListenerImpl());

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks progress only below 100 and is hidden once loading reaches 100.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }
        });
        WebviewInstrumentation.loadUrl(webView, ApiUrls.siteOrigin + "/Web/phone/Insure/Insurance.html");
        // Registered under the name JSBridgeFunction, so page scripts call
        // JSBridgeFunction.shareWithType; only methods annotated with JavascriptInterface are
        // reachable from the page.
        webView.addJavascriptInterface(new JsBridge(), "JSBridgeFunction");
    }

    /**
     * Takes a View so it matches a click handler's signature; it opens the online customer screen.
     */
    public void consult(View view) {
        startActivity(new Intent(getApplicationContext(), OnlineCustomerActivity.class));
    }

    @Override
    public void onTitleClick(int id) {
        if (id == 0) {
            finish();
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void shareWithType(String type, final String url, final String content, final String title) {
            shareCallbackType = type;
            PermissionHelper.getInstance(InsuranceSingleNewActivity.this);
            if (PermissionHelper.hasPermission(permission.WRITE_EXTERNAL_STORAGE)) {
                share(url, content, title);
            } else {
                PermissionHelper.getInstance(InsuranceSingleNewActivity.this);
                PermissionHelper.requestPermissionWithRationale(
                        permission.WRITE_EXTERNAL_STORAGE, "分享信息，i车i生活需要申请您的存储权限。",
                        new PermissionHelper.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                share(url, content, title);
                            }
                        });
            }
        }
    }

    private void share(String url, String content, String title) {
        shareText = content;
        String resUri = CommonUtility.saveDrawableAsPng(this, "ic_launcher", AppStorage.LOCAL_DIR);
        ShareHelper helper = new ShareHelper(title, url, content, resUri, new ShareListener() {
            @Override
            public void onShareStart() {
                // The type is inserted between the parentheses exactly as given and evaluated as
                // script; for example, type 2 yields javascript:shareCallBackWithType(2).
                String javascriptStr = "javascript:shareCallBackWithType(" + shareCallbackType + ")";
                WebviewInstrumentation.loadUrl(webView, javascriptStr);
            }

            @Override
            public void onShareSuccess() {
            }

            @Override
            public void onShareEnd() {

            }
        });
        helper.showShareDialog(this);
    }

    private class TelLinkWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading tel: itself, and every other URL falls
            // through to the default handling.
            if (url.startsWith("tel:")) {// 跳转到拨号界面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class DownloadListenerImpl implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // Downloads are not handled in the WebView; the URL goes to whichever app handles
            // ACTION_VIEW for it, and user agent, disposition, type and length are ignored.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
