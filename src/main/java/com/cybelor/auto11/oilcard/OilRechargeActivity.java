/*
 * Lets the user top up a fuel card for the company chosen by the "oil_com_type" extra ("0" or
 * "1"), and browse past top-up orders, in two tabs. On creation it fetches the recharge amounts
 * (with help, service and coupon URLs) and the user's coupons. Picking an amount or a coupon
 * recomputes payMoney as the amount minus the coupon value, floored at zero. Pay checks the card
 * number and the amount, confirms an unfamiliar number in a dialog, then hands everything to
 * RechargeActivity. The order tab pages through orders ten at a time by status. Coupon choice,
 * coupon claiming and saved-card picking come back through onActivityResult under three request
 * codes.
 */
package com.cybelor.auto11.oilcard;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.OilCoupon;
import com.cybelor.auto11.base.entity.OilOrderInfo;
import com.cybelor.auto11.base.entity.OilProduct;
import com.cybelor.auto11.base.entity.OilRechargeInfo;
import com.cybelor.auto11.base.entity.RechargeInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.coupon.activity.CouponReceiveActivity;
import com.cybelor.auto11.coupon.activity.CouponSelectActivity;
import com.cybelor.auto11.utlis.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OilRechargeActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener,
        XListView.XListViewListener {
    private String oilComType; // 0-中石化，1-中石油
    private CommonTitle titleBar;

    private int[] tabIds = new int[] {R.id.add_oil, R.id.query_order};
    /**
     * Holds -1 until onCreate sets the defaults. tabClick and orderStatusClick compare against
     * these ids to ignore taps on the button that is already selected.
     */
    private int selectedTabId = -1;
    private View addOilView;
    private View queryView;

    private List<RechargeInfo> rechargeProducts;
    private RechargeProductAdapter productAdapter;
    private MyGridView productGrid;

    private ClearEditText cardNoEdit;
    private TextView payMoneyText;
    private TextView couponText;
    /**
     * The amount actually charged: the selected product's money less the selected coupon's, never
     * below 0. goRecharge passes it on as "pay_real_money".
     */
    private float payMoney;

    private Button payButton;

    private String helpUrl;
    private String serviceUrl;

    private List<CouponInfo> coupons;
    private String couponUrl;
    private String couponCatPid;

    /**
     * -1 means nothing is chosen; otherwise these index rechargeProducts and coupons respectively.
     */
    private int selectedProductPos = -1;
    private int selectedCouponPos = -1;
    /**
     * Card number last filled in from the saved-card list; while the field still equals it, pay
     * skips the confirmation dialog.
     */
    private String lastCardNo;
    /**
     * Request code for the coupon picker. The saved-card picker and coupon claiming use the
     * literals 60001 and 1129, which onActivityResult matches.
     */
    private static final int COUPON_REQUEST_CODE = 56665;

    private int[] orderStatusIds = new int[] {R.id.query_all, R.id.query_success, R.id.query_failed,
            R.id.query_handle, R.id.query_cancel};
    private int selectedStatusId = -1;
    private int queryType = -1; // 默认查询全部
    private XListView orderListView;
    private List<OilOrderInfo> orderList;
    private OilOrderListAdapter orderAdapter;
    private TextView emptyOrderTipsView;

    /**
     * Set when an order with mType 0 is opened; onResume then reloads the first page of orders
     * once.
     */
    private boolean needRefreshOrders = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oilrecharge);

        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        oilComType = getIntent().getStringExtra("oil_com_type");

        selectedTabId = R.id.add_oil;
        selectedStatusId = R.id.query_all;

        rechargeProducts = new ArrayList<RechargeInfo>();
        productGrid = findViewById(R.id.grid_pro);
        productAdapter = new RechargeProductAdapter(this, rechargeProducts);
        productGrid.setAdapter(productAdapter);
        productGrid.setOnItemClickListener(this);

        cardNoEdit = findViewById(R.id.edit_card_no);
        // The length limits leave room beyond the digit counts (23 for 19 digits, 19 for 16). Pay
        // validation measures getTextWithoutSpace, so only non-space characters count toward the
        // minimum.
        if (oilComType.equals("0")) {
            titleBar.setTitleText("中国石化代充");
            cardNoEdit.setHint("请输入19位中石化加油卡卡号");
            cardNoEdit.setMaxLength(23);
        } else if (oilComType.equals("1")) {
            titleBar.setTitleText("中国石油代充");
            cardNoEdit.setHint("请输入16位中石油加油卡卡号");
            cardNoEdit.setMaxLength(19);
        }

        payButton = findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        payMoneyText = findViewById(R.id.pay_money_txt);
        couponText = findViewById(R.id.coupon_text);
        findViewById(R.id.coupon_view).setOnClickListener(this);
        findViewById(R.id.coupon_declare_btn).setOnClickListener(this);

        findViewById(R.id.history_card).setOnClickListener(this);

        orderList = new ArrayList<OilOrderInfo>();
        orderListView = findViewById(R.id.my_order_content);
        orderAdapter = new OilOrderListAdapter(this, orderList);
        orderListView.setAdapter(orderAdapter);
        orderListView.setXListViewListener(this);
        orderListView.setOnItemClickListener(this);

        emptyOrderTipsView = findViewById(R.id.my_order_no_order_tips);
        addOilView = findViewById(R.id.addoil_view);
        queryView = findViewById(R.id.query_view);

        coupons = new ArrayList<CouponInfo>();

        // Products and coupons load asynchronously and can arrive in either order. loadCoupons
        // calls updatePayMoney with whichever product is selected at that moment.
        initServiceDeclare();
        loadProducts();
        loadCoupons();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared first so only one reload happens per detail visit. The reload keeps
        // the current status filter and shows no loading indicator.
        if (needRefreshOrders) {
            needRefreshOrders = false;
            loadOrders(queryType, false, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String goTab = intent.getStringExtra("tab");
        // Coupons reload on every new intent, even when no tab is requested. performClick runs the
        // tab button's click handler, so the tab switches as if it had been tapped.
        loadCoupons();

        if (TextUtils.isEmpty(goTab)) {
            return;
        }
        if (goTab.equals("recharge")) {
            findViewById(R.id.add_oil).performClick();
        } else if (goTab.equals("order")) {
            findViewById(R.id.query_order).performClick();
        }
    }

    @Override
    public void onTitleClick(int position) {
        // Position 0 is the back action. Any other title position opens the help page, but only
        // once loadProducts has supplied helpUrl.
        if (position == 0) {
            finish();
        } else {
            if (!TextUtils.isEmpty(helpUrl)) {
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                helpIntent.putExtra("web_url", helpUrl);
                startActivity(helpIntent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shared by the amount grid and the order list, which are told apart by the parent's id.
        if (parent.getId() == R.id.grid_pro) {
            selectedProductPos = position;
            productAdapter.setSelectedPosition(position);
            productAdapter.notifyDataSetChanged();
            updatePayMoney(position);
        } else {
            Intent detailIntent = new Intent(this, OilOrderDetailActivity.class);
            detailIntent.putExtra("pid", ((OilOrderInfo) parent.getAdapter().getItem(position)).mPid);
            startActivity(detailIntent);

            // Only orders with mType 0 mark the list for a refresh on return.
            if (((OilOrderInfo) parent.getAdapter().getItem(position)).mType == 0) {
                needRefreshOrders = true;
            }
        }
    }

    /**
     * 产品选择变化
     */
    private void updatePayMoney(int position) {
        // A negative position zeroes payMoney and returns without writing the label, so the label
        // keeps its previous text.
        if (position < 0) {
            payMoney = 0;
            return;
        } else {
            if (selectedCouponPos < 0) {
                payMoney = rechargeProducts.get(position).getmMoney();
            } else {
                // Example: a 100.00 amount with a 10.00 coupon gives 90.00, shown as "¥90.00元"; a
                // 120.00 coupon would give -20, which is clamped to 0.
                payMoney = (float) (rechargeProducts.get(position).getmMoney() - coupons.get(selectedCouponPos).getmMoney());
                if (payMoney < 0) {
                    payMoney = 0;
                }
            }
        }
        payMoneyText.setText(String.format("¥%.2f元", payMoney));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_declare_btn:
                if (!TextUtils.isEmpty(couponUrl)) {
                    Intent helpIntent = new Intent(this, WebViewActivity.class);
                    helpIntent.putExtra("web_url", couponUrl);
                    startActivity(helpIntent);
                }
                break;
            case R.id.coupon_view:
                // The picker opens only when there is at least one coupon. The whole list is sent,
                // so the picker can return it with isChecked flags.
                if (coupons == null || coupons.size() == 0) {
                    Toast.makeText(OilRechargeActivity.this, "暂无优惠券可用，请到优惠券中心看看", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                Intent intent = new Intent(this, CouponSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("available_coupon_data", (Serializable) coupons);
                intent.putExtras(bundle);
                startActivityForResult(intent, COUPON_REQUEST_CODE);
                break;
            case R.id.history_card:
                Intent cardIntent = new Intent(this, OilCardHistoryActivity.class);
                cardIntent.putExtra("oil_com_type", oilComType);
                this.startActivityForResult(cardIntent, 60001);
                break;
            case R.id.pay_btn:
                // Checks run in order: the number is non-empty, it meets the minimum length for
                // the company (19 for "0", 16 otherwise), and an amount is selected. The first
                // check that fails shows its toast and stops.
                if (TextUtils.isEmpty(cardNoEdit.getTextWithoutSpace())) {
                    Toast.makeText(this, "请输入加油卡卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (oilComType.equals("0")) {
                    if (cardNoEdit.getTextWithoutSpace().length() < 19) {
                        Toast.makeText(this, "请输入正确的加油卡卡号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (cardNoEdit.getTextWithoutSpace().length() < 16) {
                        Toast.makeText(this, "请输入正确的加油卡卡号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (selectedProductPos == -1) {
                    Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is skipped only when the number is unchanged from the saved card
                // picked from history.
                if (!TextUtils.isEmpty(lastCardNo) && lastCardNo.equals(cardNoEdit.getTextWithoutSpace())) {
                    goRecharge();
                } else {
                    // 弹出提示框，确认充值卡卡号
                    DialogHelper.showCustomDialog(this, 2,
                            "请核实充值卡卡号", cardNoEdit.getText().toString(), new DialogHelper.SelectCallback() {
                                @Override
                                public void onResult(int which) {
                                    // -1 proceeds to recharge; otherwise the field is made
                                    // focusable again for retyping.
                                    if (which == -1) {
                                        goRecharge();
                                    } else {
                                        cardNoEdit.setFocusable(true);
                                    }
                                }
                            });
                    DialogHelper.setConfirmText("正确");
                    DialogHelper.setCancelText("重填");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the bundle that RechargeActivity hands to its confirm fragment. The "Coupon" key is
     * present only when a coupon is selected. This relies on selectedProductPos being valid, which
     * the pay checks ensure.
     */
    private void goRecharge() {
        Intent intent = new Intent(OilRechargeActivity.this, RechargeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("OilProductType", oilComType);
        bundle.putFloat("pay_real_money", payMoney);
        bundle.putString("CardNo", cardNoEdit.getTextWithoutSpace());
        bundle.putSerializable("RechargeInfo", rechargeProducts.get(selectedProductPos));
        if (coupons != null && coupons.size() > 0 && selectedCouponPos != -1) {
            bundle.putSerializable("Coupon", coupons.get(selectedCouponPos));
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COUPON_REQUEST_CODE && resultCode == RESULT_OK) {
            // The picker returns the whole list. The first entry with isChecked set becomes the
            // selection, or none if no entry is checked, and the pay amount is recomputed with it.
            coupons.clear();
            coupons.addAll((ArrayList<CouponInfo>) data.getSerializableExtra("available_coupon_data"));

            selectedCouponPos = -1;
            for (int i = 0; i < coupons.size(); i++) {
                if (coupons.get(i).isChecked) {
                    selectedCouponPos = i;
                    break;
                }
            }

            updateCouponView(selectedCouponPos);
            updatePayMoney(selectedProductPos);
        } else if (requestCode == 1129) {
            // Returning from coupon claiming reloads the list whatever the result code.
            loadCoupons(); // 领取优惠券后重新获取列表
        } else if (requestCode == 60001
                && resultCode == RESULT_OK) {
            // Picking a saved card fills the field and records the number in lastCardNo, so pay
            // won't ask to confirm that number.
            OilProduct card = (OilProduct) data.getSerializableExtra("HistoryOilProduct");
            if (card != null) {
                lastCardNo = card.mCardNO;
                cardNoEdit.setText(card.mCardNO);
            }
        }
    }

    private void loadProducts() {
        JSONObject params = new JSONObject();
        try {
            // The company type is sent as ProductId.
            params.put("ProductId", oilComType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getRechargingProListUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                OilRechargeInfo result =
                        (OilRechargeInfo) JsonUtils.parseObject(OilRechargeInfo.class, (JSONObject) object);
                // A null parse result leaves the previous products and URLs untouched.
                if (result == null) {
                    return;
                }

                rechargeProducts.clear();
                rechargeProducts.addAll(result.mProducts);
                helpUrl = result.mHelpUrl;
                serviceUrl = result.mServiceUrl;
                couponUrl = result.mCouponUrl;
                ((TextView) findViewById(R.id.tips)).setText(result.mTips);
                productAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure2(SAException ex) {
                handleError(ex);
            }
        });
    }

    private void loadCoupons() {
        OkHttpRequester requester = new OkHttpRequester();
        requester.postJson(ApiUrls.getCouponListByOilCardUrl, (JSONObject) null, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                OilCoupon result = (OilCoupon) JsonUtils.parseObject(OilCoupon.class, (JSONObject) object);
                if (result == null) {
                    return;
                }
                couponCatPid = result.mCouponCatPid;
                coupons.clear();
                coupons.addAll(result.mCoupons);
                // Each successful load preselects the highest-value coupon, replacing any earlier
                // choice, then recomputes the pay amount.
                updateCouponView(findBestCouponIndex());
                updatePayMoney(selectedProductPos);
            }

            @Override
            public void onFailure2(SAException ex) {
                handleError(ex);
            }
        });
    }

    /**
     * 找出优惠券中面额最大的
     */
    private int findBestCouponIndex() {
        // Starts at index 0 (or -1 for an empty list) and moves only on a strictly larger value,
        // so ties keep the earliest. Values [5, 10, 10] give index 1.
        int result = -1;
        result = coupons.size() == 0 ? -1 : 0;

        if (coupons != null && coupons.size() > 0) {
            for (int i = 0; i < coupons.size(); i++) {
                if (coupons.get(i).getmMoney() > coupons.get(result).getmMoney()) {
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * 更新优惠券view
     */
    private void updateCouponView(int position) {
        // Marks the chosen coupon as isChecked so the picker opens with it ticked; flags on the
        // other coupons are left as they were.
        if (position >= 0) {
            couponText.setText(String.format("-¥%.2f元", coupons.get(position).getmMoney()));
            couponText.setTextColor(getResources().getColor(R.color.oil_red4));
            selectedCouponPos = position;
            coupons.get(selectedCouponPos).isChecked = true;
        } else {
            selectedCouponPos = -1;
            couponText.setText("暂无可用");
            couponText.setTextColor(getResources().getColor(R.color.boutique_detail_disable_btn_color));
        }
    }

    /**
     * 
     * @param type -1-全部，1-处理中，2-已完成，3-已失败，4-已取消
     */
    private void loadOrders(int type, boolean showLoading, boolean refresh) {
        JSONObject params = new JSONObject();
        try {
            params.put("Type", type);
            // Offset paging: a refresh asks from 0, load-more from the current count, 10 per page.
            // With 25 orders the pages return 10, 10, then 5. The short page turns off load-more
            // until onRefresh or a tab or status change turns it back on.
            params.put("Start", refresh ? 0 : orderList.size());
            params.put("Length", 10);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        OkHttpRequester requester = new OkHttpRequester(showLoading);
        requester.postJson(ApiUrls.getOilOrderListUrl, params, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                List<OilOrderInfo> result =
                        (List<OilOrderInfo>) JsonUtils.parseList(OilOrderInfo.class, "OrderInfo", (JSONObject) object);
                if (result == null) {
                    return;
                }

                orderListView.stopRefresh();
                orderListView.stopLoadMore();
                // Refresh replaces the list; load-more appends to it.
                if (refresh) {
                    orderList.clear();
                }
                orderList.addAll(result);
                if (result.size() < 10) {
                    orderListView.setPullLoadEnable(false);
                }
                orderAdapter.notifyDataSetChanged();
                // The empty tip and the list swap visibility, so exactly one of them is shown.
                emptyOrderTipsView.setVisibility(orderList.size() == 0 ? View.VISIBLE : View.GONE);
                orderListView.setVisibility(orderList.size() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure2(SAException ex) {
                orderListView.stopLoadMore();
                orderListView.stopRefresh();
                handleError(ex);
            }

            // Error toasts also end the pull indicators, so the list does not stay in a loading
            // state when the request reports its error this way.
            @Override
            public void showErrorToast(String msg) {
                super.showErrorToast(msg);
                orderListView.stopLoadMore();
                orderListView.stopRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Re-enables load-more, which a short page may have turned off, before reloading from the
        // start.
        orderListView.setPullLoadEnable(true);
        loadOrders(queryType, false, true);
    }

    @Override
    public void onLoadMore() {
        loadOrders(queryType, false, false);
    }

    /**
     * Public with a single View parameter, the shape Android uses for click handlers named in a
     * layout. Repeat taps on the selected tab do nothing.
     */
    public void tabClick(View view) {
        if (selectedTabId == view.getId()) {
            return;
        } else {
            selectedTabId = view.getId();
        }

        ColorStateList colorStateList =
                getResources().getColorStateList(R.color.reservation_text);
        ColorStateList selColorStatList = getResources().getColorStateList(R.color.common_red);

        // Every tab is reset to the normal style, then the tapped one is highlighted.
        for (int id : tabIds) {
            Button viewTab = findViewById(id);
            viewTab.setBackgroundResource(R.drawable.gc_tmgc_bg);
            viewTab.setTextColor(colorStateList);
        }
        Button viewTab = (Button) view;
        viewTab.setBackgroundResource(R.drawable.gc_tmgc_bg_on);
        viewTab.setTextColor(selColorStatList);

        if (selectedTabId == R.id.add_oil) {
            addOilView.setVisibility(View.VISIBLE);
            queryView.setVisibility(View.GONE);
            // Products reload only when the list is empty. The order tab reloads page one, with
            // the loading indicator, each time it is selected.
            if (rechargeProducts.size() == 0) {
                loadProducts();
            }
        } else {
            addOilView.setVisibility(View.GONE);
            queryView.setVisibility(View.VISIBLE);
            orderListView.setPullLoadEnable(true);
            loadOrders(queryType, true, true);
        }
    }

    public void orderStatusClick(View view) {
        if (selectedStatusId == view.getId()) {
            return;
        } else {
            selectedStatusId = view.getId();
        }

        ColorStateList colorStateList =
                getResources().getColorStateList(R.color.oil_34);
        ColorStateList selColorStatList = getResources().getColorStateList(R.color.white);

        for (int i : orderStatusIds) {
            Button viewBtn = findViewById(i);
            viewBtn.setBackgroundResource(R.drawable.btn_red_normal);
            viewBtn.setTextColor(colorStateList);
        }
        Button viewBtn = (Button) view;
        viewBtn.setBackgroundResource(R.drawable.btn_red_focus);
        viewBtn.setTextColor(selColorStatList);

        // Maps each button to the type values documented on loadOrders: success 2, failed 3,
        // handling 1, cancelled 4, and all -1.
        switch (view.getId()) {
            case R.id.query_all:
                queryType = -1;
                break;
            case R.id.query_success:
                queryType = 2;
                break;
            case R.id.query_failed:
                queryType = 3;
                break;
            case R.id.query_handle:
                queryType = 1;
                break;
            case R.id.query_cancel:
                queryType = 4;
                break;
            default:
                break;
        }

        orderListView.setPullLoadEnable(true);
        loadOrders(queryType, true, true);
    }

    private void initServiceDeclare() {
        SpannableString msp = new SpannableString("我同意《服务条款》中的说明");
        // The span 3..9 covers characters 3 to 8 of the 13-character text, the bracketed "《服务条款》".
        msp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.common_red));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(serviceUrl)) {
                    Intent helpIntent = new Intent(OilRechargeActivity.this, WebViewActivity.class);
                    helpIntent.putExtra("web_url", serviceUrl);
                    startActivity(helpIntent);
                }
            }
        }, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView declare = (TextView) findViewById(R.id.service_declare);
        // The transparent highlight hides the tap background on the span, and LinkMovementMethod
        // is what delivers taps to the ClickableSpan.
        declare.setHighlightColor(Color.TRANSPARENT);
        declare.setText(msp);
        declare.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses couponCatPid from the last coupon load. Request 1129 makes onActivityResult reload
     * coupons on return.
     */
    public void takeCoupon(View view) {
        Intent intent = new Intent(this, CouponReceiveActivity.class);
        intent.putExtra("catPid", couponCatPid);
        intent.putExtra("catType", 1);
        startActivityForResult(intent, 1129);
    }
}
