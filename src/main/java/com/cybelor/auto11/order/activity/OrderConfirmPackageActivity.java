/*
 * Confirms pickup of a gift package. onCreate takes a GiftInfo from the Intent, adds one row per
 * product to the layout, shows the total price, and copies each product's code, pid, name and
 * count into a ReservationInfo_V2. Tapping the store row fetches the stores for the gift's city
 * and opens a picker; tapping the time row fetches available dates and shows a wheel dialog. The
 * listener callbacks store the picks in storePid and date. Submit requires both, attaches an
 * optional text message and posts the reservation; a parsed result opens WXPayEntryActivity with
 * the returned bill.
 */
package com.cybelor.auto11.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.AvailableDateInfo;
import com.cybelor.auto11.base.entity.GiftInfo;
import com.cybelor.auto11.base.entity.GiftInfoResult;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.mutilmedia.MutilmediaMsgInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog;
import com.cybelor.auto11.base.wheeltime.WheelTimeDialog;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.order.adapter.OrderPackageAdapter;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.PreciseMath;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包提取确认页面
 */
public class OrderConfirmPackageActivity extends BaseActivity implements View.OnClickListener,
		WheelTimeDialog.FullSelectListener, StorePickerDialog.OnStoreSelectedListener,
		CommonTitle.OnTitleClickListener {
	private View takeStoreView, takeTimeView;
	private CommonTitle title;
	private TextView storeNameText, storeTimeText;
	/**
	 * Created in onCreate and filled in two stages: products at startup, then store, date and
	 * message just before submitOrder.
	 */
	private ReservationInfo_V2 reservation;
	private WheelTimeDialog datePicker;
	private StorePickerDialog storePicker;
	/**
	 * Null means no store list has loaded yet; once a non-empty list arrives, it and storePicker
	 * are kept and reused on later taps.
	 */
	private List<StoreProvinceInfo> stores;
    private EditText wordEdit;
	private TextView sumText;
	private Button submitButton;
	private LinearLayout packageLayout;
	private GiftInfo giftInfo;
	/**
	 * Set only by onSelected, and storePid only by onStoreSelected; the submit branch refuses to
	 * send while either is empty.
	 */
	private String date;
	private String storePid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderconfirm_package);
		title = (CommonTitle) findViewById(R.id.common_title);
		title.setOnTitleClickListener(this);
		packageLayout = (LinearLayout) findViewById(R.id.big_package_layout);
		takeStoreView = findViewById(R.id.take_store_view);
		takeTimeView = findViewById(R.id.take_time_view);
		takeStoreView.setOnClickListener(this);
		takeTimeView.setOnClickListener(this);
		storeNameText = (TextView) findViewById(R.id.store_name);
		storeTimeText = (TextView) findViewById(R.id.store_time);
		wordEdit = (EditText) findViewById(R.id.word_edittext);
		sumText = (TextView) findViewById(R.id.order_confirm_sum_TextView);
		submitButton = (Button) findViewById(R.id.order_confirm_account_btn);
		submitButton.setOnClickListener(this);
		reservation = new ReservationInfo_V2();

		// Without a gift_info extra no rows are added, the total keeps its layout text, the
		// reservation has no products, and loadStores sends a null city.
		if (getIntent().getSerializableExtra("gift_info") != null) {
			giftInfo = (GiftInfo) getIntent().getSerializableExtra("gift_info");
			OrderPackageAdapter orderPackageAdapter = new OrderPackageAdapter(this, giftInfo.getmProducts());
			// The total adds price times count for each product through PreciseMath.addFloat; for
			// example 9.9 × 2 plus 5 × 1 gives 19.8 + 5 = 24.8, shown as "24.80". Each product of
			// price and count is plain float multiplication.
			float sum = 0f;
			for (int i = 0; i < giftInfo.getmProducts().size(); i++) {
				// The adapter's getView is called directly with a null convertView, so each
				// product gets a fresh view added to the LinearLayout.
				packageLayout.addView(orderPackageAdapter.getView(i, null, packageLayout));
				sum = PreciseMath.addFloat(sum, giftInfo.getmProducts().get(i).getmPrice() * giftInfo.getmProducts().get(i).getmCount());
			}
			sumText.setText(getString(R.string.rmb) + String.format("%.2f", sum));

			// Only code, pid, name and count are copied into new ProductInfo objects, so the
			// reservation carries just those fields per product.
			List<ProductInfo> products = new ArrayList<ProductInfo>();
			for (int i = 0; i < giftInfo.getmProducts().size(); i++) {
				ProductInfo info = new ProductInfo();
				info.setmProductCode(giftInfo.getmProducts().get(i).getmProductCode());
				info.setmPid(giftInfo.getmProducts().get(i).getmPid());
				info.setmName(giftInfo.getmProducts().get(i).getmName());
				info.setmCount(giftInfo.getmProducts().get(i).getmCount());
				products.add(info);
			}
			reservation.setmProducts(products);
		}
	}

	@Override
	public void onTitleClick(int id) {
		switch (id) {
		case 0:
			OrderConfirmPackageActivity.this.finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_store_view:
			// stores stays null when a load fails or returns an empty list, so the next tap tries
			// again.
			if (stores == null) {
				loadStores();
			} else {
				storePicker.show();
			}
			break;
		case R.id.take_time_view:
			// Dates are fetched on every tap, but the dialog is built only from the first
			// non-empty list, so later lists only reopen it.
			loadAvailableDates();
			break;

		case R.id.order_confirm_account_btn:
			// Store is checked before date, so only the first missing choice is reported.
			if (TextUtils.isEmpty(storePid)) {
				Toast.makeText(OrderConfirmPackageActivity.this, R.string.take_package_store_hint,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(date)) {
				Toast.makeText(OrderConfirmPackageActivity.this, R.string.take_package_time_hint, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			reservation.setmStorePid(storePid);
			reservation.setmDate(date);

			// A typed message becomes a single entry of type 1. An empty box sets the content to
			// null so a message from an earlier attempt is not sent again.
			if(!TextUtils.isEmpty(wordEdit.getText().toString())) {
				List<MutilmediaMsgInfo> mutilmediaContent = new ArrayList<MutilmediaMsgInfo>();
				MutilmediaMsgInfo msgInfo = new MutilmediaMsgInfo();
				msgInfo.mType = 1;
				msgInfo.mTextConntent = wordEdit.getText().toString();
				mutilmediaContent.add(msgInfo);
				reservation.setmMutilmediaContent(mutilmediaContent);
			} else {
				reservation.setmMutilmediaContent(null);
			}
			submitOrder();
			break;
		}
	}

	/** 加载可用消费时间 **/
	private void loadAvailableDates() {
		OkHttpRequester request = new OkHttpRequester();
		// The null body is cast to JSONObject to choose that postJson overload.
		request.postJson(ApiUrls.getAvailableDistributionDateUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				// Dates are read from the "Date" entry of the response; an absent or empty list
				// shows nothing.
				List<AvailableDateInfo> dates = JsonUtils.parseList(AvailableDateInfo.class, "Date", result);
				if (dates != null && dates.size() > 0) {
					if (datePicker == null) {
						datePicker = new WheelTimeDialog(OrderConfirmPackageActivity.this).setupFullResult(dates,
								R.id.takecar_time).setCancelable(false).setCanceledOnTouchOutside(true);
						datePicker.setFullSelectListener(OrderConfirmPackageActivity.this);
					}
					datePicker.show();
				}
			}

			@Override
			public void onFailure2(SAException exception) {
				handleError(exception);
			}
		});
	}

	/** 加载门店 **/
	private void loadStores() {
		// Stays null when no gift was passed in.
		String cityPid = null;
		if (giftInfo != null) {
			cityPid = giftInfo.getmCityPid();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("Type", 3);
			json.put("CityPid", cityPid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpRequester request = new OkHttpRequester();
		request.postJson(ApiUrls.getStoreListUrl, json, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				List<StoreProvinceInfo> provinces = JsonUtils
						.parseList(StoreProvinceInfo.class, "Stores", result);
				if (provinces != null && provinces.size() > 0) {
					stores = provinces;
					// A new picker is built from the first successful non-empty store load and
					// shown at once.
					storePicker = new StorePickerDialog(OrderConfirmPackageActivity.this).buildWithTips(stores,
							R.id.store_name_edit_text_view).setCancelable(false).setCancelOnOutsideTouch(true);
					storePicker.setOnStoreSelectedListener(OrderConfirmPackageActivity.this);
					storePicker.show();
				}
			}

			@Override
			public void onFailure2(SAException exception) {
				handleError(exception);
			}
		});
	}

	/** 下订单 **/
	private void submitOrder() {
		// The whole reservation is serialized as the request body, including a null message list
		// when no text was entered.
		JSONObject json = JsonUtils.toJsonObject(reservation);
		OkHttpRequester request = new OkHttpRequester();
		request.postJson(ApiUrls.pickUpGiftUrl, json, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				GiftInfoResult giftInfoResult = JsonUtils
						.parseObject(GiftInfoResult.class, (JSONObject) result);
				// A null parse leaves the user on this screen with no feedback.
				if(giftInfoResult != null) {
					Intent intent = new Intent(getApplicationContext(), WXPayEntryActivity.class);
					// The payment screen receives a fixed pay-type and the bill from the response
					// under "pay-bill-info".
					intent.putExtra("pay-type",1003);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("pay-bill-info", giftInfoResult.getmBillInfo());
					intent.putExtras(mBundle);
					startActivity(intent);

				}

			}

			@Override
			public void onFailure2(SAException exception) {
				handleError(exception);
			}

		});
	}

	@Override
	public void onSelected(String timeStr, String dateStr, String yearStr, int hourOfDay) {
		storeTimeText.setText(timeStr);
		// date keeps timeStr, the same text shown on screen, and that string is later sent as the
		// reservation date; dateStr, yearStr and hourOfDay are not used.
		date = timeStr;
	}

	@Override
	public void onStoreSelected(String storeName, String storePid, String cityName, int dateIndex, Boolean hasDayShift) {
		// Only the pid and name are kept; the city, day index and shift flag are ignored.
		this.storePid = storePid;
		storeNameText.setText(storeName);
	}
}
