/*
 * Shows a web page whose address and optional title come from the web_url and web_title intent
 * extras. onCreate configures the WebView and loads the page through the instrumentation library.
 * PageClient sets the title from the page only when none was passed, and hands tel: links to the
 * system. DownloadClient sends downloads to an external app. Back, from the title bar or the
 * device, walks the page history first and closes the activity when there is none.
 */
package com.cybelor.auto11.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mato.sdk.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.CommonTitle;

@Instrumented
public class WebViewActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener {

	private WebView webView;
	private CommonTitle titleBar;
	private ProgressBar progressBar;

	private String pageTitle = "";

	@Override
	public String getPageName() {
		// Reads the title bar, so it returns whatever title onCreate or onPageFinished set last.
		return titleBar.getTitleText();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// 获得传递进来的链接地址
		String url = getIntent().getStringExtra("web_url");
		pageTitle = getIntent().getStringExtra("web_title");
		if (url != null) {
			if (!url.contains("http")) {
				url = "http://" + url;
			}
		}
		// 初始化标题
		titleBar = (CommonTitle) findViewById(R.id.activity_title);
		titleBar.setOnTitleClickListener(this);

		if (!TextUtils.isEmpty(this.pageTitle)) {
			// Titles over nine characters show their first nine plus "...", so a twelve-character
			// title loses its last three.
			if (this.pageTitle.length() > 9) {
				titleBar.setTitleText(this.pageTitle.substring(0, 9) + "...");
			} else {
				titleBar.setTitleText(this.pageTitle);
			}
		}

		// 初始化webview组件
		webView = (WebView) findViewById(R.id.activity_webview);

		// With caching off, every load fetches from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 启用本地DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		// 启用数据库
		webView.getSettings().setDatabaseEnabled(true);
		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置使用自己默认的客户端
		webView.setWebViewClient(new PageClient());
		// 是否支持与缩放控制
		webView.getSettings().setSupportZoom(true);
		// 使用宽视口
		webView.getSettings().setUseWideViewPort(true);
		// 自适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true);
		// 设置默认缩放比例
		webView.setInitialScale(1);
		// 设置下载监听器
		webView.setDownloadListener(new DownloadClient());

		progressBar = (ProgressBar) findViewById(R.id.activity_progressbar);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Once the bar reaches 100 it is hidden, and nothing here makes it visible again
				// for later loads.
				if (newProgress>=100) {
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setProgress(newProgress);
				}
			}
		});
		
		// 加载请求网页（经由mato SDK的WebView插桩）
		if (!(webView instanceof WebView)) {
			webView.loadUrl(url);
		} else {
			WebviewInstrumentation.loadUrl((WebView) webView, url);
		}
	}

	// 标题栏按钮点击处理
	@Override
	public void onTitleClick(int id) {
		switch (id) {
		case 0:
			// Id 0 walks back through the history like onBackPressed; other ids are ignored.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
			super.onBackPressed();
		}
	}

	// Webview客户端类 处理网页加载完毕
	private class PageClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			String title = null;
			// A title passed in the intent takes precedence over the page's own title.
			if (TextUtils.isEmpty(WebViewActivity.this.pageTitle)) {
				title = view.getTitle();
				if (title != null && title.length() > 9) {
					titleBar.setTitleText(title.substring(0, 9) + "...");
				} else {
					titleBar.setTitleText(title);
				}
			}

			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps tel: links out of the WebView and lets another app handle them;
			// all other links get the default handling.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			} 
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	// 下载交由外部应用处理
	private class DownloadClient implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
}
