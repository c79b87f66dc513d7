/*
 * Shows a read-only summary of the reservation passed in the launching Intent under
 * "reservation_info" and lets the user submit it through ReservationApi. onCreate binds the views
 * and reads the extra, then calls showReservationInfo, which fills every field and wires the
 * submit button, so the extra must be read first. After a submission the handler shows a dialog,
 * and its callback closes the screen with RESULT_OK. The back key and title index 0 both close
 * through finishWithResult with RESULT_CANCELED.
 */
package com.cybelor.auto11.reservation.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.ReservationApi;
import com.cybelor.auto11.base.entity.OrderDetailInfo;
import com.cybelor.auto11.base.entity.ReservationInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;

/**
 * 预约详情
 *
 */
public class ReservationConfirmActiviy extends BaseActivity implements CommonTitle.OnTitleClickListener {
	private CommonTitle commonTitle;
	private ReservationInfo reservationInfo;
	private LinearLayout productLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservationcontent);
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);
		productLayout = findViewById(R.id.reservation_confirm_linearlayout);

		// If the extra is missing, the cast yields null, and showReservationInfo then does
		// nothing: the layout keeps its defaults and the submit button gets no listener.
		reservationInfo = (ReservationInfo) getIntent().getSerializableExtra("reservation_info");
		showReservationInfo();
	}

	public void showReservationInfo() {
		if (reservationInfo != null) {
			// Shuttle reservations hide the store and store-time rows, while other reservations
			// hide the pickup and delivery rows; the text of both sets is still filled in below.
			if (!reservationInfo.ismIsShuttle()) {
				findViewById(R.id.reservation_confirm_meet_relativeLayout).setVisibility(View.GONE);
				findViewById(R.id.reservation_confirm_send_relativeLayout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.reservation_confirm_shop_relativeLayout).setVisibility(View.GONE);
				findViewById(R.id.reservation_confirm_shop_time_relativeLayout).setVisibility(View.GONE);
			}
			TextView mileageTextView = (TextView) findViewById(R.id.reservation_confirm_car);
			mileageTextView.setText(reservationInfo.getmPlateNumber());

			TextView textView = (TextView) findViewById(R.id.reservation_confirm_time_text);
			// This row shows the device's current time from CommonUtility, not a value taken from
			// reservationInfo.
			textView.setText(CommonUtility.getCurrentTime());
			if (reservationInfo.getmMeetAddress() != null) {
				TextView meetTextView = (TextView) findViewById(R.id.reservation_confirm_meet_address_text);
				// The address is joined with no separators in the order country, province, city
				// and district, then the optional area, then the detail.
				String address = reservationInfo.getmMeetAddress().getmCountryName()
						+ reservationInfo.getmMeetAddress().getmProvinceName()
						+ reservationInfo.getmMeetAddress().getmCityName()
						+ reservationInfo.getmMeetAddress().getmDistName();
				// The area is appended only when it is neither null nor the literal text "null",
				// so an area of "null" is skipped.
				if (reservationInfo.getmMeetAddress().getmAreaName() != null && !"null".equals(reservationInfo.getmMeetAddress().getmAreaName())) {
					address = address + reservationInfo.getmMeetAddress().getmAreaName();
				}
				address = address + reservationInfo.getmMeetAddress().getmDetailAddress();
				meetTextView.setText(address);
			}
			TextView personTextView = (TextView) findViewById(R.id.reservation_confirm_person_text);
			personTextView.setText(reservationInfo.getmName());
			TextView telTextView = (TextView) findViewById(R.id.reservation_confirm_person_phone_text);
			telTextView.setText(reservationInfo.getmPhone());

			TextView meetTimeTextView = (TextView) findViewById(R.id.reservation_confirm_meet_time_text);
			meetTimeTextView.setText(reservationInfo.getmMeetDate());

			// The delivery address follows the same joining and area rules as the pickup address
			// above.
			if (reservationInfo.getmSendAddress() != null) {
				TextView sendTextView = (TextView) findViewById(R.id.reservation_confirm_send_address_text);
				String address = reservationInfo.getmSendAddress().getmCountryName()
						+ reservationInfo.getmSendAddress().getmProvinceName()
						+ reservationInfo.getmSendAddress().getmCityName()
						+ reservationInfo.getmSendAddress().getmDistName();
				if (reservationInfo.getmSendAddress().getmAreaName() != null
						&& !"null".equals(reservationInfo.getmSendAddress().getmAreaName())) {
					address = address + reservationInfo.getmSendAddress().getmAreaName();
				}
				address = address + reservationInfo.getmSendAddress().getmDetailAddress();
				sendTextView.setText(address);
			}
			TextView sendTimeTextView = (TextView) findViewById(R.id.reservation_confirm_send_time_text);
			sendTimeTextView.setText(reservationInfo.getmSendDate());

			TextView storeNameTextView = (TextView) findViewById(R.id.reservation_confirm_shop_address_text);
			storeNameTextView.setText(reservationInfo.getmStoreName());

			TextView timeTextView = (TextView) findViewById(R.id.reservation_confirm_shop_time_address_text);
			timeTextView.setText(reservationInfo.getmDate());
			TextView contentTextView = (TextView) findViewById(R.id.reservation_confirm_comment_text);
			contentTextView.setText(reservationInfo.getmContent());

			LinearLayout orderProductLayout = (LinearLayout) findViewById(R.id.reservation_confirm_product_linearlayout);
			LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The product section is shown only for a non-null, non-empty list. Rows are appended
			// to orderProductLayout, while visibility is toggled on productLayout, the container
			// bound in onCreate.
			if (reservationInfo.getmProducts() != null && reservationInfo.getmProducts().size() > 0) {
				productLayout.setVisibility(View.VISIBLE);
				for (OrderDetailInfo orderDetailInfo : reservationInfo.getmProducts()) {
					// Passing attachToRoot false lets the row take layout params from the parent
					// without being attached; addView below attaches it.
					View layout = inflate.inflate(R.layout.profile_my_reservation_product_item, orderProductLayout, false);
					ImageView imageView = (ImageView) layout.findViewById(R.id.my_reservation_product_radio_image);
					GlideImageLoader.loadImageWithPlaceholder(this, orderDetailInfo.getmProductImage(),
							R.drawable.common_default_img, imageView, Priority.NORMAL);

					TextView orderTextView = (TextView) layout.findViewById(R.id.my_reservation_product_text);
					orderTextView.setText(orderDetailInfo.getmProductName());

					orderTextView = (TextView) layout.findViewById(R.id.my_reservation_product_price_text);
					// The price gets two decimals after the R.string.rmb prefix, e.g. a real price
					// of 12.5 becomes that prefix followed by "12.50".
					orderTextView.setText(getResources().getString(R.string.rmb) + String.format("%.2f", orderDetailInfo.getmRealPrice()));

					orderProductLayout.addView(layout);
				}
			} else {
				productLayout.setVisibility(View.GONE);
			}
			Button submit = (Button) findViewById(R.id.reservation_submit_save);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The handler is bound to this activity, and its onResult opens the success
					// dialog.
					DataProcessHandler<Void, Void, Void> handler = new DataProcessHandler<Void, Void, Void>(
							ReservationConfirmActiviy.this) {
						@Override
						public void onResult(Void result) {
							DialogHelper.showCustomDialog(ReservationConfirmActiviy.this,
									3,
									ReservationConfirmActiviy.this.getResources().getString(R.string.tip),
									ReservationConfirmActiviy.this.getResources().getString(R.string.reservation_tips_sucess),
									new DialogHelper.SelectCallback() {

										@Override
										public void onResult(int msg) {
											// The dialog result is ignored, so every choice closes
											// the screen with RESULT_OK.
											finishWithResult(Activity.RESULT_OK);
										}
									});
						}
					};
					// Each click sends a new submit request with the current user manager and the
					// same reservationInfo.
					ReservationApi.getInstance().submitReservation(getUserManager(), reservationInfo, handler);
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see com.cybelor.auto11.base.widget.CommonTitle.OnTitleClickListener#onTitleClick(int)
	 */
	@Override
	public void onTitleClick(int index) {
		// Only title index 0 closes the screen; other indexes do nothing.
		if (index == 0) {
			finishWithResult(Activity.RESULT_CANCELED);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is consumed; repeats from a held key go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult(Activity.RESULT_CANCELED);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The result is set before finish so the caller receives it with this screen's exit.
	 */
	public void finishWithResult(int resultCode) {
		setResult(resultCode);
		finish();
	}
}
