/*
 * Shows the ProductInfo list passed in the starting Intent under "listobj". onCreate wires the
 * title bar, lets loadOrders replace the orders reference with that list, and only then builds the
 * ProductListAdapter, so the adapter gets the Intent's list and not the empty one made first.
 */
package com.cybelor.auto11;

import android.os.Bundle;
import android.widget.ListView;

import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.entity.ProductInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.order.adapter.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityOrderList extends BaseActivity implements CommonTitle.OnTitleClickListener {
	private CommonTitle titleBar;
	private ProductListAdapter adapter;
	private ListView orderListView;
	private List<ProductInfo> orders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_list_view);

		orderListView = (ListView) findViewById(R.id.orderlistview);
		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);
		orders = new ArrayList<ProductInfo>();

		loadOrders();

		adapter = new ProductListAdapter(this, orders);
		orderListView.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	private void loadOrders() {
		orders = (ArrayList<ProductInfo>) getIntent().getSerializableExtra("listobj");
	}

	@Override
	public void onTitleClick(int titleIndex) {
		// Title index 0 closes the screen; other indexes are ignored.
		if (titleIndex == 0) {
			finish();
		}
	}
}
