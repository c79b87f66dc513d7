/*
 * Shows an oil card recharge summary built from fragment arguments (card, recharge option, coupon,
 * amount to pay), and the pay button posts the order to the recharge endpoint. The returned bill
 * decides the next step: with money owed it starts the payment activity under request code 3001,
 * and onActivityResult swaps in the success fragment when that returns RESULT_OK; with nothing
 * owed it swaps in the success fragment at once. The host activity must be a RechargeActivity,
 * since failures go to its handleError.
 */
package com.cybelor.auto11.oilcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.RechargeInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值确认
 */
public class FragmentRechargeConfirm extends BaseFragment implements View.OnClickListener {

	private View rootView;

	private String oilProductType;
	private String cardNo;
	private RechargeInfo rechargeInfo;
	private CouponInfo coupon;

	/**
	 * Amount the user still pays after the coupon, read from the pay_real_money argument; it
	 * steers both the coupon display and the branch taken after submitting.
	 */
	private float payRealMoney;
	private TextView cardNoView;
	private TextView moneyView;
	private TextView sellMoneyView;
	private TextView couponView;
	private TextView payMoneyView;
	private TextView payButton;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across view recreation and is detached from its old parent and
		// reused, so arguments are read and widgets bound only on the first call.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_oil_recharge_confirm, container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			oilProductType = (String) bundle.get("OilProductType");
			cardNo = (String) bundle.get("CardNo");
			rechargeInfo = (RechargeInfo) bundle.getSerializable("RechargeInfo");
			coupon = (CouponInfo) bundle.getSerializable("Coupon");
			// When arguments exist, this key must hold a Float, because a missing value unboxes
			// null and throws.
			payRealMoney = (Float) bundle.get("pay_real_money");
		}

		//油卡名称
		TextView cardName = (TextView) rootView.findViewById(R.id.oil_card_name);
		if (!TextUtils.isEmpty(oilProductType)) {
			// Only "0" selects the first card name; any other non-empty type selects the second.
			if (oilProductType.equals("0")) {
				cardName.setText(R.string.oil_card_shihua);
			} else {
				cardName.setText(R.string.oil_card_shiyou);
			}
		}

		//卡号
		cardNoView = (TextView) rootView.findViewById(R.id.card_no_view);
		cardNoView.setText(cardNo);
		//	金额
		moneyView = (TextView) rootView.findViewById(R.id.money_textview);
		sellMoneyView = (TextView) rootView.findViewById(R.id.sell_money_textview);
		if (rechargeInfo != null) {
			moneyView.setText(rechargeInfo.getmTitle());
			sellMoneyView.setText(CommonUtility.formatNumber(Double.valueOf(rechargeInfo.getmMoney() + "")) + getString(R.string.yuan));
		}

		//	优惠
		couponView = (TextView) rootView.findViewById(R.id.coupon_textview);
		if (coupon == null) {
			couponView.setText(String.format("%.2f元",0f));
		} else {
			// A pay amount below 0.001 counts as zero, meaning the coupon covers everything, so
			// the discount shown is the full recharge price, not the coupon's face value; e.g.
			// price 50 with a coupon worth 60 shows 50.
			if (payRealMoney < 0.001) {

				couponView.setText(String.format(getString(R.string.coupon_yuan), rechargeInfo.getmMoney()));
			} else {

				couponView.setText(String.format(getString(R.string.coupon_yuan), coupon.getmMoney()));
			}
		}

		// 支付金额
		payMoneyView = (TextView) rootView.findViewById(R.id.pay_money_textview);
		payMoneyView.setText(Html.fromHtml(String.format(getString(R.string.pay_money), payRealMoney)));

		payButton = (TextView) rootView.findViewById(R.id.pay_btn);
		payButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.pay_btn:    //提交充值
				submitRecharge();
				return;
		}
	}

	/**
	 * 请求充值接口
	 */
	private void submitRecharge() {
		// A missing coupon or recharge option is sent as an empty string rather than left out.
		String couponPid = "";
		if (coupon != null) {
			couponPid = coupon.getmPid();
		}

		String rechargePid = "";
		if (rechargeInfo != null) {
			rechargePid = rechargeInfo.getmPid();
		}

		JSONObject openApi = new JSONObject();
		try {
			openApi.put("OilProductPid", oilProductType);
			openApi.put("Pid", rechargePid);
			openApi.put("CardNO", cardNo);
			openApi.put("CouponPid", couponPid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpRequester httpRequester = new OkHttpRequester();
		httpRequester.postJson(ApiUrls.rechargeCardUrl, openApi, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				JSONObject resultJson = (JSONObject) data;
				BillInfo billInfo = JsonUtils.parseObject(BillInfo.class, resultJson);

				// 需要支付时跳转到微信支付
				if ((billInfo != null && billInfo.getmMoney() > 0) || payRealMoney > 0) {
					// The request completes asynchronously and the fragment may be detached by
					// then, in which case nothing is shown.
					if (getActivity() == null) {
						return;
					}
					Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
					intent.putExtra("pay-type", 1005);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pay-bill-info", billInfo);
					intent.putExtras(bundle);
					// Started from the fragment so the result returns to this fragment's
					// onActivityResult under 3001.
					startActivityForResult(intent, 3001);
				}
				// 显示成功界面
				else {
					if (getActivity() == null) {
						return;
					}
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.container, new FragmentRechargeSuccess());
					ft.commit();
				}
			}

			@Override
			public void onFailure2(SAException e) {
				if (getActivity() != null) {
					((RechargeActivity) getActivity()).handleError(e);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 3001) {
			// Any other result, such as the user backing out, leaves the confirm page in place
			// with the pay button still active.
			if (Activity.RESULT_OK == resultCode) {
				// 切换到成功页面
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.container, new FragmentRechargeSuccess());
				ft.commit();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
}
