/*
 * Runs an ETC card top-up screen. It shows the card number and balance read through the hosting
 * EtcRechargeActivity's deviceHelper, and lets the user pick an amount from a server-loaded grid
 * or type one. The recharge button then starts a chain of asynchronous JSON POSTs that begins with
 * a check. Card type 1501 next places a pay order and returns from WXPayEntryActivity, while type
 * 5201 checks and may top up a sub-account; both then apply and confirm, and confirm swaps in the
 * success fragment. A check or apply reply with rc 1030010 detours through a repair request before
 * confirm, and the fields amount, balance, reqId, cardInfo and billInfo carry state between the
 * steps.
 */
package com.cybelor.auto11.etc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ETCRechargeInfo;
import com.cybelor.auto11.base.entity.ETCSubAcountInfo;
import com.cybelor.auto11.base.entity.EtcPhyCardInfo;
import com.cybelor.auto11.base.entity.QCBillInfo;
import com.cybelor.auto11.base.entity.QCMoneyInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonHelper;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.MoneyUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		TextWatcher {

	@BindView(R.id.title_back_btn)
	LinearLayout mBackBtn;
	@BindView(R.id.card_number)
	TextView mCardNumView;
	@BindView(R.id.balance_view)
	TextView mBalanceView;
	@BindView(R.id.recharge_btn)
	TextView mRechargBtn;
	@BindView(R.id.money_grid)
	MyGridView mMoneyGridView;
	@BindView(R.id.money_edit)
	ClearEditText mMoneEditView;
	
	/**
	 * Raw balance string from deviceHelper.readBalance, read once when the view is built; it is
	 * sent as beforeBalance, cardBalance or balance and shown through MoneyUtils.formatMoney in
	 * onResume.
	 */
	private String balance;
	/**
	 * Chosen amount as a decimal string in hundredths of the entered unit, so typing 12.5 gives
	 * "1250"; it stays null until the grid or the text field sets it.
	 */
	private String amount;
	/**
	 * Taken from a successful check reply (empty if the key is absent) and passed on to
	 * applyRingDeposit.
	 */
	private String reqId;
	/**
	 * Card read once in onCreateView; if the read failed it stays null and the request methods
	 * that test it toast and stop.
	 */
	private EtcPhyCardInfo cardInfo;
	/**
	 * Only submitPayOrder sets this, so on the 5201 path it stays null when applyRingDeposit reads
	 * its bill code.
	 */
	private QCBillInfo billInfo;
	private EtcRechargeActivity activity;

	private MoneyGridAdapter adapter;
	/**
	 * The adapter holds this same list, so loadMoneyOptions changes its contents in place instead
	 * of replacing it.
	 */
	private List<QCMoneyInfo> moneyList = new ArrayList<QCMoneyInfo>();

	/**
	 * Cached so later onCreateView calls reuse one inflated, bound view.
	 */
	private View rootView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// On a repeat call the cached view is detached first, because a View that still has a
		// parent cannot be added to another; it is returned without rebinding, rereading the card
		// or reloading the grid.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		activity = (EtcRechargeActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_etc_recharge, container,
				false);

		ButterKnife.bind(this, rootView);
		// Card data and balance are read synchronously here, before any request, and are not
		// refreshed while the fragment lives.
		cardInfo = activity.deviceHelper.getCardInfo();
		if (cardInfo == null) {
			Toast.makeText(activity, "0015读卡出错了", Toast.LENGTH_SHORT).show();
		} else {
			mCardNumView.setText(CommonUtility
					.insertSpaces(cardInfo.cardNo));
		}
		balance = activity.deviceHelper.readBalance();

		mBackBtn.setOnClickListener(this);
		mRechargBtn.setOnClickListener(this);
		adapter = new MoneyGridAdapter(activity, moneyList);
		mMoneyGridView.setAdapter(adapter);
		mMoneyGridView.setOnItemClickListener(this);
		mMoneEditView.addTextChangedListener(this);

		// The grid starts empty and fills when this request answers.
		loadMoneyOptions();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// formatMoney may throw on the raw balance string; the exception is only logged and
			// the view keeps its previous text.
			mBalanceView.setText(MoneyUtils.formatMoney(balance));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			activity.finish();
			break;

		case R.id.recharge_btn:
			startRecharge();
			break;

		default:
			break;
		}
	}

	private void startRecharge() {
		// The button stays disabled across the whole asynchronous chain, and failure branches
		// re-enable it so the user can retry; this keeps a second tap from starting a parallel
		// chain.
		mRechargBtn.setEnabled(false);
		checkRingDeposit();
	}

	/**
	 * First step of every top-up: posts card number, amount and current balance to the check URL.
	 * rc 0 stores reqId and routes by card type, rc 1030010 goes to repair with the order and
	 * error fields from this reply, and any other rc toasts rmsg.
	 */
	private void checkRingDeposit() {
		if (cardInfo == null) {
			Toast.makeText(activity, "mEtcCardInfo is null",
					Toast.LENGTH_SHORT).show();
			mRechargBtn.setEnabled(true);
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.put("terminalNo", "020000000000");
			params.put("operatorId", getOperatorId());
			params.put("cardNo", cardInfo.cardNo);
			params.put("amount", amount);
			params.put("beforeBalance", balance);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.etcRechargeCheckUrl, params,
				new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						int rc = JsonHelper.optInt(result, "rc", -1);
						// Called before rc is examined, so it runs on every parsed reply,
						// including the repair and rejection branches.
						activity.deviceHelper.initCardFile(amount,
								"020000000000");
						if (rc == 0) {
							reqId = JsonHelper.optString(result, "reqId",
									"");

							// A card that is neither 1501 nor 5201 takes neither branch.
							if (activity.deviceHelper.isCard1501()) {
								submitPayOrder();
							} else if (activity.deviceHelper
									.isCard5201()) {
								queryCardAccount();
							}
						} else if (rc == 1030010) {
							String orderId = JsonHelper.optString(result,
									"orderId", "");
							int errorType = JsonHelper.optInt(result,
									"errorType", -1);
							String errorId = JsonHelper.optString(
									result, "errorId", "");
							long errorAmount = JsonHelper.optLong(result,
									"errorAmount", 0L);

							// The device helper's cardCode, cardDataCode, cardAmount and
							// cardSerial fill the rechargeTradeNo, customTradeNo, randNum and mac1
							// parameters in that order, followed by balance and amount.
							repairRingDeposit("020000000000",
									getOperatorId(), orderId,
									cardInfo.cardNo, errorType, errorId,
									errorAmount,
									activity.deviceHelper.cardCode,
									activity.deviceHelper.cardDataCode,
									activity.deviceHelper.cardAmount,
									activity.deviceHelper.cardSerial,
									balance, amount);
						} else {
							String rmsg = JsonHelper.optString(result,
									"rmsg", "");
							Toast.makeText(activity, "[圈存检测]" + rmsg,
									Toast.LENGTH_SHORT).show();
							mRechargBtn.setEnabled(true);
						}
					}

					// onFailure2 hands an SAException to the activity, while showErrorToast runs
					// the base handling with a message; both paths re-enable the button.
					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "圈存检测出错，请重试。",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void showErrorToast(String errorMsg) {
						super.showErrorToast(errorMsg);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "请求出错了，请重试。",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * 申请补圈存
	 */
	private void repairRingDeposit(String terminalNo, String operatorId,
			String orderId, String cardNo, int errorType, String errorId,
			long errorAmount, String rechargeTradeNo, String customTradeNo,
			String randNum, String mac1, String cardBalance,
			String rechargeAmount) {
		JSONObject params = new JSONObject();
		try {
			// Fields common to both card types come first; the branches below add only what each
			// type's request needs.
			params.put("cardClassNo", activity.deviceHelper.getCardType());
			params.put("operatorId", operatorId);
			params.put("orderId", orderId);
			params.put("errorType", errorType);
			params.put("errorId", errorId);
			params.put("errorAmount", errorAmount);
			params.put("rechargeTradeNo", rechargeTradeNo);
			params.put("randNum", randNum);
			params.put("mac1", mac1);
			params.put("cardBalance", cardBalance);
			params.put("amount", rechargeAmount);

			if (activity.deviceHelper.isCard1501()) {
				params.put("terminalNo", terminalNo);
				params.put("cardNo", cardNo);
				params.put("customTradeNo", customTradeNo);
				// Type 1501 uses key index "01", while type 5201 below uses "1" and repeats
				// rechargeTradeNo as offlineTradeNo.
				params.put("keyIndex", "01");
			} else if (activity.deviceHelper.isCard5201()) {
				params.put("rechargeWay", "203");
				params.put("phyCardNum", cardInfo.phyCardNum);
				params.put("offlineTradeNo", rechargeTradeNo);
				params.put("keyIndex", "1");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.etcRechargeFixUrl, params,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						String orderId = JsonHelper.optString(result,
								"orderId", "");
						int rc = JsonHelper.optInt(result, "rc", -1);
						// rc 0 checks the returned writeCmd with isApduSuccess and toasts the
						// outcome, but confirms either way; rc 1030026 confirms without that
						// check.
						if (rc == 0) {
							Toast.makeText(activity, "圈存修复成功",
									Toast.LENGTH_SHORT).show();

							String writeCmd = JsonHelper.optString(result,
									"writeCmd", "");
							boolean isSuccess = activity.deviceHelper
									.isApduSuccess(writeCmd);

							if (isSuccess) {
								Toast.makeText(activity, "写卡成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "写卡失败",
										Toast.LENGTH_SHORT).show();
							}

							confirmRingDeposit(orderId);
						} else if (rc == 1030026) {
							confirmRingDeposit(orderId);
						} else {
							String rmsg = JsonHelper.optString(result,
									"rmsg", "");
							Toast.makeText(activity, "[圈存修复]" + rmsg,
									Toast.LENGTH_SHORT).show();
							mRechargBtn.setEnabled(true);
						}
					}

					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "圈存修复出错，请重试。",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void showErrorToast(String errorMsg) {
						super.showErrorToast(errorMsg);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "请求出错了，请重试。",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * 5201 path: fetches the SubAccount object by phyCardNum to decide whether the card balance
	 * alone covers the amount or whether money must first move across from the account.
	 */
	private void queryCardAccount() {
		if (cardInfo == null) {
			Toast.makeText(activity, "mEtcCardInfo is null",
					Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.put("phyCardNum", cardInfo.phyCardNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.etcQuerySubAccountUrl, params,
				new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						JSONObject subAccount = JsonHelper.optJsonObject(
								result, "SubAccount");
						ETCSubAcountInfo info = JsonUtils.parseObject(
								ETCSubAcountInfo.class, subAccount);
						if (info == null) {
							mRechargBtn.setEnabled(true);
							return;
						}

						// For example, card 3000, account 5000 and amount "5000": the card alone
						// is short, the total of 8000 covers it, so 2000 is transferred.
						long totalBalance = info.mAccountBalance
								+ info.mCardBalance;
						// amount must be an integer string here; both input paths produce one.
						long rechargeAmount = Long.valueOf(amount);
						if (info.mCardBalance >= rechargeAmount) {
							startInitRingDeposit();
						} else if (totalBalance >= rechargeAmount) {
							long transferAmount = rechargeAmount
									- info.mCardBalance;
							transferToSubAccount(info.mAccountNo,
									transferAmount);
						} else {
							mRechargBtn.setEnabled(true);
							// When card and account together fall short, EtcHeiLJCardActivity is
							// opened and the chain ends.
							Intent intent = new Intent(activity,
									EtcHeiLJCardActivity.class);
							startActivity(intent);
						}
					}

					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "卡账信息查询出错，请重试。",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Moves money, in the same units as the sub-account balances, onto the card's sub-account; a
	 * non-null parsed SubRechargeInfo is the only success test before the chain continues.
	 */
	private void transferToSubAccount(String accountNo, long money) {
		if (cardInfo == null) {
			Toast.makeText(activity, "mEtcCardInfo is null",
					Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.put("accountNo", accountNo);
			params.put("phyCardNum", cardInfo.phyCardNum);
			params.put("money", money);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.etcSubAccountRechargeUrl,
				params, new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						JSONObject info = JsonHelper.optJsonObject(result,
								"SubRechargeInfo");
						ETCRechargeInfo payInfo = JsonUtils.parseObject(
								ETCRechargeInfo.class, info);
						if (payInfo == null) {
							Toast.makeText(activity,
									"分账充值申请失败，返回为空，请重试。",
									Toast.LENGTH_SHORT).show();
							mRechargBtn.setEnabled(true);
							return;
						}

						startInitRingDeposit();

					}

					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "分账充值申请出错，请重试。",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Common entry to the apply step for both card types, reached from onActivityResult,
	 * queryCardAccount and transferToSubAccount.
	 */
	private void startInitRingDeposit() {
		Toast.makeText(activity, "正在初始化圈存...", Toast.LENGTH_LONG).show();
		// 初始化圈存
		activity.createProgressDialog().show();
		// Runs before applyRingDeposit reads the device helper's cardCode, cardDataCode,
		// cardAmount and cardSerial.
		activity.deviceHelper.initCardFile(amount, "020000000000");
		applyRingDeposit(reqId);
	}

	/**
	 * 1501 path: creates a pay order whose bill code later goes into the apply request as
	 * outTradeNo.
	 */
	private void submitPayOrder() {
		if (cardInfo == null) {
			Toast.makeText(activity, "mEtcCardInfo is null",
					Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject params = new JSONObject();
		try {
			// Money goes back to the whole unit, so an amount of "5000" is sent as 50.0.
			double money = Double.valueOf(amount).doubleValue() / 100.0;
			params.put("Money", money);
			params.put("cardClassNo",
					activity.deviceHelper.getCardType());
			params.put("CardNo", cardInfo.cardNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester(true).postJson(ApiUrls.etcCommitOrderUrl, params,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						// The reply is parsed as a QCBillInfo and stored in billInfo; a null
						// result ends the chain.
						billInfo = JsonUtils.parseObject(QCBillInfo.class, result);
						if (billInfo == null) {
							Toast.makeText(activity, "订单生成有误",
									Toast.LENGTH_SHORT).show();
							mRechargBtn.setEnabled(true);
							return;
						}

						Intent intent = new Intent(activity,
								WXPayEntryActivity.class);
						// The cashier gets the bill by its code (a QCBillInfo is not the BillInfo it
						// reads). Request code 2001 must match the check in onActivityResult.
						intent.putExtra("pay-type", 1005);

						Bundle bundle = new Bundle();
						bundle.putString("pay-bill-code", billInfo.mBillCode);
						intent.putExtras(bundle);
						// The result comes back through onActivityResult.
						startActivityForResult(intent, 2001);

					}

					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
						mRechargBtn.setEnabled(true);
					}

					@Override
					public void showErrorToast(String errorMsg) {
						super.showErrorToast(errorMsg);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "请求出错了，请重试。",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * 申请圈存
	 * 
	 * @param reqId
	 */
	private void applyRingDeposit(String reqId) {
		// Builds the apply request from the check's reqId, the device helper's card fields and,
		// when present, the pay order's bill code.
		if (cardInfo == null) {
			Toast.makeText(activity, "mEtcCardInfo is null",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Request times are formatted as date, a literal T, then hours, minutes and seconds with
		// no separators.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HHmmss");
		JSONObject params = new JSONObject();
		try {
			params.put("cardClassNo", activity.deviceHelper.getCardType());
			params.put("operatorId", getOperatorId());
			params.put("reqId", reqId);
			params.put("rechargeTradeNo",
					activity.deviceHelper.cardCode);
			params.put("customTradeNo", activity.deviceHelper.cardDataCode);
			params.put("randNum", activity.deviceHelper.cardAmount);
			params.put("mac1", activity.deviceHelper.cardSerial);
			params.put("amount", amount);
			params.put("beforeBalance", balance);
			params.put("requestTime", format.format(new Date()));
			// With billInfo null, JSONObject.put with a null value removes the key, so outTradeNo
			// is simply left out of the request.
			params.put("outTradeNo", billInfo == null ? null : billInfo.mBillCode);

			if (activity.deviceHelper.isCard1501()) {
				params.put("terminalNo", "020000000000");
				params.put("cardNo", cardInfo.cardNo);
				params.put("keyIndex", "01");
			} else if (activity.deviceHelper.isCard5201()) {
				params.put("keyIndex", "1");
				params.put("rechargeWay", "203");
				params.put("phyCardNum", cardInfo.phyCardNum);
				params.put("offlineTradeNo",
						activity.deviceHelper.cardCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.etcRechargeRequestUrl, params,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						int rc = JsonHelper.optInt(result, "rc", -1);
						String orderId = JsonHelper.optString(result,
								"orderId", "");
						// Same three-way split as the check reply: rc 0 confirms, rc 1030010
						// repairs, anything else toasts rmsg.
						if (rc == 0) {
							String writeCmd = JsonHelper.optString(result,
									"writeCmd", "");
							boolean isSuccess = activity.deviceHelper
									.isApduSuccess(writeCmd);

							if (isSuccess) {
								Toast.makeText(activity, "写卡成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "写卡失败",
										Toast.LENGTH_SHORT).show();
							}

							confirmRingDeposit(orderId);
						} else if (rc == 1030010) {
							int errorType = JsonHelper.optInt(result,
									"errorType", -1);
							String errorId = JsonHelper.optString(result,
									"errorId", "");
							long errorAmount = JsonHelper.optLong(result,
									"errorAmount", 0L);

							repairRingDeposit("020000000000",
									getOperatorId(), orderId,
									cardInfo.cardNo, errorType, errorId,
									errorAmount,
									activity.deviceHelper.cardCode,
									activity.deviceHelper.cardDataCode,
									activity.deviceHelper.cardAmount,
									activity.deviceHelper.cardSerial,
									balance, amount);
						} else {
							String rmsg = JsonHelper.optString(result,
									"rmsg", "");
							Toast.makeText(activity, "[圈存请求]" + rmsg,
									Toast.LENGTH_SHORT).show();
							mRechargBtn.setEnabled(true);
						}
					}

					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "圈存申请出错，请重试。",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void showErrorToast(String errorMsg) {
						super.showErrorToast(errorMsg);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "请求出错了，请重试。",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * 确认圈存
	 */
	private void confirmRingDeposit(String orderId) {
		// Runs even when cardInfo is null, since it comes before the null test.
		activity.deviceHelper.initCardFile(amount, "020000000000");

		if (cardInfo == null) {
			Toast.makeText(activity, "mEtcCardInfo is null",
					Toast.LENGTH_SHORT).show();
			return;
		}

		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd'T'HHmmss");
		JSONObject params = new JSONObject();
		try {
			params.put("cardClassNo", activity.deviceHelper.getCardType());
			params.put("operatorId", getOperatorId());
			params.put("orderId", orderId);
			params.put("rechargeTradeNo",
					activity.deviceHelper.cardCode);

			// Only 1501 sends the balance, trade time and customTradeNo; 5201 identifies the card
			// by phyCardNum instead.
			if (activity.deviceHelper.isCard1501()) {
				params.put("terminalNo", "020000000000");
				params.put("cardNo", cardInfo.cardNo);
				params.put("balance", balance);
				params.put("tradeTime", format.format(new Date()));
				params.put("customTradeNo", activity.deviceHelper.cardDataCode);
			} else if (activity.deviceHelper.isCard5201()) {
				params.put("rechargeWay", "203");
				params.put("phyCardNum", cardInfo.phyCardNum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.etcRechargeConfirmUrl, params,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						JSONObject result = (JSONObject) data;
						int rc = JsonHelper.optInt(result, "rc", -1);
						// Both rc 0 and rc 1030023 count as success and replace the container with
						// the activity's success fragment; the button is left disabled.
						if (rc == 0 || rc == 1030023) {
							activity.getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.container,
											activity.getRechargeSuccessFragment())
									.commit();
						} else {
							String rmsg = JsonHelper.optString(result,
									"rmsg", "");
							Toast.makeText(activity, "[圈存确认]" + rmsg,
									Toast.LENGTH_SHORT).show();
							mRechargBtn.setEnabled(true);
						}
					}

					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "圈存确认出错，请重试。",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void showErrorToast(String errorMsg) {
						super.showErrorToast(errorMsg);
						mRechargBtn.setEnabled(true);
						Toast.makeText(activity, "请求出错了，请重试。",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * The operator id sent in the check, repair, apply and confirm requests is the logged-in
	 * user's name.
	 */
	private String getOperatorId() {
		return activity.getUserManager().getUserInfo().getmUserName();
	}
	
	private void loadMoneyOptions() {
		// Posts with no body and reads the options from the reply's "List" array.
		new OkHttpRequester().postJson(ApiUrls.etcGetChargeListUrl, (JSONObject) null,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object data) {
						List<QCMoneyInfo> temp = JsonUtils.parseList(
								QCMoneyInfo.class, "List", data);
						// Clearing then adding keeps the adapter's list reference valid.
						moneyList.clear();
						moneyList.addAll(temp);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure2(SAException exception) {
						activity.handleError(exception);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Highlights the tapped option; afterTextChanged resets it to -1 when the user types.
		adapter.setFocusPosition(position);
		adapter.notifyDataSetChanged();
		// Converts to hundredths by truncation, so an option of 50 becomes "5000".
		amount = String.valueOf((int) (moneyList.get(position).mMoney * 100.0));
		// Clearing the field fires afterTextChanged with empty text, which that method ignores, so
		// the amount just set here is kept.
		mMoneEditView.setText("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 2001 is the request code submitPayOrder starts the cashier with; on RESULT_OK the 1501
		// chain goes on to apply.
		if (2001 == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				startInitRingDeposit();
			} else {
				Toast.makeText(activity, "支付失败，请重试。", Toast.LENGTH_SHORT)
						.show();
				mRechargBtn.setEnabled(true);
			}
		}
	}

	/**
	 * Only afterTextChanged is used from the watcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String money = s.toString();
		// Empty text is ignored, so clearing the field keeps whatever amount was last set.
		if (!TextUtils.isEmpty(money)) {
			adapter.setFocusPosition(-1);
			adapter.notifyDataSetChanged();
			try {
				// Rounded to hundredths, so typing 12.345 gives Math.round(1234.5) = "1235".
				amount = String
						.valueOf(Math.round(Double.parseDouble(money) * 100.0));
			} catch (NumberFormatException e) {
				// A partial number such as "." leaves the previous amount in place.
			}
		}
	}
}
