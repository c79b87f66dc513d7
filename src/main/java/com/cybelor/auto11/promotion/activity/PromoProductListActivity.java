/*
 * Shows promotional products in a pull-to-refresh list that loads pages of 10 from ProductApi.
 * onCreate wires the title bar, the adapter and the list, then loads the first page with a loading
 * dialog. Pull-to-refresh reloads from offset 0 and load-more appends from the current item count.
 * The products list is shared: it is the adapter's data and also the paging offset, and the load
 * callback clears or extends it. The title's right button switches the adapter between one and two
 * columns, and tapping an item opens its detail page by product code.
 */
package com.cybelor.auto11.promotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ProductApi;
import com.cybelor.auto11.base.entity.BoutiqueProductInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.boutique.adapter.OnGridItemClickListener;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.cybelor.auto11.promotion.adapter.BoutiqueProductAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销商品列表
 */
public class PromoProductListActivity extends BaseActivity implements AbsListView.OnScrollListener,
		CommonTitle.OnTitleClickListener, XListView.XListViewListener, OnGridItemClickListener {
	private XListView productGridList;
	private CommonTitle title;
	private RelativeLayout errorLayout;
	private BoutiqueProductAdapter adapter;
	/**
	 * The adapter holds this same list instance, so changing it and then calling
	 * notifyDataSetChanged is how new data reaches the screen.
	 */
	private List<BoutiqueProductInfo> products = new ArrayList<BoutiqueProductInfo>();
	private XListView historyListView;
	/**
	 * Toggled by the title's right button; updateLayoutMode maps true to 2 columns and false to 1.
	 */
	private boolean isSingleColumn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotional_products_activity);

		title = (CommonTitle) findViewById(R.id.promo_product_title);
		title.setOnTitleClickListener(this);
		errorLayout = (RelativeLayout) findViewById(R.id.data_error_img);
		productGridList = (XListView) findViewById(R.id.promo_product_gridList);
		adapter = new BoutiqueProductAdapter(this, products);
		historyListView = (XListView) findViewById(R.id.search_history_listView);
		adapter.setColumnCount(1);
		adapter.setOnItemClickListener(this);
		productGridList.setPullLoadEnable(true);
		productGridList.setPullRefreshEnable(true);
		productGridList.setXListViewListener(this);
		productGridList.setAdapter(adapter);
		productGridList.setOnScrollListener(this);

		// First load: the dialog is shown and refresh is true, so the request starts at offset 0.
		loadProducts(true, true);
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		Intent intent = new Intent(this.getApplicationContext(), BoutiqueDetailActivity.class);
		// position is used directly as an index into products, so the listener must report a
		// product index and not a grid row index.
		intent.putExtra("productCode", products.get(position).getmProductCode());
		startActivity(intent);

	}

	/**
	 * 更新布局模式
	 */
	private void updateLayoutMode() {
		adapter.setColumnCount(isSingleColumn ? 2 : 1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载最新的数据
	 */
	@Override
	public void onRefresh() {
		if (!productGridList.isPullLoadEnable()) {
			productGridList.setPullLoadEnable(true);
		}
		// showLoading is false, so the handler's showDialog override shows no dialog; refresh true
		// restarts at offset 0 and clears the list on success.
		loadProducts(false, true);
	}

	/**
	 * 加载下一页显示的数据
	 */
	@Override
	public void onLoadMore() {
		// Appends after what is already loaded, e.g. with 20 items loaded the request asks for
		// items from skip 20.
		loadProducts(false, false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onTitleClick(int id) {
		// 0 closes the screen, 1 toggles the layout; any other id is ignored.
		if (id == 0) {
			finish();
		} else if (id == 1) {
			isSingleColumn = !isSingleColumn;
			if (isSingleColumn)
				title.setRightImg(R.drawable.single_ico);
			else
				title.setRightImg(R.drawable.double_ico);
			updateLayoutMode();
		}
	}

	private void loadProducts(final boolean showLoading, final boolean refresh) {
		DataProcessHandler<Void, Void, List<BoutiqueProductInfo>> handler = new DataProcessHandler<Void, Void, List<BoutiqueProductInfo>>(
				this) {

			@Override
			public void onResult(List<BoutiqueProductInfo> result) {
				// When a refresh returns nothing but old items are still loaded, the else branch
				// runs, so the list is cleared and shown empty instead of the error layout.
				if (products.size() == 0 && result.size() == 0) {
					errorLayout.setVisibility(View.VISIBLE);
					productGridList.setVisibility(View.GONE);
					dismissDialog();
				} else {
					errorLayout.setVisibility(View.GONE);
					productGridList.stopRefresh();
					productGridList.stopLoadMore();
					productGridList.setVisibility(View.VISIBLE);
					if (refresh)
						products.clear();
					// A page shorter than the requested 10 is taken as the last one, e.g. 7
					// results turn off pull-to-load-more until the next call re-enables it.
					if(result.size() < 10){
						productGridList.setPullLoadEnable(false);
					}
					products.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void showDialog() {
				if (showLoading)
					super.showDialog();
			}

			@Override
			public void onError(SAException e) {
				productGridList.stopRefresh();
				productGridList.stopLoadMore();
				// Items already loaded stay visible on failure; the error layout appears only when
				// nothing has been loaded.
				if (products.size() == 0) {
					errorLayout.setVisibility(View.VISIBLE);
					productGridList.setVisibility(View.GONE);
				}
				dismissDialog();
			}
		};
		int skip = refresh ? 0 : products.size();
		if (!productGridList.isPullLoadEnable()) {
			productGridList.setPullLoadEnable(true);
		}
		// The page size 10 here must match the threshold in onResult that detects the last page.
		ProductApi.getInstance().getBoutiqueProducts(getUserManager(), skip, 10, handler);
	}
}
