/*
 * Shows a coupon list fetched with Type 0 and opens a QR code screen for a tapped coupon.
 * onCreateView builds the view once and starts loadCoupons. Its callback either refills the
 * coupons list behind the adapter or swaps the list for an empty-state or error message, and
 * passes the counts from the reply to the MyCouponActivity host. Pull-to-refresh, load-more and
 * the return from the QR screen all repeat the same request. A tap goes through onItemClick to
 * requestQrCode, which posts the coupon id and user name and, on a non-empty reply, starts
 * QrCodeActivity with request code 362 so onActivityResult can reload the list.
 */
package com.cybelor.auto11.coupon.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.QrCodeActivity;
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

public class UnusedCouponFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Kept across onCreateView calls so the inflated hierarchy, adapter and loaded data survive
     * the fragment's view being recreated.
     */
    private View rootView;
    private XListView listView;
    private CouponAdapter adapter;
    private TextView emptyTips;
    /**
     * Backing list handed to the adapter; loadCoupons replaces its contents in place and then
     * notifies the adapter, so this field and the adapter must keep sharing the same list object.
     */
    private List<CouponInfo> coupons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a cached root is detached from its old container
        // before being returned; this path sends no request, so data loads only on first creation.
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
        adapter = new CouponAdapter(getActivity(), coupons, 0);
        listView.setAdapter(adapter);
        // Only pull-to-refresh is turned on; onLoadMore, if triggered, repeats the full reload
        // rather than fetching a further page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // The first load shows the loading indicator; every later reload passes false.
        loadCoupons(0, true);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 362 is the request code used when opening QrCodeActivity in requestQrCode, so coming
        // back from that screen refetches the list without the loading indicator, whatever the
        // result code.
        if (requestCode == 362) {
            loadCoupons(0, false);
        }
    }

    /**
     * couponType is sent as the Type field of the request body; every caller in this class passes
     * 0.
     */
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
                // Parsing happens first, but if the fragment has been detached by the time the
                // reply arrives, no view or host call runs.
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
                // A missing or empty coupon list shows the unused-coupon tip with an image above
                // it and hides the list; coupons is not cleared here, so old entries stay in the
                // adapter out of sight until a non-empty reply arrives.
                if (data.getmCoupons() == null || data.getmCoupons().size() == 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.no_coupons);
                    // Compound drawables need explicit bounds; they are set to the drawable's
                    // minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    emptyTips.setText(R.string.profile_my_coupon_unused_tip);
                    emptyTips.setCompoundDrawables(null, drawable, null, null);
                    emptyTips.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    // Clear then addAll keeps the same list instance the adapter holds: 5 old
                    // coupons and a reply of 3 leave exactly those 3 rows.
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
                // Stops both pull indicators and leaves the error itself to the host activity.
                listView.stopRefresh();
                listView.stopLoadMore();
                ((MyCouponActivity) getActivity()).handleError(sae);
            }

            @Override
            public void showErrorToast(String message) {
                // When the fragment is no longer attached, its resources and views cannot be used,
                // so the callback's default toast handles the message instead.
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
        loadCoupons(0, false);
    }

    @Override
    public void onLoadMore() {
        loadCoupons(0, false);
    }

    /**
     * Builds the request from Type 3, the coupon's id and the host's current user name; on success
     * the reply must carry both PicData and Key.
     */
    private void requestQrCode(final CouponInfo couponInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", 3);
            jsonObject.put("Cid", couponInfo.getmPid());
            jsonObject.put("UserName", ((MyCouponActivity) getActivity()).getUserManager().getUserInfo().getmUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new OkHttpRequester(true).postJson(ApiUrls.loadQrCodeDataUrl, jsonObject, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonResult = (JSONObject) result;
                String picData = null;
                String qcPid = null;
                // A missing field makes getString throw, leaving that value null, which the empty
                // check below turns into a toast instead of a crash.
                try {
                    picData = jsonResult.getString("PicData");
                    qcPid = jsonResult.getString("Key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Checked after parsing so a reply arriving after the fragment detached does not
                // show a toast or start an activity.
                if (!isAdded()) {
                    return;
                }
                if (TextUtils.isEmpty(picData) || TextUtils.isEmpty(qcPid)) {
                    Toast.makeText(attachedActivity, "获取数据为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The coupon itself travels as a Serializable extra beside the picture data and
                // key, and request code 362 makes onActivityResult reload the list on return.
                Intent qrIntent = new Intent(attachedActivity, QrCodeActivity.class);
                qrIntent.putExtra("key_type", 3);
                qrIntent.putExtra("key_pic_data", picData);
                qrIntent.putExtra("key_qc_pid", qcPid);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_coupon", couponInfo);
                qrIntent.putExtras(bundle);
                startActivityForResult(qrIntent, 362);
            }

            @Override
            public void onFailure2(SAException sae) {
                if (getActivity() != null) {
                    ((MyCouponActivity) getActivity()).handleError(sae);
                }
            }

            @Override
            public void showErrorToast(String message) {
                super.showErrorToast(message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object is taken from the list view rather than the coupons field; a null item is
        // ignored, so no request is made.
        CouponInfo couponInfo = (CouponInfo) parent.getItemAtPosition(position);
        if (couponInfo == null) {
            return;
        }
        requestQrCode(couponInfo);
    }
}
