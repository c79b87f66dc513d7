/*
 * Shows expired coupons as one tab of MyCouponActivity. The view is inflated and loaded only on
 * the first onCreateView; later calls reuse rootView after detaching it from its old parent. Each
 * load posts Type 2 to the coupon list URL. On success, the counts for all three tabs go to the
 * host activity and the list or empty tip is shown. Failures stop the pull indicators and report
 * the error.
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
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.CouponData;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.coupon.adapter.CouponAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpiredCouponFragment extends BaseFragment implements XListView.XListViewListener {
	private View rootView;
	/** 优惠券 */
	private XListView listView;
	/** 优惠券类 */
	private CouponAdapter adapter;
	/** 空状态提示 */
	private TextView emptyTips;

	/** 优惠券列表 */
	private List<CouponInfo> coupons;

	@Override
	public View onCreateView(
	LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Android throws if a returned view still has a parent, so the cached view is detached
		// first. A returning tab shows its earlier data without a new request.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_profile_my_coupon, container, false);

			// 持有控件引用
			emptyTips = (TextView) rootView.findViewById(R.id.my_coupon_empty_tips);
			// 优惠券
			coupons = new ArrayList<CouponInfo>();
			listView = (XListView) rootView.findViewById(R.id.my_coupon_content);
			// The 2 given to the adapter matches the Type that loadExpiredCoupons sends.
			adapter = new CouponAdapter(getActivity(), coupons, 2);
			listView.setAdapter(adapter);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);

			// 加载数据
			loadExpiredCoupons(2, true);
		}
		return rootView;
	}

	/**
	 * 查询已过期优惠券
	 * 
	 * @param type 优惠券类型
	 */
	private void loadExpiredCoupons(final int type, boolean isLoading) {
		JSONObject data = new JSONObject();
		try {
			data.put("Type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 创建请求
		OkHttpRequester requester = new OkHttpRequester(isLoading);
		requester.postJson(ApiUrls.getCouponListUrl, data, new OkHttpRequester.ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				CouponData couponData = JsonUtils.parseObject(CouponData.class, (JSONObject) result);
				// The response can arrive after the fragment is detached; returning here keeps it
				// from touching views or the host.
				if (getActivity() == null) {
					return;
				}
				// 停止拉数据
				listView.stopRefresh();
				listView.stopLoadMore();

				if (couponData == null || getActivity() == null) {
					return;
				}
				// 优惠券计数更新
				((MyCouponActivity) getActivity()).updateCouponCounts(
				    couponData.getmNumUnuse(), couponData.getmNumUsed(), couponData.getmNumExp());
				// 列表更新
				if ((couponData.getmCoupons() == null) || (couponData.getmCoupons().size() == 0)) {
					Drawable drawable = getResources().getDrawable(R.drawable.no_coupons);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					emptyTips.setText(R.string.profile_my_coupon_expired_tip);
					emptyTips.setCompoundDrawables(null, drawable, null, null);
					emptyTips.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					coupons.clear();
					coupons.addAll(couponData.getmCoupons());
					adapter.notifyDataSetChanged();
					emptyTips.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure2(SAException e) {
				if (getActivity() == null) {
					return;
				}
				// 停止拉数据
				listView.stopRefresh();
				listView.stopLoadMore();
				((MyCouponActivity) getActivity()).handleError(e);
			}

			@Override
			public void showErrorToast(String desc) {
				// When the fragment is not attached, the callback's default toast is used instead
				// of the inline error.
				if (!isAdded()) {
					super.showErrorToast(desc);
				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
					Drawable drawable = getResources().getDrawable(R.drawable.data_load_failure);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					emptyTips.setText(R.string.listitem_connect_error_tip);
					emptyTips.setCompoundDrawables(null, drawable, null, null);
					emptyTips.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Reloads with Type 2 and no loading indicator, replacing the list.
	 */
	@Override
	public void onRefresh() {
		// 刷新列表
		loadExpiredCoupons(2, false);
	}

	/**
	 * Same request as onRefresh; nothing is paged.
	 */
	@Override
	public void onLoadMore() {
		// 刷新列表
		loadExpiredCoupons(2, false);
	}
}
