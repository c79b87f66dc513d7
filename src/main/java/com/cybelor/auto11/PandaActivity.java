/*
 * Hosts a WebView with two bottom tabs whose labels and start pages come from a server list
 * fetched by loadFinance. A tab click restyles both tabs, and it fetches again when the tab
 * changes or when the last fetch has not succeeded. On success, the entry whose mId matches the
 * still-selected tab is loaded, and clearHistoryOnFinish makes PageViewClient drop the back
 * history once that page finishes. ChromeClient drives the title and progress bar and launches
 * image pickers; onActivityResult answers them by request code 1 (array callback) or 2 (single Uri
 * callback). Any page whose last path segment is close.html closes the activity.
 */
package com.cybelor.auto11;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.mato.sdk.instrumentation.Instrumented;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.TianfuFinanceInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.DeviceUtils;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PandaActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    private WebView webView;
    private TextView myTab;
    private TextView homeTab;
    private ProgressBar progressBar;
    /**
     * Pending callback from openFileChooser; onActivityResult answers it for request code 2 and
     * then clears it.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser for request code 1. A new chooser request first
     * answers any earlier one with null.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    /**
     * createCameraFile sets this to the bare absolute path, and onShowFileChooser then overwrites
     * it with a "file:" prefixed form. It is read when a camera result comes back without Intent
     * data.
     */
    private String cameraPhotoPath;
    private CommonTitle titleBar;
    /**
     * Replaced as a whole by each successfully parsed response.
     */
    private List<TianfuFinanceInfo> financeInfos = new ArrayList<TianfuFinanceInfo>();
    /**
     * True from the start of each fetch until a parsed list arrives. It stays true after a failure
     * or an unparseable response, so tapping the already-selected tab retries the fetch.
     */
    private boolean loading = true;
    /**
     * Set when a tab's start URL is loaded and consumed once by onPageFinished.
     */
    private boolean clearHistoryOnFinish = false;
    /**
     * Id of the selected tab, "1000" or "1001". The fetch callback compares against it, so a
     * response for a tab the user has already left loads nothing.
     */
    private String currentTab = "1000";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panda_finance);

        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        webView = (WebView) findViewById(R.id.pf_webview);
        WebSettings webSettings = webView.getSettings();//webViewSettings
        // JavaScript and file/content access are on, but pages loaded from file URLs may not read
        // other files or other origins.
        webSettings.setJavaScriptEnabled(true);//设置WebView支持JavaScript
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Downloads are not handled here; DownloadStartListener hands each URL to another app.
        webView.setDownloadListener(new DownloadStartListener());
        // 设置setWebChromeClient对象
        webView.setWebChromeClient(new ChromeClient());
        // 设置setWebViewClient对象
        webView.setWebViewClient(new PageViewClient());
        homeTab = (TextView) findViewById(R.id.pf_home);

        progressBar = (ProgressBar) findViewById(R.id.pf_progressbar);

        homeTab.setOnClickListener(this);
        myTab = (TextView) findViewById(R.id.pf_my);
        myTab.setOnClickListener(this);
        // Matches the initial currentTab, so the first successful response loads the "1000" entry.
        loadFinance("1000");
    }

    @Override
    public void onTitleClick(int position) {
        // Position 0 behaves like back and walks the WebView history first. Position 2 closes at
        // once, and any other position is ignored.
        if (0 == position) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (2 == position) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Page history is consumed before the activity is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each branch puts the checked icon and pf_red on the clicked tab and the plain icon
            // and pf_black on the other. setBounds is required because setCompoundDrawables draws
            // with the drawable's own bounds.
            case R.id.pf_home: {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.xmjr_home_checked);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

                homeTab.setTextColor(getResources().getColor(R.color.pf_red));

                homeTab.setCompoundDrawables(null, leftDrawable, null, null);

                Drawable leftDrawable2 = getResources().getDrawable(R.drawable.xmjr_my);
                leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(), leftDrawable2.getMinimumHeight());
                myTab.setTextColor(getResources().getColor(R.color.pf_black));
                myTab.setCompoundDrawables(null, leftDrawable2, null, null);
                // Fetches only on a real switch, or when the previous fetch never succeeded. For
                // example, tapping "1000" while it is selected and loaded does nothing.
                // stopLoading aborts the page in flight first.
                if (false == currentTab.equals("1000") || true == loading) {
                    webView.stopLoading();
                    currentTab = "1000";
                    loadFinance("1000");
                }
                break;
            }
            case R.id.pf_my: {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.xmjr_my_checked);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                myTab.setTextColor(getResources().getColor(R.color.pf_red));

                myTab.setCompoundDrawables(null, leftDrawable, null, null);

                Drawable leftDrawable2 = getResources().getDrawable(R.drawable.xmjr_home);
                leftDrawable2.setBounds(0, 0, leftDrawable2.getMinimumWidth(), leftDrawable2.getMinimumHeight());
                homeTab.setTextColor(getResources().getColor(R.color.pf_black));
                homeTab.setCompoundDrawables(null, leftDrawable2, null, null);
                // Same rule as the other tab, keyed on "1001".
                if (false == currentTab.equals("1001") || true == loading) {
                    webView.stopLoading();
                    currentTab = "1001";
                    loadFinance("1001");
                }
                break;
            }
            default:
                break;
        }
    }

    class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Long titles are cut to their first 9 characters plus "...", so a 12-character title
            // shows 9 characters and the ellipsis. A null title is passed through unchanged.
            if (title != null && title.length() > 9) {
                titleBar.setTitleText(title.substring(0, 9) + "...");
            } else {
                titleBar.setTitleText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is hidden once loading reaches 100 and shown with the current value below
            // that.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        /**
         * Offers a chooser over image content, adding a camera capture option when a camera app
         * exists and the output file could be created. The result returns through onActivityResult
         * with request code 1.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Log.d("PandaActivity", "onShowFileChooser");
            // Double check that we don't have any existing callbacks
            if (uploadCallbacks != null) {
                // Completes the earlier request with null so the page is not left waiting before
                // its callback is replaced.
                uploadCallbacks.onReceiveValue(null);
            }
            uploadCallbacks = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(PandaActivity.this.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createCameraFile();
                    // At this point cameraPhotoPath holds the bare absolute path set inside
                    // createCameraFile.
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (Exception ex) {
                    // Error occurred while creating the File
                    Log.e("WebViewSetting", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The "file:" prefix makes Uri.parse in onActivityResult produce a file-scheme
                    // Uri.
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    System.out.println(cameraPhotoPath);
                } else {
                    // Without an output file, the camera option is dropped and only the content
                    // picker is offered.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
                System.out.println(takePictureIntent);
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, 1);

            // True tells the WebView that this code owns the request and will invoke
            // filePathCallback.
            return true;
        }

        // 3.0++版本
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d("PandaActivity", "openFileChooser3");
            // Older single-file entry point; it offers only the image content picker and answers
            // through request code 2.
            uploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "Image Chooser"), 2);
        }
    }

    /**
     * Opens every download URL with ACTION_VIEW so another app handles it. The remaining
     * parameters are not consulted.
     */
    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            //Intent.ACTION_VIEW调用原生浏览器来处理下载链接
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PandaActivity.this.startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 2: delivers the picked Uri, or null when the pick was cancelled or returned no
        // data, and then clears the callback.
        if (requestCode == 2) {
            if (uploadCallback == null) return;
            Uri uri = null;
            if (intent != null && resultCode == RESULT_OK) {
                uri = intent.getData();
            }
            if (uri != null) {
                // use a file uri when the picked uri maps to a file path
                String path = CommonUtility.getFilePathFromUri(this, uri);
                // When CommonUtility resolves the content Uri to a filesystem path, the page
                // receives a file Uri built from that path instead.
                if (!TextUtils.isEmpty(path)) {
                    uri = Uri.parse("file:///" + path);
                }
            }
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        } else if (requestCode == 1) {
            // With no pending array callback, the result is treated as someone else's and passed
            // to the base class.
            if (uploadCallbacks == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                // An OK result with no Intent is taken as a camera capture written to
                // cameraPhotoPath. Otherwise the picker's data string is used. A cancel leaves
                // results null.
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraPhotoPath != null) {
                        Log.d("camera_photo_path", cameraPhotoPath);
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    Log.d("camera_dataString", String.valueOf(dataString));
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // The callback is answered exactly once and cleared so the next chooser request starts
            // fresh.
            uploadCallbacks.onReceiveValue(results);
            uploadCallbacks = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @SuppressLint("SdCardPath")
    private File createCameraFile() {
        // The name is fixed, so each capture overwrites the previous tmp.png in the external
        // storage root. The File is returned even if createNewFile throws.
        File file = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
        cameraPhotoPath = file.getAbsolutePath();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private void loadFinance(final String tab) {
        // A JSONException is only printed, so the request still goes out with whatever keys were
        // added. Latitude and Longitude are sent only when a location is known.
        JSONObject params = new JSONObject();
        try {
            params.put("Imei", DeviceUtils.getImei(this));
            LatLng loc = Auto11ApplicationLike.getmLatLng();
            if (loc != null) {
                params.put("Latitude", loc.latitude);
                params.put("Longitude", loc.longitude);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before the request so a tab tap while it is in flight triggers another fetch.
        loading = true;
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getTianfuFinanceInfoUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Parses the "FinanceInfo" array. A null list clears the stored entries but leaves
                // loading true and the tab labels unchanged.
                List<TianfuFinanceInfo> list = JsonUtils.parseList(TianfuFinanceInfo.class, "FinanceInfo", result);
                if (null == list) {
                    financeInfos.clear();
                } else {
                    loading = false;
                    financeInfos = list;
                    for (TianfuFinanceInfo info : financeInfos) {
                        if (TextUtils.equals(info.mId, "1000")) {
                            homeTab.setText(info.mName);
                            // Both labels are refreshed on every response, but a URL loads only if
                            // it is non-empty, belongs to the requested tab, and that tab is still
                            // current. If "1000" was requested and the user switched to "1001"
                            // before the reply, nothing loads.
                            if (info.mUrl != null && info.mUrl.length() > 0 && tab.equals("1000") && tab.equals(currentTab)) {
                                clearHistoryOnFinish = true;
                                webView.loadUrl(info.mUrl);
                            }
                        } else if (TextUtils.equals(info.mId, "1001")) {
                            myTab.setText(info.mName);
                            if (info.mUrl != null && info.mUrl.length() > 0 && tab.equals("1001") && tab.equals(currentTab)) {
                                clearHistoryOnFinish = true;
                                webView.loadUrl(info.mUrl);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure2(SAException error) {
                // Keeps loading true so a tap on the same tab retries. Showing the error is left
                // to handleError.
                loading = true;
                PandaActivity.this.handleError(error);
            }
        });
    }

    @Instrumented
    private class PageViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Compares the last "/"-separated segment case-insensitively. For example,
            // ".../pay/Close.html" finishes the activity, while "close.html?x=1" does not match.
            if (!TextUtils.isEmpty(url)) {
                String[] strs = url.split("/");
                if (strs.length > 0 && strs[strs.length - 1].toLowerCase().equals("close.html")) {
                    finish();
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clears history only after a tab's start page, so back navigation cannot return to
            // the previous tab's pages.
            if (clearHistoryOnFinish) {
                clearHistoryOnFinish = false;
                webView.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("PandaActivity", "shouldOverrideUrlLoading url=" + url);
            // Keeps every link inside this WebView; returning true suppresses the default
            // handling.
            view.loadUrl(url);
            return true;
        }
    }
}
