/*
 * Shows an H5 page in a WebView, loaded from a URL or from HTML carried in the intent's
 * ActivityInfo description, and lets page scripts reach native features. onCreate reads the
 * intent, and loadActivity configures the WebView, attaches the page, chrome and download clients,
 * and registers JsInterface as "JSBridgeFunction". Page scripts call that interface for user and
 * client info, sharing, QR scanning, payment and navigation. Native code answers by loading
 * "javascript:" URLs that call named page functions. Share data lives in fields filled by page
 * titles, parsed page source or script arguments, and share() consumes it. A login-gated info
 * request made while logged out sets pendingJsCall, and onResume then resends both info messages.
 */
package com.cybelor.auto11;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.mato.sdk.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.GiftInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.easyparking.user.activity.HelpActivity;
import com.cybelor.auto11.extendedwarranty.activity.ExwarrSelectProductActivity;
import com.cybelor.auto11.extendedwarranty.activity.InsureListActivity;
import com.cybelor.auto11.order.activity.OrderConfirmPackageActivity;
import com.cybelor.auto11.share.ShareHelper;
import com.cybelor.auto11.share.ShareListener;
import com.cybelor.auto11.update.UpdateDialogHelper;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.webviewbridge.BridgeChromeClient;
import com.cybelor.auto11.webviewbridge.JsBridge;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * H5活动详情页
 */
