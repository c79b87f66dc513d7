/*
 * Shows a paged list of deal records of one type, fetched through AccountApi ten at a time into a
 * list the fragment owns and a DealInfoAdapter displays. The type is passed to the constructor and
 * stored in the arguments, from which onCreateView reads it back. Every resume reloads from offset
 * 0 with the progress dialog, pull-to-refresh reloads from offset 0 without it, and load-more
 * appends from the current list size. Both results and errors stop the list's indicators and
 * switch between the list and an empty-state image.
 */
package com.cybelor.auto11.easyparking.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.adapter.DealInfoAdapter;
import com.cybelor.auto11.easyparking.base.api.AccountApi;
import com.cybelor.auto11.easyparking.bean.DealInfo;
import com.cybelor.auto11.easyparking.widget.xview.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AccountDetailsFragment extends Fragment implements XListView.RefreshListener {
	public static int TYPE_INCOME = 0;

	private XListView listView;
	private DealInfoAdapter adapter;
	private ArrayList<DealInfo> deals;

	public AccountDetailsFragment() {
	}

	private ImageView noDataView;

	public static int TYPE_EXPENSE = 1;
	public static int TYPE_ALL = 99;

	private int type;

	public AccountDetailsFragment(int type) {
		this.type = type;
		// Kept in the arguments too, which a fragment recreated by the system gets back.
		Bundle arguments = new Bundle();
		arguments.putInt("type", type);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_details_fragment, null);
		// Reading from the arguments rather than the field lets a recreated fragment keep the type
		// it was first built with.
		type = getArguments().getInt("type");
		deals = new ArrayList<DealInfo>();
		listView = (XListView) view.findViewById(R.id.account_details_list);
		noDataView = (ImageView) view.findViewById(R.id.no_data);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new DealInfoAdapter(getActivity(), deals);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen refetches the first page and shows the
		// dialog.
		loadDeals(true,true);
	}

	@Override
	public void onRefresh() {
		loadDeals(false,true);
	}

	@Override
	public void onLoadMore() {
		loadDeals(false,false);
	}

	/**
	 * isFrist only decides whether the progress dialog appears; isRefresh decides whether the list
	 * is replaced from offset 0 or extended from its current size.
	 */
	private void loadDeals(final boolean isFrist,final boolean isRefresh) {
		DataProcessHandler<Void, Void, List<DealInfo>> handler = new DataProcessHandler<Void, Void, List<DealInfo>>(
				(BaseFragmentActivity) getActivity()) {
			@Override
			public void onResult(List<DealInfo> result) {
				listView.stopRefresh();
				listView.stopLoadMore();
				if (isRefresh) {
					deals.clear();
				}
				deals.addAll(result);
				// A page of fewer than ten items turns the footer off, a full page turns it on.
				listView.setFooterEnabled(result.size() >= 10);
				adapter.notifyDataSetChanged();
				noDataView
						.setVisibility(deals.size() == 0 ? View.VISIBLE
								: View.GONE);
				listView
						.setVisibility(deals.size() == 0 ? View.GONE
								: View.VISIBLE);
			}

			@Override
			public void onError(SAException error) {
				listView.stopLoadMore();
				listView.stopRefresh();
				noDataView
						.setVisibility(deals.size() == 0 ? View.VISIBLE
								: View.GONE);
				listView
						.setVisibility(deals.size() == 0 ? View.GONE
								: View.VISIBLE);
				super.onError(error);
			}

			@Override
			public void showDialog() {
				if (isFrist) {
					super.showDialog();
				}
			}

		};
		int start = 0;
		if (!isRefresh) {
			// Example: with 20 deals held, load-more asks for ten items starting at offset 20.
			start = deals.size();
		}
		AccountApi.getInstance().getDeals(((BaseFragmentActivity)getActivity()).getUserManager(), start,10, type,
				handler);
	}
}
