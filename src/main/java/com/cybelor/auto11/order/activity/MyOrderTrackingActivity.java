/*
 * Shows logistics tracking for an order. onCreate reads the order number from the Intent and binds
 * the header text views, the row container and a LayoutInflater. It then calls loadTracking, which
 * posts the order code to the tracking endpoint. On success the delivery mode, company and waybill
 * number fill the header. Each track entry is inflated into its own row and appended to the
 * container in the order the response gives. Failures go to handleError, and title button 0 closes
 * the screen.
 */
package com.cybelor.auto11.order.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.OrderTrackInfo;
import com.cybelor.auto11.base.entity.TrackDetailInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单物流详情
 */
public class MyOrderTrackingActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    private TextView sendTypeText, companyText, numberText;
    /**
     * Set in onCreate before loadTracking runs, because the success callback inflates rows with
     * it.
     */
    private LayoutInflater inflater;
    private LinearLayout trackContainer;
    /**
     * Read by loadTracking; if the "order-number" extra is missing it stays null.
     */
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_order_tracking);

        orderNumber = getIntent().getStringExtra("order-number");
        title = (CommonTitle) findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);

        sendTypeText = (TextView) findViewById(R.id.tracking_send_type_text);
        companyText = (TextView) findViewById(R.id.tracking_tracking_company_text);
        numberText = (TextView) findViewById(R.id.tracking_tracking_number_text);

        trackContainer = (LinearLayout) findViewById(R.id.tracking_linearLayout);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must come after the views and inflater are bound, since the callback writes to them
        // without null checks.
        loadTracking();
    }

    private void loadTracking() {
        JSONObject params = new JSONObject();
        try {
            params.put("OrderCode", orderNumber);
        } catch (JSONException e) {
            // Only logged; the request still goes out, possibly without OrderCode.
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getOrderTrackUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to JSONObject; a null parse leaves the header and the list
                // empty.
                OrderTrackInfo info = JsonUtils.parseObject(OrderTrackInfo.class, (JSONObject) result);
                if (info == null) {
                    return;
                }
                sendTypeText.setText(info.getmDistributionMode());
                companyText.setText(info.getmLogisticsCompany());
                numberText.setText(info.getmWaybillNumber());

                // A null detail list leaves only the header filled, and an empty list adds no
                // rows.
                if (info.getmTrackDetail() != null) {
                    // the first entry is shown with the "current" layout, the rest with the plain one
                    boolean isFirst = true;
                    // The container is never cleared, so each successful call appends a fresh set
                    // of rows after any existing ones.
                    for (TrackDetailInfo item : info.getmTrackDetail()) {
                        RelativeLayout layout;
                        if (isFirst) {
                            isFirst = false;
                            // Passing the container with attachToRoot false lets the row's layout
                            // params resolve against it, while addView below does the actual
                            // attaching; for three entries this gives one current-style row
                            // followed by two plain rows.
                            layout = (RelativeLayout) inflater.inflate(R.layout.profile_my_order_tracking_current_item,
                                    trackContainer, false);
                        } else {
                            layout = (RelativeLayout) inflater.inflate(R.layout.profile_my_order_tracking_item,
                                    trackContainer, false);
                        }
                        ((TextView) layout.findViewById(R.id.order_tracking_item_desc)).setText(item.getmDetail());
                        ((TextView) layout.findViewById(R.id.order_tracking_item_time)).setText(item.getmDate());
                        trackContainer.addView(layout);
                    }
                }
            }

            @Override
            public void onFailure2(SAException exception) {
                handleError(exception);
            }
        });

    }

    @Override
    public void onTitleClick(int id) {
        // Only id 0 closes the screen; other ids do nothing.
        switch (id) {
            case 0:
               this.finish();
                break;
            default:
                break;
        }
    }
}
