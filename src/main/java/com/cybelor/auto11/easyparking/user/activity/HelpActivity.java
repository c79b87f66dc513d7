/*
 * Shows a four-row help list and opens the tapped row in WebViewActivity, passing a title string
 * and a page URL as extras. onCreate wires the title bar and the list, then calls loadGuideInfo.
 * That call fills the four URL fields through the handler's onResult, and onItemClick only reads
 * those fields. Until onResult has run, the fields are still null, and that null is what is passed
 * as web_url.
 */
package com.cybelor.auto11.easyparking.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.adapter.IntroductionAdapter;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.easyparking.base.api.AppGuideService;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.bean.AppGuideInfo;

public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		CommonTitle.OnTitleClickListener {
	/** 界面上下文 */
	private Context context;
	/** 界面title */
	private CommonTitle titleBar;
	/** 帮助信息显示list */
	private ListView listView;
	/** 帮助信息adapter */
	private IntroductionAdapter adapter;

	/**
	 * URL for row 0. It stays null until the guide request delivers its result, as do the three
	 * URL fields below.
	 */
	private String subsidyUrl;

	private String ruleUrl;

	private String bindingUrl;

	private String qaUrl;

	/**
	 * These four are final fields with constant initializers, which makes them compile-time
	 * constants, so the switch in onItemClick can use them as case labels.
	 */
	private final int subsidyIndex = 0;

	private final int ruleIndex = 1;

	private final int bindingIndex = 2;

	private final int qaIndex = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		context = this;
		adapter = new IntroductionAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// 加载帮助指引所需url地址
		loadGuideInfo();
	}

	@Override
	public void onTitleClick(int titleType) {
		// Only title type 1 closes the screen. Every other value is ignored.
		if (1 == titleType) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		// Each case sets the same two extras, web_title and web_url. A position outside 0–3 adds
		// no extras, but WebViewActivity is still started.
		switch (position) {
		case subsidyIndex:
			intent.putExtra("web_title",
					getString(R.string.introduction_get_parking_subsidy));
			intent.putExtra("web_url", subsidyUrl);
			break;
		case ruleIndex:
			intent.putExtra("web_title",
					getString(R.string.introduction_use_rule));
			intent.putExtra("web_url", ruleUrl);
			break;
		case bindingIndex:
			intent.putExtra("web_title",
					getString(R.string.introduction_binding_card));
			intent.putExtra("web_url", bindingUrl);
			break;
		case qaIndex:
			intent.putExtra("web_title",
					getString(R.string.introduction_common_problem));
			intent.putExtra("web_url", qaUrl);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * 加载指引信息
	 */
	private void loadGuideInfo() {
		// The handler's onResult copies four URLs from AppGuideInfo into the fields. For example,
		// the rights URL becomes subsidyUrl and is shown for row 0, and the take-money URL becomes
		// bindingUrl for row 2.
		DataProcessHandler guideHandler = new DataProcessHandler<Void, Void, AppGuideInfo>(
				this) {
			@Override
			public void onResult(AppGuideInfo data) {
				subsidyUrl = data.getmRightsUrl();
				ruleUrl = data.getmDescUrl();
				bindingUrl = data.getmTakeMoneyUrl();
				qaUrl = data.getmQAUrl();
			}
		};
		AppGuideService.getInstance().getAppGuide(getUserManager(), guideHandler);
	}
}
