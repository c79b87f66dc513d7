/*
 * Hosts the user's coupon tabs (unused, used and expired) under a RadioGroup, swapping one
 * fragment at a time into R.id.container. The three tab fragments are created once in initViews
 * and reused on every switch. The fragments call updateCouponCounts with counts from their
 * responses to relabel the buttons. The help title button opens a web page with the instruction
 * title.
 */
package com.cybelor.auto11.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

public class MyCouponActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		CommonTitle.OnTitleClickListener {
	private CommonTitle commonTitle;
	private RadioGroup radioGroup;
	private RadioButton unusedBtn, usedBtn, expiredBtn;

	private Fragment currentFragment;
	private UnusedCouponFragment unusedFragment;
	private UsedCouponFragment usedFragment;
	private ExpiredCouponFragment expiredFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_my_coupon_detail);

		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);

		// A fragment saved under "mContent" is restored; otherwise a new unused-coupons fragment
		// is shown. This first fragment is a separate instance from unusedFragment, so checking
		// the unused tab later swaps in unusedFragment, which loads on its own.
		if (savedInstanceState != null) {
			currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		if (currentFragment == null) {
			currentFragment = new UnusedCouponFragment();
		}
		initViews();
	}

	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		unusedBtn = (RadioButton) findViewById(R.id.profile_coupon_unused);
		usedBtn = (RadioButton) findViewById(R.id.profile_coupon_used);
		expiredBtn = (RadioButton) findViewById(R.id.profile_coupon_expired);
		unusedFragment = new UnusedCouponFragment();
		usedFragment = new UsedCouponFragment();
		expiredFragment = new ExpiredCouponFragment();
		// 初始化数量
		updateCouponCounts(0, 0, 0);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment)
				.commit();
	}

	@Override
	public void onTitleClick(int titleId) {
		if (titleId == 0) {
			finish();
		} else {
			// 帮助界面
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url", "http://app.coupons.example/web/coupon/index.html");
			intent.putExtra("web_title", getResources().getString(R.string.profile_my_coupon_instruction));
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab replaces the container's fragment with the same instance every time;
		// ExpiredCouponFragment keeps its view, so switching back does not reload it. Unknown ids
		// are ignored.
		switch (checkedId) {
		case R.id.profile_coupon_unused:
			getSupportFragmentManager().beginTransaction().replace(R.id.container, unusedFragment)
					.commit();
			break;
		case R.id.profile_coupon_used:
			getSupportFragmentManager().beginTransaction().replace(R.id.container, usedFragment)
					.commit();
			break;
		case R.id.profile_coupon_expired:
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, expiredFragment).commit();
			break;
		}
	}

	/**
	 * 更新优惠券数量
	 * 
	 * @param unused 未使用数量
	 * @param used 已使用数量
	 * @param expired 已过期数量
	 */
	public void updateCouponCounts(int unused, int used, int expired) {
		// Each label resource is formatted with its count as the only argument, for example 3 into
		// the unused label.
		unusedBtn.setText(String.format(
		    getResources().getString(R.string.profile_my_coupon_unused), unused));
		usedBtn.setText(String.format(
		    getResources().getString(R.string.profile_my_coupon_used), used));
		expiredBtn.setText(String.format(
		    getResources().getString(R.string.profile_my_coupon_expired), expired));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
