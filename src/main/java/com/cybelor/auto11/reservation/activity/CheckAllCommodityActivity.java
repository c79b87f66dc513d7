/*
 * Shows a paged list of products for one sub-category of the car in the current booking, lets the
 * user tick items, and returns the ticked ones to the caller. onCreate reads the car ids from
 * BookingDataManager, and the sub-category, prior selection and count from the intent extras, then
 * loadProducts fetches pages of 10 through ServiceApi. Each page takes its tick marks from the
 * prior selection by pid before it is appended to productList, which the adapter displays. Leaving
 * by the title bar or the back key goes through finishWithResult, which sends the adapter's
 * selection back with resultCode.
 */
package com.cybelor.auto11.reservation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.api.ServiceApi;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.reservation.adapter.ProductSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckAllCommodityActivity extends BaseActivity implements
        CommonTitle.OnTitleClickListener, XListView.XListViewListener {

    /**
     * Result code the caller receives through setResult in finishWithResult.
     */
    public static int resultCode = 223;

    /**
     * Static car ids, overwritten from the booking reservation on every onCreate and sent with
     * each product request.
     */
    public static String carArchivePid;
    public static String carStylePid;

    private XListView listView;
    private CommonTitle titleBar;
    private List<ProductInfo> productList;
    private ProductSelectAdapter adapter;
    /**
     * Selection passed in under "ProductInfoList"; it is used only to restore tick marks and
     * counts on loaded products.
     */
    private ArrayList<ProductInfo> checkedProducts;
    private String subCategoryPid;
    private String subCategoryName;
    private String count;
    private ArrayList<ProductInfo> selectedProducts;
    /**
     * Static flag: when true, onCreate skips the first load and onResume performs it instead, then
     * clears the flag.
     */
    private static Boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_commodity);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        listView = (XListView) findViewById(R.id.activity_all_commodity_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        productList = new ArrayList<ProductInfo>();
        carArchivePid = BookingDataManager.getInstance().getReservation()
                .getmCarArchivePid();
        carStylePid = BookingDataManager.getInstance().getReservation()
                .getmCarStylePid();

        if (checkedProducts == null) {
            this.checkedProducts = new ArrayList<ProductInfo>();
        }
        selectedProducts = new ArrayList<ProductInfo>();
        if (getIntent().getExtras() != null) {
            subCategoryPid = (String) getIntent().getExtras().get(
                    "subCategoryPid");
            subCategoryName = (String) getIntent().getExtras().get(
                    "subCategoryName");
            titleBar.setTitleText(subCategoryName);
            // Replaces the empty list created above and may be null if the extra is absent, which
            // the merge loop tolerates by checking for null.
            checkedProducts = (ArrayList<ProductInfo>) getIntent().getExtras()
                    .get("ProductInfoList");
            count = getIntent().getExtras().getString("Count");
        }

        adapter = new ProductSelectAdapter(this, productList);
        listView.setAdapter(adapter);
        if (!needRefresh) {
            loadProducts(true, true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            loadProducts(true, true);
            needRefresh = false;
        }
    }

    private void loadProducts(final boolean showDlg, final boolean isRefresh) {
        DataProcessHandler<Void, Void, List<ProductInfo>> handler = new DataProcessHandler<Void, Void, List<ProductInfo>>(
                CheckAllCommodityActivity.this) {

            @Override
            public void onResult(List<ProductInfo> data) {
                if (null != data) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    if (isRefresh) {
                        productList.clear();
                    }
                    // A page shorter than the requested 10 is treated as the last one, so
                    // load-more is disabled until onRefresh turns it back on; e.g. 25 products
                    // arrive as 10, 10 and 5, and the page of 5 disables it.
                    if (data.size() < 10) {
                        listView.setPullLoadEnable(false);
                    }

                    // For each fetched product with the same pid as an entry in the incoming
                    // selection, copies that entry's tick and count; a matching unticked entry
                    // clears the tick, and if the selection holds a pid twice the later entry
                    // wins.
                    for (int i = 0; i < data.size(); i++) {
                        for (int j = 0; checkedProducts != null && j < checkedProducts.size(); j++) {
                            if (checkedProducts.get(j).getmPid()
                                    .equals(data.get(i).getmPid())) {
                                if (checkedProducts.get(j).ismIsChack()) {
                                    data.get(i).setmIsChack(true);
                                    data.get(i).setmCount(
                                            checkedProducts.get(j).getmCount());
                                } else {
                                    data.get(i).setmIsChack(false);
                                }
                            }
                        }
                    }
                    productList.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void showDialog() {
                // Only the initial load from onCreate or onResume asks for the dialog; pull
                // refresh and load-more pass false.
                if (showDlg)
                    super.showDialog();
            }
        };
        // Request offset: 0 restarts the list, otherwise the number of items already shown, e.g.
        // 20 after two full pages.
        int nextIndex = isRefresh ? 0 : productList.size();
        ServiceApi.getInstance().getProductList(getUserManager(), carArchivePid,
                carStylePid, subCategoryPid, nextIndex, 10, handler);
    }

    @Override
    public void onTitleClick(int index) {
        finishWithResult();

    }

    public void finishWithResult() {
        Intent intent = new Intent();
        selectedProducts = adapter.collectSelectedProducts();
        // The result is set only when the adapter returns a list; the activity finishes either
        // way.
        if (selectedProducts != null) {
            intent.putExtra("backData", selectedProducts);
            intent.putExtra("subCategoryPid", subCategoryPid);
            intent.putExtra("Count", count);
            setResult(resultCode, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled here, so leaving by back still delivers the
        // selection.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Re-enabled because an earlier short page may have turned load-more off.
        listView.setPullLoadEnable(true);
        loadProducts(false, true);
    }

    @Override
    public void onLoadMore() {
        loadProducts(false, false);
    }

}
