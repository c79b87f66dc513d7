/*
 * Shows the confirmation screen for the reservation held in the shared BookingDataManager, then
 * submits it to the server and moves on to payment or to the reservation list. onCreate restores
 * the reservation from saved state when there is one, and reads the coupon list and the
 * preselected coupon index from the launching intent. It then calls populateViews, which fills the
 * contact, car, media, product and address sections. For product reservations populateViews also
 * sums the prices into totalPrice, and applyCoupon subtracts the chosen coupon from that sum. A
 * click on either submit button picks submitWithCoupon or submitWithoutCoupon; both set paid when
 * a bill comes back, so that onSaveInstanceState stops saving the reservation.
 */
package com.cybelor.auto11.reservation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.AvailableServiceInfo_V2;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.mutilmedia.MultimediaManager;
import com.cybelor.auto11.base.mutilmedia.MutilmediaListView;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认界面(第二版预约流程)
 * 
 */
public class Reservation_V2ConfirmActiviy extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    /** 通用顶端标题栏 */
    private CommonTitle titleBar;

    /** 选中优惠券金额 */
    private TextView couponText;
    /**
     * Shows the amount left to pay. It is set to totalPrice in populateViews and lowered by
     * applyCoupon, never below zero.
     */
    private TextView realMoneyText;
    private Button submitButton;
    /**
     * Wraps the product rows; it is visible only when the reservation holds products or service
     * products.
     */
    private LinearLayout contentLayout;

    /** 预约上下文 */
    private ReservationInfo_V2 reservationInfo;

    /**
     * Assigned only when the reservation has media content, so any code using it must first check
     * that the content is non-empty. The expand handler does this by requiring more than one item.
     */
    private MutilmediaListView mediaList;
    // 可用优惠券列表
    private ArrayList<CouponInfo> couponList;
    /**
     * Coupon chosen through applyCoupon. It stays null when no coupon applies, and then onClick
     * submits without showing the area dialog.
     */
    private CouponInfo selectedCoupon;

    /**
     * Held so that the anonymous network callbacks can build intents with this activity as their
     * context.
     */
    private Context context;
    // 是否已提交预约，已提交则不再保存预约上下文
    private boolean paid = false;
    private ToggleButton detailsToggle;
    /**
     * Position in couponList of the coupon to apply, taken from the intent extra check_index; -1
     * means none.
     */
    private int checkIndex = -1;
    /**
     * Pid sent as CouponPid by submitWithCoupon. It stays empty when no coupon was applied, so
     * that request still goes out with an empty string.
     */
    private String couponPid = "";

    /**
     * Sum of the product prices, built only in the product branch of populateViews and left at 0
     * otherwise. applyCoupon computes the payable amount from it, so it must be filled before a
     * coupon is applied.
     */
    private float totalPrice = 0.0f;

    /**
     * Puts any saved reservation into BookingDataManager before reading it back, so a recreated
     * screen works on the saved copy; it then binds the views and fills them. The details toggle
     * is hidden when there is at most one media item, since there is nothing to expand.
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_v2_content);
        context = this;
        if (savedInstanceState != null) {
            Log.d("Reservation_V2ConfirmActiviy",
                    "obtain ReservationInfo from saved state");
            BookingDataManager.getInstance().setReservation(
                    (ReservationInfo_V2) savedInstanceState
                            .getSerializable("reservation_info"));
        }
        reservationInfo = BookingDataManager.getInstance().getReservation();
        // Both extras come from the launching activity. A missing list yields null and a missing
        // index yields -1, and updateCouponVisibility hides the coupon row in either case.
        couponList = (ArrayList<CouponInfo>) getIntent().getSerializableExtra(
                "key_enable_coupon_list");
        checkIndex = getIntent().getIntExtra("check_index", -1);
        titleBar = (CommonTitle) findViewById(R.id.common_confirm_title);
        titleBar.setOnTitleClickListener(this);
        couponText = (TextView) findViewById(R.id.reservation_confirm_coupon);
        realMoneyText = (TextView) findViewById(R.id.reservation_order_confirm_realmoney);
        detailsToggle = (ToggleButton) findViewById(R.id.details_togglebutton);
        contentLayout = (LinearLayout) findViewById(R.id.reservation_confirm_linearlayout);
        if (reservationInfo.getmMutilmediaContent().size() <= 1) {
            detailsToggle.setVisibility(View.GONE);
        }
        populateViews();
    }

    /**
     * Must run once, after the views are bound. The product branch adds to totalPrice without
     * resetting it and appends rows without clearing them, so a second call would double the sum
     * and duplicate the rows.
     */
    private void populateViews() {
        // 预约人信息
        ((TextView) findViewById(R.id.reservation_confirm_person_text))
                .setText(reservationInfo.getmName());
        ((TextView) findViewById(R.id.reservation_confirm_person_phone_text))
                .setText(reservationInfo.getmPhone());
        // 车辆信息
        ((TextView) findViewById(R.id.reservation_confirm_car))
                .setText(reservationInfo.getmPlateNumber());

        ((TextView) findViewById(R.id.reservation_confirm_time_text))
                .setText(CommonUtility.getCurrentDateTime());

        // The media section is shown only for non-empty content; otherwise the whole comment block
        // is hidden and mediaList stays null.
        if (reservationInfo.getmMutilmediaContent() != null
                && reservationInfo.getmMutilmediaContent().size() > 0) {
            mediaList = (MutilmediaListView) findViewById(R.id.reservation_confirm_comment_text);
            mediaList.updateMsgList((ArrayList) reservationInfo.getmMutilmediaContent(),
                    false);
        } else {
            findViewById(R.id.reservation_confirm_comment_relativeLayout)
                    .setVisibility(View.GONE);
        }
        findViewById(R.id.reservation_confirm_comment_more_text)
                .setOnClickListener(this);
        // 如果是商品预约，则显示商品列表
        if (reservationInfo.getmProducts() != null
                && reservationInfo.getmProducts().size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reservation_confirm_product_linearlayout);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (ProductInfo product : reservationInfo.getmProducts()) {
                View productLayout = inflater.inflate(
                        R.layout.profile_my_reservation_product_item,
                        linearLayout, false);
                ImageView productImg = (ImageView) productLayout
                        .findViewById(R.id.my_reservation_product_radio_image);
                // 商品图片加载
                GlideImageLoader.loadImageWithPlaceholder(this, product.getmImageSmall(),
                        R.drawable.common_default_img, productImg,
                        Priority.NORMAL);
                // 商品名称
                ((TextView) productLayout
                        .findViewById(R.id.my_reservation_product_text))
                        .setText(product.getmName());
                // 商品价格
                ((TextView) productLayout
                        .findViewById(R.id.my_reservation_product_price_text))
                        .setText(getResources().getString(R.string.rmb)
                                + String.format("%.2f",
                                        product.getmPrice()));
                linearLayout.addView(productLayout);
            }

            // Product reservations switch the bottom area: the plain save area is hidden and the
            // coupon and price area, with its own submit button, is shown; onClick handles that
            // button the same way as the save button.
            LinearLayout saveLin = (LinearLayout) findViewById(R.id.reservation_confirm_save_linear);
            RelativeLayout couponLay = (RelativeLayout) findViewById(R.id.reservation_order_confirm_layout);
            saveLin.setVisibility(View.GONE);
            couponLay.setVisibility(View.VISIBLE);
            findViewById(R.id.reservation_confirm_price_layout).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.reservation_order_confirm_account_but)
                    .setOnClickListener(this);
            // Prices are summed as floats, so 120.5 and 30 give 150.5, shown as 150.50 in both the
            // total text and the payable text until a coupon changes the payable one.
            for (ProductInfo product : reservationInfo.getmProducts()) {
                totalPrice += product.getmPrice();
            }
            ((TextView) findViewById(R.id.reservation_confirm_total_money))
                    .setText(getResources().getString(R.string.rmb)
                            + String.format("%.2f", totalPrice));
            ((TextView) findViewById(R.id.reservation_order_confirm_realmoney))
                    .setText(getResources().getString(R.string.rmb)
                            + String.format("%.2f", totalPrice));
            // Coupons are considered only when the pay type is not 1. With pay type 1,
            // updateCouponVisibility is skipped and selectedCoupon stays null.
            if (reservationInfo.getmPayType() != 1) {
                updateCouponVisibility();
            }
        }

        else if (reservationInfo.getmServiceProductInfos() != null
                && reservationInfo.getmServiceProductInfos().size() > 0) {
            // Service products get rows with name, image and price, but no total, no coupon and no
            // second submit button.
            contentLayout.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reservation_confirm_product_linearlayout);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (AvailableServiceInfo_V2 product : reservationInfo
                    .getmServiceProductInfos()) {
                View productLayout = inflater.inflate(
                        R.layout.profile_my_reservation_product_item,
                        linearLayout, false);
                ImageView productImg = (ImageView) productLayout
                        .findViewById(R.id.my_reservation_product_radio_image);
                GlideImageLoader.loadImageWithPlaceholder(this, product.getmProdcutImage(),
                        R.drawable.common_default_img, productImg,
                        Priority.NORMAL);
                ((TextView) productLayout
                        .findViewById(R.id.my_reservation_product_text))
                        .setText(product.getmProductName());
                ((TextView) productLayout
                        .findViewById(R.id.my_reservation_product_price_text))
                        .setText(getResources().getString(R.string.rmb)
                                + String.format("%.2f",
                                        product.getmProductPrice()));
                linearLayout.addView(productLayout);
            }
        } else {
            // With neither products nor service products the product section is hidden, and only
            // the save button submits.
            contentLayout.setVisibility(View.GONE);
        }

        // 根据不同类型预约显示不同内容
        switch (reservationInfo.getmReservationType()) {
        // 到店预约
        case 1:
            // Each case hides the two blocks that do not apply. A type other than 0, 1 or 2 hides
            // none of them and fills none.
            findViewById(R.id.reservation_confirm_takecar_view_Layout)
                    .setVisibility(View.GONE);
            findViewById(R.id.reservation_confirm_dtd_view_Layout)
                    .setVisibility(View.GONE);
            ((TextView) findViewById(R.id.reservation_confirm_store_address_text))
                    .setText(reservationInfo.getmStoreName());
            ((TextView) findViewById(R.id.reservation_confirm_store_time_text))
                    .setText(reservationInfo.getmDate());
            break;
        // 接车预约
        case 0:
            findViewById(R.id.reservation_confirm_dtd_view_Layout)
                    .setVisibility(View.GONE);
            findViewById(R.id.reservation_confirm_store_view_Layout)
                    .setVisibility(View.GONE);
            // 接车地址
            TextView meetText = (TextView) findViewById(R.id.reservation_confirm_meet_address_text);
            // The parts are joined with no separators: country, province, city and district, then
            // the area, then the detail address. This case expects getmMeetAddress() to return an
            // address.
            String meetAddress = reservationInfo.getmMeetAddress()
                    .getmCountryName()
                    + reservationInfo.getmMeetAddress().getmProvinceName()
                    + reservationInfo.getmMeetAddress().getmCityName()
                    + reservationInfo.getmMeetAddress().getmDistName();

            // The area is skipped when it is null or holds the literal text "null", which would
            // otherwise be shown as that word.
            if (null != reservationInfo.getmMeetAddress().getmAreaName()
                    && !"null".equals(reservationInfo.getmMeetAddress()
                            .getmAreaName())) {
                meetAddress += reservationInfo.getmMeetAddress().getmAreaName();
            }

            meetText.setText(meetAddress
                    + reservationInfo.getmMeetAddress().getmDetailAddress());
            // 接车时间
            ((TextView) findViewById(R.id.reservation_confirm_meet_time_text))
                    .setText(reservationInfo.getmMeetDate());
            break;
        // 到到预约
        case 2:
            findViewById(R.id.reservation_confirm_takecar_view_Layout)
                    .setVisibility(View.GONE);
            findViewById(R.id.reservation_confirm_store_view_Layout)
                    .setVisibility(View.GONE);
            // 上门地址
            TextView dtdText = (TextView) findViewById(R.id.reservation_confirm_dtd_address_text);
            // Same assembly as the pickup address, applied to the door-to-door address.
            String dtdAddress = reservationInfo.getmDtdAddress()
                    .getmCountryName()
                    + reservationInfo.getmDtdAddress().getmProvinceName()
                    + reservationInfo.getmDtdAddress().getmCityName()
                    + reservationInfo.getmDtdAddress().getmDistName();

            if (null != reservationInfo.getmDtdAddress().getmAreaName()
                    && !"null".equals(reservationInfo.getmDtdAddress()
                            .getmAreaName())) {
                dtdAddress += reservationInfo.getmDtdAddress().getmAreaName();
            }

            dtdText.setText(dtdAddress
                    + reservationInfo.getmDtdAddress().getmDetailAddress());
            // 上门时间
            ((TextView) findViewById(R.id.reservation_confirm_dtd_time_text))
                    .setText(reservationInfo.getmDtdDate());
            break;
        }

        // 提交按钮
        submitButton = ((Button) findViewById(R.id.reservation_submit_save));
        // The save button is wired whatever the reservation type, and it submits through the same
        // path as the product-area button.
        submitButton.setOnClickListener(this);
    }

    /**
     * Tag 0 is handled as the back button; other tags are ignored.
     */
    @Override
    public void onTitleClick(int Tag) {
        if (Tag == 0) {
            // 返回按钮
            finishWithResult(RESULT_CANCELED);
        }
    }

    /**
     * The back key ends the screen with RESULT_CANCELED on the first press only; repeated key
     * events fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finishWithResult(RESULT_CANCELED);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the result for the caller before finishing; it is used both for cancelling and after a
     * submit returns.
     */
    public void finishWithResult(int result) {
        setResult(result);
        finish();
    }

    /**
     * Both submit buttons share one path. A null service-product list selects the coupon endpoint;
     * a non-null list, even an empty one, selects the service endpoint.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 提交预约
        case R.id.reservation_submit_save:
        case R.id.reservation_order_confirm_account_but:
            // 非服务商品预约
            if (reservationInfo.getmServiceProductInfos() == null) {
                // 使用优惠券且优惠券地区不一致时弹层对话框
                if (selectedCoupon != null
                        && !HomeInfoPrefs.getAreaPid().equals(
                                selectedCoupon.getmServiceAreaPid())
                        && selectedCoupon.getmType() == 1) {
                    DialogHelper.showCustomDialog(
                            this,
                            2,
                            "",
                            "您预约了" + selectedCoupon.getmServiceAreaName()
                                    + "区域的" + selectedCoupon.getmStoreName(),
                            new DialogHelper.SelectCallback() {
                                @Override
                                public void onResult(int value) {
                                    if (-1 == value) {
                                        submitWithCoupon();
                                    }
                                }
                            });
                } else {
                    submitWithCoupon();
                }
            } else {
                submitWithoutCoupon();
            }
            break;
        // 预约评论展开或收起
        case R.id.reservation_confirm_comment_more_text:
            // Expanding needs more than one media item. The toggle's checked state records which
            // view is showing, and it is flipped after each redraw.
            if (reservationInfo.getmMutilmediaContent().size() > 1) {
                if (detailsToggle.isChecked()) {
                    mediaList.updateMsgList(
                            (ArrayList) reservationInfo.getmMutilmediaContent(), false);
                    detailsToggle.setChecked(false);
                } else {
                    mediaList.refresh();
                    detailsToggle.setChecked(true);
                }
            }
            break;
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Once a bill has been returned, paid is true and the reservation is no longer written to
        // the bundle.
        if (!paid) {
            Log.d("Reservation_V2ConfirmActiviy",
                    "onSaveInstanceState -- save reservation info");
            // 保存预约上下文
            outState.putSerializable("reservation_info", reservationInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Reset on each resume, so saving starts again if the screen comes back to the foreground
        // after a submit.
        paid = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops any media playback started from the media list when the screen leaves the
        // foreground.
        MultimediaManager.getInstance().stopPlayback();
        super.onPause();
    }

    /**
     * 优惠券显示处理，如果没有则隐藏
     */
    private void updateCouponVisibility() {
        // Applies the preselected coupon before showing the row, so the coupon and payable texts
        // are already updated when it appears. checkIndex must be a valid position in couponList.
        RelativeLayout couponLayout = (RelativeLayout) findViewById(R.id.reservation_confirm_coupon_layout);
        if (couponList == null || couponList.size() == 0 || checkIndex < 0) {
            couponLayout.setVisibility(View.GONE);
        } else {
            applyCoupon(checkIndex);
            couponLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only forwards to the base class; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 应用优惠券
     */
    private void applyCoupon(int checkIndex) {
        // The parameter shadows the field of the same name. A negative index leaves the coupon,
        // the payable amount and couponPid unchanged; an index at or past the list size throws
        // IndexOutOfBoundsException.
        if (checkIndex < 0) {
            return;
        }
        // Marks the coupon as checked on the list's object, records its pid for submitWithCoupon
        // and keeps the coupon for the area check in onClick.
        couponList.get(checkIndex).isChecked = true;
        couponPid = couponList.get(checkIndex).getmPid();
        selectedCoupon = couponList.get(checkIndex);
        float couponPrice = couponList.get(checkIndex).getmMoney().floatValue();
        // The discount is capped at the total. With a total of 50 and a coupon of 80, resultPrice
        // is -30, so the coupon text shows 50.00 and the payable text shows 0.00.
        float resultPrice = totalPrice - couponPrice;
        if (resultPrice < 0) {
            couponPrice = totalPrice;
            resultPrice = 0;
        }
        couponText.setText("-" + getResources().getString(R.string.rmb)
                + String.format("%.2f", couponPrice));
        realMoneyText.setText(getResources().getString(R.string.rmb)
                + String.format("%.2f", resultPrice));
    }

    // 保存预约信息(带优惠券)
    private void submitWithCoupon() {
        // The body wraps the reservation under ReservationInfo next to CouponPid. If a put fails,
        // the exception is only printed and the request is still sent with whatever was added.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ReservationInfo",
                    JsonUtils.toJsonObject(reservationInfo));
            jsonData.put("CouponPid", couponPid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Result handling matches submitWithoutCoupon; only the endpoint and the body differ.
        new OkHttpRequester().postJson(ApiUrls.commitReservationInfoV3Url,
                jsonData, new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BillInfo billInfo = (BillInfo) JsonUtils
                                .parseObject(BillInfo.class,
                                        (JSONObject) data);
                        // A parsed bill means payment is due. paid is set so the reservation is no
                        // longer saved, the bill is stored in BookingDataManager and handed to
                        // WXPayEntryActivity with pay-type 1002. A null bill opens
                        // MyReservationActivity instead, and in both cases the screen then
                        // finishes with RESULT_OK.
                        if (billInfo != null) {
                            paid = true;
                            BookingDataManager.getInstance().setBillInfo(
                                    billInfo);
                            Intent wxPayIntent = new Intent(
                                    getApplicationContext(),
                                    WXPayEntryActivity.class);
                            wxPayIntent.putExtra("pay-type", 1002);
                            Bundle param = new Bundle();
                            param.putSerializable("pay-bill-info", billInfo);
                            wxPayIntent.putExtras(param);
                            startActivity(wxPayIntent);
                        } else {
                            Intent intent = new Intent(context,
                                    MyReservationActivity.class);
                            startActivity(intent);
                        }
                        finishWithResult(RESULT_OK);
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        // Errors go to the base class handler and the screen stays open, so the
                        // user can submit again.
                        handleError(e);
                    }
                });
    }

    // 保存预约信息(不带优惠券)
    private void submitWithoutCoupon() {
        // Sends the reservation JSON on its own, with no coupon, to the service-product endpoint.
        JSONObject jsonData = JsonUtils
                .toJsonObject(reservationInfo);
        new OkHttpRequester().postJson(ApiUrls.commitReservationWithServiceInfoUrl,
                jsonData, new OkHttpRequester.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        BillInfo billInfo = (BillInfo) JsonUtils
                                .parseObject(BillInfo.class,
                                        (JSONObject) data);
                        if (billInfo != null) {
                            paid = true;
                            BookingDataManager.getInstance().setBillInfo(
                                    billInfo);
                            Intent wxPayIntent = new Intent(
                                    getApplicationContext(),
                                    WXPayEntryActivity.class);
                            wxPayIntent.putExtra("pay-type", 1002);
                            Bundle param = new Bundle();
                            param.putSerializable("pay-bill-info", billInfo);
                            wxPayIntent.putExtras(param);
                            startActivity(wxPayIntent);
                        } else {
                            Intent intent = new Intent(context,
                                    MyReservationActivity.class);
                            startActivity(intent);
                        }
                        finishWithResult(RESULT_OK);

                    }

                    @Override
                    public void onFailure2(SAException e) {
                        handleError(e);
                    }
                });
    }
}
