/*
 * Shows the products the user follows in a list that supports pull-to-refresh and
 * pull-to-load-more. loadProducts posts a Start/Length page request. Its callback either replaces
 * the shared products list (refresh) or appends to it (load more), then notifies the adapter built
 * over that same list. Load more is switched off once a short page arrives and switched back on by
 * each refresh.
 */
package com.cybelor.auto11.profile.activity;

import android.os.Bundle;
import android.view.View;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.profile.adapter.ProductAttentionAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends BaseActivity implements
        CommonTitle.OnTitleClickListener, XListView.XListViewListener {

    private CommonTitle title;
    private XListView listView;
    private ProductAttentionAdapter adapter;

    /**
     * Backing list shared with the adapter. It is changed in place so that notifyDataSetChanged
     * sees the new rows.
     */
    private ArrayList<ProductInfo> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_my_attention);

        title = (CommonTitle) findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);

        products = new ArrayList<>();
        listView = (XListView) findViewById(R.id.my_attention_content);
        adapter = new ProductAttentionAdapter(this, products);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // Only the first load asks the requester for its dialog; refresh and load-more pass false
        // because the list shows its own indicators.
        loadProducts(true, true);
    }

    @Override
    public String getPageName() {
        return title.getTitleText();
    }

    private void loadProducts(boolean showDialog, final boolean update) {
        // A refresh starts at 0, and load more starts at the number of rows already held. After
        // two full pages of 10, for example, Start is 20.
        int start = update ? 0 : products.size();
        // Page size. The short-page check in onSuccess compares against a literal 10, so the two
        // must change together.
        int lenght = 10;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Start", start);
            jsonObject.put("Length", lenght);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpRequester requester = new OkHttpRequester(showDialog);
        requester.postJson(ApiUrls.getAttentionListUrl, jsonObject,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        List<ProductInfo> list = JsonUtils.parseList(ProductInfo.class,
                                "Products", result);

                        // Both indicators are stopped whichever gesture started the request.
                        listView.stopRefresh();
                        listView.stopLoadMore();

                        if (update) {
                            products.clear();
                        }
                        // a page shorter than the requested length means there is no more data
                        if (list.size() < 10) {
                            listView.setPullLoadEnable(false);
                        }
                        products.addAll(list);
                        adapter.notifyDataSetChanged();

                        // With no products the empty tips view is shown and the list hidden;
                        // otherwise the list is shown and the tips hidden.
                        findViewById(R.id.my_attention_no_order_tips)
                                .setVisibility(
                                        (products.size() == 0) ? View.VISIBLE
                                                : View.INVISIBLE);
                        listView.setVisibility((products.size() != 0) ? View.VISIBLE
                                : View.INVISIBLE);
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        // The indicators are stopped before the error goes to handleError, so the
                        // list does not stay in its loading state.
                        handleError(e);
                    }

                    @Override
                    public void showErrorToast(String msgContent) {
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        super.showErrorToast(msgContent);
                    }

                });
    }

    @Override
    public void onTitleClick(int buttonType) {
        switch (buttonType) {
        // left (back) button of the title bar
        case 0:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Turns load more back on before reloading from the first page, since an earlier short
        // page may have turned it off.
        listView.setPullLoadEnable(true);
        loadProducts(false, true);
    }

    @Override
    public void onLoadMore() {
        loadProducts(false, false);
    }

}
