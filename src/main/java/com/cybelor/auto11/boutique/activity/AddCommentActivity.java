/*
 * Shows one review form per order item so the user can comment on the products of an order. The
 * intent can carry an order number, in which case the order is fetched with a JSON POST and only
 * items whose can-comment flag is set are kept. It can instead carry one serialized item, which is
 * shown right away. Each row is made by calling the adapter's getView and adding the result to a
 * plain LinearLayout, so every row exists at once. Activity results that carry a position extra
 * are passed back to the current adapter.
 */
package com.cybelor.auto11.boutique.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.OrderDetailInfo;
import com.cybelor.auto11.base.entity.OrderInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.net.OkHttpRequester.ResultCallback;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.CommonTitle.OnTitleClickListener;
import com.cybelor.auto11.boutique.adapter.AddCommentAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends BaseActivity implements
        OnTitleClickListener {

    private CommonTitle titleBar;

    private String orderNumber;
    /**
     * Items being rendered; the same list instance is handed to each new adapter, and it is
     * cleared and refilled on every load.
     */
    private List<OrderDetailInfo> orderDetails = new ArrayList<OrderDetailInfo>();
    private OrderDetailInfo detailInfo;

    private AddCommentAdapter adapter;

    private LinearLayout commentLayout;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_comment);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Makes sure the image and temp directories exist; File.mkdir creates only the last path
        // segment.
        File pictureFile = new File(AppStorage.IMAGES_DIR);
        if (!pictureFile.exists()) {
            pictureFile.mkdir();
        }
        File cacheFile = new File(AppStorage.TEMP_DIR);
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        File tempFile = new File(AppStorage.TEMP_DIR);
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }

        // Removes any temp_pic.jpg left in the temp directory each time the screen is created.
        File temFile = new File(AppStorage.TEMP_DIR, "temp_pic.jpg");
        if (temFile.exists()) {
            temFile.delete();
        }

        // Both extras are checked independently: if both are present, the single item is shown
        // first, and the later network response clears the list and the layout and replaces them.
        if (getIntent().getStringExtra("orderNumber") != null) {
            orderNumber = getIntent().getStringExtra("orderNumber");
            loadOrderDetails();
        }

        if (getIntent().getSerializableExtra("AddCommentDetail") != null) {
            detailInfo = (OrderDetailInfo) getIntent().getSerializableExtra("AddCommentDetail");
            orderDetails.clear();
            orderDetails.add(detailInfo);
            adapter = new AddCommentAdapter(AddCommentActivity.this,
                    orderDetails, commentLayout);
            // Only position 0 is built here, since the list holds just the passed-in item; a null
            // convertView makes the adapter inflate a new row.
            View convertView = adapter.getView(0, null, commentLayout);
            commentLayout.addView(convertView);
        }
    }

    /**
     * Public entry that re-runs the fetch; it does nothing unless an order number came in the
     * intent.
     */
    public void refresh() {
        loadOrderDetails();
    }

    private void loadOrderDetails() {
        if (null != orderNumber && orderNumber.length() > 0) {
            // Cleared before the request and again when the response arrives, so the response
            // replaces the list rather than appending to it.
            orderDetails.clear();
            JSONObject param = new JSONObject();
            // A JSONException is only logged, and the request is still sent.
            try {
                param.put("OrderCode", orderNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new OkHttpRequester().postJson(ApiUrls.getOrderDetailUrl, param,
                    new ResultCallback() {

                        @Override
                        public void onSuccess(Object json) {
                            // The response object is mapped to OrderInfo, and only its detail list
                            // is used.
                            OrderInfo orderInfo = JsonUtils.fromJson(
                                    OrderInfo.class, (JSONObject) json);
                            List<OrderDetailInfo> infos = orderInfo
                                    .getmOrderDetail();
                            orderDetails.clear();
                            // 只保留可以评价的商品
                            for (OrderDetailInfo detail : infos) {
                                if (detail.ismIsCanComment()) {
                                    orderDetails.add(detail);
                                }
                            }
                            // finish() does not return, so with zero commentable items the code
                            // below still runs and leaves an empty layout.
                            if (orderDetails.size() == 0) {
                                finish();
                            }
                            // A fresh adapter is built per response, and onActivityResult works on
                            // whichever adapter is current.
                            adapter = new AddCommentAdapter(
                                    AddCommentActivity.this, orderDetails,
                                    commentLayout);
                            View addComment = inflater.inflate(
                                    R.layout.add_comment_view, commentLayout,
                                    false);
                            // Old rows are removed before the new ones are added, so repeated
                            // refreshes don't stack duplicates.
                            commentLayout.removeAllViews();
                            for (int i = 0; i < orderDetails.size(); i++) {
                                View convertView = adapter.getView(i, null,
                                        commentLayout);
                                commentLayout.addView(convertView);
                            }
                        }

                        @Override
                        public void onFailure2(SAException exception) {
                            handleError(exception);
                        }

                    });
        }

    }

    @Override
    public void onTitleClick(int key) {
        switch (key) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 666 is honored only with RESULT_OK; a missing position arrives as -1 and is
        // passed on unchanged.
        if ((requestCode == 666) && (resultCode == Activity.RESULT_OK)) {
            int position = data.getIntExtra("position", -1);
            adapter.setImageList(position,
                    data.getStringArrayListExtra("list"));
        }

        // Request code 1 checks only that data is non-null, not the result code; a missing
        // position is passed on as -11.
        if (requestCode == 1 && data != null) {
            ArrayList<String> imagePaths = data
                    .getStringArrayListExtra("images");
            adapter.setImagePaths(imagePaths,
                    data.getIntExtra("position", -11));
        }

    }

}
