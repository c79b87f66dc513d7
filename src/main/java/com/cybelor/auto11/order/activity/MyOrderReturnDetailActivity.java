/*
 * Shows the details of one return order. onCreate reads the return code from the launching Intent
 * and hands it to loadDetail. loadDetail posts the code to the return/replace detail endpoint. On
 * success the parsed response fills the status, number, apply time, reason, amount, remark, audit
 * opinion and the product's name, count and image. On failure the error goes to handleError, and
 * the title button with id 0 closes the screen.
 */
package com.cybelor.auto11.order.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ReturnReplaceDetailInfo;
import com.cybelor.auto11.base.entity.ReturnReplaceInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.GlideImageLoader;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货单详细
 */
public class MyOrderReturnDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    /**
     * These views are looked up only inside the success callback, so they stay null until the
     * first parsed response arrives.
     */
    private TextView statusText, numberText, timeText, reasonText, accountText, explanationText, auditOpinionText;
    private TextView prodNameText, prodCountText;
    private ImageView prodIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_return_detail);

        title = (CommonTitle) findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);

        String exchangesReturnOrderDetail = getIntent().getStringExtra("exchangesReturnOrderDetail");

        loadDetail(exchangesReturnOrderDetail);
    }

    /**
     * returnCode is final because the callback reads it later to fill the number field; the number
     * shown is the one requested, not one taken from the response.
     */
    private void loadDetail(final String returnCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("ReturnReplaceCode", returnCode);
            params.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getReturnReplaceDetailUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to JSONObject, so a response that is not an object would
                // throw here instead of reaching onFailure2.
                ReturnReplaceDetailInfo info = JsonUtils.parseObject(ReturnReplaceDetailInfo.class, (JSONObject) result);
                // A null parse leaves every field at its layout default, and no error is shown to
                // the user.
                if (info == null) {
                    return;
                }

                statusText = (TextView) findViewById(R.id.my_order_return_status_text);
                // The numeric status is mapped to display text by ReturnReplaceInfo, using this
                // activity as the context for resources.
                statusText.setText(ReturnReplaceInfo.getStatusReturnName(MyOrderReturnDetailActivity.this, info.getmStatus()));

                numberText = (TextView) findViewById(R.id.my_return_number_text);
                numberText.setText(returnCode);

                timeText = (TextView) findViewById(R.id.my_return_number_time_text);
                timeText.setText(info.getmApplyTime());

                reasonText = (TextView) findViewById(R.id.my_order_return_reason);
                reasonText.setText(info.getmReason());

                accountText = (TextView) findViewById(R.id.my_order_return_account);
                // The amount is formatted to two decimals after the currency string; for example
                // 12.5 becomes "12.50".
                accountText.setText(getString(R.string.rmb) + String.format("%.2f", info.getmRealPrice()));

                explanationText = (TextView) findViewById(R.id.my_order_return_explanation);
                explanationText.setText(info.getmRemark());

                auditOpinionText = (TextView) findViewById(R.id.my_order_return_audit_opinion);
                auditOpinionText.setText(info.getmAuditOpinion());

                prodNameText = (TextView) findViewById(R.id.my_return_single_prod_name);
                prodNameText.setText(info.getmProductName());

                prodCountText = (TextView) findViewById(R.id.my_return_single_prod_count);
                // order_single_prod_count is used as a format string, and the count fills its
                // placeholder.
                String count = String.format(getString(R.string.order_single_prod_count), info.getmCount());
                prodCountText.setText(count);

                prodIcon = (ImageView) findViewById(R.id.my_return_single_icon);
                // common_default_img is shown while the product image loads at normal priority.
                GlideImageLoader.loadImageWithPlaceholder(MyOrderReturnDetailActivity.this, info.getmProductImage(),
                        R.drawable.common_default_img, prodIcon, Priority.NORMAL);
            }

            @Override
            public void onFailure2(SAException exception) {
                handleError(exception);
            }
        });
    }

    @Override
    public void onTitleClick(int id) {
        // Only id 0 is handled; every other title id is ignored.
        switch (id) {
            case 0:
               this.finish();
                break;
            default:
                break;
        }
    }
}
