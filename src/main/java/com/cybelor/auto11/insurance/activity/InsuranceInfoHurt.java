/*
 * Shows the hurt details page opened from FragmentMutil. onCreate fills four text views from
 * string resources, colors one fixed range red in each, and then loads a bundled HTML page from
 * the app's assets into a WebView through an instrumentation helper.
 */
package com.cybelor.auto11.insurance.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.mato.sdk.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

@Instrumented
public class InsuranceInfoHurt extends BaseActivity implements
		CommonTitle.OnTitleClickListener {
	private TextView bicycleTextView;
	private TextView hurtTextView;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_info_hurt);
		CommonTitle commonTitle = (CommonTitle) findViewById(R.id.insurance_info_title);
		commonTitle.setOnTitleClickListener(this);
		// Each of the next blocks colors a fixed character range red; ranges are end-exclusive, so
		// 15 to 22 here marks seven characters starting at index 15, and each string must reach
		// its end index or setSpan throws IndexOutOfBoundsException.
		SpannableString builder2 = new SpannableString(
				getString(R.string.insurance_info_bicycle_3_hurt_view));
		ForegroundColorSpan span2 = new ForegroundColorSpan(getResources()
				.getColor(R.color.common_red));
		builder2.setSpan(span2, 15, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// hurtTextView is reassigned for each of the three views, so afterwards the field refers
		// only to the last one.
		hurtTextView = (TextView) findViewById(R.id.insurance_info_bicycle_3_hurt_view);
		hurtTextView.setText(builder2);
		builder2 = new SpannableString(
				getString(R.string.insurance_info_bicycle_4_hurt_content));
		span2 = new ForegroundColorSpan(getResources().getColor(
				R.color.common_red));
		builder2.setSpan(span2, 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hurtTextView = (TextView) findViewById(R.id.insurance_info_bicycle_4_hurt_view);
		hurtTextView.setText(builder2);
		builder2 = new SpannableString(
				getString(R.string.insurance_info_bicycle_5_hurt_content));
		span2 = new ForegroundColorSpan(getResources().getColor(
				R.color.common_red));
		builder2.setSpan(span2, 8, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hurtTextView = (TextView) findViewById(R.id.insurance_info_bicycle_5_hurt_view);
		hurtTextView.setText(builder2);

		// This is the same red range, indexes 15 to 18, that FragmentSingle applies to this
		// string.
		SpannableString builder = new SpannableString(
				getString(R.string.insurance_info_bicycle_4_content));
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.common_red));
		builder.setSpan(span, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bicycleTextView = (TextView) findViewById(R.id.insurance_info_bicycle_view);
		bicycleTextView.setText(builder);

		// A file URL under android_asset makes the WebView read the page from the APK's assets
		// folder instead of the network.
		webView = (WebView) findViewById(R.id.webview);
		if (webView instanceof WebView) {
			WebviewInstrumentation.loadUrl(webView,
					"file:///android_asset/insurance_hurt_11.html");
		} else {
			webView.loadUrl("file:///android_asset/insurance_hurt_11.html");
		}
	}

	@Override
	public void onTitleClick(int id) {
		if (id == 0) {
			this.finish();
		}
	}
}
