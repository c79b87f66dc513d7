/*
 * Lets the user mark at most one coupon from a list passed in by the caller, then returns the full
 * list with its isChecked flags. onCreate reads "available_coupon_data"; a missing or empty list
 * shows a tip and never creates the adapter. Tapping an item toggles its flag and clears all the
 * others. Confirm returns RESULT_OK with the same list under the same key, and the back title
 * button returns RESULT_CANCELED.
 */
package com.cybelor.auto11.coupon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.coupon.adapter.CouponSelectAdapter;

import java.util.ArrayList;

public class CouponSelectActivity extends BaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {
	/** 标题栏 */
	private CommonTitle titleBar;
	/** 优惠券列表控件 */
	private ListView listView;
	/** 空状态提示 */
	private TextView emptyTips;
	/** 确认按钮 */
	private Button confirmBtn;

	/** 适配类 */
	private CouponSelectAdapter adapter;
	/** 优惠券列表 */
	private ArrayList<CouponInfo> couponList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_select_activity);

		couponList = (ArrayList<CouponInfo>) getIntent()
		    .getSerializableExtra("available_coupon_data");

		titleBar = (CommonTitle) findViewById(R.id.common_title);
		listView = (ListView) findViewById(R.id.coupon_content);
		emptyTips = (TextView) findViewById(R.id.my_coupon_empty_tips);
		confirmBtn = (Button) findViewById(R.id.coupon_confirm);
		confirmBtn.setOnClickListener(this);

		titleBar.setOnTitleClickListener(this);

		// With no coupons, neither the adapter nor the item listener is set, so onItemClick never
		// runs against a null adapter. Confirm then returns the null or empty list as it stands.
		if ((couponList == null) || (couponList.size() == 0)) {
			emptyTips.setText(R.string.coupon_select_empty_tip);
			emptyTips.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		} else {
			adapter = new CouponSelectAdapter(this, couponList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onTitleClick(int titleId) {
		if (titleId == 0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			// 帮助界面
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url", "http://app.coupons.example/web/coupon/index.html");
			intent.putExtra("web_title", getResources()
			    .getString(R.string.profile_my_coupon_instruction));
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 切换选择状态
		for (int i = 0; i < couponList.size(); i++) {
			if (i == position) {
				couponList.get(position).isChecked = !couponList.get(position).isChecked;
			} else {
				couponList.get(i).isChecked = false;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_confirm:
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			// The caller finds the choice by scanning isChecked in the returned list.
			bundle.putSerializable("available_coupon_data", couponList);
			data.putExtras(bundle);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}

	}
}
