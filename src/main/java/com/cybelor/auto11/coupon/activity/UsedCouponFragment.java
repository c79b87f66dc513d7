/*
 * Shows the same coupon list screen as the unused-coupon fragment, but requests Type 1 and has no
 * item click handling. onCreateView inflates and caches the view once and starts loadCoupons. Its
 * callback either refills the coupons list shared with the adapter, shows an empty-state tip or
 * shows a connection error, and passes the counts from each parsed reply to the MyCouponActivity
 * host. Refresh and load-more both repeat the whole request without the loading indicator.
 */
package com.cybelor.auto11.coupon.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragment;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.CouponData;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.coupon.adapter.CouponAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsedCouponFragment extends BaseFragment implements XListView.XListViewListener {

    /**
     * Cached root, so recreating the fragment's view reuses the hierarchy and the data already
     * loaded instead of sending a new request.
     */
    private View rootView;
    private XListView listView;
    private CouponAdapter adapter;
    private TextView emptyTips;
    private List<CouponInfo> coupons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches from the previous container first because a View may have only one parent.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_profile_my_coupon, container, false);
        emptyTips = (TextView) rootView.findViewById(R.id.my_coupon_empty_tips);
        coupons = new ArrayList<CouponInfo>();
        listView = (XListView) rootView.findViewById(R.id.my_coupon_content);
        // The adapter wraps coupons directly, so later loads must change that list in place rather
        // than replace it.
        adapter = new CouponAdapter(getActivity(), coupons, 1);
        listView.setAdapter(adapter);
        // Only pull-to-refresh is enabled; onLoadMore still maps to a full reload of the same
        // type.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        loadCoupons(1, true);
        return rootView;
    }

    private void loadCoupons(int couponType, boolean displayLoading) {
        JSONObject params = new JSONObject();
        try {
            params.put("Type", couponType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester(displayLoading).postJson(ApiUrls.getCouponListUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                CouponData data = JsonUtils.fromJson(CouponData.class, (JSONObject) result);
                // A reply arriving after the fragment detached is parsed but ignored, so no view
                // or host call runs.
                if (getActivity() == null) {
                    return;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                // 更新数据
                if (data == null || getActivity() == null) {
                    return;
                }
                ((MyCouponActivity) getActivity()).updateCouponCounts(data.getmNumUnuse(), data.getmNumUsed(), data.getmNumExp());
                // A missing or empty list shows the used-coupon tip and hides the list without
                // clearing coupons, so earlier rows come back into view only when a later reply
                // holds coupons.
                if (data.getmCoupons() == null || data.getmCoupons().size() == 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.no_coupons);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    emptyTips.setText(R.string.profile_my_coupon_used_tip);
                    emptyTips.setCompoundDrawables(null, drawable, null, null);
                    emptyTips.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    // Replacing in place: a list of 4 followed by a reply of 2 leaves those 2
                    // rows, and the adapter is then notified.
                    coupons.clear();
                    coupons.addAll(data.getmCoupons());
                    adapter.notifyDataSetChanged();
                    emptyTips.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure2(SAException sae) {
                if (getActivity() == null) {
                    return;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                ((MyCouponActivity) getActivity()).handleError(sae);
            }

            @Override
            public void showErrorToast(String message) {
                // getResources cannot be used on a fragment that is not attached, so the
                // callback's default toast handles the message instead.
                if (!isAdded()) {
                    super.showErrorToast(message);
                    return;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                // 显示加载失败的错误页面
                Drawable drawable = getResources().getDrawable(R.drawable.data_load_failure);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyTips.setText(R.string.listitem_connect_error_tip);
                emptyTips.setCompoundDrawables(null, drawable, null, null);
                emptyTips.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadCoupons(1, false);
    }

    @Override
    public void onLoadMore() {
        loadCoupons(1, false);
    }
}
