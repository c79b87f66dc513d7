/*
 * Hosts a web payment page and turns its final redirect into an activity result. The extra is
 * loaded as a URL, or rendered as inline HTML when it starts with '<'. Navigations the WebView
 * hands to PayPageClient are checked for the pay-web-result query parameter. The first one
 * carrying it ends the screen with RESULT_OK, while backing out of the first page or having no
 * address ends it with RESULT_CANCELED.
 */
package com.cybelor.auto11.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

/**
 * 网页支付（支付宝网页支付、天府网页支付）。
 * 收银台以 "pay-web-url" 传入支付地址（以"&lt;"开头时为自动提交的支付表单），用startActivityForResult打开，
 * 请求码1。支付页面结束时跳转到带 pay-web-result 参数的返回地址：参数为 success 表示已支付，
 * 其他值表示未支付；此时以RESULT_OK结束，"pay-web-ewsult"带回是否已支付。
 * 用户未到返回地址就退出时以RESULT_CANCELED结束，收银台保持原状。
 */
public class PayWebActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener {

	private static final String RESULT_PARAM = "pay-web-result";

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_web);

		CommonTitle titleBar = (CommonTitle) findViewById(R.id.pay_web_title);
		titleBar.setTitleText(R.string.pay_web_title);
		titleBar.setOnTitleClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.pay_web_progressbar);
		webView = (WebView) findViewById(R.id.pay_web_view);
		// JavaScript and DOM storage are switched on for the payment pages, including an inline
		// form that submits itself.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new PayPageClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});

		String payUrl = getIntent().getStringExtra("pay-web-url");
		// With no address there is nothing to load, so the screen ends at once as cancelled.
		if (payUrl == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// 支付表单直接加载，支付地址按网页打开
		if (payUrl.trim().startsWith("<")) {
			// Inline HTML is loaded with a null base URL, so relative links in it have no page
			// address to resolve against.
			webView.loadDataWithBaseURL(null, payUrl, "text/html", "UTF-8", null);
		} else {
			webView.loadUrl(payUrl);
		}
	}

	@Override
	public String getPageName() {
		return getString(R.string.pay_web_title);
	}

	// 标题栏返回
	@Override
	public void onTitleClick(int id) {
		if (id == 0) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history, so only backing out of the first page cancels the
		// payment.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * 支付结束，把结果带回收银台
	 */
	private void finishWithResult(boolean paid) {
		Intent data = new Intent();
		data.putExtra("pay-web-ewsult", paid);
		setResult(RESULT_OK, data);
		finish();
	}

	private class PayPageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// getQueryParameter throws on opaque URIs such as mailto:, hence the isHierarchical
			// check. For example, ...?pay-web-result=success gives paid true, while =fail or an
			// empty value gives false.
			String result = uri.isHierarchical() ? uri.getQueryParameter(RESULT_PARAM) : null;
			if (result != null) {
				finishWithResult("success".equals(result));
				// Returning true stops the WebView from loading the return page itself.
				return true;
			}
			// URLs without the parameter load normally in this WebView.
			return false;
		}
	}
}