@Instrumented
public class ActivityInfoDetailActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener {
	private CommonTitle titleBar;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Page being shown; when the intent has no "activity_info" extra it is built from the "url"
	 * extra with TYPE_OTHER.
	 */
	private ActivityInfo activityInfo;
	/**
	 * Set from the page title in onReceivedTitle and possibly replaced by an "mtitle" element when
	 * the page source is parsed; used as the share title and as fallback share text.
	 */
	private String title;
	private String content;
	private String shareUrl;
	/**
	 * Set by shareWithType and pasted unquoted into the page's shareCallBackWithType call after a
	 * successful share, so it stays null when no shareWithType call has run yet.
	 */
	private String shareType;
	/**
	 * Local path of the downloaded "mlogo" image; it is kept after a share, so later shares reuse
	 * it.
	 */
	private String logoPath;
	private boolean showRightBtn = true;
	/**
	 * Read from the "right_btn_type" extra; setShareIcon and onTitleClick switch on it but have
	 * only a default branch, so every value behaves the same.
	 */
	private int rightBtnType = -1;
	private FrameLayout videoContainer;
	private FrameLayout mainContent;
	/**
	 * At most one of this and uploadMessageAboveL holds a pending file-chooser callback: each
	 * chooser entry point sets one and nulls the other, and onActivityResult answers whichever is
	 * set and then clears it.
	 */
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Set when a page asks for user or client info while checkLogin fails; cleared by
	 * messageHandler once an answer is sent to the page.
	 */
	private boolean pendingJsCall = false;
	/**
	 * Callback from the last onShowCustomView, told in onHideCustomView that the full-screen view
	 * has been removed.
	 */
	private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PermissionHelper.getInstance(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			// Build.VERSION.SDK is a string, so it is parsed first; any exception is swallowed and
			// the window just stays without the hardware-acceleration flag.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {

		}
		setContentView(R.layout.activity_activityinfo_detail);
		titleBar = (CommonTitle) findViewById(R.id.activity_detail_title);
		titleBar.setOnTitleClickListener(this);
		// The share button starts hidden; onPageFinished shows it for URL pages, and loadActivity
		// shows it directly for inline HTML.
		titleBar.setRightVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.activity_detail_webview);
		progressBar = (ProgressBar) findViewById(R.id.activity_detail_progressbar);
		videoContainer = (FrameLayout) findViewById(R.id.videoContainer);
		mainContent = (FrameLayout) findViewById(R.id.main_content);
		activityInfo = (ActivityInfo) getIntent().getSerializableExtra(
				"activity_info");
		if (activityInfo == null) {
			String url = getIntent().getStringExtra("url");
			activityInfo = new ActivityInfo();
			activityInfo.setmActivityURL(url);
			// TYPE_OTHER keeps loadActivity from appending user parameters, because only the
			// wash-car and app-info types get them.
			activityInfo.setmType(ActivityInfo.TYPE_OTHER);
		}
		showRightBtn = getIntent().getBooleanExtra("show_right_btn", true);
		rightBtnType = getIntent().getIntExtra("right_btn_type", -1);
		setShareIcon();
		loadActivity(activityInfo);
	}

	private void setShareIcon() {
		// Only a default branch exists, so the right button always gets the share icon.
		switch (rightBtnType) {
		default:
			titleBar.setRightImg(R.drawable.title_share_icon);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both info messages are sent whichever call set the flag; the user-info case clears the
		// flag only when it has a pid to send, while the client-info case clears it
		// unconditionally.
		if (pendingJsCall) {
			messageHandler.sendEmptyMessage(0);
			messageHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onTitleClick(int view_id) {
		// view_id 0 steps back in web history or closes when there is none, 2 closes at once, and
		// 1 is the right button, which starts sharing only when showRightBtn is true.
		if (view_id == 0) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (2 == view_id) {
			finish();
		} else if (1 == view_id) {
			if (showRightBtn) {
				switch (rightBtnType) {
				default:
					// 分享
					PermissionHelper.getInstance(this);
					// Sharing needs storage write permission because the share image is written to
					// AppStorage.TEMP_DIR; without it the permission prompt runs first and its
					// grant callback continues the same way.
					if (PermissionHelper
							.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
						// 有权限
						loadPageSource();
					} else {
						PermissionHelper.getInstance(this);
						PermissionHelper
								.requestPermissionWithRationale(
										"android.permission.WRITE_EXTERNAL_STORAGE",
										"分享信息，畅行助手需要申请您的存储权限。",
										new PermissionHelper.GrantedCallback() {
											@Override
											public void onGranted() {
												// 有权限
												loadPageSource();
											}
										});
					}
					break;
				}
			}
		}
	}

	/** 获取网页源码 */
	private void loadPageSource() {
		String desc = activityInfo.getmDesc();
		// Share text falls back to the page title when the description is empty or is the literal
		// text "null", as a missing value can come through as that string.
		content = TextUtils.isEmpty(desc) || desc.equals("null") ? title : desc;
		String url = activityInfo.getmActivityURL();
		// For inline-HTML pages the URL is empty, so pressing share does nothing.
		if (!TextUtils.isEmpty(url)) {
			WebView webVieww = webView;
			// Script that hands the html element's inner HTML, wrapped in '<head>'…'</head>', back
			// to JsInterface.getSource, which carries the share flow on from there.
			String url2 = "javascript:window.JSBridgeFunction.getSource"
					+ "('<head>'+document.getElementsByTagName"
					+ "('html')[0].innerHTML+'</head>');";
			// The cast through Object lets this instanceof compile; an android.webkit.WebView goes
			// through WebviewInstrumentation, anything else uses its own loadUrl, and every page
			// or script load in this class repeats this routing.
			if (!((Object) webVieww instanceof android.webkit.WebView)) {
				webVieww.loadUrl(url2);
			} else {
				WebviewInstrumentation.loadUrl(
						(android.webkit.WebView) (Object) webVieww, url2);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history and leaves the activity only when no earlier page
		// is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
			super.onBackPressed();
		}
	}

	private void loadActivity(ActivityInfo info) {
		if (info == null) {
			return;
		}

		String url = info.getmActivityURL();
		if (url != null && !url.contains("http")) {
			url = "http://" + url;
		}

		switch (info.getmType()) {
		case ActivityInfo.TYPE_WAHSCAR:
		case ActivityInfo.TYPE_APPINFO:
			// Url附加参数（含用户信息，只附给本应用服务器的页面）
			if (!isAppServerPage(url)) {
				break;
			}
			JSONObject urlContent = new JSONObject();
			try {
				urlContent.put("head",
						JsonUtils.toJson(getUserManager().getPackageHead()));
				String urlContentStr = urlContent.toString();

				try {
					urlContentStr = URLEncoder.encode(urlContentStr, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = url + "?p=" + urlContentStr;
				// Stored back so later reads of the activity URL, such as the reload in
				// onHideCustomView, use the URL with parameters.
				info.setmActivityURL(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// No cache, so each load fetches the page from the network again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

		// Produces e.g. "Motorix/Android/<versionCode>/Android/<osVersion>", which lets the page
		// detect the app and its version.
		String userAgent = "Motorix/Android/"
				+ UpdateDialogHelper.getVersionCode(this) + "/Android/"
				+ CommonUtility.getOsVersion();

		webView.getSettings().setUserAgentString(userAgent);
		// Scale 1 together with wide viewport and overview mode lets the page open fitted to the
		// screen width.
		webView.setInitialScale(1);

		// 下载监听器
		webView.setDownloadListener(new DownloadHandler());

		webView.setWebChromeClient(new CustomChromeClient("Auto11JSBridge",
				JsBridge.class));

		// Only URL pages get WebPageClient; inline HTML has no page-finished event here, which is
		// why its branch shows the share button itself.
		if (url != null && url.length() > 0) {
			webView.setWebViewClient(new WebPageClient());
			WebView webVieww = webView;
			String url2 = url;
			if (!((Object) webVieww instanceof android.webkit.WebView)) {
				webVieww.loadUrl(url2);
			} else {
				WebviewInstrumentation.loadUrl(
						(android.webkit.WebView) (Object) webVieww, url2);
			}
		} else {
			// Title is cut to nine characters plus "...": a 12-character description shows its
			// first 9 characters and "...", while one of exactly 9 shows whole.
			if (info.getmDesc() != null && info.getmDesc().length() > 9) {
				titleBar.setTitleText(info.getmDesc().substring(0, 9) + "...");
			} else {
				titleBar.setTitleText(info.getmDesc());
			}

			if (showRightBtn) {
				titleBar.setRightVisibility(View.VISIBLE);
			}

			WebView webVieww2 = webView;
			String desc2 = info.getmDesc();
			if (!((Object) webVieww2 instanceof android.webkit.WebView)) {
				// The description is rendered as HTML with no base URL, so relative links in it
				// have nothing to resolve against.
				webVieww2.loadDataWithBaseURL(null, desc2, "text/html", "utf-8",
						null);
			} else {
				WebviewInstrumentation.loadDataWithBaseURL(
						(android.webkit.WebView) (Object) webVieww2, null,
						desc2, "text/html", "utf-8", null);
			}
		}

		// 即使webview加载url，也加载这个JS接口，js可能会访问这个接口
		webView.addJavascriptInterface(new JsInterface(), "JSBridgeFunction");

		// 判断是否已加载了x5内核
		Log.d("ActivityWebView", "(返回非null表示已加载了x5内核webview): "
				+ webView.getX5WebViewExtension());
	}

	private String saveShareImage(Bitmap bitmap) {
		// Writes TEMP_DIR/shareico.jpg at JPEG quality 10, replacing any earlier file of that
		// name, and returns the path, or null when the bitmap is null or writing throws.
		File root = new File(AppStorage.TEMP_DIR + "/");
		if (!root.exists()) {
			root.mkdirs();
		}

		final String filename = AppStorage.TEMP_DIR + "/" + "shareico.jpg";
		final FileOutputStream fos;
		String output = null;

		try {
			if (bitmap != null) {
				fos = new FileOutputStream(filename);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
				output = filename;

			} else {
				Log.e("ActivityWebView", "bitmap is NULL!");
			}
		} catch (Exception e) {
			Log.e("ActivityWebView", "Compress bitmap failed:" + e.toString());
			e.printStackTrace();
		}

		return output;
	}

	/**
	 * Parses the page source off the main thread with Jsoup and reads the text of the first
	 * element of each of the classes "mtitle", "mcontent", "murl" and "mlogo". Non-empty text
	 * overrides title, content, shareUrl or the logo, and the logo is downloaded so the share gets
	 * a local path. The map returns null only to move work onto the io scheduler; the main-thread
	 * subscriber then closes the dialog and shares, using the page's "murl" link when one has been
	 * found and the activity URL otherwise.
	 */
	private void fetchShareContent(final String url, final String html) {
		final ProgressDialog2 dialog = createProgressDialog();
		dialog.show();

		Observable.just(url).map(new Func1<String, String>() {
			@Override
			public String call(String s) {

				Document document = org.jsoup.Jsoup.parse(html);
				Elements elms;
				elms = document.getElementsByClass("mtitle");

				if (elms.size() > 0 && !TextUtils.isEmpty(elms.get(0).text())) {
					title = elms.get(0).text();
				}

				elms = document.getElementsByClass("mcontent");
				if (elms.size() > 0 && !TextUtils.isEmpty(elms.get(0).text())) {
					content = elms.get(0).text();
				}

				elms = document.getElementsByClass("murl");
				if (elms.size() > 0 && !TextUtils.isEmpty(elms.get(0).text())) {
					shareUrl = elms.get(0).text();
				}

				elms = document.getElementsByClass("mlogo");
				if (elms.size() > 0 && !TextUtils.isEmpty(elms.get(0).text())) {
					String logoUrl = elms.get(0).text();
					// logo要先下载好,分享的时候要用到本地路径
					File imageFile = GlideImageLoader.downloadImageFile(
							ActivityInfoDetailActivity.this, logoUrl);
					if (imageFile != null) {
						logoPath = imageFile.getAbsolutePath();
					}

				}

				return null;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						dialog.cancel();
						if (!TextUtils.isEmpty(shareUrl)) {
							share(title, content, shareUrl, logoPath);
						} else {
							share(title, content, url, logoPath);
						}
					}
				});
	}

	private void share(String title, String content, String sharePageUrl,
			String imagePath) {
		// Stored back so the content field matches what is being shared.
		this.content = content;
		// 没有图片时截取网页画面，再不行用应用图标
		if (TextUtils.isEmpty(imagePath)) {
			webView.setDrawingCacheEnabled(true);
			Bitmap bitmap = webView.getDrawingCache(true);
			imagePath = saveShareImage(bitmap);
			webView.setDrawingCacheEnabled(false);

			if (TextUtils.isEmpty(imagePath)) {
				imagePath = CommonUtility.saveDrawableAsPng(
						ActivityInfoDetailActivity.this, "ic_launcher",
						AppStorage.TEMP_DIR);
			}
		}

		ShareHelper shareHelper = new ShareHelper(sharePageUrl, title,
				this.content, imagePath, new ShareListener() {
					@Override
					public void onShareSuccess() {
						Log.i("ActivityWebView", "onShareSuccess");

						WebView webVieww2 = webView;
						// Tells the page which share finished; shareType is inserted as raw script
						// text, not as a string literal.
						String url2 = "javascript:shareCallBackWithType("
								+ shareType + ")";
						if (!((Object) webVieww2 instanceof android.webkit.WebView)) {
							webVieww2.loadUrl(url2);
						} else {
							WebviewInstrumentation.loadUrl(
									(android.webkit.WebView) (Object) webVieww2,
									url2);
						}
					}

					@Override
					public void onShareStart() {
						Log.i("ActivityWebView", "onShareStart");
					}

					@Override
					public void onShareEnd() {
						Log.i("ActivityWebView", "onShareEnd");
					}
				});
		shareHelper.showShareDialog(ActivityInfoDetailActivity.this);
	}

	private class WebPageClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every finished page, so a JsShowShareBtn(false) made before the page
			// finishes is undone here.
			if (showRightBtn) {
				titleBar.setRightVisibility(View.VISIBLE);
			}

			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Phone links go to whatever app handles tel: VIEW intents, and the WebView does not
			// navigate.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				startActivity(intent);
				return true;
			}

			// 微信. A link whose app is not installed leaves the page as it is.
			if (url.startsWith("weixin:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				return true;

			}

			// These app schemes open in a new task; a missing app is ignored and the page stays
			// put.
			if (url.startsWith("openapp.jdmobile:")
					|| url.startsWith("taobao:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}

			// Every other URL goes to the default handling.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private class DownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not done in the WebView; the URL is handed to any app that handles a
			// VIEW intent for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Instrumented
	class CustomChromeClient extends BridgeChromeClient {
		/**
		 * Bridge name and class are passed on to BridgeChromeClient, which handles that bridge;
		 * this subclass adds title, progress, full-screen and file-chooser handling.
		 */
		public CustomChromeClient(String bridgeName,
				Class<? extends JsBridge> bridgeClass) {
			super(bridgeName, bridgeClass);
		}

		@Override
		public void onReceivedTitle(WebView view, String _title) {
			super.onReceivedTitle(view, _title);
			title = _title;
			// Empty titles leave the current header text as it is.
			if (!TextUtils.isEmpty(title)) {
				titleBar.setTitleText(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is hidden, and nothing in this class shows it again, so later
			// navigations show no progress.
			if (newProgress < 100) {
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onShowCustomView(View view,
				IX5WebChromeClient.CustomViewCallback callback) {
			// Full-screen video rotates the screen, swaps the main content for videoContainer
			// holding the page's view, and keeps the callback for onHideCustomView.
			toggleOrientation();

			mainContent.setVisibility(View.GONE);
			videoContainer.setVisibility(View.VISIBLE);
			videoContainer.addView(view);

			customViewCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}

			// Calls toggleOrientation a second time, flipping back the rotation made in
			// onShowCustomView.
			toggleOrientation();

			mainContent.setVisibility(View.VISIBLE);
			videoContainer.removeAllViews();
			videoContainer.setVisibility(View.GONE);

			// After leaving full screen the page is reloaded from the stored activity URL, not
			// from the page it was on.
			if (!TextUtils.isEmpty(activityInfo.getmActivityURL())) {
				WebView webVieww = webView;
				String url = activityInfo.getmActivityURL();
				if (!((Object) webVieww instanceof android.webkit.WebView)) {
					webVieww.loadUrl(url);
				} else {
					WebviewInstrumentation.loadUrl(
							(android.webkit.WebView) (Object) webVieww, url);
				}
			}

		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			Log.i("ActivityWebView", "openFileChooser");
			uploadMessage = uploadMsg;
			uploadMessageAboveL = null;

			acceptType = TextUtils.isEmpty(acceptType) ? "*/*" : acceptType;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType(acceptType);
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			Log.i("ActivityWebView", "onShowFileChooser");
			uploadMessageAboveL = filePathCallback;
			uploadMessage = null;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);

			// Only the first accept type is used; with no params or no types any file is allowed.
			if (fileChooserParams != null
					&& fileChooserParams.getAcceptTypes() != null
					&& fileChooserParams.getAcceptTypes().length > 0) {
				i.setType(fileChooserParams.getAcceptTypes()[0]);
			} else {
				i.setType("*/*");
			}
			startActivityForResult(Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
			// Returning true commits this client to answering filePathCallback, which
			// onActivityResult does with a URI or null.
			return true;
		}
	}

	private void toggleOrientation() {
		// Flips between landscape and portrait based on the current configuration, not on any
		// stored state.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Request codes for the file chooser and the QR scan, told apart in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 100;
	private static final int QRCODE_RESULTCODE = 200;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// On cancel or failure the pending chooser callback gets null, so the page does not stay
		// waiting for a file.
		if (Activity.RESULT_OK != resultCode) { // 失败
			// 未选择任何文件
			if (uploadMessageAboveL != null) {
				uploadMessageAboveL.onReceiveValue(null);
				uploadMessageAboveL = null;
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}
			return;
		}

		// 成功
		switch (requestCode) {
		// Success hands over the single URI from the result intent, wrapped in an array for the
		// newer callback.
		case FILECHOOSER_RESULTCODE:
			if (uploadMessageAboveL != null) {
				Uri uri5 = intent.getData();
				Log.i("ActivityWebView", "uri5 = " + uri5.toString());
				uploadMessageAboveL
						.onReceiveValue(new Uri[] { uri5 });
				uploadMessageAboveL = null;
			} else if (uploadMessage != null) {
				Uri uri4 = intent.getData();
				Log.i("ActivityWebView", "uri4 = " + uri4.toString());
				uploadMessage.onReceiveValue(uri4);
				uploadMessage = null;
			} else {
				Toast.makeText(this, "出错了，请重试！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case QRCODE_RESULTCODE:
			if (intent == null) {
				return;
			}

			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}

			// result_type 1 carries the decoded text, 2 means the scan failed, and any other value
			// is ignored.
			if (bundle.getInt("result_type") == 1) {
				String result = bundle.getString("result_string");
				Log.i("ActivityWebView", "QRString = " + result);
				WebView webVieww2 = webView;
				// 扫码结果作为JS字符串字面量传入，防止脚本注入
				String url2 = "javascript:JsScanQRCodeCallBack("
						+ JSONObject.quote(result) + ")";
				if (!((Object) webVieww2 instanceof android.webkit.WebView)) {
					webVieww2.loadUrl(url2);
				} else {
					WebviewInstrumentation.loadUrl(
							(android.webkit.WebView) (Object) webVieww2, url2);
				}
			} else if (bundle.getInt("result_type") == 2) {
				Toast.makeText(this, "解析二维码失败", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

	/** 领取礼包 */
	private void pickUpGift() {
		// Posts with no body to the gift endpoint; a gift with at least one product opens package
		// confirmation with it as "gift_info", otherwise a no-gift toast shows.
		OkHttpRequester giftInfoRequester = new OkHttpRequester();
		giftInfoRequester.postJson(ApiUrls.getGiftInfoUrl,
				(JSONObject) null, new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						GiftInfo giftInfo = JsonUtils.fromJson(
								GiftInfo.class, (JSONObject) result);
						if (giftInfo != null
								&& giftInfo.getmProducts().size() > 0) {
							// 跳转套餐确认
							Intent intent = new Intent(
									ActivityInfoDetailActivity.this,
									OrderConfirmPackageActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("gift_info", giftInfo);
							intent.putExtras(b);
							startActivity(intent);
						} else {
							Toast.makeText(ActivityInfoDetailActivity.this,
									R.string.car_no_gift, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure2(SAException e) {
						// Network and server errors go to BaseActivity's handleError.
						handleError(e);
					}

				});
	}

	/** 创建账单并跳转支付 */
	private void payBill(String plugIn, String pid) {
		// Request body {"Account": user name, "Pid": pid, "Type": 0}; a JSONException is only
		// printed, so the request is still sent with whatever fields were already set.
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Account", plugIn);
			jsonParams.put("Pid",
					pid);
			jsonParams.put("Type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpRequester queryRequester = new OkHttpRequester();
		queryRequester.postJson(ApiUrls.washCarRechargeV2Url,
				jsonParams, new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						BillInfo bill = JsonUtils.fromJson(BillInfo.class,
								(JSONObject) result);
						// A parsed bill opens WXPayEntryActivity with the bill's own type as
						// "pay-type"; a null bill does nothing.
						if (bill != null) {
							Intent intent = new Intent(getApplicationContext(),
									WXPayEntryActivity.class);
							intent.putExtra("pay-type", bill.getmType());
							Bundle bundle = new Bundle();
							bundle.putSerializable("pay-bill-info", bill);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure2(SAException e) {
						handleError(e);
					}
				});
	}

	/** 创建账单并跳转支付 */
	private void payBillByUser(String plugIn, String pid) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Account", plugIn);
			jsonParams.put("Pid",
					pid);
			jsonParams.put("Type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpRequester queryRequester = new OkHttpRequester();
		queryRequester.postJson(ApiUrls.onlineRechargeV2Url,
				jsonParams, new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						BillInfo bill = JsonUtils.fromJson(BillInfo.class,
								(JSONObject) result);
						if (bill != null) {
							Intent intent = new Intent(getApplicationContext(),
									WXPayEntryActivity.class);
							intent.putExtra("pay-type", bill.getmType());
							Bundle bundle = new Bundle();
							bundle.putSerializable("pay-bill-info", bill);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure2(SAException e) {
						handleError(e);
					}
				});
	}

	/** 根据账单号加载账单 */
	private void payByBillCode(String barCode, final String url) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("BillCode", barCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpRequester queryRequester = new OkHttpRequester();
		queryRequester.postJson(ApiUrls.getBillByCodeUrl, jsonParams,
				new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						BillInfo bill = JsonUtils.fromJson(BillInfo.class,
								(JSONObject) result);
						if (bill != null) {
							Intent intent = new Intent(getApplicationContext(),
									WXPayEntryActivity.class);
							int payType;
							// 优先展示Url网页
							if (!TextUtils.isEmpty(url)) {
								payType = 1001;
								intent.putExtra("pay-url", url);
							} else {
								payType = bill.getmType();
							}
							intent.putExtra("pay-type", payType);

							// 参数
							Bundle bundle = new Bundle();
							bundle.putSerializable("pay-bill-info", bill);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure2(SAException e) {
						handleError(e);
					}
				});
	}

	@Instrumented
	private class JsInterface {
		@JavascriptInterface
		public void JsGetCityPid() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("CityName", HomeInfoPrefs.getCity());
						jsonObject.put("CityPid", HomeInfoPrefs.getAreaPid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					WebView webVieww = webView;
					// The JSON object goes inside a single-quoted string, e.g.
					// JsGetCityPidCallBack('{"CityName":"…","CityPid":"…"}'), and the page parses
					// it.
					String url = "javascript:JsGetCityPidCallBack('"
							+ jsonObject.toString() + "')";
					if (!((Object) webVieww instanceof android.webkit.WebView)) {
						webVieww.loadUrl(url);
					} else {
						WebviewInstrumentation.loadUrl(
								(android.webkit.WebView) (Object) webVieww, url);
					}
				}
			});
		}

		@JavascriptInterface
		public void JsGetClientInfo() {
			// When logged in the handler answers at once; otherwise the request waits in
			// pendingJsCall until onResume.
			if (checkLogin()) {
				messageHandler.sendEmptyMessage(1);
			} else {
				pendingJsCall = true;
			}
		}

		@JavascriptInterface
		public void JsGetUserInfo() {
			if (checkLogin()) {
				messageHandler.sendEmptyMessage(0);
			} else {
				pendingJsCall = true;
			}
		}

		@JavascriptInterface
		public void PickUpGiftByJs() {
			// When not logged in this call is dropped rather than kept pending.
			if (checkLogin()) {
				pickUpGift();
			}
		}

		@JavascriptInterface
		public void JsShowProductDetail(String productCode) {
			Intent intent = new Intent(ActivityInfoDetailActivity.this,
					BoutiqueDetailActivity.class);
			intent.putExtra("productCode", productCode);
			startActivity(intent);
		}

		@JavascriptInterface
		public void JsClosePage() {
			finish();
		}

		@JavascriptInterface
		public void JsShowShareBtn(final boolean isShow) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isShow) {
						titleBar.setRightVisibility(View.VISIBLE);
					} else {
						titleBar.setRightVisibility(View.GONE);
					}
				}
			});
		}

		@JavascriptInterface
		public void getSource(final String html) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PermissionHelper.getInstance(ActivityInfoDetailActivity.this);
					if (PermissionHelper
							.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
						// 有权限
						fetchShareContent(activityInfo.getmActivityURL(), html);
					} else {
						PermissionHelper.getInstance(ActivityInfoDetailActivity.this);
						PermissionHelper.requestPermissionWithRationale(
								"android.permission.WRITE_EXTERNAL_STORAGE",
								"分享内容，畅行助手需要申请您的存储权限。",
								new PermissionHelper.GrantedCallback() {
									@Override
									public void onGranted() {
										// 有权限
										fetchShareContent(
												activityInfo.getmActivityURL(), html);
									}
								});
					}
				}
			});
		}

		@JavascriptInterface
		public void JsJumpToPage(String pageType) {
			// CommonUtility maps the page type to an intent; a null route or intent means an
			// unknown type and nothing happens.
			CommonUtility.PageRoute pageRoute = CommonUtility.buildPageIntent(
					(Context) ActivityInfoDetailActivity.this, pageType);
			if (pageRoute == null || pageRoute.intent == null) {
				return;
			}

			startActivity(pageRoute.intent);
			if (pageRoute.finishWebActivity) {
				finish();
			}
		}

		@JavascriptInterface
		public void JsScanQRCode() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (PermissionHelper
							.hasPermission("android.permission.CAMERA")) {
						Intent intent = new Intent(ActivityInfoDetailActivity.this,
								Auto11CaptureActivity.class);
						startActivityForResult(intent, QRCODE_RESULTCODE);
					} else {
						// 没权限
						PermissionHelper.requestPermissionWithRationale(
								"android.permission.CAMERA",
								getString(R.string.need_camera_permission),
								new PermissionHelper.GrantedCallback() {

									@Override
									public void onGranted() {
										Intent intent = new Intent(
												ActivityInfoDetailActivity.this,
												Auto11CaptureActivity.class);
										startActivityForResult(intent,
												QRCODE_RESULTCODE);
									}
								});
					}

				}
			});
		}

		@JavascriptInterface
		public void JsJumpPageInfo(String jumpType, String content) {
			if (!checkLogin()) {
				return;
			}

			// A jumpType that is not a number makes Integer.valueOf throw NumberFormatException
			// out of this method.
			switch (Integer.valueOf(jumpType)) {
			// For jumpType "0" with content {"Pid":"p1"}, this calls payBill(user name, "p1");
			// invalid JSON or a missing Pid leaves pid empty, and nothing happens.
			case 0:
				String pid = "";
				try {
					JSONObject json = new JSONObject(content);
					pid = JsonHelper.optString(json, "Pid", "");
				} catch (JSONException e) {
					Log.e("ActivityWebView",
							"JsJumpPageInfo: Parse Json error " + e.toString());
				}
				if (!TextUtils.isEmpty(pid)) {
					payBill(getUserManager().getUserInfo().getmUserName(), pid);
				}
				break;
			case 1:
				pid = "";
				try {
					JSONObject json = new JSONObject(content);
					pid = JsonHelper.optString(json, "Pid", "");
				} catch (JSONException e) {
					Log.e("ActivityWebView",
							"JsJumpPageInfo: Parse Json error " + e.toString());
				}
				if (!TextUtils.isEmpty(pid)) {
					payBillByUser(getUserManager().getUserInfo().getmUserName(), pid);
				}
				break;
			case 2:
				// 根据账单号的支付
				String billCode = "";
				// Stays null only if the JSON fails to parse, and then billCode is empty too, so
				// payByBillCode is skipped.
				String url = null;
				try {
					JSONObject json = new JSONObject(content);
					url = JsonHelper.optString(json, "Url", "");
					billCode = JsonHelper.optString(json, "BillCode", "");
				} catch (JSONException e) {
					Log.e("ActivityWebView",
							"JsJumpPageInfo: Parse Json error " + e.toString());
				}

				if (!TextUtils.isEmpty(billCode)) {
					payByBillCode(billCode, url);
				}
				break;
			case 3:
				Intent intentHelp = new Intent(ActivityInfoDetailActivity.this,
						HelpActivity.class);
				startActivity(intentHelp);
				break;
			case 4:
				pid = "";
				try {
					JSONObject json = new JSONObject(content);
					pid = JsonHelper.optString(json, "Pid", "");
				} catch (JSONException e) {
					Log.e("ActivityWebView",
							"JsJumpPageInfo: Parse Json error " + e.toString());
				}
				if (!TextUtils.isEmpty(pid)) {
					Intent intentEnw = new Intent(
							ActivityInfoDetailActivity.this,
							ExwarrSelectProductActivity.class);
					intentEnw.putExtra("pid", pid);
					startActivity(intentEnw);
				}
				break;
			case 5:
				Intent intentWarr = new Intent(
						ActivityInfoDetailActivity.this,
						InsureListActivity.class);
				startActivity(intentWarr);
				break;
			// Unknown jump types tell the user to upgrade the app.
			default:
				Toast.makeText(ActivityInfoDetailActivity.this,
						R.string.my_auto11_active_upgrade_version,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@JavascriptInterface
		public void shareWithType(final String type, final String title,
				final String introduction, final String webUrl) {
			// Without an image the share takes the page's own picture.
			shareWithType(type, title, introduction, webUrl, null);
		}

		@JavascriptInterface
		public void shareWithType(final String type, final String title,
				final String introduction, final String webUrl,
				final String imageUrl) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Saved before the permission check so onShareSuccess can report this type
					// even after the permission prompt.
					shareType = type;
					PermissionHelper.getInstance(ActivityInfoDetailActivity.this);
					if (PermissionHelper
							.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
						// 有权限
						shareInternal(title, introduction, webUrl, imageUrl);
					} else {
						PermissionHelper.getInstance(ActivityInfoDetailActivity.this);
						PermissionHelper.requestPermissionWithRationale(
								"android.permission.WRITE_EXTERNAL_STORAGE",
								"分享内容，畅行助手需要申请您的存储权限。",
								new PermissionHelper.GrantedCallback() {

									@Override
									public void onGranted() {
										shareInternal(title, introduction, webUrl,
												imageUrl);
									}
								});
					}
				}
			});
		}

		private void shareInternal(final String title,
				final String introduction, final String weburl,
				final String imageUrl) {
			// With no image URL, share() falls back to a screenshot or the launcher icon;
			// otherwise the image is downloaded on the io scheduler and its local path, or null if
			// the download fails, goes to share().
			if (TextUtils.isEmpty(imageUrl)) {
				share(title, introduction, weburl, null);
			} else {
				final ProgressDialog2 dialog = createProgressDialog();
				dialog.show();
				Observable.just(imageUrl).map(new Func1<String, String>() {
					@Override
					public String call(String s) {
						File imageFile = GlideImageLoader.downloadImageFile(
								ActivityInfoDetailActivity.this, imageUrl);
						if (imageFile != null) {
							return imageFile.getAbsolutePath();
						}
						return null;
					}
				}).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<String>() {
							@Override
							public void call(String s) {
								dialog.cancel();
								share(title, introduction, weburl, s);
							}
						});
			}
		}
	}

	/** 页面是否在本应用的服务器上（与接口基础URL同一主机） */
	private static boolean isAppServerPage(String url) {
		// A null URL, or one whose host cannot be parsed, counts as not on the app server; hosts
		// compare without regard to case, so "API.x.com" matches "api.x.com".
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null
				&& host.equalsIgnoreCase(Uri.parse(ApiUrls.baseUrl).getHost());
	}

	/**
	 * Message codes sent by onResume and by JsGetUserInfo and JsGetClientInfo.
	 */
	private static final int MSG_GET_USER_INFO = 0;
	private static final int MSG_GET_CLIENT_INFO = 1;

	/**
	 * Created without a Looper, so it runs on the thread that built the activity, and the
	 * JsInterface calls that post here get their WebView work moved onto that thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A pid is sent only for a logged-in user on an app-server page; otherwise
			// pendingJsCall stays set and the next onResume asks again.
			case MSG_GET_USER_INFO:
				String mPid = "";
				if (getUserManager().getUserInfo() != null
						&& isAppServerPage(webView.getUrl())) {
					mPid = getUserManager().getUserInfo().getmPid();
				}

				// 只有已登录的用户才把pid回传给H5，且只回传给本应用服务器的页面
				if (!TextUtils.isEmpty(mPid)) {
					pendingJsCall = false;
					WebView webVieww2 = webView;
					String url2 = "javascript:JsGetUserInfoCallBack('" + mPid
							+ "')";
					if (!((Object) webVieww2 instanceof android.webkit.WebView)) {
						webVieww2.loadUrl(url2);
					} else {
						WebviewInstrumentation.loadUrl(
								(android.webkit.WebView) (Object) webVieww2,
								url2);
					}
				}
				break;
			case MSG_GET_CLIENT_INFO:
				// Device and city fields are sent every time; user identity and token are added
				// only when a user exists and the current page is on the app server, and location
				// only when one is known.
				JSONObject retObject = new JSONObject();

				try {
					retObject.put("ClientType", getUserManager()
							.getPackageHead().getmClientType());
					retObject.put("ClientSID", getUserManager()
							.getPackageHead().getmClientSID());
					if (getUserManager().getUserInfo() != null
							&& isAppServerPage(webView.getUrl())) {
						retObject.put("UserPid", getUserManager()
								.getUserInfo().getmPid());
						retObject.put("UserToken",
								getUserManager().getUserInfo().getmUserToken());
						retObject.put("Phone", getUserManager()
								.getUserInfo().getmPhone());
						retObject.put("UserName", getUserManager()
								.getUserInfo().getmUserName());
					}

					LatLng ll = Auto11ApplicationLike.getmLatLng();
					if (ll != null) {
						retObject.put("Latitude", ll.latitude);
						retObject.put("Longitude", ll.longitude);
					}

					retObject.put("ClientVersion", getUserManager()
							.getPackageHead().getmClientVersion());
					retObject.put("CityName", HomeInfoPrefs.getCity());
					retObject.put("CityPid", HomeInfoPrefs.getAreaPid());

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Cleared unconditionally, because a reply is sent even without user fields.
				pendingJsCall = false;
				WebView webVieww2 = webView;
				String url2 = "javascript:JsGetClientInfoCallBack('"
						+ retObject.toString() + "')";
				if (!((Object) webVieww2 instanceof android.webkit.WebView)) {
					webVieww2.loadUrl(url2);
				} else {
					WebviewInstrumentation.loadUrl(
							(android.webkit.WebView) (Object) webVieww2, url2);
				}

				break;
			default:
				break;
			}
		}
	};

}
