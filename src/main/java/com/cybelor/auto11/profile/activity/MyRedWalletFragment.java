/*
 * Shows the user's red-wallet deals in a pull-to-refresh list that loads pages of 10. Refresh
 * loads from offset 0 and replaces the list, while load-more starts at the current list size and
 * appends. A page with fewer than 10 items turns off load-more until the next refresh. Either the
 * list or an empty-state tip is shown, depending on whether any deals were loaded.
 */
package com.cybelor.auto11.profile.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.WalletService;
import com.cybelor.auto11.base.entity.DealInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.profile.adapter.WalletDealAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyRedWalletFragment extends BaseFragment implements XListView.XListViewListener {

	/**
	 * The adapter holds this same list, so results are added to it in place.
	 */
	private List<DealInfo> dealList;
	private WalletDealAdapter adapter;
	private XListView listView;
	private TextView emptyTips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_profile_my_e_wallet,
				container, false);

		emptyTips = (TextView) root.findViewById(R.id.my_ewallet_empty_tips);
		emptyTips.setText(R.string.profile_wallet_empty_tips_red);
		dealList = new ArrayList<DealInfo>();
		listView = (XListView) root.findViewById(R.id.my_ewallet_content);
		adapter = new WalletDealAdapter(getActivity(), dealList);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		loadDeals(true, true);
		return root;
	}

	private void loadDeals(final boolean showProgress, final boolean refresh) {
		DataProcessHandler<Void, Void, List<DealInfo>> handler = new DataProcessHandler<Void, Void, List<DealInfo>>(
				(BaseFragmentActivity) getActivity()) {

			@Override
			public void onResult(List<DealInfo> result) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if (refresh) {
					dealList.clear();
				}
				// A page shorter than the requested 10 means no more pages, so pull-to-load is
				// turned off.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				}
				dealList.addAll(result);
				adapter.notifyDataSetChanged();
				// With no deals, the list is hidden and the empty tip is shown in its place.
				listView.setVisibility(dealList.size() == 0 ? View.INVISIBLE
						: View.VISIBLE);
				emptyTips.setVisibility(dealList.size() == 0 ? View.VISIBLE
						: View.INVISIBLE);
			}

			@Override
			public void onError(SAException e) {
				// Both indicators are stopped on error as well, so a failed pull does not leave
				// the list spinning.
				listView.stopLoadMore();
				listView.stopRefresh();
				super.onError(e);
			}

			@Override
			public void showDialog() {
				// The base progress dialog appears only on the first load, not on pull refresh or
				// load-more.
				if (showProgress) {
					super.showDialog();
				}
			}

		};
		// For example, with 20 deals loaded, load-more asks for 10 starting at index 20.
		int startIndex = refresh ? 0 : dealList.size();
		// Passes deal type 1; the plain wallet fragment passes 0.
		WalletService.getInstance().getDealsByType(
				((BaseFragmentActivity) getActivity()).getUserManager(), 1,
				startIndex, 10, handler);
	}

	@Override
	public void onRefresh() {
		// Load-more is re-enabled because an earlier short page may have turned it off.
		listView.setPullLoadEnable(true);
		loadDeals(false, true);
	}

	@Override
	public void onLoadMore() {
		loadDeals(false, false);
	}

}
