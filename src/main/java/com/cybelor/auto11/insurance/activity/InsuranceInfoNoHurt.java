/*
 * Shows the no-hurt details page opened from FragmentMutil. Two text views get resource strings
 * with one red range each, and a WebView loads a bundled asset HTML page through an
 * instrumentation helper. A title-bar click with id 0 closes the activity.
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
public class InsuranceInfoNoHurt extends BaseActivity implements
		CommonTitle.OnTitleClickListener {
	private TextView bicycleTextView;
	private TextView noHurtTextView;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_info_no_hurt);
		CommonTitle insurance_info_title = (CommonTitle) findViewById(R.id.insurance_info_title);
		insurance_info_title.setOnTitleClickListener(this);
		SpannableString builder2 = new SpannableString(
				getString(R.string.insurance_info_bicycle_4_content));
		ForegroundColorSpan span2 = new ForegroundColorSpan(getResources()
				.getColor(R.color.common_red));
		// Indexes 15 through 18 turn red, the same range FragmentSingle and InsuranceInfoHurt
		// apply to this string.
		builder2.setSpan(span2, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bicycleTextView = (TextView) findViewById(R.id.insurance_info_bicycle_view);
		bicycleTextView.setText(builder2);
		SpannableString builder3 = new SpannableString(
				getString(R.string.insurance_info_bicycle_3_no_hurt_content));
		ForegroundColorSpan span3 = new ForegroundColorSpan(getResources()
				.getColor(R.color.common_red));
		// End index 13 is exclusive, so characters 10, 11 and 12 are colored; a string shorter
		// than 13 characters makes setSpan throw IndexOutOfBoundsException.
		builder3.setSpan(span3, 10, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		noHurtTextView = (TextView) findViewById(R.id.insurance_info_bicycle_3_no_hurt_view);
		noHurtTextView.setText(builder3);

		webView = (WebView) findViewById(R.id.webview);
		if (webView instanceof WebView) {
			WebviewInstrumentation.loadUrl(webView,
					"file:///android_asset/insurance_no_hurt_9.html");
		} else {
			webView.loadUrl("file:///android_asset/insurance_no_hurt_9.html");
		}
	}

	@Override
	public void onTitleClick(int id) {
		if (id == 0) {
			this.finish();
		}
	}
}
