/*
 * Lists service products that match the car and category pids passed in by the service market
 * fragment, in an expandable list. onCreate copies the extras into static fields, wires the
 * buttons and calls loadProducts. loadProducts' callback creates the ExpandableProductAdapter;
 * until then productAdapter is null, and every product action checks for that. Checked products
 * can be sent to order confirmation, added to ShoppingCartCache or reviewed in
 * MarketProductCheckedActivity, while the consult button opens the online customer screen.
 */
package com.cybelor.auto11.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseExpandableListActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.ServiceApi;
import com.cybelor.auto11.base.cache.ShoppingCartCache;
import com.cybelor.auto11.base.entity.CacheProductInfo;
import com.cybelor.auto11.base.entity.GetServiceListV2Info;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.market.adapter.ExpandableProductAdapter;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品展示界面
 */
public class MarketProductActivity extends BaseExpandableListActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
	/**
	 * Extra key under which the checked products are passed as a JSON array string.
	 */
	public static String EXTRA_PRODUCT_INFO_LIST = "productInfoList";

	public static String EXTRA_CAR_ARCHIVE_PID = "carArchivePid";
	public static String EXTRA_CAR_STYLE_PID = "carStylePid";
	public static String EXTRA_CATEGORIES = "categories";

	/**
	 * These static fields keep the values from the most recent onCreate and are shared by every
	 * instance of this activity.
	 */
	public static String carArchivePid;
	public static String carStylePid;
	public static String[] categories;

	private CommonTitle titleBar;
	private ExpandableProductAdapter productAdapter;
	private ArrayList<GetServiceListV2Info> services;

	private Button buyNowButton, addCartButton, consultButton;
	private TextView checkText, checkSumText;
	private RelativeLayout checkLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_product);

		Intent intent = getIntent();
		carArchivePid = intent.getStringExtra(EXTRA_CAR_ARCHIVE_PID);
		carStylePid = intent.getStringExtra(EXTRA_CAR_STYLE_PID);
		// The categories extra must be present. The '|' is escaped because split takes a regular
		// expression, so "A|B|C" becomes {"A","B","C"}.
		categories = intent.getStringExtra(EXTRA_CATEGORIES).split("\\|");

		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);
		// The cart cache is initialised before onClick's add-to-cart can call addItem.
		ShoppingCartCache.init(this);

		buyNowButton = (Button) findViewById(R.id.service_matching_buy_now_but);
		buyNowButton.setOnClickListener(this);
		addCartButton = (Button) findViewById(R.id.service_matching_add_cart);
		addCartButton.setOnClickListener(this);
		consultButton = (Button) findViewById(R.id.service_matching_consult);
		consultButton.setOnClickListener(this);
		checkText = (TextView) findViewById(R.id.service_product_check);
		checkSumText = (TextView) findViewById(R.id.service_product_check_sum);

		services = new ArrayList<GetServiceListV2Info>();
		checkLayout = (RelativeLayout) findViewById(R.id.service_product_check_linearlayout);
		checkLayout.setOnClickListener(this);
		loadProducts();
	}

	private void loadProducts() {
		DataProcessHandler<Void, Void, List<GetServiceListV2Info>> dataProcessHandler = new DataProcessHandler<Void, Void, List<GetServiceListV2Info>>(
				this) {
			@Override
			public void onResult(List<GetServiceListV2Info> datas) {
				// Results are appended to services, and a new adapter is built over that list each
				// time a result arrives.
				services.addAll(datas);
				productAdapter = new ExpandableProductAdapter(MarketProductActivity.this, checkText, checkSumText, services);
				setListAdapter(productAdapter);
			}
		};
		ServiceApi.getInstance().getServiceListV2(getUserManager(), carArchivePid, carStylePid, categories, dataProcessHandler);
	}

	@Override
	public void onTitleClick(int whichTitle) {
		// Only title index 0 is handled; it closes this screen.
		if (whichTitle == 0) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.service_matching_buy_now_but:
			// A null adapter means the products have not loaded yet, which is treated the same as
			// having no checked products.
			if (productAdapter == null || productAdapter.getCheckedProducts().size() == 0) {
				DialogHelper.showCustomDialog(this, 1, null, getString(R.string.service_matching_check_tags), null);
			} else {
				Intent intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtra("OrderConfirmProductInfo", JsonUtils.toJsonArray(productAdapter.getCheckedProducts()).toString());
				startActivity(intent);
			}
			break;
		case R.id.service_matching_add_cart:
			if (productAdapter == null || productAdapter.getCheckedProducts().size() == 0) {
				DialogHelper.showCustomDialog(this, 1, null, getString(R.string.service_matching_check_tags), null);
			} else {
				for (ProductInfo info : productAdapter.getCheckedProducts()) {
					// Only products whose check flag is set are stored, each as its product code
					// and count. A confirmation dialog follows once the loop ends.
					if (info.ismIsChack()) {
						ShoppingCartCache.addItem(new CacheProductInfo(info.getmProductCode(), info.getmCount()));
					}
				}
				DialogHelper.showCustomDialog(this, 1, null, getString(R.string.service_matching_add_tags), null);
			}
			break;
		case R.id.service_matching_consult:
			Intent intent = new Intent(getApplicationContext(), OnlineCustomerActivity.class);
			startActivity(intent);
			break;

		case R.id.service_product_check_linearlayout:
			if (productAdapter == null || productAdapter.getCheckedProducts().size() == 0) {
				Toast.makeText(this, getString(R.string.service_matching_check_tags), Toast.LENGTH_SHORT).show();
			} else {
				Intent mIntent = new Intent(this, MarketProductCheckedActivity.class);
				Bundle bundle = new Bundle();
				// The checked products go as a JSON array string under EXTRA_PRODUCT_INFO_LIST.
				mIntent.putExtra(EXTRA_PRODUCT_INFO_LIST, JsonUtils.toJsonArray(productAdapter.getCheckedProducts()).toString());
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}
}
