/*
 * Shows one order's details and lets the user act on it. The order is fetched on every resume, by
 * order code or else by bill code, and parsed into an OrderInfo kept in a field. refreshOrderView
 * then redraws the whole screen from that object, deciding which action buttons and per-item links
 * appear from the order's type, status and flags. A single click handler dispatches on view id:
 * actions that change the order on the server update the local status and redraw, while the others
 * open other screens with the order code or a serialized item. Booking looks up bookable services
 * and fills the shared booking state before navigating.
 */
package com.cybelor.auto11.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.DialogHelper.SelectCallback;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.AvailableServiceInfo_V2;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.OrderDetailInfo;
import com.cybelor.auto11.base.entity.OrderInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.net.OkHttpRequester.ResultCallback;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog.OnSheetItemClickListener;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog.SheetItemColor;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.CommonTitle.OnTitleClickListener;
import com.cybelor.auto11.boutique.activity.AddCommentActivity;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.reservation.activity.ReservationPaidServiceActivity;
import com.cybelor.auto11.reservation.activity.ResvSelectCarActivity;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.LinkUtil;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailActivity extends BaseActivity implements
		OnClickListener, OnTitleClickListener {
	/**
	 * Kept so the anonymous network callbacks in reserveService can show toasts and start
	 * activities.
	 */
	private Context context;
	private CommonTitle titleBar;
	/**
	 * Null until the first detail response arrives; every button listener is attached in
	 * refreshOrderView, so onClick only runs once this is set.
	 */
	private OrderInfo orderInfo;
	/**
	 * Read from the launching intent; when present it takes priority over the bill number.
	 */
	private String orderNumber;
	private TextView trackingButton;
	private TextView buyAgainButton;
	private TextView payButton;
	private TextView cancelButton;
	private TextView commentButton;
	private TextView confirmButton;
	private TextView reservationButton;

	private LayoutInflater inflater;

	private String billNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_my_order_detail);
		context = this;
		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);

		orderNumber = getIntent().getStringExtra("order-number");
		billNumber = getIntent().getStringExtra("bill-number");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Reloads on every resume, so coming back from paying, commenting or returning goods shows the
	 * server's current state. A non-null but empty order number still goes to requestOrderDetail,
	 * which sends nothing, and the bill number is then not tried.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (orderNumber != null) {
			requestOrderDetail();
		} else if (billNumber != null) {
			requestOrderDetailByBill();
		}
	}

	/**
	 * Rebuilds the whole view from orderInfo, so it can be called again after any local status
	 * change; it expects orderInfo and its address to be non-null. Money values are printed with
	 * two decimals after the currency string, so 12.5 is shown as the symbol followed by 12.50.
	 */
	private void refreshOrderView() {
		((TextView) findViewById(R.id.my_order_status_text)).setText(OrderInfo
				.getStatusName(this, orderInfo.getmStatus()));
		((TextView) findViewById(R.id.order_amount_text)).setText(orderInfo
				.getmOrderCode());
		((TextView) findViewById(R.id.my_order_product_money_text))
				.setText(getResources().getString(R.string.rmb)
						+ String.format("%.2f", orderInfo.getmOrderMoney()));
		((TextView) findViewById(R.id.my_order_real_pay_text))
		.setText(getResources().getString(R.string.rmb)
				+ String.format("%.2f", orderInfo.getmRealPay()));
		((TextView) findViewById(R.id.my_order_red_packet_text))
		.setText(getResources().getString(R.string.rmb)
				+ String.format("%.2f", orderInfo.getmRedWalletPay()));
		((TextView) findViewById(R.id.my_order_wallet_text))
		.setText(getResources().getString(R.string.rmb)
				+ String.format("%.2f", orderInfo.getmWalletPay()));
		// The coupon row is made visible only here, when the order carries a coupon.
		if(orderInfo.getmCoupon() != null){
			((TextView) findViewById(R.id.my_order_coupon_text))
			.setText(getResources().getString(R.string.rmb)
					+ String.format("%.2f", orderInfo.getmCoupon().getmMoney()));
			findViewById(R.id.my_order_coupon_layout).setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.my_order_receiver))
				.setText(orderInfo.getmAddress().getmConsigneeName());
		((TextView) findViewById(R.id.my_order_receiver_phone))
				.setText(orderInfo.getmAddress().getmPhone());
		// Types 0, 99 and 2 show a delivery address and parcel details; every other type hides
		// them and shows the service area instead.
		if (orderInfo.getmType() == 0
				|| 99 == orderInfo.getmType()
				|| 2 == orderInfo.getmType()) {
			TextView myOrderReceiverAddress = ((TextView) findViewById(R.id.my_order_receiver_address));
			myOrderReceiverAddress.setVisibility(View.VISIBLE);
			// Mode 0 prints the street address; any other mode prints the pick-up store label
			// followed by the store name.
			if (orderInfo.getmDistributionMode() == 0) {
				myOrderReceiverAddress
						.setText(orderInfo.getmAddress().getmDetailAddress());
			} else {
				myOrderReceiverAddress.setText(getString(R.string.order_pick_store) + orderInfo.getmPickStoreName());
			}
			findViewById(R.id.my_order_service_layout).setVisibility(View.GONE);
			// Parcel details need both a carrier name and a tracking number; if either is null or
			// empty the whole block is hidden.
			if (orderInfo.getmExpressName() == null
					|| orderInfo.getmExpressName().equals("")
					|| orderInfo.getmExpressNO() == null
					|| orderInfo.getmExpressNO().equals("")) {
				findViewById(R.id.my_order_express_layout).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.my_order_express_layout).setVisibility(
						View.VISIBLE);
				((TextView) findViewById(R.id.express_item0_company))
						.setText(orderInfo.getmExpressName());
				// The carrier's phone number is rendered as a tappable link in the detail phone
				// colour.
				LinkUtil.setPhoneLink((TextView) findViewById(R.id.express_item0_phone), orderInfo.getmExpressPhone(), getResources().getColor(R.color.order_detail_phone_color));
				((TextView) findViewById(R.id.express_item1_no))
						.setText(orderInfo.getmExpressNO());
			}
		} else {
			findViewById(R.id.my_order_receiver_address).setVisibility(
					View.GONE);
			findViewById(R.id.my_order_express_layout).setVisibility(View.GONE);
			findViewById(R.id.my_order_service_layout).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.my_order_service_info_text))
					.setText(orderInfo.getmServiceArea());
		}
		
		((TextView) findViewById(R.id.order_date_txt))
				.setText(orderInfo.getmOrderTime());
		TextView payTypeTxt = ((TextView) findViewById(R.id.pay_type_txt));
		// Pay way and remark are written only when non-empty; otherwise whatever text the layout
		// holds stays.
		if (!TextUtils.isEmpty(orderInfo.getmPayWay())) {
			payTypeTxt.setText(orderInfo.getmPayWay());
		}
		TextView myOrderRemark = ((TextView) findViewById(R.id.my_order_remark_text));
		if (!TextUtils.isEmpty(orderInfo.getmRemark())) {
			myOrderRemark.setText(orderInfo.getmRemark());
		}

		// Listeners are bound here rather than in onCreate, which keeps clicks from reaching
		// onClick before orderInfo exists.
		trackingButton = (TextView) findViewById(R.id.my_order_tracking_button);
		trackingButton.setOnClickListener(this);
		buyAgainButton = (TextView) findViewById(R.id.my_order_buy_again_button);
		buyAgainButton.setOnClickListener(this);
		payButton = (TextView) findViewById(R.id.my_order_pay_button);
		payButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.my_order_cancel_button);
		cancelButton.setOnClickListener(this);
		commentButton = (TextView) findViewById(R.id.my_order_comment_button);
		commentButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.my_order_confirm_button);
		confirmButton.setOnClickListener(this);
		reservationButton = (TextView) findViewById(R.id.my_order_reservation_button);
		reservationButton.setOnClickListener(this);
		int status = orderInfo.getmStatus();
		// Tracking appears for status 2, 4 or 8, except on type 1 orders.
		trackingButton
				.setVisibility(1 != orderInfo.getmType()
						&& (status == 2
								|| status == 8 || status == 4) ? View.VISIBLE
						: View.GONE);
		// Buy again needs the server's can-buy flag and status 6 or 7; after a local cancel, which
		// sets status 7, it can appear without a reload.
		buyAgainButton
				.setVisibility(orderInfo.ismIsCanBuy()
						&& (status == 7 || status == 6) ? View.VISIBLE
						: View.GONE);
		payButton
				.setVisibility(status == 0 ? View.VISIBLE
						: View.GONE);
		// Pay and cancel both appear only while status is 0.
		cancelButton
				.setVisibility(status == 0
						|| status == 0 ? View.VISIBLE
						: View.GONE);
		commentButton
				.setVisibility(orderInfo.ismIsCanComment() ? View.VISIBLE
						: View.GONE);
		// Confirm receipt appears at status 2 or 8; a successful confirm sets status 6, which
		// hides it and shows buy again if allowed.
		confirmButton
				.setVisibility(status == 8
						|| status == 2 ? View.VISIBLE
						: View.GONE);
		LinearLayout productLayout = (LinearLayout) findViewById(R.id.my_order_detail_product_linearlayout);
		// Item rows are rebuilt from scratch on each refresh so repeated calls do not duplicate
		// them.
		productLayout.removeAllViews();
		
		// stays true only while every item so far is expired
		boolean isReservationCanceled = true;
		// The flag is cleared by the first item that is not expired and can never be set again.
		// For example, expired then expired leaves it true, while expired then valid, or valid
		// then expired, both end false. An empty list leaves it true, so the booking button stays
		// hidden.
		for (int i = 0; i < orderInfo.getmOrderDetail().size(); i++) {
			OrderDetailInfo detail = orderInfo.getmOrderDetail().get(i);
			if(!(isReservationCanceled && detail.ismIsExpire())){
				isReservationCanceled = false;
			}else{
				isReservationCanceled = true;
			}
			LinearLayout productItem = (LinearLayout) inflater.inflate(
					R.layout.profile_my_order_detail_product, productLayout,
					false);

			View itemView = productItem.findViewById(R.id.order_product_item);
			// The row position is stored as the tag; onClick casts it back to Integer to index
			// getmOrderDetail, so tags and the list must stay in the same order.
			itemView.setTag(i);
			itemView.setOnClickListener(this);

			TextView productName = (TextView) productItem
					.findViewById(R.id.product_name_view);
			productName.setText("");
			// Expired, unused items of product type 1 get a red bracketed expiry label before
			// their name; the text is cleared first because the label and the name are appended to
			// it.
			if (orderInfo.getmOrderDetail().get(i).getmProductType() == 1
					&& orderInfo.getmOrderDetail().get(i).ismIsExpire()
					&& orderInfo.getmOrderDetail().get(i).getmStatus() == 0) {
				String ex = "[" + getString(R.string.order_reservation_expire)
						+ "] ";
				SpannableString span = new SpannableString(ex);
				// The span only recolours the label red; its click handler does nothing.
				span.setSpan(new ReservationExpireSpan(ex, this), 0, ex
						.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				productName.append(span);
				productName.append(orderInfo.getmOrderDetail().get(i)
						.getmProductName());
			} else {
				productName.setText(orderInfo.getmOrderDetail().get(i)
						.getmProductName());
			}
			TextView productCount = (TextView) productItem
					.findViewById(R.id.product_count_text);
			productCount.setText(String.format(getResources().getString(
					R.string.order_single_prod_count),
					orderInfo.getmOrderDetail().get(i).getmCount()));
			ImageView productImage = (ImageView) productItem
					.findViewById(R.id.product_image_view);
			GlideImageLoader.loadImageWithPlaceholder(this, orderInfo.getmOrderDetail().get(i)
					.getmProductImage(), R.drawable.common_default_img,
					productImage, Priority.NORMAL);
			productLayout.addView(productItem);

			TextView productExchange = (TextView) productItem
					.findViewById(R.id.product_exchange_view);
			// Return or exchange is offered per item only on type 1 orders, for items with status
			// 0 that the server marks as returnable.
			if (1 == orderInfo.getmType()
					&& orderInfo.getmOrderDetail().get(i).getmStatus() == 0
					&& orderInfo.getmOrderDetail().get(i).ismIsReturn()) {
				productExchange.setVisibility(View.VISIBLE);
				productExchange.setTag(i);
				productExchange.setOnClickListener(this);
			} else {
				productExchange.setVisibility(View.GONE);
			}

			TextView productReservation = (TextView) productItem
					.findViewById(R.id.product_reservation_view);
			// Per-item booking uses the same type and status rule but also requires the item not
			// to be expired.
			if (1 == orderInfo.getmType()
					&& orderInfo.getmOrderDetail().get(i).getmStatus() == 0
					&& !orderInfo.getmOrderDetail().get(i).ismIsExpire()) {
				productReservation.setVisibility(View.VISIBLE);
				productReservation.setTag(i);
				productReservation.setOnClickListener(this);
			} else {
				productReservation.setVisibility(View.GONE);
			}
			
			TextView productComment = (TextView) productItem
					.findViewById(R.id.product_comment_view);
			if (orderInfo.getmOrderDetail().get(i).ismIsCanComment()) {
				productComment.setVisibility(View.VISIBLE);
				productComment.setTag(i);
				productComment.setOnClickListener(this);
			} else {
				productComment.setVisibility(View.GONE);
			}
		}
		// The order-level booking button needs status 3 and at least one item that is not expired,
		// as worked out in the loop above.
		reservationButton
		.setVisibility(status == 3 && !isReservationCanceled ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Posts the order code, stores the parsed result and redraws; an empty code sends nothing and
	 * leaves the screen unfilled. If building the JSON fails the error is only printed and the
	 * request still goes out.
	 */
	private void requestOrderDetail() {
		if (orderNumber != null && orderNumber.length() > 0) {
			JSONObject json = new JSONObject();
			try {
				json.put("OrderCode", orderNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new OkHttpRequester().postJson(ApiUrls.getOrderDetailUrl,
					json, new ResultCallback() {
						@Override
						public void onSuccess(Object jso) {
							OrderInfo orderInfo = JsonUtils
									.parseObject(OrderInfo.class,
											(JSONObject) jso);
							MyOrderDetailActivity.this.orderInfo = orderInfo;
							refreshOrderView();
						}

						@Override
						public void onFailure2(SAException err) {
							handleError(err);
						}
					});
		}
	}

	/**
	 * Same flow as requestOrderDetail, but keyed by bill code against a different endpoint.
	 */
	private void requestOrderDetailByBill() {
		if (billNumber != null && billNumber.length() > 0) {
			JSONObject json = new JSONObject();
			try {
				json.put("BillCode", billNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new OkHttpRequester().postJson(
					ApiUrls.getOrderDetailByBillCodeUrl, json,
					new ResultCallback() {
						@Override
						public void onSuccess(Object jso) {
							OrderInfo orderInfo = JsonUtils
									.parseObject(OrderInfo.class,
											(JSONObject) jso);
							MyOrderDetailActivity.this.orderInfo = orderInfo;
							refreshOrderView();
						}

						@Override
						public void onFailure2(SAException err) {
							handleError(err);
						}
					});
		}
	}

	@Override
	public void onTitleClick(int id) {
		// Id 0 from the title bar closes the screen; other ids are ignored.
		if (id == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.my_order_tracking_button:
			intent = new Intent(getApplicationContext(),
					MyOrderTrackingActivity.class);
			intent.putExtra("order-number", orderInfo.getmOrderCode());
			startActivity(intent);
			break;
		case R.id.my_order_buy_again_button:
			intent = new Intent(getApplicationContext(),
					OrderConfirmActivity.class);
			intent.putExtra("OrderConfirmBuyAgain", true);
			intent.putExtra("OrderConfirmOrderCode", orderInfo.getmOrderCode());
			startActivity(intent);
			break;
		// Payment first fetches the bill for this order, then hands the serialized bill to the
		// payment screen with pay type 1000.
		case R.id.my_order_pay_button:
			JSONObject json = new JSONObject();
			try {
				json.put("OrderCode", orderInfo.getmOrderCode());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new OkHttpRequester().postJson(
					ApiUrls.getBillInfoByOrderCodeUrl, json,
					new ResultCallback() {
						@Override
						public void onSuccess(Object jso) {
							BillInfo billInfo = JsonUtils.parseObject(
									BillInfo.class, (JSONObject) jso);
							Intent intent = new Intent(
									getApplicationContext(),
									WXPayEntryActivity.class);
							intent.putExtra("pay-type",
									1000);
							Bundle b = new Bundle();
							b.putSerializable("pay-bill-info", billInfo);
							intent.putExtras(b);
							startActivity(intent);
						}

						@Override
						public void onFailure2(SAException err) {
							handleError(err);
						}
					});
			
			break;
		// Reason texts and reason pids come from two parallel arrays, so each pid must sit at the
		// same position as its text.
		case R.id.my_order_cancel_button: {
			final String[] cancelReason = getResources().getStringArray(
					R.array.order_cancel_reason_array);
			final String[] cancelReasonPid = getResources().getStringArray(
					R.array.order_cancel_reason_array_pid);
			ActionSheetDialog dialog = new ActionSheetDialog(this)
					.builder()
					.setTitle(
							getResources().getString(
									R.string.order_cancel_reason))
					.setCancelable(false).setCanceledOnTouchOutside(false);
			// One sheet item is added per reason; the reported position is reduced by one to read
			// the pid, which matches the reason text when which counts from one.
			for (int i = 0; i < cancelReason.length; i++) {
				dialog.addSheetItem(cancelReason[i],
						SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								JSONObject json = new JSONObject();
								try {
									json.put("OrderCode", orderInfo
											.getmOrderCode());
									json.put("Reason", cancelReasonPid[which - 1]);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								new OkHttpRequester().postJson(
										ApiUrls.cancelOrderUrl, json,
										new ResultCallback() {
											@Override
											public void onSuccess(Object jso) {
												// A successful cancel is shown locally as status 7
												// and redrawn instead of refetching the order.
												orderInfo
														.setmStatus(7);
												refreshOrderView();
											}

											@Override
											public void onFailure2(SAException err) {
												handleError(err);
											}
										});
							}
						});
			}
			dialog.show();
			break;
		}
		case R.id.my_order_confirm_button: {
			// Only the positive button sends the confirm request; any other result does nothing.
			DialogHelper.showCustomDialog(this, 2,
					"", getString(R.string.order_comfirm_tips),
					new SelectCallback() {
						@Override
						public void onResult(int result) {
							if (DialogInterface.BUTTON_POSITIVE == result) {
								JSONObject json = new JSONObject();
								try {
									json.put("OrderCode", orderInfo
											.getmOrderCode());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								new OkHttpRequester().postJson(
										ApiUrls.confirmReceiptUrl,
										json, new ResultCallback() {
											@Override
											public void onSuccess(Object jso) {
												// Marking the order commentable at the same time
												// makes the comment button appear right away.
												orderInfo
														.setmStatus(6);
												orderInfo
														.setmIsCanComment(true);
												refreshOrderView();
											}

											@Override
											public void onFailure2(SAException err) {
												handleError(err);
											}
										});
							}
						}
					});

			break;
		}
		case R.id.my_order_comment_button:
			intent = new Intent(getApplicationContext(),
					AddCommentActivity.class);
			intent.putExtra("orderNumber", orderInfo.getmOrderCode());
			startActivity(intent);
			break;
		// Product rows and the exchange, booking and comment links all read their item from the
		// position stored in the view tag.
		case R.id.order_product_item:
			OrderDetailInfo productInfo = orderInfo.getmOrderDetail().get(
					(Integer) arg0.getTag());
			intent = new Intent(getApplicationContext(),
					BoutiqueDetailActivity.class);
			intent.putExtra("productCode", productInfo.getmProductCode());
			startActivity(intent);
			break;
		case R.id.product_exchange_view:
			intent = new Intent(getApplicationContext(),
					ReturnReplaceApplyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("exchangesOrderDetail",
					orderInfo.getmOrderDetail().get((Integer) arg0.getTag()));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.product_reservation_view:
			// Per-item booking passes the item's pid so reserveService narrows the service list to
			// that item.
			reserveService(orderInfo.getmOrderCode(), orderInfo.getmOrderDetail().get((Integer) arg0.getTag()).getmPid());
			break;
		case R.id.product_comment_view:
			intent = new Intent(getApplicationContext(),
					AddCommentActivity.class);
			bundle = new Bundle();
			bundle.putSerializable("AddCommentDetail", orderInfo
					.getmOrderDetail().get((Integer) arg0.getTag()));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.my_order_reservation_button:
			// Order-level booking passes no pid, so every service of the order stays on offer.
			reserveService(orderInfo.getmOrderCode(), null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the server for bookable services on the order, then routes by how many remain: one
	 * service goes straight to car selection, several go to a chooser screen.
	 */
	private void reserveService(String orderCode, final String pid) {
		JSONObject json = new JSONObject();
		try {
			json.put("OrderCode", orderCode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		new OkHttpRequester().postJson(ApiUrls.getAvailableServiceListByOrderUrl, json, new ResultCallback() {
			@Override
			public void onSuccess(Object jso) {
				List<AvailableServiceInfo_V2> availableServiceInfos = JsonUtils.parseList(AvailableServiceInfo_V2.class, "AvailableServices", jso);
				// A null or empty result shows a toast and stops before any booking state is
				// touched.
				if(availableServiceInfos == null || availableServiceInfos.size() == 0){
					Toast.makeText(context, R.string.order_reservation_error, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// keep only the service belonging to the chosen order item
				if(!TextUtils.isEmpty(pid)){
					// If no service matches the pid, the full list is kept. The break right after
					// changing the list ends the loop before the iterator steps over the modified
					// list.
					for (AvailableServiceInfo_V2 availableServiceInfo : availableServiceInfos) {
						if(pid.equals(availableServiceInfo.getmOrderDetailPid())){
							availableServiceInfos.clear();
							availableServiceInfos.add(availableServiceInfo);
							break;
						}
					}
				}
				
				Intent intent;
				// The shared booking state is cleared before being filled so values from an
				// earlier booking do not carry over.
				BookingDataManager.clearInstance();
				// With exactly one service, the city name, city pid and store are preset from it
				// and reservation type 1 is passed.
				if(1 == availableServiceInfos.size()){
					BookingDataManager.getInstance().getReservation().setmServiceProductInfos(availableServiceInfos);
					intent = new Intent(context.getApplicationContext(),
							ResvSelectCarActivity.class);
					intent.putExtra("reservation_type", 1);
					BookingDataManager.getInstance().getServiceCity().setmCityName(availableServiceInfos.get(0).getmServiceArea());
					BookingDataManager.getInstance().getServiceCity().setmCityPid(availableServiceInfos.get(0).getmServiceAreaPid());
					BookingDataManager.getInstance().setStore(availableServiceInfos.get(0).getmStore());
				}else{
					intent = new Intent(context.getApplicationContext(),
							ReservationPaidServiceActivity.class);
					// Several services are passed as a JSON array string under serviceinfo.
					intent.putExtra("serviceinfo", JsonUtils.toJsonArray(availableServiceInfos).toString());
				}
				context.startActivity(intent);
			}
			
			@Override
			public void onFailure2(SAException err) {
				handleError(err);
			}
		});
	}

	/**
	 * A ClickableSpan that draws its text in red; neither of its methods reads the stored text or
	 * context.
	 */
	class ReservationExpireSpan extends ClickableSpan {

		String text;
		Context context;

		public ReservationExpireSpan(String text, Context context) {
			this.text = text;
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			int color = Color.RED;
			ds.setColor(color);
		}

		@Override
		public void onClick(View widget) {

		}

	}
}
