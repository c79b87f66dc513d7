/*
 * Shows the user's wallet deals in a pull-to-refresh list that requests pages of 10 from
 * WalletService. loadDeals serves the first load, refresh and load-more alike, and its two flags
 * choose whether a progress dialog appears and whether the list is replaced or appended to. A
 * result of fewer than 10 items turns off load-more, and refresh turns it back on. An empty result
 * shows the tip text instead of the list.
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

public class MyWalletFragment extends BaseFragment implements XListView.XListViewListener {

	/**
	 * Shared with the adapter and changed only in place, so the adapter always sees the current
	 * deals.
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
		emptyTips.setText(R.string.profile_wallet_empty_tips_wallet);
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
				// Fewer than 10 items is taken as the last page; for example, a page of 4 turns
				// off load-more.
				if (result.size() < 10) {
					listView.setPullLoadEnable(false);
				}
				dealList.addAll(result);
				adapter.notifyDataSetChanged();
				// When nothing is loaded, the list is made INVISIBLE and the empty tip VISIBLE,
				// and the reverse when deals exist.
				listView.setVisibility(dealList.size() == 0 ? View.INVISIBLE
						: View.VISIBLE);
				emptyTips.setVisibility(dealList.size() == 0 ? View.VISIBLE
						: View.INVISIBLE);
			}

			@Override
			public void onError(SAException e) {
				// Stopping both indicators on failure resets whichever pull gesture started the
				// request.
				listView.stopLoadMore();
				listView.stopRefresh();
				super.onError(e);
			}

			@Override
			public void showDialog() {
				// The progress dialog is only shown for the initial load started in onCreateView.
				if (showProgress) {
					super.showDialog();
				}
			}

		};
		// Refresh starts at 0, and load-more continues at the current count, so 10 loaded deals
		// fetch the next page from 10.
		int startIndex = refresh ? 0 : dealList.size();
		// Deal type 0 selects the wallet deals; the red-wallet fragment passes 1.
		WalletService.getInstance().getDealsByType(
				((BaseFragmentActivity) getActivity()).getUserManager(), 0,
				startIndex, 10, handler);
	}

	@Override
	public void onRefresh() {
		// Turned back on because a short page in an earlier load may have disabled it.
		listView.setPullLoadEnable(true);
		loadDeals(false, true);
	}

	@Override
	public void onLoadMore() {
		loadDeals(false, false);
	}
}
