/*
 * Shows the quick-buy list for the latest service info held by the hosting QuickBuyActivity, or a
 * guide panel when the user is not logged in or there is nothing to list. onCreateView wires the
 * views and builds a QuickBuyAdapter around the buy button, the sum text and an empty
 * LatestServiceInfo. refreshList later hands the activity's info to that adapter and chooses
 * between showing the list with its cart bar and showing the guide. Tapping the guide switches the
 * activity's tab, and tapping buy sends the selected products as JSON to order confirmation. The
 * host must be a QuickBuyActivity, because the code casts getActivity() to it.
 */
package com.cybelor.auto11.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.entity.LatestServiceInfo;
import com.cybelor.auto11.market.adapter.QuickBuyAdapter;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.utlis.JsonUtils;

public class FragmentQuickBuy extends BaseFragment implements View.OnClickListener {
	private RelativeLayout cartLayout, guideLayout;
	private ListView listView;
	private Button buyButton;
	private TextView sumText;
	private ImageView guideBg;
	private QuickBuyAdapter adapter;
	private LatestServiceInfo serviceInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quick_buy, container, false);
		cartLayout = (RelativeLayout) view.findViewById(R.id.shopping_cart_relativeLayout);
		guideLayout = (RelativeLayout) view.findViewById(R.id.shopping_cart_guid_relativeLayout);
		guideBg = (ImageView) view.findViewById(R.id.quick_buy_guid_button_bg);
		guideBg.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.quick_buy_list);
		serviceInfo = new LatestServiceInfo();
		buyButton = (Button) view.findViewById(R.id.shopping_cart_account_buy_but);
		buyButton.setOnClickListener(this);
		sumText = (TextView) view.findViewById(R.id.shopping_cart_sum_TextView);
		// The adapter starts with a placeholder serviceInfo; refreshList replaces it through
		// setServiceInfo before any real rows appear.
		adapter = new QuickBuyAdapter(getActivity(),buyButton,sumText,serviceInfo);
		listView.setAdapter(adapter);
		if (isLogined()) {
			//then refresh the listView
			refreshList();
		} else {
			// show the guide instead of the list
			listView.setVisibility(View.GONE);
			cartLayout.setVisibility(View.GONE);
			guideLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.quick_buy_guid_button_bg:
        	((QuickBuyActivity)getActivity()).selectTab(R.id.bg_radiobutton_right_quick);
			break;
        case R.id.shopping_cart_account_buy_but:
        	// With nothing selected, a toast is shown and no order screen opens.
        	if(adapter.getSelectedProducts().size()==0){
        		Toast.makeText(getActivity(), getActivity().getString(R.string.shopping_cart_tick_emp_order), Toast.LENGTH_SHORT).show();
        	}else{
        		Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        		// The selected products travel as the string form of a JSON array under the
        		// "OrderConfirmProductInfo" key.
        		intent.putExtra("OrderConfirmProductInfo", JsonUtils.toJsonArray(adapter.getSelectedProducts()).toString());
        		startActivity(intent);
        	}
        	break;
		}
	}
	
	public void refreshList() {
		LatestServiceInfo info = ((QuickBuyActivity) getActivity()).getLatestServiceInfo();
		// When the activity has no info yet, the views keep whatever state they already have.
		if (info == null) {
			return;
		}
		boolean refrashFlag = true;
		// Reservation info counts as empty when it has no car services, and other info when it has
		// no products. For example, non-reservation info with 0 products leaves refrashFlag false,
		// so the guide is shown.
		if (info.ismIsReservation()) {
			if (info.getmCarServiceInfo().size() == 0) {
				refrashFlag = false;
			}
		} else {
			// Dividers are removed only for non-reservation lists.
			listView.setDividerHeight(0);
			if (info.getmProducts().size() == 0) {
				refrashFlag = false;
			}
		}
		if (refrashFlag) {
			listView.setVisibility(View.VISIBLE);
			cartLayout.setVisibility(View.VISIBLE);
			guideLayout.setVisibility(View.GONE);
			adapter.setServiceInfo(info);
			adapter.notifyDataSetChanged();
		} else {
			listView.setVisibility(View.GONE);
			cartLayout.setVisibility(View.GONE);
			guideLayout.setVisibility(View.VISIBLE);
		}
	}
}
