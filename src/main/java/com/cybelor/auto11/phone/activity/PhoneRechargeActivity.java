/*
 * Drives a phone top-up screen: the user enters or picks a mobile number, chooses a face value,
 * optionally applies a coupon and confirms a recharge order. A valid 11-digit number triggers a
 * server request for the products and carrier text for that number, and any other length restores
 * eight placeholder face values. Coupons are reloaded on each resume unless the coupon picker has
 * just returned. The selected product index and selected coupon index together feed
 * updatePayMoney, which shows the price minus the coupon. Submitting posts the product, number and
 * coupon ids, then opens either the payment screen or the recharge record.
 */
package com.cybelor.auto11.phone.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.AdvInfo;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.ChargePhoneInfo;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.PhoneRechargingPro;
import com.cybelor.auto11.base.entity.RechargeInfo;
import com.cybelor.auto11.base.imgscroll.MyImgScroll;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.coupon.activity.CouponSelectActivity;
import com.cybelor.auto11.oilcard.RechargeProductAdapter;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.UniversalImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机充值界面
 */
public class PhoneRechargeActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		CommonTitle.OnTitleClickListener {

	// 服务条款URL
	private CharSequence serviceUrl;
	/**
	 * Set by loadChargeInfo; the coupon-declare button does nothing while it is empty.
	 */
	private String couponUrl;// 优惠券说明URL

	private ClearEditText phoneEdit;

	// 广告商item图片
	private MyImgScroll adImgScroll;
	private ArrayList<View> adViews;
	private LinearLayout adLayout;
	private LinearLayout adDotLayout;

	private TextView locationText;
	private MyGridView productGrid;
	private RechargeProductAdapter productAdapter;

	// 充值的描述
	private List<RechargeInfo> rechargeInfos = new ArrayList<RechargeInfo>();

	/**
	 * Placeholder face values with zero money and empty pid, shown whenever the number is not 11
	 * digits long.
	 */
	private List<RechargeInfo> allRechargeInfos;// 默认的充值面值
	/**
	 * One toast is reused, so rapid validation messages replace each other's text instead of
	 * stacking.
	 */
	private Toast toast;

	private Button payButton;// 支付按钮
	private TextView payMoneyText;// 实际支付金额
	private float payMoney;

	private List<CouponInfo> coupons = new ArrayList<CouponInfo>();

	/**
	 * Index into rechargeInfos of the chosen face value; -1 means none, and every reload or number
	 * change resets it to -1.
	 */
	private int selectedIndex = -1;
	/**
	 * Index into coupons of the applied coupon, -1 for none; updatePayMoney subtracts that
	 * coupon's money only when this is at least 0.
	 */
	private int selectedCouponIndex = -1;
	/**
	 * Pid of the coupon applied before a reload, used by loadCoupons to find the same coupon again
	 * in the new list.
	 */
	private String selectedCouponPid = "";
	/**
	 * Set after the coupon picker returns so the next onResume keeps the picked coupon rather than
	 * reloading the list.
	 */
	private boolean skipCouponRefresh = false;

