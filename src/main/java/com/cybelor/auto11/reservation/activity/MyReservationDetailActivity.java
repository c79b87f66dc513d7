/*
 * Displays one reservation: contact, masked plate, time and code, its media comments, its
 * products, the address and time section for its reservation type, and a reject reason or cancel
 * button chosen by status. onCreate parses the JSON string passed under "reservation-info" into
 * reservationInfo, then populateDetails fills the fixed layout and hides the sections that do not
 * apply. One onClick serves three kinds of view told apart by id: the cancel button calls
 * ReservationApi and closes after a confirmation dialog, a product row opens its boutique detail,
 * and the more text expands or collapses the media list. Media playback is stopped on pause.
 */
package com.cybelor.auto11.reservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.api.ReservationApi;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.mutilmedia.MutilmediaListView;
import com.cybelor.auto11.base.mutilmedia.MultimediaManager;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约详情
 */
public class MyReservationDetailActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    /**
     * Null when the extra could not be parsed, in which case populateDetails leaves the layout as
     * inflated.
     */
    private ReservationInfo_V2 reservationInfo;
    private LinearLayout detailLayout;
    private MutilmediaListView mediaList;
    /**
     * Whether the media list shows its extra entries; flipped by each click on the more text.
     */
    private boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_reservation_detail);

        // A JSONException is only logged, leaving reservationInfo null.
        try {
            reservationInfo = JsonUtils
                    .fromJson(ReservationInfo_V2.class, new JSONObject(
                            getIntent().getStringExtra("reservation-info")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        detailLayout = (LinearLayout) findViewById(R.id.reservation_detail_linearlayout);
        populateDetails();
    }

    @Override
    protected void onPause() {
        // Stops any multimedia playback before the screen is paused.
        MultimediaManager.getInstance().stopPlayback();
        super.onPause();
    }

    @Override
    public String getPageName() {
        return titleBar.getTitleText();
    }

    @Override
    public void onTitleClick(int index) {
        // Only title index 0 closes the screen.
        if (index == 0) {
            finish();
        }
    }

    public void populateDetails() {
        if (reservationInfo != null) {
            ((TextView) findViewById(R.id.reservation_detail_person_text))
                    .setText(reservationInfo.getmName());
            ((TextView) findViewById(R.id.reservation_detail_person_phone_text))
                    .setText(reservationInfo.getmPhone());
            ((TextView) findViewById(R.id.reservation_detail_car)).setText(CommonUtility.maskPlate(
                    reservationInfo.getmPlateNumber()));
            ((TextView) findViewById(R.id.reservation_detail_time_text))
                    .setText(reservationInfo.getmCreateTime());
            ((TextView) findViewById(R.id.my_reservation_detail_reser_code_text))
                    .setText(reservationInfo.getmReservationCode());
            // The more toggle gets its listener here but is made visible only when there is more
            // than one media item.
            View moreView = findViewById(R.id.reservation_detail_comment_more_text);
            moreView.setOnClickListener(this);
            // Without media the whole comment area is hidden; mediaList is assigned only in this
            // branch, and it is what the more toggle later refreshes or clears.
            if (reservationInfo.getmMutilmediaContent() != null
                    && reservationInfo.getmMutilmediaContent().size() > 0) {
                mediaList = (MutilmediaListView) findViewById(R.id.reservation_detail_comment_text);
                mediaList.updateMsgList(
                        (ArrayList) reservationInfo
                                .getmMutilmediaContent(), false);
                // Example: two media items make the toggle visible; with a single item its
                // visibility is left untouched.
                if (reservationInfo.getmMutilmediaContent().size() > 1) {
                    moreView.setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.reservation_detail_comment_relativeLayout)
                        .setVisibility(View.GONE);
            }
            // Each product adds one inflated row; with no products the product block in
            // detailLayout is hidden.
            if (reservationInfo.getmProducts() != null
                    && reservationInfo.getmProducts().size() > 0) {
                detailLayout.setVisibility(View.VISIBLE);
                LinearLayout linearlayout = (LinearLayout) findViewById(R.id.reservation_detail_product_linearlayout);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i = 0; i < reservationInfo.getmProducts().size(); i++) {
                    ProductInfo product = (ProductInfo) reservationInfo.getmProducts()
                            .get(i);

                    // Inflated with attachToRoot false so the row gets the parent's layout params
                    // but is attached only by the addView call below.
                    View view = inflater.inflate(
                            R.layout.profile_my_reservation_product_item,
                            linearlayout, false);
                    View itemLayout = view
                            .findViewById(R.id.my_reservation_product_relativelayout);
                    // The row's index is stored as its tag so onClick can look the product up in
                    // the same list.
                    itemLayout.setTag(i);
                    itemLayout.setOnClickListener(this);
                    ImageView imageview = (ImageView) view
                            .findViewById(R.id.my_reservation_product_radio_image);
                    GlideImageLoader.loadImageWithPlaceholder(this, product.getmImageSmall(),
                            R.drawable.common_default_img,
                            imageview, Priority.NORMAL);
                    TextView productName = (TextView) view
                            .findViewById(R.id.my_reservation_product_text);
                    // Long names are cut to four lines with an ellipsis at the end.
                    productName.setMaxLines(4);
                    productName.setEllipsize(TextUtils.TruncateAt.END);
                    productName.setText(product.getmName());
                    TextView productPrice = (TextView) view
                            .findViewById(R.id.my_reservation_product_price_text);
                    // The price shows two decimals after the rmb string, e.g. 12.5 is shown as
                    // that string followed by 12.50.
                    productPrice.setText(getResources().getString(
                            R.string.rmb)
                            + String.format("%.2f", product.getmPrice()));
                    linearlayout.addView(view);
                }
            } else {
                detailLayout.setVisibility(View.GONE);
            }
            // The reservation type keeps one of three sections and hides the other two: 0 keeps
            // the take-car section with meet and send details, 1 the store section, 2 the
            // door-to-door section; any other value hides none.
            switch (reservationInfo.getmReservationType()) {
                case 0:
                    findViewById(
                            R.id.reservation_detail_dtd_view_Layout).setVisibility(
                            View.GONE);
                    findViewById(
                            R.id.reservation_detail_store_view_Layout).setVisibility(
                            View.GONE);
                    TextView meetAddressText = (TextView) findViewById(R.id.reservation_detail_meet_address_text);
                    // Addresses are built by joining country, province, city and district names,
                    // then the area name, then the detail address, with no separators.
                    String meetAddress = reservationInfo.getmMeetAddress()
                            .getmCountryName()
                            + reservationInfo.getmMeetAddress()
                            .getmProvinceName()
                            + reservationInfo.getmMeetAddress().getmCityName()
                            + reservationInfo.getmMeetAddress().getmDistName();
                    // The area name is skipped when it is null or the literal string "null", so
                    // that word never appears in the address.
                    if (reservationInfo.getmMeetAddress().getmAreaName() != null
                            && !"null".equals(reservationInfo.getmMeetAddress()
                            .getmAreaName())) {
                        meetAddress += reservationInfo.getmMeetAddress()
                                .getmAreaName();
                    }
                    meetAddress += reservationInfo.getmMeetAddress()
                            .getmDetailAddress();
                    meetAddressText.setText(meetAddress);

                    ((TextView) findViewById(R.id.reservation_detail_meet_time_text)).setText(reservationInfo
                            .getmMeetDate());
                    // The send address follows the same joining and "null" area rule as the meet
                    // address.
                    TextView sendAddressText = (TextView) findViewById(R.id.reservation_detail_send_address_text);
                    String sendAddress = reservationInfo.getmSendAddress()
                            .getmCountryName()
                            + reservationInfo.getmSendAddress()
                            .getmProvinceName()
                            + reservationInfo.getmSendAddress().getmCityName()
                            + reservationInfo.getmSendAddress().getmDistName();
                    if (reservationInfo.getmSendAddress().getmAreaName() != null
                            && !"null".equals(reservationInfo.getmSendAddress()
                            .getmAreaName())) {
                        sendAddress += reservationInfo.getmSendAddress()
                                .getmAreaName();
                    }
                    sendAddress += reservationInfo.getmSendAddress()
                            .getmDetailAddress();
                    sendAddressText.setText(sendAddress);
                    ((TextView) findViewById(R.id.reservation_detail_send_time_text)).setText(reservationInfo
                            .getmSendDate());
                    break;
                case 1:
                    // The store type shows only the store name and the general date.
                    findViewById(R.id.reservation_detail_takecar_view_Layout).setVisibility(
                            View.GONE);
                    findViewById(
                            R.id.reservation_detail_dtd_view_Layout).setVisibility(
                            View.GONE);
                    ((TextView) findViewById(R.id.reservation_detail_store_address_text)).setText(reservationInfo
                            .getmStoreName());
                    ((TextView) findViewById(R.id.reservation_detail_store_time_text)).setText(reservationInfo
                            .getmDate());
                    break;
                case 2:
                    findViewById(R.id.reservation_detail_takecar_view_Layout).setVisibility(
                            View.GONE);
                    findViewById(
                            R.id.reservation_detail_store_view_Layout).setVisibility(
                            View.GONE);
                    TextView dtdAddress = (TextView) findViewById(R.id.reservation_detail_dtd_address_text);
                    // The door-to-door address uses the same joining and "null" area rule.
                    String dtdaddress = reservationInfo.getmDtdAddress()
                            .getmCountryName()
                            + reservationInfo.getmDtdAddress()
                            .getmProvinceName()
                            + reservationInfo.getmDtdAddress().getmCityName()
                            + reservationInfo.getmDtdAddress().getmDistName();
                    if (reservationInfo.getmDtdAddress().getmAreaName() != null
                            && !"null".equals(reservationInfo.getmDtdAddress()
                            .getmAreaName())) {
                        dtdaddress += reservationInfo.getmDtdAddress()
                                .getmAreaName();
                    }
                    dtdaddress += reservationInfo.getmDtdAddress()
                            .getmDetailAddress();
                    dtdAddress.setText(dtdaddress);

                    ((TextView) findViewById(R.id.reservation_detail_dtd_time_text)).setText(reservationInfo
                            .getmDtdDate());
                    break;
                default:
                    break;
            }
            // Status adds extra UI: 7 shows the reject-reason row, 8 shows the cancel button, and
            // any other status adds nothing.
            switch (reservationInfo.getmStatus()) {
                case 7:
                    TextView reason = (TextView) findViewById(R.id.my_reservation_detail_reject_reason_text);
                    String prefix = getString(R.string.reservation_repulse);
                    // The text is the reservation_repulse prefix followed by the status remark;
                    // only the prefix range, 0 to its length, is coloured red, and the exclusive
                    // flags keep text inserted at the edges out of the span.
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            prefix + reservationInfo.getmStatusRemark());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(
                            getResources().getColor(R.color.common_red));
                    builder.setSpan(redSpan, 0, prefix.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    reason.setText(builder);
                    findViewById(R.id.my_reservation_detail_reject_reason_layout).setVisibility(
                            View.VISIBLE);
                    break;
                case 8:
                    Button cancel = (Button) findViewById(R.id.my_reservation_detail_cancel);
                    // The reservation code rides on the button tag and is read back in onClick as
                    // the reservation to cancel.
                    cancel.setTag(reservationInfo.getmReservationCode());
                    cancel.setOnClickListener(this);
                    cancel.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the cancel button, every product row and the more text all arrive here and
        // are told apart by view id.
        switch (v.getId()) {
            case R.id.my_reservation_detail_cancel: {
                DataProcessHandler<Void, Void, Void> dataHandler = new DataProcessHandler<Void, Void, Void>(
                        this) {

                    @Override
                    public void onResult(Void data) {
                        // After a successful cancel a dialog reports it, and its callback closes
                        // this screen whichever choice is made.
                        DialogHelper
                                .showCustomDialog(
                                        MyReservationDetailActivity.this,
                                        3,
                                        MyReservationDetailActivity.this.getResources().getString(
                                                R.string.tip),
                                        MyReservationDetailActivity.this.getResources()
                                                .getString(
                                                        R.string.reservation_cancel_tips_sucess),
                                        new DialogHelper.SelectCallback() {

                                            @Override
                                            public void onResult(int which) {
                                                MyReservationDetailActivity.this.finish();
                                            }
                                        });
                    }
                };
                // The tag set in populateDetails supplies the reservation code sent with the
                // cancel request.
                ReservationApi.getInstance().cancelReservation(
                        getUserManager(), (String) v.getTag(), dataHandler);
                break;
            }
            case R.id.my_reservation_product_relativelayout: {
                // The tag set in populateDetails is the row's index into this same product list.
                ProductInfo product = (ProductInfo) reservationInfo.getmProducts().get(
                        (Integer) v.getTag());
                Intent intent = new Intent(getApplicationContext(),
                        BoutiqueDetailActivity.class);
                // The detail screen is keyed by product code, not by the list index.
                intent.putExtra("productCode", product.getmProductCode());
                startActivity(intent);
                break;
            }
            case R.id.reservation_detail_comment_more_text: {
                // Expanding calls refresh on the media list and swaps in the up icon; collapsing
                // clears its extra views and restores the down icon.
                if (!expanded) {
                    mediaList.refresh();
                    expanded = true;
                    ((TextView) findViewById(R.id.up_down_icon))
                            .setBackgroundResource(R.drawable.all_up_icon);
                } else {
                    mediaList.clearExtraViews();
                    expanded = false;
                    ((TextView) findViewById(R.id.up_down_icon))
                            .setBackgroundResource(R.drawable.all_down_icon);
                }
                break;
            }
            default:
                break;
        }

    }

}
