/*
 * Builds the single-vehicle insurance info page, showing one resource string in the bicycle text
 * view with part of it colored red.
 */
package com.cybelor.auto11.insurance.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;

public class FragmentSingle extends BaseFragment {
	private TextView bicycleTextView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(
				R.layout.fragment_insurance_single_info, container, false);
		SpannableString builder2 = new SpannableString(
				getString(R.string.insurance_info_bicycle_4_content));
		ForegroundColorSpan span2 = new ForegroundColorSpan(getResources()
				.getColor(R.color.common_red));
		// The span covers indexes 15 to 18, since the end index 19 is exclusive, so four
		// characters turn red; the string must be at least 19 characters long or setSpan throws
		// IndexOutOfBoundsException.
		builder2.setSpan(span2, 15, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bicycleTextView=(TextView) inflate.findViewById(R.id.insurance_info_bicycle_view);
		bicycleTextView.setText(builder2);
		return inflate;
	}
}
