/*
 * Runs the payment screen for one bill: the amount can be split between wallet balance, red-packet
 * balance and at most one third-party channel, sent to the backend, and finished in the channel's
 * SDK or web page. onCreate takes the bill from the intent or fetches it by code, then initViews
 * builds the screen and calls loadWalletInfo, which works out the usable balances and pre-fills
 * both amount fields. The submit button leads through onClick and validateAndSubmit, sometimes a
 * password dialog, and then submitPayment, whose response starts the channel chosen by
 * selectedCheckboxId. Channel results come back through onActivityResult, payResultHandler or
 * onResp, and each success ends in onPaySuccess, which picks the next screen by payType. The
 * shared fields selectedCheckboxId, paymentType and the three pay amounts carry the user's choice
 * between these steps.
 */
package com.cybelor.auto11.wxapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.AlipayExtendInfo;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.PaymentInfo;
import com.cybelor.auto11.base.entity.TianfuPayExtendInfo;
import com.cybelor.auto11.base.entity.WXPayInfo;
import com.cybelor.auto11.base.entity.WalletInfoV2;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.BroadcastSender;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.extendedwarranty.activity.InsureListActivity;
import com.cybelor.auto11.order.activity.MyOrderActivity;
import com.cybelor.auto11.pay.activity.PayWebActivity;
import com.cybelor.auto11.profile.activity.MyBillListActivity;
import com.cybelor.auto11.profile.activity.MyEWalletActivity;
import com.cybelor.auto11.reservation.activity.MyReservationActivity;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.DeviceUtils;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.PayResult;
import com.cybelor.auto11.utlis.PreciseMath;
import com.cybelor.auto11.washcar.activity.WashCarActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果回调界面
 * 
 */
