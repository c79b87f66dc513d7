/*
 * Lists the user's extended-warranty orders in pages of 10, filtered by a status chosen with four
 * buttons. The list is an XListView with pull-to-refresh and load-more. orderStatus (from
 * "Order_Status", default 3) and selectedButtonId are kept in step: updateStatusButtons picks the
 * button from the status at start, and orderStatusClick picks the status from the tapped button.
 * loadOrders asks InsuranceRequest for one page, and its handler replaces or extends the shared
 * orders list behind the adapter. A RESULT_OK for request code 1001 sets needsRefresh, and the
 * next onResume reloads.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.InsuranceRequest;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.extendedwarranty.adapter.InsureOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class InsureListActivity extends BaseActivity implements CommonTitle.OnTitleClickListener, XListView.XListViewListener
{
	private CommonTitle								titleBar;
	private XListView									orderListView;
	private InsureOrderAdapter						orderAdapter;
	private ArrayList<InsurerOrder>				orders;
	private TextView									emptyTipView;

	/**
	 * Button ids in status order: index 0 to 3 match orderStatus 0 to 3, where 3 is the all-orders
	 * button.
	 */
	private int[]										orderStatusButtonIds	= { R.id.btn_tobe_evaluate, R.id.btn_tobe_pay, R.id.btn_tobe_valid, R.id.btn_all };
	private int											orderStatus				= 3;
	/**
	 * updateStatusButtons overwrites this in onCreate from orderStatus.
	 */
	private int											selectedButtonId		= R.id.btn_tobe_evaluate;
	/**
	 * Set by onActivityResult and cleared in onResume after a reload, so the result triggers one
	 * refresh.
	 */
	private boolean									needsRefresh			= false;
	/**
	 * From "Go_Home_Flag". When true, both system back and the title back button also start
	 * HomeActivity.
	 */
	private boolean									goHomeOnExit			= false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurelist);

		goHomeOnExit = getIntent().getBooleanExtra("Go_Home_Flag", false);
		orderStatus = getIntent().getIntExtra("Order_Status", 3);

		titleBar = (CommonTitle) findViewById(R.id.common_title);
		titleBar.setOnTitleClickListener(this);

		orders = new ArrayList<InsurerOrder>();
		emptyTipView = (TextView) findViewById(R.id.my_order_no_order_tips);
		orderListView = (XListView) findViewById(R.id.my_order_content);
		orderAdapter = new InsureOrderAdapter(this, orders);

		orderListView.setAdapter(orderAdapter);
		orderListView.setPullLoadEnable(true);
		orderListView.setPullRefreshEnable(true);
		orderListView.setXListViewListener(this);

		updateStatusButtons();
		// The first load shows the progress dialog and starts at offset 0.
		loadOrders(true, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (needsRefresh)
		{
			loadOrders(false, true);
			needsRefresh = false;
		}
	}

	@Override
	public void onBackPressed()
	{
		// super finishes this activity first, then HomeActivity is started when requested.
		super.onBackPressed();
		if (goHomeOnExit)
		{
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onTitleClick(int buttonId)
	{
		if (buttonId == 0)
		{
			if (goHomeOnExit)
			{
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	public void onLoadMore()
	{
		// Load-more stays enabled until a short page turns it off in the handler.
		orderListView.setPullLoadEnable(true);
		loadOrders(false, false);
	}

	@Override
	public void onRefresh()
	{
		loadOrders(false, true);
	}

	/**
	 * A status outside 0 to 3 keeps the previous selectedButtonId. All buttons are reset to the
	 * plain look before the selected one is highlighted.
	 */
	private void updateStatusButtons()
	{
		switch (orderStatus)
		{
			case 0:
				selectedButtonId = R.id.btn_tobe_evaluate;
				break;

			case 1:
				selectedButtonId = R.id.btn_tobe_pay;
				break;

			case 2:
				selectedButtonId = R.id.btn_tobe_valid;
				break;

			case 3:
				selectedButtonId = R.id.btn_all;
				break;
		}

		ColorStateList textColor = getResources().getColorStateList(R.color.reservation_text);
		ColorStateList buttonSelectColor = getResources().getColorStateList(R.color.common_red);

		for (int buttonId : orderStatusButtonIds)
		{
			Button button = (Button) findViewById(buttonId);
			button.setBackgroundResource(R.drawable.gc_tmgc_bg);
			button.setTextColor(textColor);
		}
		final View selectedButton = findViewById(selectedButtonId);
		if (selectedButton != null)
		{
			Button button = (Button) selectedButton;
			button.setBackgroundResource(R.drawable.gc_tmgc_bg_on);
			button.setTextColor(buttonSelectColor);
		}
	}

	public void orderStatusClick(View v)
	{
		// Tapping the already selected button does nothing, so no reload happens.
		if (selectedButtonId == v.getId())
			return;
		selectedButtonId = v.getId();
		ColorStateList textColor = getResources().getColorStateList(R.color.reservation_text);
		ColorStateList buttonSelectColor = getResources().getColorStateList(R.color.common_red);

		for (int buttonId : orderStatusButtonIds)
		{
			Button button = (Button) findViewById(buttonId);
			button.setBackgroundResource(R.drawable.gc_tmgc_bg);
			button.setTextColor(textColor);
		}
		Button button = (Button) v;
		button.setBackgroundResource(R.drawable.gc_tmgc_bg_on);
		button.setTextColor(buttonSelectColor);

		switch (selectedButtonId)
		{
			case R.id.btn_tobe_evaluate:
				orderStatus = 0;
				break;

			case R.id.btn_tobe_pay:
				orderStatus = 1;
				break;

			case R.id.btn_tobe_valid:
				orderStatus = 2;
				break;

			case R.id.btn_all:
				orderStatus = 3;
				break;
		}

		// Load-more is turned back on because the new filter may have more pages. The list then
		// reloads from offset 0 with the dialog.
		orderListView.setPullLoadEnable(true);
		loadOrders(true, true);
	}

	public void loadOrders(final boolean showDialog, final boolean refresh)
	{
		DataProcessHandler<Void, Void, List<InsurerOrder>> handler = new DataProcessHandler<Void, Void, List<InsurerOrder>>(this)
		{
			@Override
			public void showDialog()
			{
				// Pull gestures and the resume refresh pass false, so only explicit loads show the
				// progress dialog.
				if (showDialog)
				{
					super.showDialog();
				}
			}

			@Override
			public void onError(SAException e)
			{
				// Both stop calls run so that whichever gesture is active ends before the base
				// error handling.
				orderListView.stopLoadMore();
				orderListView.stopRefresh();
				super.onError(e);
			}

			@Override
			public void onResult(List<InsurerOrder> orders)
			{
				orderListView.stopRefresh();
				orderListView.stopLoadMore();

				// 如果执行的是刷新操作而非加载更多
				if (refresh)
				{
					// A refresh replaces the list; load-more appends to it.
					InsureListActivity.this.orders.clear();
				}

				InsureListActivity.this.orders.addAll(orders);

				// A page shorter than 10 means there is no more data, so load-more is switched
				// off. E.g. 25 orders arrive as 10, 10 and 5, and the third page disables it. If
				// the last page is exactly full, load-more stays on, and the next call returns 0
				// rows and disables it.
				if (orders.size() < 10)
				{
					orderListView.setPullLoadEnable(false);
				}
				else
				{
					orderListView.setPullLoadEnable(true);
				}
				orderAdapter.notifyDataSetChanged();
				updateEmptyView();
			}
		};

		// Load-more uses the current list size as the offset; e.g. after 20 rows the next request
		// starts at 20.
		int startIndex = refresh ? 0 : orders.size();
		InsuranceRequest.getInstance().loadInsurerOrders(this.getUserManager(), startIndex, 10, orderStatus, handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (1001 == requestCode && Activity.RESULT_OK == resultCode)
		{
			needsRefresh = true;
		}
	}

	public void updateEmptyView()
	{
		// An empty list shows the tip and hides the list. INVISIBLE keeps each view's layout
		// space.
		emptyTipView.setVisibility(orders.size() == 0 ? View.VISIBLE : View.INVISIBLE);
		orderListView.setVisibility(orders.size() == 0 ? View.INVISIBLE : View.VISIBLE);
	}
}
