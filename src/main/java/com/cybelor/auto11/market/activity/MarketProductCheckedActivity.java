/*
 * Shows the products handed over as a JSON string in the launching intent, lets the user tick some
 * of them, and sends the ticked ones either to booking or to direct ordering. onCreate parses the
 * intent extra into products and builds a ProductAdapter that receives the product list and both
 * summary TextViews. Leaving through the title's first button or the back key returns the
 * adapter's product list to the caller as a result before finishing. Tapping a row opens the
 * detail screen for that single product in reservation mode.
 */
package com.cybelor.auto11.market.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.cache.ShoppingCartCache;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.market.adapter.ProductAdapter;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.reservation.activity.ReservationMeetActivity;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 品牌汽车服务商城商品检查界面
 * 
 */
public class MarketProductCheckedActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {
    // 顶部标题
    private CommonTitle titleBar;
    // 商品列表显示控件
    private ListView listView;
    // 商品适配器
    private ProductAdapter adapter;
    // 带检查产品
    private ArrayList<ProductInfo> products;
    // 总务数量
    private TextView sumText;

    private TextView checkText;

    private Button buyNowButton;

    /**
     * Views are bound first because the adapter needs checkText and sumText at construction, and
     * updateTotals runs last, after the list is attached, so the summary texts match the list as
     * received.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicemarketproductcheck);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        ShoppingCartCache.init(this);
        buyNowButton = (Button) findViewById(R.id.service_matching_buy_now_but);
        buyNowButton.setOnClickListener(this);
        sumText = (TextView) findViewById(R.id.service_product_check_sum);
        checkText = (TextView) findViewById(R.id.service_product_check);
        listView = (ListView) findViewById(R.id.service_product_check_listView);
        try {
            // The extra holds a JSON array string written under
            // MarketProductActivity.EXTRA_PRODUCT_INFO_LIST; a parse error is only printed and is
            // not rethrown.
            products = (ArrayList<ProductInfo>) JsonUtils.parseList(
                    ProductInfo.class,
                    new JSONArray(getIntent().getStringExtra(
                            MarketProductActivity.EXTRA_PRODUCT_INFO_LIST)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same products list and the two summary views go to the adapter, and null is passed
        // for the second constructor argument.
        adapter = new ProductAdapter(this, null, checkText, sumText, products);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.updateTotals();
    }

    @Override
    public void onTitleClick(int index) {

        // Index 0 is the title's back action; the result is set before finishing so the caller
        // receives the list.
        if (index == 0) {
            returnSelectedProducts();
            finish();
        }

    }

    /**
     * The result has to be set before super.onBackPressed(), because the result an activity holds
     * at finish is the one delivered to its caller.
     */
    @Override
    public void onBackPressed() {
        returnSelectedProducts();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the buy-now button is handled here; any other view id is ignored.
        if (id == R.id.service_matching_buy_now_but) {
            final ArrayList<ProductInfo> checkProducts = adapter
                    .getCheckedProducts();

            // With nothing ticked, a notice asks the user to choose, and nothing is stored.
            if (0 == checkProducts.size()) {
                DialogHelper.showCustomDialog(this, 1,
                        null, getString(R.string.service_matching_check_tags),
                        null);
            } else {
                // The ticked products are stored on the shared reservation before the dialog
                // opens, because the booking path below passes no extras and the selection reaches
                // it only through BookingDataManager.
                BookingDataManager.getInstance().getReservation()
                        .setmProducts(checkProducts);
                DialogHelper.showSelectDialog(this, "",
                        getString(R.string.service_matching_dlg_reservation_and_buy), 
                        getString(R.string.service_matching_dlg_buy), 
                        new DialogHelper.SelectCallback() {
                    
                    @Override
                    public void onResult(int index) {
                        // Index 1 starts booking for a result with request code 7, and index 2
                        // starts order confirmation with the ticked products serialized as a JSON
                        // array string under OrderConfirmProductInfo; any other index does
                        // nothing.
                        if (index == 1) {
                            //预约
                            Intent reservationIntent = new Intent(getApplicationContext(), ReservationMeetActivity.class);
                            startActivityForResult(reservationIntent, 7);
                        } else if (index == 2) {
                            //直接购买
                            Intent orderConfirmIntent = new Intent(getApplicationContext(), OrderConfirmActivity.class);
                            orderConfirmIntent.putExtra("OrderConfirmProductInfo",
                                    JsonUtils.toJsonArray(checkProducts).toString());
                            startActivity(orderConfirmIntent);
                        }
                    }
                });
            }

        }

    }

    /**
     * Puts the list from adapter.getProducts(), not getCheckedProducts, under productlist with
     * result code 711, then finishes; if that list is null, finishing happens without a result
     * being set.
     */
    private void returnSelectedProducts() {
        Intent intent = new Intent();
        ArrayList<ProductInfo> checkProducts = adapter.getProducts();

        if (checkProducts != null) {
            // This uses the Serializable overload of putExtra, so each ProductInfo must itself be
            // serializable when the intent is marshalled.
            intent.putExtra("productlist", checkProducts);
            setResult(711, intent);
        }

        finish();
    }

    /**
     * The position indexes products directly. The tapped product's code goes under productCode,
     * and a one-element JSON array of that product goes under resv_product_list, with reservation
     * set to true.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this, BoutiqueDetailActivity.class);
        intent.putExtra("reservation", true);
        intent.putExtra("productCode", products.get(position).getmProductCode());
        ArrayList<ProductInfo> meal = new ArrayList<ProductInfo>();
        meal.add(products.get(position));
        Bundle paramse = new Bundle();
        intent.putExtra("resv_product_list", JsonUtils.toJsonArray(meal).toString());
        intent.putExtras(paramse);
        startActivity(intent);
    }
}