	// 优惠券信息
	private TextView couponText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_recharge);
		// Binds PermissionHelper to this activity; goContact later calls its static permission
		// methods.
		PermissionHelper.getInstance(this);
		initViews();
	}

	private void initViews() {
		CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		locationText = (TextView) findViewById(R.id.phone_location);
		locationText.setVisibility(View.GONE);
		phoneEdit = (ClearEditText) findViewById(R.id.edit_phone_number);
		phoneEdit.setHint("请输入11位手机号码");
		phoneEdit.addTextChangedListener(this);
		// The listener is registered before this call, so the prefilled user number goes through
		// afterTextChanged and, if it is a valid 11-digit number, starts loadProducts.
		phoneEdit.setText(getUserManager().getUserInfo().getmPhone());
		adImgScroll = (MyImgScroll) findViewById(R.id.ad_imgscroll);
		adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		adDotLayout = (LinearLayout) findViewById(R.id.ad_vb);
		productGrid = (MyGridView) findViewById(R.id.grid_pro);
		allRechargeInfos = new ArrayList<RechargeInfo>();
		allRechargeInfos
				.add(new RechargeInfo("10" + "元", "", "", (float) 0.0, ""));
		allRechargeInfos
				.add(new RechargeInfo("20" + "元", "", "", (float) 0.0, ""));
		allRechargeInfos
				.add(new RechargeInfo("30" + "元", "", "", (float) 0.0, ""));
		allRechargeInfos
				.add(new RechargeInfo("50" + "元", "", "", (float) 0.0, ""));
		allRechargeInfos
				.add(new RechargeInfo("100" + "元", "", "", (float) 0.0, ""));
		allRechargeInfos
				.add(new RechargeInfo("200" + "元", "", "", (float) 0.0, ""));
		allRechargeInfos
				.add(new RechargeInfo("300" + "元", "", "", (float) 0.0, ""));
		allRechargeInfos
				.add(new RechargeInfo("500" + "元", "", "", (float) 0.0, ""));

		// rechargeInfos is the same list the adapter holds, so later clear/addAll plus
		// notifyDataSetChanged is what refreshes the grid.
		rechargeInfos.addAll(allRechargeInfos);
		productAdapter = new RechargeProductAdapter(this, rechargeInfos);
		productGrid.setAdapter(productAdapter);
		productGrid.setOnItemClickListener(this);
		payButton = (Button) findViewById(R.id.pay_btn);
		payButton.setOnClickListener(this);
		payMoneyText = (TextView) findViewById(R.id.pay_money_txt);

		// 优惠券信息
		couponText = (TextView) findViewById(R.id.coupon_text);
		findViewById(R.id.coupon_view).setOnClickListener(this);
		findViewById(R.id.coupon_declare_btn).setOnClickListener(this);

		initServiceDeclare();
		loadChargeInfo();// 加载手机话费充值页面信息、展示广告图、我同意服务条款信息
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so the flag set there for the coupon
		// picker is seen and cleared here.
		if (skipCouponRefresh) {
			skipCouponRefresh = false;
		} else {
			// Remembers the pid of the current coupon so loadCoupons can reselect it after
			// replacing the list; on the first resume the index is -1 and the pid becomes empty.
			if (selectedCouponIndex >= 0 && coupons.size() > selectedCouponIndex)
				selectedCouponPid = coupons.get(selectedCouponIndex).getmPid();
			else
				selectedCouponPid = "";

			loadCoupons();
		}
	}

	/**
	 * 载入手机话费充值页面信息、展示广告图、我同意服务条款信息
	 */
	private void loadChargeInfo() {
		new OkHttpRequester().postJson(ApiUrls.getChargePhoneInfoUrl, null,
				new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						ChargePhoneInfo chargePhoneInfo = JsonUtils
								.parseObject(ChargePhoneInfo.class,
										(JSONObject) result);
						// The response carries at most one advert, wrapped in a list; an empty
						// list hides the advert area in showAdverts.
						List<AdvInfo> advInfos = new ArrayList<AdvInfo>();
						if (chargePhoneInfo.getmAdvInfo() != null) {
							advInfos.add(chargePhoneInfo.getmAdvInfo());
						}
						showAdverts(advInfos);
						serviceUrl = chargePhoneInfo.getmServiceUrl();
						couponUrl = chargePhoneInfo.getmCouponUrl();
						TextView tipsTxt = (TextView) PhoneRechargeActivity.this
								.findViewById(R.id.tips);
						tipsTxt.setText(chargePhoneInfo.getmTips());

					}

					// Failures are ignored here, leaving serviceUrl and couponUrl null so their
					// links do nothing.
					@Override
					public void onFailure2(SAException e) {
					}
				});
	}

	/**
	 * 载入充值卡面值和折扣活动信息
	 */
	private void loadProducts() {

		JSONObject jsonParam = new JSONObject();
		try {
			// Sends the number with spaces removed, e.g. "138 0000 0000" as "13800000000".
			jsonParam.put("Phone", phoneEdit.getTextWithoutSpace());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.getPhoneRechargingProListUrl,
				jsonParam, new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						PhoneRechargingPro phoneRecharge = JsonUtils
								.parseObject(PhoneRechargingPro.class,
										(JSONObject) result);
						// Selection is cleared before the list is refilled, so a stale index can
						// never point into the new product list.
						rechargeInfos.clear();
						selectedIndex = -1;
						productAdapter.setSelectedPosition(-1);
						updatePayMoney(-1);
						// With no parsed result the grid stays empty and disabled and the carrier
						// line is hidden.
						if (phoneRecharge == null) {
							locationText.setVisibility(View.GONE);
							productGrid.setEnabled(false);
						} else {
							// if have result,show result
							if (TextUtils.isEmpty(phoneRecharge.mMobileOp)) {
								locationText.setText("充值号码");
							} else {
								// Shows the carrier name in brackets after the label, or just the
								// label when the server sends none.
								locationText.setText("充值号码（"
										+ phoneRecharge.mMobileOp + ")");
							}

							locationText.setVisibility(View.VISIBLE);
							rechargeInfos.addAll(phoneRecharge.mProducts);
							productGrid.setEnabled(true);
						}
						productAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure2(SAException e) {
						handleError(e);
						productGrid.setEnabled(false);
					}
				});
	}

	/**
	 * 提交话费充值信息
	 */
	private void submitRecharge() {

		JSONObject jsonParam = new JSONObject();
		try {
			// An out-of-range or unset selection sends an empty Pid rather than throwing.
			if (selectedIndex < 0 || rechargeInfos.size() <= selectedIndex)
				jsonParam.put("Pid", "");
			else
				jsonParam.put("Pid", rechargeInfos.get(selectedIndex).getmPid());
			jsonParam.put("PhoneNO", phoneEdit.getTextWithoutSpace());
			String pid = "";
			// CouponPid is empty when no coupon is applied or the stored index no longer fits the
			// list.
			if (selectedCouponIndex >= 0
					&& coupons.size() > selectedCouponIndex)
				pid = coupons.get(selectedCouponIndex).getmPid();
			jsonParam.put("CouponPid", pid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.rechargePhoneUrl, jsonParam,
				new OkHttpRequester.ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						BillInfo billInfo = JsonUtils.parseObject(
								BillInfo.class, (JSONObject) result);
						// Goes to payment when the bill has a positive amount or the locally
						// computed pay amount is positive; otherwise the order needs no payment
						// and the record list is opened directly.
						if (billInfo != null && billInfo.getmMoney() > 0
								|| payMoney > 0) {
							Intent intent = new Intent(
									PhoneRechargeActivity.this,
									WXPayEntryActivity.class);
							intent.putExtra("pay-type", 1005);
							Bundle bundle = new Bundle();
							bundle.putSerializable("pay-bill-info", billInfo);
							intent.putExtras(bundle);
							// The result for this request code is handled in onActivityResult,
							// which opens the record and closes this screen on RESULT_OK.
							startActivityForResult(intent, 1103);
						} else {
							startActivity(new Intent(
									PhoneRechargeActivity.this,
									PhoneRechargeRecordActivity.class));
						}
					}

					@Override
					public void onFailure2(SAException e) {
						handleError(e);
					}
				});
	}

	/**
	 * 载入优惠券信息
	 */
	private void loadCoupons() {

		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("Type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new OkHttpRequester().postJson(ApiUrls.getAvaCouponListByTypeUrl,
				jsonParam, new OkHttpRequester.ResultCallback() {

					@Override
					public void onSuccess(Object result) {
						// A null parse result leaves coupons empty, which then reaches the
						// no-coupon path below.
						List<CouponInfo> mCouponInfos = JsonUtils.parseList(
								CouponInfo.class, "Coupons", result);
						coupons.clear();
						if (mCouponInfos != null)
							coupons.addAll(mCouponInfos);

						boolean isChecked = false;
						// Looks for the coupon whose pid was applied before the reload; the first
						// match is marked checked and becomes the selection.
						for (int i = 0; i < coupons.size(); ++i) {
							if (TextUtils.equals(coupons.get(i).getmPid(),
									selectedCouponPid)) {
								coupons.get(i).isChecked = true;
								selectedCouponIndex = i;
								isChecked = true;
								break;
							}
						}

						// When the earlier coupon is gone or none was applied, the largest coupon
						// is applied automatically and the pay amount recomputed; with an empty
						// list updateCouponView gets -1 and shows the none-available text.
						if (selectedCouponIndex < 0 || !isChecked) {
							int maxIndex = findMaxCouponIndex();
							updateCouponView(maxIndex);
							updatePayMoney(selectedIndex);
						}
					}

					@Override
					public void onFailure2(SAException e) {
						handleError(e);
					}
				});
	}

	/** 自动寻找优惠券最大金额 */
	private int findMaxCouponIndex() {
		// Starts at index 0 and replaces it only on a strictly larger amount, so ties keep the
		// earliest; e.g. amounts 5, 10, 10 give index 1, and an empty list gives -1.
		int maxIndex = 0;
		if (coupons.size() == 0) {
			maxIndex = -1;
		}
		if (coupons != null && coupons.size() > 0) {
			for (int i = 0; i < coupons.size(); i++) {
				if (coupons.get(i).getmMoney() > coupons.get(maxIndex)
						.getmMoney()) {
					maxIndex = i;
				}
			}
		}
		return maxIndex;
	}

	/**
	 * 显示首页滚动栏广告的图片
	 */
	private void showAdverts(final List<AdvInfo> advInfos) {
		// Auto-scroll is stopped and the view list rebuilt, so calling this again replaces the
		// previous adverts rather than adding to them.
		adImgScroll.stopAutoScroll();
		adViews = new ArrayList<View>();
		if (advInfos.size() == 0) {
			adLayout.setVisibility(View.GONE);
		} else {
			adLayout.setVisibility(View.VISIBLE);
			for (final AdvInfo adInfo : advInfos) {
				// 只包含图片格式的view
				ImageView advImgView = new ImageView(this);
				advImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				advImgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Adverts without a content URL are shown but not clickable in effect; a
						// null or empty URL opens nothing.
						if (adInfo.getmContentURL() != null
								&& !"".equals(adInfo.getmContentURL())) {
							// 跳转到广告详情界面
							ActivityInfo activityInfo = new ActivityInfo();
							activityInfo.setmActivityURL(adInfo
									.getmContentURL());
							activityInfo.setmType(ActivityInfo.TYPE_OTHER);
							Intent intent = new Intent(
									PhoneRechargeActivity.this,
									ActivityInfoDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("activity_info",
									activityInfo);
							intent.putExtras(bundle);
							PhoneRechargeActivity.this.startActivity(intent);
						}
					}
				});
				UniversalImageLoader.displayImage(this, adInfo.getmImgUrl(),
						advImgView);
				adViews.add(advImgView);
			}
			// Hands the built image views, the dot container and the focused and normal dot
			// drawables to MyImgScroll, which drives paging and the dots.
			adImgScroll.setUp(this, adViews, 4000, true, adDotLayout,
					R.layout.ad_bottom_item_home, R.id.ad_item_v,
					R.drawable.scroll_dot_focus, R.drawable.scroll_dot_normal);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the scroller's auto-scroll before the activity is torn down.
		adImgScroll.stopAutoScroll();
		super.onDestroy();
	}

	@Override
	public void onTitleClick(int titleIndex) {
		switch (titleIndex) {
		// Title index 1 opens the recharge record; index 0 closes this screen.
		case 1:
			startActivity(new Intent(this, // activity
					PhoneRechargeRecordActivity.class)); // to
			// PhoneRechargeRecordActivity
			break;
		case 0:
			finish();
			break;
		default:
			break;
		}

	}

	private void initServiceDeclare() {
		String deloyStr = "我同意《服务条款》中的说明";
		SpannableString sp = new SpannableString(deloyStr);
		ClickableSpan onclickSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.common_red));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				if (!TextUtils.isEmpty(serviceUrl)) {
					Intent intent = new Intent(PhoneRechargeActivity.this,
							WebViewActivity.class);
					intent.putExtra("web_url", serviceUrl);
					startActivity(intent);
				}
			}
		};
		// Indices 3 to 9 (end exclusive) cover the six characters 《服务条款》 in the text above, so
		// only that part is clickable.
		sp.setSpan(onclickSpan, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = (TextView) findViewById(R.id.service_declare);
		// A transparent highlight hides the background flash the link would otherwise show when
		// tapped.
		textView.setHighlightColor(Color.TRANSPARENT);
		textView.setText(sp);
		// LinkMovementMethod is required for the ClickableSpan to receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checks run in order: data present, number entered, number valid; the first failure shows
		// a toast and leaves the selection unchanged.
		if (rechargeInfos.size() == 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT);
			} else {
				toast.setText("数据异常");
			}
			toast.show();
			return;
		} else if (TextUtils.isEmpty(phoneEdit.getTextWithoutSpace())) {
			if (toast == null) {
				toast = Toast.makeText(this, "请先输入手机号码",
						Toast.LENGTH_SHORT);
			} else {
				toast.setText("请先输入手机号码");
			}
			toast.show();
			return;
		} else if (!CommonUtility.isPhoneNumber(phoneEdit
				.getTextWithoutSpace())) {
			if (toast == null) {
				toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
			} else {
				toast.setText("请输入正确的手机号码");
			}
			toast.show();
			return;
		}

		// Stores the position, redraws the grid with it highlighted and recomputes the pay amount
		// including any applied coupon.
		this.selectedIndex = position;
		productAdapter.setSelectedPosition(position);
		productAdapter.notifyDataSetChanged();
		updatePayMoney(position);
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Spaces are stripped before counting, so formatted input such as "138 0000 0000" counts
		// as 11 digits.
		String phoneNumber = s.toString().replace(" ", "");
		// Any length other than 11 restores the placeholder face values and clears selection,
		// carrier line and pay amount.
		if (phoneNumber.length() != 11) {
			rechargeInfos.clear();
			rechargeInfos.addAll(allRechargeInfos);
			productAdapter.setSelectedPosition(-1);
			selectedIndex = -1;
			productAdapter.notifyDataSetChanged();
			locationText.setVisibility(View.GONE);
			updatePayMoney(-1);
		} else if (CommonUtility.isPhoneNumber(phoneNumber)) {
			loadProducts();
		} else {
			// An 11-digit string that fails the phone check keeps the current list but clears the
			// highlight and the pay amount; selectedIndex itself is not reset here.
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			productAdapter.setSelectedPosition(-1);
			productAdapter.notifyDataSetChanged();
			updatePayMoney(-1);
		}
	}

	/**
	 * 读取通讯录的电话
	 * 
	 * @param view
	 */
	public void goContact(View view) {
		// With the contacts permission the picker opens at once; otherwise the same picker opens
		// from the granted callback after the rationale and request.
		if (PermissionHelper.hasPermission(Manifest.permission.READ_CONTACTS)) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1101);
		} else {
			PermissionHelper.requestPermissionWithRationale(
					Manifest.permission.READ_CONTACTS,
					getString(R.string.need_read_contact_permission),
					new PermissionHelper.GrantedCallback() {
						@Override
						public void onGranted() {
							Intent intent = new Intent(Intent.ACTION_PICK,
									ContactsContract.Contacts.CONTENT_URI);
							startActivityForResult(intent, 1101);
						}
					});
		}
	}

	/**
	 * 请求数据的返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1101:
			// A cancelled contact pick returns no data and changes nothing.
			if (data == null) {
				return;
			}

			Uri thinkUri = data.getData();
			String[] contact = getContactPhone(thinkUri);
			// 去掉电话号码中的空格
			String mobile = null;
			// contact is null when the query returned no cursor, and contact[1] is null when the
			// contact has no phone number; both lead to the error toast.
			if (contact != null && contact[1] != null)
				mobile = contact[1].replace(" ", "");
			// 判断是否是电话
			if (mobile != null && CommonUtility.isPhoneNumber(mobile)) {
				phoneEdit.setText(mobile);
				loadProducts();
			} else {
				Toast.makeText(PhoneRechargeActivity.this, "此联系人手机号码不正确",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case 1103:
			// Only a successful payment opens the record list and closes this screen; other
			// results stay here.
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(this, PhoneRechargeRecordActivity.class));
				this.finish();
			}
			break;
		case 56665:
			if (resultCode == RESULT_OK) {
				coupons.clear();
				// The picker returns the full coupon list with flags set; it replaces the local
				// list and the first checked entry becomes the applied coupon, or -1 if none is
				// checked.
				coupons.addAll((ArrayList<CouponInfo>) data
						.getSerializableExtra("available_coupon_data"));
				selectedCouponIndex = -1;
				for (int i = 0; i < coupons.size(); ++i) {
					if (coupons.get(i).isChecked) {
						selectedCouponIndex = i;
						break;
					}
				}
				updateCouponView(selectedCouponIndex);
				updatePayMoney(selectedIndex);
			}

			// Set for every picker return, even a cancel, so the following onResume does not
			// reload coupons.
			skipCouponRefresh = true;
			break;
		default:
			break;
		}
		// The superclass is still called after every branch except the early return for a
		// cancelled contact pick.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private String[] getContactPhone(Uri uri) {
		ContentResolver reContentResolverol = getContentResolver();
		// Reads the picked contact's display name and id from the first row of the contact URI.
		Cursor cursor = reContentResolverol.query(uri, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			String[] contact = new String[2];
			// 得到联系人名称
			contact[0] = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// 得到联系人ID
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// 得到联系人电话号码
			Cursor phone = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ "=" + contactId, null, null);
			if (phone != null) {
				// 联系人可能没有电话号码
				if (phone.moveToFirst()) {
					contact[1] = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				phone.close();
			}
			cursor.close();
			return contact;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn:
			// Checks number presence, then validity, then that the selected index fits the current
			// list, before asking for confirmation.
			if (TextUtils.isEmpty(phoneEdit.getTextWithoutSpace())) {
				if (toast == null) {
					toast = Toast.makeText(this, "请输入充值手机号码",
							Toast.LENGTH_SHORT);
				} else {
					toast.setText("请输入充值手机号码");
				}
				toast.show();
			} else if (!CommonUtility.isPhoneNumber(phoneEdit
					.getTextWithoutSpace())) {
				if (toast == null) {
					toast = Toast.makeText(this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT);
				} else {
					toast.setText("请输入正确的手机号码");
				}
				toast.show();
			} else {
				if (rechargeInfos.size() <= selectedIndex || selectedIndex < 0) {
					if (toast == null) {
						toast = Toast.makeText(this, "请选择充值金额",
								Toast.LENGTH_SHORT);
					} else {
						toast.setText("请选择充值金额");
					}
					toast.show();
				} else {
					String info = rechargeInfos.get(selectedIndex).getmTitle();
					// The confirmation dialog shows the number and the selected product's title;
					// the positive button submits the order, any other button keeps the user on
					// the form.
					DialogHelper.showCustomDialog(this,
							2, "请核实", "手机号码"
									+ phoneEdit.getTextWithoutSpace()
									+ "\n充值金额" + info, new DialogHelper.SelectCallback() {

								@Override
								public void onResult(int buttonId) {
									if (buttonId == DialogInterface.BUTTON_POSITIVE)
										submitRecharge();
									else
										phoneEdit.setFocusable(true);
								}
							});
					// Button texts are set after the dialog is shown, through DialogHelper's
					// static setters.
					DialogHelper.setConfirmText("正确");
					DialogHelper.setCancelText("重填");
				}
			}

			break;
		case R.id.coupon_view:
			// Without coupons the picker is not opened; otherwise the current list is passed in
			// and the result comes back under request code 56665.
			if (coupons == null || coupons.size() == 0) {
				Toast.makeText(this, "暂无优惠券可用，请到优惠券中心看看", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(this, CouponSelectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("available_coupon_data",
						(Serializable) coupons);
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 56665);
			}
			break;
		case R.id.coupon_declare_btn:
			if (!TextUtils.isEmpty(couponUrl)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("web_url", couponUrl);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/** 更新优惠券 */
	private void updateCouponView(int index) {

		// A non-negative index applies that coupon, shows its amount such as "-¥10.00元" and marks
		// it checked; a negative index clears the applied coupon.
		if (index >= 0) {
			couponText.setText(String.format("-¥%.2f元", coupons.get(index)
					.getmMoney()));
			couponText.setTextColor(getResources().getColor(R.color.oil_red4));
			selectedCouponIndex = index;
			coupons.get(selectedCouponIndex).isChecked = true;
		} else {
			selectedCouponIndex = -1;
			couponText.setText("暂无可用");
			couponText.setTextColor(getResources().getColor(
					R.color.boutique_detail_disable_btn_color));
		}
	}

	/** 刷新支付金额 */
	private void updatePayMoney(int position) {
		// A negative position clears the amount text and sets payMoney to 0, which
		// submitRecharge's payment check then reads.
		if (position < 0) {
			payMoneyText.setText("");
			payMoney = 0;
		} else {
			if (selectedCouponIndex < 0) {
				payMoney = rechargeInfos.get(position).getmMoney();
			} else {
				// Price minus coupon, floored at zero: a 50 product with a 10 coupon gives 40,
				// shown as "¥40.00元"; with a 60 coupon it gives 0.
				payMoney = (float) (rechargeInfos.get(position).getmMoney()
						- coupons.get(selectedCouponIndex).getmMoney());
				if (payMoney < 0) {
					payMoney = 0;
				}
			}

			payMoneyText.setText(String.format("¥%.2f元", payMoney));
		}
	}
}
