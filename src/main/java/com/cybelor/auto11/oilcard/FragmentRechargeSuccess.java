/*
 * Shows the recharge-finished screen, whose two buttons both open OilRechargeActivity with a tab
 * extra of "order" or "recharge".
 */
package com.cybelor.auto11.oilcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;

public class FragmentRechargeSuccess extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private TextView orderQueryButton;
	private TextView rechargeButton;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is reused across view recreation after being detached from its
		// previous parent, so the listeners are bound only once.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_oil_recharge_success, container, false);

		orderQueryButton = (TextView) rootView.findViewById(R.id.order_query_btn);
		orderQueryButton.setOnClickListener(this);

		rechargeButton = (TextView) rootView.findViewById(R.id.recharge_btn);
		rechargeButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.order_query_btn:    //订单查询
				// Each tap starts a new activity instance; this screen's host is not finished and
				// stays on the back stack.
				Intent intentOrder = new Intent(getActivity(), OilRechargeActivity.class);
				intentOrder.putExtra("tab", "order");
				startActivity(intentOrder);
				break;
			case R.id.recharge_btn:    //继续充值
				Intent intentRecharge = new Intent(getActivity(), OilRechargeActivity.class);
				intentRecharge.putExtra("tab", "recharge");
				startActivity(intentRecharge);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results pass straight to the base fragment; this screen starts nothing for a result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
