/*
 * Shows the user's compensation-fund transactions from WalletService in an XListView with
 * pull-to-refresh and load-more. loadDeals asks for pages of 10. A refresh starts at offset 0 and
 * replaces the list. Load-more starts at the current count and appends. The handler switches
 * between the list and an empty tip, based on how many records have been loaded.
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

/**
 * 我的赔偿金
 *
 */
public class CompensationFundFragment extends BaseFragment implements
        XListView.XListViewListener {

    /**
     * 列表
     */
    private XListView listView;
    /**
     * 交易记录
     */
    private List<DealInfo> deals;

    /**
     * 电子钱包交易记录adapter
     */
    private WalletDealAdapter dealAdapter;

    /**
     * 列表为空时的提示
     */
    private TextView emptyTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_my_e_wallet, container, false);
        emptyTips = (TextView) view.findViewById(R.id.my_ewallet_empty_tips);

        emptyTips.setText(R.string.profile_wallet_empty_tips_park);
        // One list is shared with the adapter, so loadDeals updates the display by changing this
        // list and calling notifyDataSetChanged.
        deals = new ArrayList<DealInfo>();
        listView = (XListView) view
                .findViewById(R.id.my_ewallet_content);
        dealAdapter = new WalletDealAdapter(getActivity(), deals);
        listView.setAdapter(dealAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Only the first load shows the progress dialog; loads started by pulling the list pass
        // false.
        loadDeals(true, true);
        return view;
    }

    /**
     * 获取电子钱包交易记录
     *
     * @param showDialog 是否显示请求框
     * @param isRefresh  是否重新加载
     */
    private void loadDeals(final boolean showDialog, final boolean isRefresh) {
        DataProcessHandler<Void, Void, List<DealInfo>> handler = new DataProcessHandler<Void, Void, List<DealInfo>>(
                (BaseFragmentActivity) getActivity()) {

            @Override
            public void showDialog() {
                // The handler's progress dialog is suppressed unless the caller asked for it.
                if (showDialog) {
                    super.showDialog();
                }
            }

            @Override
            public void onResult(List<DealInfo> result) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (isRefresh) {
                    deals.clear();
                }
                // A page shorter than 10 is taken as the last one and turns off load-more until
                // onRefresh turns it on again.
                if (result.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                deals.addAll(result);
                dealAdapter.notifyDataSetChanged();
                listView.setVisibility(deals.size() == 0 ? View.INVISIBLE
                        : View.VISIBLE);

                emptyTips.setVisibility(deals.size() == 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onError(SAException e) {
                // Both pull indicators are stopped before the base error handling so the list does
                // not stay in a loading state.
                listView.stopLoadMore();
                listView.stopRefresh();
                super.onError(e);
            }
        };
        // Load-more continues from the number already shown, e.g. 20 loaded records ask for offset
        // 20 with size 10.
        int start = isRefresh ? 0 : deals.size();
        WalletService.getInstance().getDeals(
                ((BaseFragmentActivity) getActivity()).getUserManager(),
                start, 10, handler);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned back on because a full reload may again reach more than one page.
        listView.setPullLoadEnable(true);
        loadDeals(false, true);

    }

    @Override
    public void onLoadMore() {
        loadDeals(false, false);
    }


}