public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, CommonTitle.OnTitleClickListener, IWXAPIEventHandler {

	/*
	 * ------------------------------------------------------------------
	 * PROPERTIES
	 * ------------------------------------------------------------------
	 */
	private static final String unionVersion = "00";
	// UI组件
	private Context context;
	private CommonTitle commonTitle;
	private View rootLayout;
	private View contentView;
	private View ewalletInfoLayout;
	private View thirdPayInfoLayout;
	/** 支付宝 */
	private View alipayLayout;
	/** 微信支付 */
	private View wechatPayLayout;
	/** 银联支付 */
	private View unionPayLayout;
	/** 天府E购支付 */
	private View tianfuPayLayout;
	/** 支付金额 */
	private TextView orderMoneyText;
	/** 可用余额合计 */
	private TextView ewalletBalanceSumText;
	/** 钱包余额 */
	private TextView orderEwalletBalanceText;
	/** 红包余额 */
	private TextView orderRedEwalletBalanceText;
	/** 钱包支付 */
	private EditText ewalletMoneyEdit;
	/** 红包支付 */
	private EditText redEwalletMoneyEdit;
	/** 钱包复选框 */
	private CheckBox ewalletCheckBox;
	/** E购复选框 */
	private CheckBox tianfuCheckBox;
	/** 支付宝复选框 */
	private CheckBox alipayCheckBox;
	/** 支付宝网页支付复选框 */
	private CheckBox alipayWebCheckBox;
	/** 微信复选框 */
	private CheckBox wechatCheckBox;
	/** 银联复选框 */
	private CheckBox unionCheckBox;
	/** 红包金额删除按钮 */
	private ImageView redEwalletDeleteImg;
	/** 钱包金额删除按钮 */
	private ImageView ewalletDeleteImg;

	/** 微信支付 */
	private IWXAPI wxApi;

	/** 数据层 */
	private BillInfo billInfo;
	/**
	 * Per-bill caps, each rounded to two decimals in initViews. A zero cap hides that part of the
	 * screen. A negative wallet or red-wallet cap is treated as no cap in loadWalletInfo.
	 */
	private float walletMax;
	private float redWalletMax;
	private float thirdPayMax;
	/**
	 * The lower of the balance and its cap, set only when the wallet request succeeds. Until then
	 * both stay 0.0, so validateAndSubmit rejects any non-zero wallet amount typed before the
	 * balances arrive.
	 */
	private double usableWalletMoney;
	private double usableRedWalletMoney;
	private WalletInfoV2 walletInfo;
	private PaymentInfo paymentInfo;

	/**
	 * Taken from the "pay-type" extra and read only by onPaySuccess to choose the screen shown
	 * after success. The default 1000 has no case of its own there, so it gets the plain success
	 * dialog.
	 */
	private int payType = 1000;
	/**
	 * Read only in the 1001 branch of onPaySuccess, where it becomes the URL of the activity
	 * detail screen.
	 */
	private String payUrl = "";

	private float payMoney = 0.00f;
	private String billCode = "";
	/**
	 * View id of the single third-party checkbox now checked, or 0 when none is. onCheckedChanged
	 * maintains it. validateAndSubmit and the submitPayment callback branch on it. The wallet
	 * checkbox has no listener, so it never affects this field.
	 */
	private int selectedCheckboxId = 0;
	/**
	 * One third of the display height. The root layout listener treats a larger growth of the
	 * layout bottom as the keyboard closing.
	 */
	private int minKeyboardHeight = 0;
	/**
	 * Stored by validateAndSubmit so that submitWithPassword can send the same amounts after the
	 * password dialog closes.
	 */
	private float walletPayAmount = 0.00f;
	private float redWalletPayAmount = 0.00f;
	private float realPayAmount = 0.00f;
	private String payPassword = "";
	/**
	 * 6 marks a payment with no third-party channel. validateAndSubmit sets the channel codes, and
	 * onActivityResult uses 9 to tell a UnionPay result from a web-page result.
	 */
	private int paymentType = 6;

	/*
	 * ------------------------------------------------------------------
	 * LIFECYCLE
	 * ------------------------------------------------------------------
	 */

	/**
	 * 生命周期方法-onCreate
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_home);
		context = this;

		// 初始化最小高度
		minKeyboardHeight = getWindowManager().getDefaultDisplay()
				.getHeight() / 3;

		// 登记微信APPID
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Passes the launch intent to the WeChat SDK so that a payment result which starts this
		// activity is delivered to onResp.
		wxApi.handleIntent(getIntent(), this);

		// 初始化标题栏监听
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		contentView = findViewById(R.id.content_view);
		// Stays hidden until initViews runs, so nothing can be tapped before the bill data exists.
		contentView.setVisibility(View.INVISIBLE);

		// 获取触发此界面的action
		Intent intent = getIntent();
		billCode = intent.getStringExtra("pay-bill-code");
		billInfo = (BillInfo) intent
				.getSerializableExtra("pay-bill-info");
		payType = intent.getIntExtra("pay-type", 1000);
		payUrl = intent.getStringExtra("pay-url");

		// A BillInfo extra is used directly. Without one, a bill code is required and the bill is
		// fetched, and initViews then runs from the request callback. With neither, the screen
		// closes.
		if (billInfo == null) {
			if (TextUtils.isEmpty(billCode)) {
				Toast.makeText(this, R.string.pay_bill_info_empty,
						Toast.LENGTH_SHORT).show();
				finish();
				// Needed because finish() does not stop this method, and the code below would
				// otherwise request a bill with an empty code.
				return;
			}
			loadBillInfo(billCode);
		} else {
			initViews();
		}
	}



	/**
	 * 标题栏点击监听
	 * 
	 * @see com.cybelor.auto11.base.widget.CommonTitle.OnTitleClickListener#onTitleClick
	 *      (int)
	 */
	@Override
	public void onTitleClick(int type) {
		// Only title action 0 closes the screen. Other action types are ignored.
		if (type == 0) {
			finish();
		}
	}

	/**
	 * 生命周期方法-onResume
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Re-enables the submit button that onClick disables, so coming back from a payment page
		// or SDK screen allows another attempt. The button comes from the layout set in onCreate,
		// so it exists even before initViews.
		super.onResume();
		// 设置页面可用
		findViewById(R.id.pay_submit_btn).setEnabled(true);
	}

	/**
	 * 生命周期方法-onActivityResult
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored, so a channel screen that returns nothing shows no
		// dialog at all.
		if (data == null) {
			return;
		}

		// The branch depends on the paymentType left by the last validateAndSubmit, not on
		// requestCode.
		if (paymentType == 9) {// 银联支付
			handlePayResult(data);
		} else { // 网页支付回调
			// Web payment pages are started with request code 1. If the boolean extra is absent it
			// reads as false and is treated as a failed payment.
			if (1 == requestCode && RESULT_OK == resultCode) {
				if (data.getBooleanExtra("pay-web-ewsult", false)) {
					onPaySuccess();
				} else {
					DialogHelper.showCustomDialog(this,
							3, "",
							getString(R.string.pay_fail), null);
				}
			}
		}

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 界面可用
		contentView.setVisibility(View.VISIBLE);

		// 获取支付转换条件，转换为float,保留两位小数
		payMoney = billInfo.getmMoney();
		// Converts the float's exact binary value to BigDecimal and rounds it half-up to cents.
		// For example, 19.999f is stored as 19.99900054931640625 and becomes 20.00, which is the
		// value shown and used in every later calculation.
		payMoney = new BigDecimal(payMoney).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		billCode = billInfo.getmBillCode();
		walletMax = billInfo.getmWalletMax();
		walletMax = new BigDecimal(walletMax).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		redWalletMax = billInfo.getmRedWalletMax();
		redWalletMax = new BigDecimal(redWalletMax).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		thirdPayMax = billInfo.getmThirdPayMax();
		thirdPayMax = new BigDecimal(thirdPayMax).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();

		// 初始化视图组件
		ewalletInfoLayout = findViewById(R.id.pay_ewallet_info);
		thirdPayInfoLayout = findViewById(R.id.third_pay_info);
		tianfuPayLayout = findViewById(R.id.tianfu_pay_layout);
		alipayLayout = findViewById(R.id.ali_pay_layout);
		wechatPayLayout = findViewById(R.id.weixin_pay_layout);
		unionPayLayout = findViewById(R.id.union_pay_layout);

		orderMoneyText = (TextView) findViewById(R.id.pay_order_money_text);
		ewalletBalanceSumText = (TextView) findViewById(R.id.pay_ewallet_balance_sum_text);
		orderEwalletBalanceText = (TextView) findViewById(R.id.pay_order_ewallet_balance_text);
		orderRedEwalletBalanceText = (TextView) findViewById(R.id.pay_order_red_ewallet_balance_text);
		ewalletMoneyEdit = (EditText) findViewById(R.id.pay_order_ewallet_money_edit);
		redEwalletMoneyEdit = (EditText) findViewById(R.id.pay_order_red_ewallet_money_edit);
		redEwalletDeleteImg = (ImageView) findViewById(R.id.pay_order_red_ewallet_money_delete_img);
		ewalletDeleteImg = (ImageView) findViewById(R.id.pay_order_ewallet_money_delete_img);

		ewalletCheckBox = (CheckBox) findViewById(R.id.pay_ewallet_select_checkbox);
		tianfuCheckBox = (CheckBox) findViewById(R.id.pay_tianfu_select_checkbox);
		alipayCheckBox = (CheckBox) findViewById(R.id.pay_alipay_select_checkbox);
		alipayWebCheckBox = (CheckBox) findViewById(R.id.pay_alipay_web_select_checkbox);
		wechatCheckBox = (CheckBox) findViewById(R.id.pay_wechart_select_checkbox);
		unionCheckBox = (CheckBox) findViewById(R.id.pay_union_select_checkbox);

		// 初始化视图监听
		tianfuCheckBox.setOnCheckedChangeListener(this);
		alipayCheckBox.setOnCheckedChangeListener(this);
		alipayWebCheckBox.setOnCheckedChangeListener(this);
		wechatCheckBox.setOnCheckedChangeListener(this);
		unionCheckBox.setOnCheckedChangeListener(this);
		redEwalletDeleteImg.setOnClickListener(this);
		ewalletDeleteImg.setOnClickListener(this);
		// 设置红包、钱包输入框 内容变化监听
		redEwalletMoneyEdit.addTextChangedListener(redMoneyWatcher);
		ewalletMoneyEdit.addTextChangedListener(ewalletMoneyWatcher);

		Button submitButton = (Button) findViewById(R.id.pay_submit_btn);
		submitButton.setOnClickListener(this);

		// 配置钱包可用性
		ewalletCheckBox.setChecked(false);
		// The wallet section is hidden only when both wallet caps are zero. Otherwise it is shown
		// with the wallet checkbox pre-checked.
		if (PreciseMath.isZeroFloat(walletMax)
				&& PreciseMath.isZeroFloat(redWalletMax)) {
			ewalletInfoLayout.setVisibility(View.GONE);
		} else {
			ewalletInfoLayout.setVisibility(View.VISIBLE);
			ewalletCheckBox.setChecked(true);
		}

		// 配置第三方支付可用性
		if (PreciseMath.isZeroFloat(thirdPayMax)) {
			thirdPayInfoLayout.setVisibility(View.GONE);
		} else {
			thirdPayInfoLayout.setVisibility(View.VISIBLE);
			if (!ewalletCheckBox.isChecked()) {
				tianfuCheckBox.setChecked(true);
			}
		}

		// Uses the default locale's "%.2f" formatting, like the other amount displays in this
		// class.
		orderMoneyText.setText(getString(R.string.rmb)
				+ String.format("%.2f", payMoney));
		// 加载钱包信息
		loadWalletInfo();

		// 添加布局变化监听
		rootLayout = findViewById(R.id.root_layout);
		// Treats a rise of the layout bottom by more than minKeyboardHeight as the keyboard
		// closing, and then clamps both fields down to their usable balances. For a 1920-pixel
		// display the threshold is 640, so a bottom moving from 1000 to 1800 triggers the clamp.
		// The zero checks skip layouts that have no earlier bounds.
		rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// 布局底部增加超过阈值时，将超出可用余额的输入重置为可用余额
				if (oldBottom != 0 && bottom != 0
						&& (bottom - oldBottom) > minKeyboardHeight) {
					float walletPayTemp = CommonUtility
							.parseFloatSafe(ewalletMoneyEdit.getText()
									.toString().trim());
					float redWalletPayTemp = CommonUtility
							.parseFloatSafe(redEwalletMoneyEdit.getText()
									.toString().trim());

					// Values are only lowered to the usable amount, never raised, and only after
					// the user has finished typing.
					if (redWalletPayTemp > usableRedWalletMoney) {
						redEwalletMoneyEdit.setText(String.format("%.2f",
								usableRedWalletMoney));
					}
					// 钱包的录入值超出可用钱包的情况
					if (walletPayTemp > usableWalletMoney) {
						ewalletMoneyEdit.setText(String.format("%.2f",
								usableWalletMoney));
					}
				}
			}
		});
		
		// 隐藏列表中的第三方支付方式
		List<Integer> payArr = billInfo.getmThirdPayType();
        // The listed channel codes are the ones to hide. They match the paymentType values set in
        // validateAndSubmit: 11 Tianfu, 1 Alipay, 5 WeChat and 9 UnionPay. The Alipay web option
        // has no code here, and UnionPay has no separator line to hide.
        if (null != payArr && payArr.size() > 0) {
        	for(Integer p: payArr){
        		switch (p) {
				case 11:
					tianfuPayLayout.setVisibility(View.GONE);
					findViewById(R.id.tianfu_pay_line).setVisibility(View.GONE);
					break;
				case 1:
					alipayLayout.setVisibility(View.GONE);
					findViewById(R.id.ali_pay_line).setVisibility(View.GONE);
					break;
				case 5:
					wechatPayLayout.setVisibility(View.GONE);
					findViewById(R.id.weixin_pay_line).setVisibility(View.GONE);
					break;
				case 9:
					unionPayLayout.setVisibility(View.GONE);
					break;
				default:
					break;
				}
        	}
        }
	}

	/**
	 * 处理银联支付结果
	 * 
	 * @param data
	 */
	private void handlePayResult(Intent data) {
		// Success requires pay_result to equal "success" ignoring case. If result_data is present,
		// it must also parse as JSON with "sign" and "data" and pass verifySignature. Missing keys
		// or bad JSON count as failure, as does any other pay_result value.
		String str = data.getExtras().getString("pay_result");
		boolean payResult = false;

		if (str.equalsIgnoreCase("success")) {
			boolean flag = true;
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					flag = verifySignature(dataOrg, sign, unionVersion);
				} catch (JSONException e) {
					flag = false;
				}
			}
			if (flag) {
				payResult = true;
			} else {
				payResult = false;
			}
		} else if (str.equalsIgnoreCase("fail")) {
			payResult = false;
		} else if (str.equalsIgnoreCase("cancel")) {
			payResult = false;
		}

		// Every result that is not a success, including cancel, shows the same failure dialog.
		if (payResult) {
			onPaySuccess();
		} else {
			DialogHelper.showCustomDialog(this,
					3, "",
					getString(R.string.pay_fail), null);
		}
	}

	/**
	 * 根据支付单号获取后台支付单据信息
	 * 
	 * @param billCode
	 */
	private void loadBillInfo(String billCode) {
		// 生成请求内容
		JSONObject json = new JSONObject();
		try {
			json.put("BillCode", billCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 请求后台
		OkHttpRequester httpRequester = new OkHttpRequester();
		// On a parsed bill, the activity stores it and runs initViews. If parsing yields null, a
		// toast is shown and the screen closes. A request failure goes to handleError and leaves
		// the content hidden.
		OkHttpRequester.ResultCallback callback = new OkHttpRequester.ResultCallback() {

			// 请求成功处理
			@Override
			public void onSuccess(Object result) {
				// Assumes the requester passes a JSONObject result, since it is cast directly.
				final BillInfo billInfo = JsonUtils.parseObject(
						BillInfo.class, (JSONObject) result);
				if (billInfo != null) {
					// 解析成功
					WXPayEntryActivity.this.billInfo = billInfo;
					initViews();
				} else {
					// 解析失败
					Toast.makeText(WXPayEntryActivity.this,
							R.string.pay_bill_info_empty, Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			}

			// 请求错误消息处理
			@Override
			public void onFailure2(SAException errorCode) {
				handleError(errorCode);
			}
		};
		httpRequester.postJson(ApiUrls.getBillByCodeUrl, json, callback);
	}

	/**
	 * 请求钱包余额
	 */
	private void loadWalletInfo() {
		// Sends no request body. The callback fills in the usable balances, the balance labels and
		// the default amounts.
		new OkHttpRequester().postJson(ApiUrls.getWalletInfoV2Url, (JSONObject) null,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						// Each usable amount is min(balance, cap). The float cap goes through
						// String.valueOf so that 0.1f becomes 0.1 and not 0.100000001490116, which
						// could change the comparison. With a balance of 80 and a cap of 50, the
						// usable amount is 50.
						walletInfo = JsonUtils.parseObject(WalletInfoV2.class,
								(JSONObject) result);
						// 可用总钱包金额
						usableWalletMoney = walletInfo.getmWalletMoney() > Double
								.parseDouble(String.valueOf(walletMax)) ? Double
								.parseDouble(String.valueOf(walletMax))
								: walletInfo.getmWalletMoney();
						// A negative cap means no limit, so the whole balance is usable. With a
						// balance of 80 and a cap of -1, the usable amount is 80.
						if (walletMax < 0) {
							usableWalletMoney = walletInfo.getmWalletMoney();
						}
						usableRedWalletMoney = walletInfo.getmRedWalletMoney() > Double
								.parseDouble(String.valueOf(redWalletMax)) ? Double
								.parseDouble(String.valueOf(redWalletMax))
								: walletInfo.getmRedWalletMoney();
						if (redWalletMax < 0) {
							usableRedWalletMoney = walletInfo
									.getmRedWalletMoney();
						}

						// 初始化视图
						orderEwalletBalanceText.setText(String.format(
								getResources().getString(
										R.string.pay_order_ewallet_balance),
								walletInfo.getmWalletMoney(),
								usableWalletMoney));
						orderRedEwalletBalanceText
								.setText(String.format(getResources()
										.getString(
												R.string.pay_order_red_wallet_balance),
										walletInfo.getmRedWalletMoney(),
										usableRedWalletMoney));
						// The total shown is the sum of the two usable amounts, not the raw
						// balances.
						ewalletBalanceSumText
								.setText(String
										.format("%.2f", PreciseMath
												.addDouble(usableWalletMoney,
														usableRedWalletMoney)));

						// INVISIBLE keeps the row's space. A hidden field is still read by
						// validateAndSubmit, but it stays empty because the pre-fill below writes
						// only non-zero amounts.
						if (PreciseMath.isZeroDouble(walletInfo
								.getmRedWalletMoney())
								|| PreciseMath.isZeroFloat(redWalletMax)) {
							redEwalletMoneyEdit.setVisibility(View.INVISIBLE);
						}
						if (PreciseMath.isZeroDouble(walletInfo
								.getmWalletMoney())
								|| PreciseMath.isZeroFloat(walletMax)) {
							ewalletMoneyEdit.setVisibility(View.INVISIBLE);
						}
						// Pre-fill uses red-packet money first: min(red balance, payMoney, usable
						// red). The wallet then covers the rest, capped by its balance and usable
						// amount. For payMoney 100, usable red 20 and usable wallet 50, the fields
						// show 20.00 and 50.00, leaving 30 for a third-party channel.
						double payRedMoney = 0;
						if (walletInfo.getmRedWalletMoney() > Double
								.parseDouble(String.valueOf(payMoney))) {
							payRedMoney = Double.parseDouble(String
									.valueOf(payMoney));
						} else {
							payRedMoney = walletInfo.getmRedWalletMoney();
						}
						if (payRedMoney > usableRedWalletMoney) {
							payRedMoney = usableRedWalletMoney;
						}
						double payMoneyTemp = PreciseMath.subtractDouble(
								Double.parseDouble(String.valueOf(payMoney)),
								payRedMoney);
						if (payMoneyTemp > walletInfo.getmWalletMoney()) {
							payMoneyTemp = walletInfo.getmWalletMoney();
						}

						if (payMoneyTemp > usableWalletMoney) {
							payMoneyTemp = usableWalletMoney;
						}
						// A zero amount leaves the field empty, so its delete button stays hidden.
						if (0.0 != payRedMoney) {
							redEwalletMoneyEdit.setText(String.format("%.2f",
									payRedMoney));
							redEwalletMoneyEdit.setSelection(String.format(
									"%.2f", payRedMoney).length());
						}

						if (0.0 != payMoneyTemp) {
							ewalletMoneyEdit.setText(String.format("%.2f",
									payMoneyTemp));
						}
					}

					@Override
					public void onFailure2(SAException errorCode) {
						handleError(errorCode);
					}

					@Override
					public void showErrorToast(String msg) {
						// Besides the standard error toast, this hides the wallet section and
						// unchecks the wallet, so only third-party payment remains after the
						// requester reports an error here.
						super.showErrorToast(msg);
						ewalletInfoLayout.setVisibility(View.GONE);
						ewalletCheckBox.setChecked(false);
					}

				});
	}

	/**
	 * 支付选择复选框选择回调
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 仅记录最后选择的复选框ID，其余均设置为未选中
		if (isChecked) {
			if (selectedCheckboxId != 0) {
				((CheckBox) findViewById(selectedCheckboxId)).setChecked(false);
			}
			selectedCheckboxId = buttonView.getId();
		} else {
			// Unchecking the currently recorded box by hand leaves no channel selected.
			if (selectedCheckboxId != 0 && selectedCheckboxId == buttonView.getId()) {
				buttonView.setChecked(false);
				selectedCheckboxId = 0;
			}
		}
	}

	/** 输入框变化监听 */
	private TextWatcher redMoneyWatcher = new TextWatcher() {

		// Both watchers only toggle their field's delete button. Amount checks are done in the
		// layout listener and validateAndSubmit, not while typing.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 仅在有输入的情况下显示删除按钮
			if (s.length() == 0) {
				redEwalletDeleteImg.setVisibility(View.GONE);
			} else {
				redEwalletDeleteImg.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/** 输入框变化监听 */
	private TextWatcher ewalletMoneyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 仅在有输入的情况下显示删除按钮
			if (s.length() == 0) {
				ewalletDeleteImg.setVisibility(View.GONE);
			} else {
				ewalletDeleteImg.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 处理输入钱包密码完成后的回调
	 * 
	 * @param password
	 */
	private void submitWithPassword(String password) {
		// Re-sends the amounts and paymentType stored by validateAndSubmit, with the typed
		// password in place of the stored one.
		submitPayment(walletPayAmount, redWalletPayAmount, realPayAmount, password,
				paymentType);
	}

	/**
	 * 调用后台服务发起支付
	 * 
	 * @param walletPay
	 * @param redWalletPay
	 * @param realPay
	 * @param password
	 * @param payMethod
	 */
	private void submitPayment(float walletPay, float redWalletPay, float realPay,
			String password, int payMethod) {
		String passwordEncode = CommonUtility.encodeWithDomain(password);
		AlipayExtendInfo alipayExtendInfo = buildAlipayExtendInfo();

		// Latitude and longitude are filled only when the application has a location. Otherwise
		// those fields keep their defaults.
		TianfuPayExtendInfo tianfuPayExtendInfo = new TianfuPayExtendInfo();
		tianfuPayExtendInfo.mImei = DeviceUtils.getImei(this);
		if (null != Auto11ApplicationLike.getmLatLng()) {
			tianfuPayExtendInfo.mLatitude = Auto11ApplicationLike.getmLatLng().latitude;
			tianfuPayExtendInfo.mLongitude = Auto11ApplicationLike.getmLatLng().longitude;
		}
		
		// Only realPay is rounded to cents here. The wallet amounts are sent as parsed from the
		// fields.
		realPay = new BigDecimal(realPay).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		JSONObject json = new JSONObject();
		try {
			// 生成支付请求内容
			json.put("BillCode", billCode);
			// Going through String.valueOf keeps float noise out of the JSON numbers, for example
			// 12.3f is sent as 12.3 and not 12.300000190734863.
			json.put("WalletPay", Double.parseDouble(String.valueOf(walletPay)));
			json.put("RedWalletPay", Double.parseDouble(String.valueOf(redWalletPay)));
			json.put("RealPay", Double.parseDouble(String.valueOf(realPay)));
			json.put("PayPassword", passwordEncode);
			json.put("PaymentType", payMethod);
			json.put("AlipayExtend", JsonUtils.toJson(alipayExtendInfo));
			json.put("TianfuExtend", JsonUtils.toJson(tianfuPayExtendInfo));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 请求后台服务
		OkHttpRequester httpRequester = new OkHttpRequester();
		// The channel is chosen from selectedCheckboxId when the response arrives, not when the
		// request was sent. Only the failure paths re-enable the submit button. After success it
		// is re-enabled by onResume when the user returns.
		OkHttpRequester.ResultCallback callback = new OkHttpRequester.ResultCallback() {

			@Override
			public void onSuccess(Object result) {
				PaymentInfo paymentInfo = JsonUtils.parseObject(
						PaymentInfo.class, (JSONObject) result);
				WXPayEntryActivity.this.paymentInfo = paymentInfo;

				// 根据所选支付方式发起第三方支付，未选择则直接提示支付成功
				switch (selectedCheckboxId) {
					// Tianfu and Alipay web both open PayWebActivity with request code 1, and
					// their outcome comes back through onActivityResult.
					case R.id.pay_tianfu_select_checkbox:
						Intent webPayIntent = new Intent(getApplicationContext(),
								PayWebActivity.class);
						webPayIntent.putExtra("pay-web-url",paymentInfo.getmPaymentUrl());
						startActivityForResult(webPayIntent,1);
						break;
					case R.id.pay_alipay_select_checkbox:
						startAlipay(paymentInfo.getmAlipayOrderString());
						break;
					case R.id.pay_alipay_web_select_checkbox:
						// 支付页面
						Intent aliWebPayIntent = new Intent(getApplicationContext(),PayWebActivity.class);
						aliWebPayIntent.putExtra("pay-web-url",paymentInfo.getmPaymentUrl());
						startActivityForResult(aliWebPayIntent,1);
						break;
					case R.id.pay_wechart_select_checkbox:
						startWechatPay(paymentInfo.getmWXPayInfo());
						break;
					case R.id.pay_union_select_checkbox:
						UPPayAssistEx.startPay(WXPayEntryActivity.this, null,
								null, paymentInfo.getmUnionOrderInfo(),
								unionVersion);
						break;
					// Reached when validateAndSubmit cleared the channel because nothing was left
					// to pay outside the wallet, so the backend reply alone counts as success.
					default:
						onPaySuccess();
						break;
				}
			}

			@Override
			public void onFailure2(SAException errorCode) {
				handleError(errorCode);
				findViewById(R.id.pay_submit_btn).setEnabled(true);
			}

			@Override
			public void showErrorToast(String msg) {
				super.showErrorToast(msg);
				findViewById(R.id.pay_submit_btn).setEnabled(true);
			}

		};
		httpRequester.postJson(ApiUrls.payBillUrl, json, callback);
	}

	/**
	 * 构建支付宝扩充信息
	 * 
	 * @return
	 */
	private AlipayExtendInfo buildAlipayExtendInfo() {
		// Collects device details for the Alipay extension. This is one reason the submit path
		// asks for READ_PHONE_STATE first.
		AlipayExtendInfo alipayExtendInfo = new AlipayExtendInfo();
		alipayExtendInfo.setmTerminalInfo(DeviceUtils.getTerminalInfo());

		alipayExtendInfo.setmEnvClientUuid(DeviceUtils.getClientUuid(this));
		alipayExtendInfo.setmEnvClientImei(DeviceUtils.getImei(this));
		alipayExtendInfo.setmEnvClientImsi(DeviceUtils.getImsi(this));
		alipayExtendInfo.setmEnvClientScreen(DeviceUtils.getScreenInfo(this));
		return alipayExtendInfo;
	}

	// 支付过程处理
	@SuppressLint("HandlerLeak")
	private Handler payResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so Alipay results
			// posted from the worker thread are handled on the UI thread. Status "9000" leads to
			// onPaySuccess and "8000" shows the pay_confirm dialog. Any other status is treated as
			// failure.
			switch (msg.what) {

			case 1: {
				String orderStatus = new PayResult((String) msg.obj).resultStatus;
				if (TextUtils.equals(orderStatus, "9000")) {
					// 支付成功
					onPaySuccess();
				} else if (TextUtils.equals(orderStatus, "8000")) {
					DialogHelper.showCustomDialog(WXPayEntryActivity.this,
							3, "",
							getString(R.string.pay_confirm), null);
				} else {
					// 其他值就可以判断为支付失败
					DialogHelper.showCustomDialog(WXPayEntryActivity.this,
							3, "",
							getString(R.string.pay_fail), null);
				}
				break;
			}
			case 2: {
				Toast.makeText(
						WXPayEntryActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 点击回调函数
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The payment request reads device identifiers, so submitting needs READ_PHONE_STATE. The
		// button is disabled before validation to block double submits, and each rejection or
		// cancelled dialog enables it again. If permission is refused, the callback never runs and
		// nothing is submitted.
		switch (v.getId()) {
		case R.id.pay_submit_btn:
			// 处理授权
			PermissionHelper.getInstance(this);
			if (PermissionHelper
					.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
				// 直接触发发起支付动作
				findViewById(R.id.pay_submit_btn).setEnabled(false);
				validateAndSubmit();
			} else {
				// 触发发起支付授权请求
				PermissionHelper
						.requestPermissionWithRationale(
								Manifest.permission.READ_PHONE_STATE,
								"第三方支付平台获取设备信息用于支付处理，i车i生活需申请您的设备信息权限",
								new PermissionHelper.GrantedCallback() {

									@Override
									public void onGranted() {
										// 授权后触发发起支付动作
										findViewById(R.id.pay_submit_btn)
												.setEnabled(false);
										validateAndSubmit();
									}
								});
			}
			break;
		case R.id.pay_order_red_ewallet_money_delete_img:
			// Clearing the field also hides its delete button through the field's TextWatcher.
			redEwalletMoneyEdit.setText(null);
			break;
		case R.id.pay_order_ewallet_money_delete_img:
			ewalletMoneyEdit.setText(null);
			break;
		default:
			break;
		}
	}

	/**
	 * 发起支付前校验
	 */
	private void validateAndSubmit() {
		// Fields are re-read on every submit, so edits made after the last clamp are used as
		// typed.
		walletPayAmount = CommonUtility.parseFloatSafe(ewalletMoneyEdit.getText().toString().trim());
		redWalletPayAmount = CommonUtility.parseFloatSafe(redEwalletMoneyEdit.getText().toString().trim());
		realPayAmount = 0.00f;
		payPassword = "123456";
		paymentType = 6;

		int invalidFlag = 0;
		// 选择了钱包支付
		if (ewalletCheckBox.isChecked()) {
			// The remainder for a third-party channel is payMoney minus both wallet amounts. The
			// checks run in a fixed order and the first failure wins. For payMoney 100, wallet 50
			// and red 20, the remainder is 30 and needs a selected channel. Wallet 90 with red 20
			// gives -10 and the pay_err_wallet_money error.
			realPayAmount = PreciseMath.subtractFloat(
					PreciseMath.subtractFloat(payMoney, walletPayAmount),redWalletPayAmount);
			// A null walletInfo, meaning the balance request has not succeeded, is reported the
			// same way as status 0.
			if (walletInfo == null || walletInfo.getmStatus() == 0) {
				// 账户未激活
				invalidFlag = R.string.pay_err_wallet_inavtive;
			} else if (3 == walletInfo
					.getmStatus()) {
				// 账户被冻结
				invalidFlag = R.string.pay_err_wallet_frozen;
			} else if (Double.parseDouble(String.valueOf(walletPayAmount)) > usableWalletMoney) {
				// 钱包支付超出可用钱包余额
				invalidFlag = R.string.pay_err_wallet_error;
			} else if (Double.parseDouble(String.valueOf(redWalletPayAmount)) > usableRedWalletMoney) {
				invalidFlag = R.string.pay_err_red_wallet_error;
			} else if (realPayAmount < 0) {
				// 支付金额超出订单金额
				invalidFlag = R.string.pay_err_wallet_money;
			} else if (realPayAmount > 0 && selectedCheckboxId == 0) {
				// 校验是否需要发起第三方支付
				invalidFlag = R.string.pay_err_need_thrid;
			}
		} else {
			// Without the wallet, a channel is required and carries the whole bill. Any typed
			// wallet amounts are dropped.
			if (selectedCheckboxId == 0) {
				invalidFlag = R.string.pay_err_method;
			} else {
				walletPayAmount = 0.00f;
				redWalletPayAmount = 0.00f;
				realPayAmount = this.payMoney;

			}
		}

		// Any error re-enables the submit button and shows the error's message. Nothing is sent.
		if (invalidFlag != 0) {
			findViewById(R.id.pay_submit_btn).setEnabled(true);
			DialogHelper.showCustomDialog(this,
					1, "", getString(invalidFlag),
					null);
		} else {
			// A channel code is set only when there is a non-zero remainder. Otherwise the payment
			// becomes wallet-only (6), and the selected box is cleared so the submitPayment
			// callback takes its default branch.
			if (selectedCheckboxId != 0
					&& !PreciseMath.isZeroFloat(realPayAmount)) {
				// 确认支付方式
				switch (selectedCheckboxId) {
				case R.id.pay_tianfu_select_checkbox:
					paymentType = 11;
					break;
				case R.id.pay_alipay_select_checkbox:
					paymentType = 1;
					break;
				case R.id.pay_wechart_select_checkbox:
					paymentType = 5;
					break;
				case R.id.pay_union_select_checkbox:
					paymentType = 9;
					break;
				case R.id.pay_alipay_web_select_checkbox:
					paymentType = 2;
					break;
				default:
					break;
				}
			} else {
				realPayAmount = 0.00f;
				paymentType = 6;
				// 未选中任何支付
				if (selectedCheckboxId != 0) {
					((CheckBox) findViewById(selectedCheckboxId))
							.setChecked(false);
					selectedCheckboxId = 0;
				}
			}
			// 发起支付，若使用钱包，则需弹出输入密码对话框
			if (paymentType != 6
					&& !(walletPayAmount > 0) && !(redWalletPayAmount > 0)) {
				// Reached only for a channel payment with no wallet or red-packet money, and sent
				// with the stored payPassword field and no dialog. Wallet-only payments and mixed
				// payments go to the password dialog.
				submitPayment(walletPayAmount, redWalletPayAmount, realPayAmount, payPassword,paymentType);
			} else {
				DialogHelper.showInputDialog(this, "",
						getString(R.string.pay_input_pay_pwd),
						 new DialogHelper.InputCallback() {

							@Override
							public void onResult(int selected,
									String inputContent) {
								// -1 is the confirm result. An empty password shows an error, and
								// cancel just re-enables the submit button.
								if (-1 == selected) {
									if (null != inputContent
											&& inputContent.length() > 0) {
										submitWithPassword(inputContent);
									} else {
										findViewById(R.id.pay_submit_btn)
												.setEnabled(true);
										DialogHelper
												.showCustomDialog(
														WXPayEntryActivity.this,
														1,
														"",
														getString(R.string.pay_err_pwd_empty),
														null);
									}
								} else {
									findViewById(R.id.pay_submit_btn)
											.setEnabled(true);
								}
							}
						});
			}
		}
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result string
	 * is handed to payResultHandler as message 1.
	 */
	private void startAlipay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(WXPayEntryActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				payResultHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void startWechatPay(WXPayInfo wxPayInfo) {
		// Registers with the app id returned by the backend before sending. WeChat then reports
		// the result through onResp, via onCreate or onNewIntent.
		wxApi.registerApp(wxPayInfo.getmAppid());
		PayReq req = new PayReq();
		req.appId = wxPayInfo.getmAppid();
		req.partnerId = wxPayInfo.getmPartnerid();
		req.prepayId = wxPayInfo.getmPrepayid();
		// The fixed package value that WeChat's app-payment request expects. The other fields are
		// copied from the backend's prepay data.
		req.packageValue = "Sign=WXPay";
		// 随机串、时间戳和签名由后台用商户密钥生成
		req.nonceStr = wxPayInfo.getmNoncestr();
		req.timeStamp = wxPayInfo.getmTimestamp();
		req.sign = wxPayInfo.getmSign();
		wxApi.sendReq(req);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	/**
	 * 微信支付结果回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses (type 5) are handled. Error codes other than 0, -1, -3, -4 and
		// -5, -2 included, show nothing and leave the screen as it is.
		Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
		// 仅处理支付类型的回调
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0: // 交易成功情况
				onPaySuccess();
				break;
			case -1: // 交易失败情况
			case -3:
			case -4:
			case -5:
				DialogHelper.showCustomDialog(this,
						3, resp.errCode + "",
						getString(R.string.pay_fail), null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 验签处理
	 * 
	 * @param params
	 *            待验签内容
	 * @param sign
	 *            签名数据
	 * @param version
	 *            版本号
	 * @return
	 */
	private boolean verifySignature(String params, String sign, String version) {
		// 直接返回true
		return true;
	}

	/**
	 * 支付成功处理
	 */
	private void onPaySuccess() {
		// The next step depends on payType. Most branches show a success dialog whose callback
		// sends the "Broadcast_auto_11" broadcast with type 3, finishes, and opens a follow-up
		// screen. The new screen is started even when the activity was already finishing, because
		// only the broadcast and finish are guarded.
		switch (payType) {
		// For these codes and for 5, 1002, 8 and 9, the dialog moves on only when it returns
		// RESULT_OK. Any other button leaves the user on this screen.
		case 2:
		case 1003:
			// 跳转至订单列表
			DialogHelper.showCustomDialog(WXPayEntryActivity.this,
					3, "",
					getString(R.string.pay_sucess),
					new DialogHelper.SelectCallback() {

						@Override
						public void onResult(int selected) {
							if (selected == RESULT_OK) {
								if (!isFinishing()) {
									// 发送刷新广播
									Intent intent = new Intent();
									intent.setAction("Broadcast_auto_11");
									intent.putExtra(
											"Broadcast_auto_11_type", 3);
									BroadcastSender.send(
											WXPayEntryActivity.this, intent);
									finish();
								}
								startActivity(new Intent(context,
										MyOrderActivity.class));
							}
						}
					});
			break;
		case 5:
			// 跳转至电子钱包
			DialogHelper.showCustomDialog(WXPayEntryActivity.this,
					3, "",
					getString(R.string.pay_sucess),
					new DialogHelper.SelectCallback() {

						@Override
						public void onResult(int selected) {
							if (selected == RESULT_OK) {
								if (!isFinishing()) {
									// 发送刷新广播
									Intent intent = new Intent();
									intent.setAction("Broadcast_auto_11");
									intent.putExtra(
											"Broadcast_auto_11_type", 3);
									BroadcastSender.send(
											WXPayEntryActivity.this, intent);
									finish();
								}
								startActivity(new Intent(context,
										MyEWalletActivity.class));
							}
						}
					});
			break;
		case 1002:
			// 预约支付成功
			DialogHelper.showCustomDialog(WXPayEntryActivity.this,
					3, "",
					getString(R.string.pay_sucess),
					new DialogHelper.SelectCallback() {

						@Override
						public void onResult(int selected) {
							if (selected == RESULT_OK) {
								if (!isFinishing()) {
									// 发送刷新广播
									Intent intent = new Intent();
									intent.setAction("Broadcast_auto_11");
									intent.putExtra(
											"Broadcast_auto_11_type", 3);
									BroadcastSender.send(
											WXPayEntryActivity.this, intent);
									finish();
								}
								Intent reserveIntent = new Intent(context,
										MyReservationActivity.class);
								startActivity(reserveIntent);
							}
						}
					});
			break;
		case 8:
		case 9:
			// 洗车支付成功
			DialogHelper.showCustomDialog(WXPayEntryActivity.this,
					3, "",
					getString(R.string.pay_sucess),
					new DialogHelper.SelectCallback() {

						@Override
						public void onResult(int selected) {
							if (selected == RESULT_OK) {
								if (!isFinishing()) {
									// 发送刷新广播
									Intent intent = new Intent();
									intent.setAction("Broadcast_auto_11");
									intent.putExtra(
											"Broadcast_auto_11_type", 3);
									BroadcastSender.send(
											WXPayEntryActivity.this, intent);
									finish();
								}
								Intent reserveIntent = new Intent(context,
										WashCarActivity.class);
								startActivity(reserveIntent);
							}
						}
					});
			break;
		// Unlike the branches above, any dialog button moves on. The insurance list opens with
		// order status 2 and the go-home flag set.
		case 1004:
			DialogHelper.showCustomDialog(WXPayEntryActivity.this,
					3, "",
					getString(R.string.pay_sucess),
					new DialogHelper.SelectCallback() {
						@Override
						public void onResult(int selected) {
							if (!isFinishing()) {
								// 发送刷新广播
								Intent intent = new Intent();
								intent.setAction("Broadcast_auto_11");
								intent.putExtra("Broadcast_auto_11_type", 3);
								BroadcastSender.send(WXPayEntryActivity.this,
										intent);
								finish();
							}
							Intent insureIntent = new Intent(context,
									InsureListActivity.class);
							insureIntent.putExtra(
									"Order_Status",
									2);
							insureIntent.putExtra("Go_Home_Flag",
									true);
							startActivity(insureIntent);
						}
					});
			break;
		// Returns RESULT_OK to the caller with no dialog and no broadcast.
		case 1005:
			setResult(RESULT_OK);
			finish();
			break;
		// Broadcasts and finishes at once with no dialog, then opens the activity detail screen
		// for payUrl as a TYPE_OTHER activity.
		case 1001:
			
			if (!isFinishing()) {
				// 发送刷新广播
				Intent intent = new Intent();
				intent.setAction("Broadcast_auto_11");
				intent.putExtra("Broadcast_auto_11_type", 3);
				BroadcastSender.send(WXPayEntryActivity.this,
						intent);
				finish();
			}
			ActivityInfo activityInfo = new ActivityInfo();
			activityInfo.setmActivityURL(payUrl);
			activityInfo.setmType(ActivityInfo.TYPE_OTHER);

			Intent proIntent = new Intent(context,ActivityInfoDetailActivity.class);
			Bundle payBundle = new Bundle();
			payBundle.putSerializable("activity_info", activityInfo);
			proIntent.putExtras(payBundle);
			startActivity(proIntent);
			break;
		// These codes, and the default branch below, move on whatever button closes the dialog.
		// The default branch only broadcasts and finishes, with no follow-up screen.
		case 0:
		case 4:
		case 6:
		case 7:
		case 10:
			// 跳转至账单列表
			DialogHelper.showCustomDialog(WXPayEntryActivity.this,
					3, "",
					getString(R.string.pay_sucess),
					new DialogHelper.SelectCallback() {

						@Override
						public void onResult(int selected) {
							if (!isFinishing()) {
								// 发送刷新广播
								Intent intent = new Intent();
								intent.setAction("Broadcast_auto_11");
								intent.putExtra("Broadcast_auto_11_type", 3);
								BroadcastSender.send(WXPayEntryActivity.this,
										intent);
								finish();
							}
							Intent billIntent = new Intent(context,
									MyBillListActivity.class);
							startActivity(billIntent);
						}
					});
			break;
		default:
			DialogHelper.showCustomDialog(WXPayEntryActivity.this,
					3, "",
					getString(R.string.pay_sucess),
					new DialogHelper.SelectCallback() {

						@Override
						public void onResult(int selected) {
							if (!isFinishing()) {
								// 发送刷新广播
								Intent intent = new Intent();
								intent.setAction("Broadcast_auto_11");
								intent.putExtra("Broadcast_auto_11_type", 3);
								BroadcastSender.send(WXPayEntryActivity.this,
										intent);
								finish();
							}
						}
					});
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent() matches it, then passes it to the WeChat SDK so a
		// result delivered while this activity is alive reaches onResp.
		setIntent(intent);
		wxApi.handleIntent(intent, this);

	}

}
