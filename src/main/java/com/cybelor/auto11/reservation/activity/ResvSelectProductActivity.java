/*
 * Lets the user pick products for a reservation and then either book a service appointment or buy
 * the products directly. On creation it reads the car pids from the shared reservation in
 * BookingDataManager and the chosen category pids from ReservationCarArchivePrefs, then posts them
 * to load the service list that ServiceCategoryAdapter shows. The current choice lives in
 * selectedServices, one entry per subcategory pid holding its chosen products.
 * updateProductSelection, syncProductChecks and onActivityResult edit that list, and each edit
 * ends in refreshTotals. The buy button and the cart bar flatten it with collectCheckedProducts
 * before they open the next screen.
 */
package com.cybelor.auto11.reservation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.ReservationCarArchivePrefs;
import com.cybelor.auto11.base.cache.ShoppingCartCache;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.GetServiceListV2Info;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.entity.SubCategoryInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.market.activity.MarketProductCheckedActivity;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.reservation.adapter.ServiceCategoryAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 一键预约-选择配件
public class ResvSelectProductActivity extends BaseActivity implements
								View.OnClickListener, CommonTitle.OnTitleClickListener {

	// 标题
	private CommonTitle commonTitle;
	// 线上客服
	private Button tellNeedButton;
	// 参数传递key
	public static String carArchivePid;
	/**
	 * Static, so it is shared by every instance and overwritten in each onCreate from the current
	 * reservation.
	 */
	public static String carStylePid;
	/**
	 * Filled in onCreate by splitting the stored pid string on "|", so "a|b" becomes {"a","b"}.
	 */
	public static String[] categories;
	public static String categoriesKey = "categories";
	public static String productInfoListKey = "productInfoList";
	public int requestState = 0;
	// 选中商品总价
	public Float totalAmount = 0f;
	/**
	 * Both total views are updated here by refreshTotals and are also handed to the adapter.
	 */
	private TextView checkedCountView;
	private TextView checkedSumView;
	/**
	 * Replaced wholesale by the list returned from the check-all or cart screens.
	 */
	private ArrayList<ProductInfo> productList = new ArrayList<ProductInfo>();
	// 选中的服务信息列表
	private ArrayList<GetServiceListV2Info> selectedServices;
	// 服务列表
	private ServiceCategoryAdapter adapter;
	/**
	 * The adapter's backing list, filled in place by loadServiceList.
	 */
	private ArrayList<GetServiceListV2Info> serviceList;

	// 商品
	private ListView productListView;
	// 立即预约
	private Button buyNowButton;

	private RelativeLayout checkLayout;

	/**
	 * Cleared and refilled on each collectCheckedProducts call, then handed to the reservation and
	 * the next screens.
	 */
	private ArrayList<ProductInfo> checkedProducts;

	/**
	 * Set to true when this screen hands off to the cart, reservation or order screens, so that
	 * onSaveInstanceState leaves the reservation out; onResume clears it.
	 */
	private boolean skipSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resv_select_product);
		if (savedInstanceState != null) {
			Log.d("ResvSelectProductAc", "obtain ReservationInfo from saved state");
			BookingDataManager.getInstance().setReservation((ReservationInfo_V2) savedInstanceState.getSerializable("reservation_info"));
		}

		carArchivePid = BookingDataManager.getInstance().getReservation().getmCarArchivePid();
		carStylePid = BookingDataManager.getInstance().getReservation().getmCarStylePid();

		// init must run before getSelectedCategoryPid; split takes a regex, which is why the bar
		// is escaped.
		ReservationCarArchivePrefs.init(this);

		categories = ReservationCarArchivePrefs.getSelectedCategoryPid().split("\\|");

		// 初始化标题
		commonTitle = (CommonTitle) findViewById(R.id.common_title);
		commonTitle.setOnTitleClickListener(this);

		tellNeedButton = (Button) this.findViewById(R.id.tell_the_need);
		tellNeedButton.setOnClickListener(this);

		// 初始化购物车
		ShoppingCartCache.init(this);

		// 确定按钮
		buyNowButton = (Button) findViewById(R.id.service_matching_buy_now_but);
		buyNowButton.setOnClickListener(this);

		// 购物栏总价
		checkedCountView = (TextView) findViewById(R.id.service_product_check);
		checkedSumView = (TextView) findViewById(R.id.service_product_check_sum);

		selectedServices = new ArrayList<GetServiceListV2Info>();
		serviceList = new ArrayList<GetServiceListV2Info>();

		checkLayout = (RelativeLayout) findViewById(R.id.service_product_check_linearlayout);
		checkLayout.setOnClickListener(this);

		checkedProducts = new ArrayList<ProductInfo>();

		productListView = (ListView) findViewById(R.id.resv_select_prod_list_view);
		// The adapter gets serviceList while it is still empty; it is filled when the request
		// below returns.
		adapter = new ServiceCategoryAdapter(this, checkedCountView, checkedSumView, serviceList);
		productListView.setAdapter(adapter);

		// Called last because its callback uses the adapter and the list views set up above.
		loadServiceList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 预约页面返回成功，结束当前页面
		if (requestCode == 7 && resultCode == RESULT_OK) {
			finishWithResult(RESULT_OK);
		}
		// 查看全部返回数据
		if (resultCode == CheckAllCommodityActivity.resultCode) {
			productList.clear();
			productList = (ArrayList<ProductInfo>) data.getExtras().get("backData");
			adapter.restoreProductStates(productList);

			String subCategoryPid = data.getExtras().getString("subCategoryPid");
			// Drops the existing entry for the returned subcategory so it can be replaced below.
			for (int i = 0; i < selectedServices.size(); i++) {
				if (selectedServices.get(i).getmSubCategoryInfo().getmPid().equals(subCategoryPid)) {
					selectedServices.remove(i);
				}
			}

			GetServiceListV2Info categoryInfo = new GetServiceListV2Info();
			SubCategoryInfo subCategoryInfo = new SubCategoryInfo();
			subCategoryInfo.setmPid(data.getExtras().getString("subCategoryPid"));
			categoryInfo.setmSubCategoryInfo(subCategoryInfo);
			ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();

			for (int j = 0; j < productList.size(); j++) {
				if (productList.get(j).ismIsChack()) {
					productInfos.add(productList.get(j));
				}
			}
			categoryInfo.setmProducts(productInfos);
			// A subcategory with nothing checked is not added back, so unchecking every item there
			// removes it from the selection.
			if (productInfos.size() > 0) {
				selectedServices.add(categoryInfo);
			}
			refreshTotals();
		}
		// 购物车请求数据
		if (requestCode == 711) {
			productList.clear();
			productList = (ArrayList<ProductInfo>) data.getExtras().get("productlist");
			adapter.restoreProductStates(productList);
			syncProductChecks(productList);
		}
	}

	/**
	 * Returns whatever list the last check-all or cart result put in place.
	 */
	public ArrayList<ProductInfo> getProducts() {
		return productList;
	}

	/**
	 * 加载服务列表
	 */
	private void loadServiceList() {
		// On a JSONException the trace is printed and the request is still sent with whatever keys
		// were put.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("CarArchivePid", carArchivePid);
			jsonObject.put("CarStylePid", carStylePid);
			jsonObject.put("Categories", JsonUtils.toJson(categories));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkHttpRequester okHttpRequester = new OkHttpRequester();
      okHttpRequester.postJson(ApiUrls.getServiceListV3Url, jsonObject, new OkHttpRequester.ResultCallback() {
          @Override
          public Object parseData(Object data) {
              // Parses the "Products" array of the response into GetServiceListV2Info items.
              return JsonUtils.parseList(GetServiceListV2Info.class, "Products", (JSONObject) data);
          }

          @Override
          public void onSuccess(Object entity) {
              List<GetServiceListV2Info> serviceInfos = (List<GetServiceListV2Info>) entity;
              // Keeps only services with at least one product, appending them to serviceList
              // without clearing it first.
              for (GetServiceListV2Info serviceInfo : serviceInfos) {
                  if (serviceInfo.getmProducts() != null
                          && serviceInfo.getmProducts().size() > 0) {
                      serviceList.add(serviceInfo);
                  }
              }
              adapter.notifyDataSetChanged();
              // The empty view shows only when no service survived the filter; INVISIBLE keeps the
              // list's layout space.
              findViewById(R.id.resv_select_prod_empty_view).setVisibility(
                      serviceList.size() == 0 ? View.VISIBLE : View.GONE);
              productListView.setVisibility(serviceList.size() == 0 ? View.INVISIBLE
                      : View.VISIBLE);
          }

          @Override
          public void onFailure2(SAException exception) {
              handleError(exception);
          }
      });
	}

	@Override
	public void onTitleClick(int position) {
		// Position 0 finishes with RESULT_CANCELED, the same as the back key.
		if (position == 0) {
			finishWithResult(RESULT_CANCELED);
		}
	}

	// 两个界面数据同步
	private void syncProductChecks(ArrayList<ProductInfo> checkedProducts) {
		// Each index starts at -1 and is raised before the compare, so on a match it holds that
		// position; for entries [A,B] and pid B it stops at 1. This relies on the subcategory pid
		// that collectCheckedProducts stamped on each product before the cart opened.
		for (int i = 0; i < checkedProducts.size(); i++) {
			String categorypid = checkedProducts.get(i).getSubCatPid();
			// 查找对应的分类及商品位置
			int indexCat1 = -1;
			int indexProd1 = -1;
			for (GetServiceListV2Info getServiceListV2Info : selectedServices) {
				indexCat1++;
				if (getServiceListV2Info.getmSubCategoryInfo().getmPid().equals(categorypid)) {
					break;
				}
			}
			for (ProductInfo productInfo : selectedServices.get(indexCat1).getmProducts()) {
				indexProd1++;
				if (productInfo.getmPid().equals(checkedProducts.get(i).getmPid())) {
					break;
				}
			}

			// A still-checked product takes the cart's count; an unchecked one is removed, along
			// with its subcategory once that subcategory is empty.
			if (checkedProducts.get(i).ismIsChack()) {
				selectedServices.get(indexCat1).getmProducts().get(indexProd1)
					.setmCount(checkedProducts.get(i).getmCount());
			} else {
				selectedServices.get(indexCat1).getmProducts().remove(indexProd1);
				if (selectedServices.get(indexCat1).getmProducts().size() == 0) {
					selectedServices.remove(indexCat1);
				}
			}
		}
		refreshTotals();
	}

	/*
	 * 回调 product/数量
	 */
	public void updateProductSelection(ProductInfo productInfo, String categorypid) {
		// Handles one product's check or count change. Unknown subcategory: add it. Known
		// subcategory, unknown product: append it. Known product: update its count if checked,
		// otherwise remove it.
		boolean newService = true;
		boolean newProduct = true;
		if (selectedServices.size() != 0) {
			// indexCat is raised then lowered on a match; a match on the second entry goes 1, 2,
			// back to 1.
			int indexCat = 0;
			int indexProd = -1;

			for (GetServiceListV2Info getServiceListV2Info : selectedServices) {
				indexCat++;
				if (getServiceListV2Info.getmSubCategoryInfo().getmPid().equals(categorypid)) {
					newService = false;
					indexCat--;
					break;
				}
			}
			if (newService) {
				addSubCategory(productInfo, categorypid);
				refreshTotals();
				return;
			}

			for (ProductInfo productsInfo : selectedServices.get(indexCat).getmProducts()) {
				indexProd++;
				if (productsInfo.getmPid().equals(productInfo.getmPid())) {
					newProduct = false;
					break;
				}
			}

			if (newProduct) {
				// The product is appended whatever its check flag; refreshTotals counts only
				// checked products.
				selectedServices.get(indexCat).getmProducts().add(productInfo);
				refreshTotals();
				return;
			}

			if (productInfo.ismIsChack()) {
				// Copies only the count; the stored object stays in the list.
				selectedServices.get(indexCat).getmProducts().get(indexProd)
					.setmCount(productInfo.getmCount());
			} else {
				selectedServices.get(indexCat).getmProducts().remove(indexProd);
				if (selectedServices.get(indexCat).getmProducts().size() == 0) {
					selectedServices.remove(indexCat);
				}
			}
		} else {
			addSubCategory(productInfo, categorypid);
		}
		refreshTotals();
	}

	/**
	 * Adds the subcategory only when the product is checked, so an uncheck for an unknown
	 * subcategory changes nothing.
	 */
	private void addSubCategory(ProductInfo productInfo, String subCatPid) {
		GetServiceListV2Info categoryInfo = new GetServiceListV2Info();
		SubCategoryInfo subCategoryInfo = new SubCategoryInfo();
		subCategoryInfo.setmPid(subCatPid);
		categoryInfo.setmSubCategoryInfo(subCategoryInfo);
		ArrayList<ProductInfo> productInfos = new ArrayList<ProductInfo>();

		if (productInfo.ismIsChack()) {
			productInfos.add(productInfo);
		}

		categoryInfo.setmProducts(productInfos);
		if (productInfos.size() > 0) {
			selectedServices.add(categoryInfo);
		}
	}

	/**
	 * Sums count × price and count over checked products; 2 × 35.5 plus 1 × 10 shows 81.00 and a
	 * count of 3.
	 */
	private void refreshTotals() {
		int itemCount = 0;
		float itemSum = 0;
		for (GetServiceListV2Info getServiceListV2Info : selectedServices) {
			for (ProductInfo productInfo : getServiceListV2Info.getmProducts()) {
				if (productInfo.ismIsChack()) {
					itemSum += productInfo.getmCount() * productInfo.getmPrice();
					itemCount += productInfo.getmCount();
				}
			}
		}
		checkedSumView.setText(getResources().getString(R.string.service_matching_checked_sum)
			+ String.format("%.2f", itemSum));
		// Concatenated to a String because setText with a bare int is read as a resource id.
		checkedCountView.setText("" + itemCount);
		// With nothing checked the buy button is disabled.
		if (itemCount == 0) {
			buyNowButton.setEnabled(false);
		} else {
			buyNowButton.setEnabled(true);
		}
	}

	/**
	 * Also stamps each product with its subcategory pid, which syncProductChecks needs to find it
	 * again.
	 */
	private void collectCheckedProducts() {
		checkedProducts.clear();
		for (GetServiceListV2Info getServiceListV2Info : selectedServices) {
			for (ProductInfo productInfo : getServiceListV2Info.getmProducts()) {
				if (productInfo.ismIsChack()) {
					productInfo.setSubCatPid(getServiceListV2Info.getmSubCategoryInfo().getmPid());
					checkedProducts.add(productInfo);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.tell_the_need:
				intent = new Intent(getApplicationContext(), OnlineCustomerActivity.class);
				startActivity(intent);
				break;
			case R.id.service_matching_buy_now_but:
				// With no selection, the buy button shows a hint dialog instead of proceeding.
				if (selectedServices.size() == 0) {
					DialogHelper.showCustomDialog(this, 1, null, getString(R.string.service_matching_check_tags), null);
					return;
				}
				collectCheckedProducts();
				// The reservation gets the products before the choice, so both dialog paths see
				// them.
				BookingDataManager.getInstance().getReservation().setmProducts(checkedProducts);
				DialogHelper.showSelectDialog(this, "", getString(R.string.service_matching_dlg_reservation_and_buy), getString(R.string.service_matching_dlg_buy),
											  new DialogHelper.SelectCallback() {
												  @Override
												  public void onResult(int pnButton) {
													  skipSave = true;
													  // Button 1 books an appointment (request 7, handled
													  // in onActivityResult). Button 2 buys without a
													  // reservation and passes the products as JSON.
													  if (pnButton == 1) {
														  Intent intent = new Intent(getApplicationContext(),
																  ReservationMeetActivity.class);
														  startActivityForResult(intent, 7);
													  } else if (pnButton == 2) {
														  Intent intent = new Intent(getApplicationContext(),
																  OrderConfirmActivity.class);
														  intent.putExtra("OrderConfirmBuyUnresv", true);
														  intent.putExtra("OrderConfirmProductInfo",
																  JsonUtils.toJson(checkedProducts).toString());
														  startActivity(intent);
													  }
		
												  }
											  });
				break;
			case R.id.service_product_check_linearlayout:
				// Set only when the cart screen is opened.
				if (selectedServices.size() == 0) {
					Toast.makeText(this, getString(R.string.service_matching_check_tags), Toast.LENGTH_SHORT).show();
				} else {
					skipSave = true;
					collectCheckedProducts();
					intent = new Intent(this, MarketProductCheckedActivity.class);
					Bundle bundle = new Bundle();
					// The products travel as a JSON string under productInfoListKey; the result
					// returns as request 711.
					intent.putExtra(productInfoListKey, JsonUtils.toJson(checkedProducts)
						.toString());
					intent.putExtras(bundle);
					this.startActivityForResult(intent, 711);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with no repeat, is consumed and finishes with
		// RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult(RESULT_CANCELED);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void finishWithResult(int result) {
		setResult(result);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Skipped while another screen launched from here is in front.
		if (!skipSave) {
			Log.d("ResvSelectProductAc", "onSaveInstanceState -- save reservation info");
			outState.putSerializable("reservation_info", BookingDataManager.getInstance().getReservation());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Cleared on return so later saves, such as on rotation, store the reservation again.
		skipSave = false;
		super.onResume();
	}

}
