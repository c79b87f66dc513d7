/*
 * Shows the user's parking-subsidy balance and links to the account history, account binding and
 * help screens. onCreate calls initViews, which finds the views, then starts the account load and
 * only then attaches listeners. When the account data arrives, showAccountInfo rounds the amount
 * to two decimals and splits it across two TextViews. Title click type 1 closes the screen.
 */
package com.cybelor.auto11.easyparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.account.activity.AccountBindingActivity;
import com.cybelor.auto11.easyparking.base.api.AccountApi;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.bean.ParkingAccountInfo;
import com.cybelor.auto11.easyparking.user.activity.HelpActivity;

import java.math.BigDecimal;

/**
 * 停车补贴界面
 * 
 */
public class ParkingSubsidyActivity extends BaseActivity implements
		View.OnClickListener, CommonTitle.OnTitleClickListener {

	private CommonTitle commonTitle;
	private TextView integerMoney;// 停车补贴具体金额（整数部分）
	private TextView centMoney;// 停车补贴具体金额(角/分部分)
	private Button detailsButton;// 查看明细
	private LinearLayout accountBindingLayout, useRuleLayout;// 账户绑定，补贴规则布局
	private TextView subsidyButton;// 领取补贴
	private Context context;// 上下文设置
	/**
	 * Set from the account info when it loads.
	 */
	private String descUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_subsidy);
		initViews();
	}

	/**
	 * 初始化控件
	 * 
	 * @return void
	 */
	private void initViews() {
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		integerMoney = (TextView) findViewById(R.id.money1);
		centMoney = (TextView) findViewById(R.id.money2);
		detailsButton = (Button) findViewById(R.id.details_button);
		accountBindingLayout = (LinearLayout) findViewById(R.id.account_binding_layout);
		useRuleLayout = (LinearLayout) findViewById(R.id.use_rule_layout);
		subsidyButton = (TextView) findViewById(R.id.get_parking_subsidy);
		// Sets context before bindListeners attaches the click handlers, since onClick uses
		// context for two of its targets.
		initContext();// 初始化Context
		bindListeners();// 绑定监听器
	}

	/**
	 * 初始化上下文并加载账户信息
	 * 
	 * @return void
	 */
	private void initContext() {
		context = this;
		// Asynchronous; the amount fields stay as laid out until onResult calls showAccountInfo.
		loadAccountInfo();
	}

	/**
	 * 绑定监听器
	 * 
	 * @return void
	 */
	private void bindListeners() {
		commonTitle.setOnTitleClickListener(this);
		detailsButton.setOnClickListener(this);
		accountBindingLayout.setOnClickListener(this);
		useRuleLayout.setOnClickListener(this);
		subsidyButton.setOnClickListener(this);
	}

	/**
	 * 更新界面
	 * 
	 * @return void
	 */
	private void showAccountInfo(final ParkingAccountInfo info) {
	    // Rounds half up to exactly two decimals, so the string always ends in two digits.
	    // Example: 8.5 becomes "8.50", the first view shows "8." (decimal point included) and the
	    // second "50".
	    String s = new BigDecimal(info.getmMoney()).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString();
		integerMoney.setText(s.substring(0, s.length() - 2));
		centMoney.setText(s.substring(s.length() - 2));
		descUrl = info.getMakeMoneyDescUrl();
	}

	/**
	 * 点击监听器
	 * 
	 * @return void
	 */
	@Override
	public void onClick(View v) {
		// Shared Intent whose target class is set by each case; the subsidy case builds its own
		// Intent instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.details_button:// 查看明细按钮
			intent.setClass(context, AccountDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.get_parking_subsidy://领取补贴
		    // Claiming the subsidy and the rules layout both open HelpActivity.
		    Intent i = new Intent(this, HelpActivity.class);
            startActivity(i);
            break;
		case R.id.account_binding_layout:// 补贴账户绑定
			intent.setClass(context, AccountBindingActivity.class);
			startActivity(intent);
			break;
		case R.id.use_rule_layout:// 补贴规则
			intent.setClass(this, HelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Head栏按键事件
	 * 
	 * @return void
	 */
	@Override
	public void onTitleClick(int type) {
		if (type == 1) {
			finish();
		}
	}

	/**
	 * 加载账户信息
	 * 
	 * @return void
	 */
	private void loadAccountInfo() {
		DataProcessHandler<Void, Void, ParkingAccountInfo> task = new DataProcessHandler<Void, Void, ParkingAccountInfo>(
				this) {

			@Override
			public void onResult(ParkingAccountInfo result) {
				showAccountInfo(result);
			}
		};
		// Loads the account with the current user's manager; the result is shown through the
		// task's onResult.
		AccountApi.getInstance().getParkingAccount(
				this.getUserManager(), task);
	}
}
