/*
 * Shows the user's instalments in two switchable lists: waiting for refund (tab 0) and refunded
 * (tab 1). Each list is fetched ten at a time through InstalmentRequest and drawn by its own
 * adapter. Every fetch goes through loadInstalments. Its handler fills the list of the tab that
 * asked for it, drops the reply if the user has switched tabs since, or shows an intro web page
 * instead of the lists when the reply asks for that. On the waiting tab, item checks and the
 * select-all box keep a running totalMoney that drives the total bar. The refund button sends the
 * checked items' pids to startPayment, which fetches a bill and opens the pay entry screen with
 * it.
 */
package com.cybelor.auto11.instalment.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.api.InstalmentRequest;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.Instalment;
import com.cybelor.auto11.base.entity.InstalmentInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.xview.XListView;
import com.cybelor.auto11.instalment.adapter.RefundedAdapter;
import com.cybelor.auto11.instalment.adapter.WaitRefundAdapter;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class InstalmentActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CommonTitle.OnTitleClickListener,
        XListView.XListViewListener, WaitRefundAdapter.OnItemCheckedListener {

    /**
     * Set from each non-null load result and read by onTitleClick here and in
     * InstalmentDetailActivity. Being static, it outlives this activity, and it stays empty until
     * a result arrives.
     */
    static String activityUrl = "";

    private TextView mWaitRefundBtn;
    private TextView mRefundedBtn;

    private CheckBox mAllCheckBox;
    private TextView mRefundBtn;
    private TextView mTotal;
    private RelativeLayout mTotalLayout;

    private XListView mRefundList;
    private XListView mRefundedList;

    private List<Instalment> mWaitRefundItems;
    private List<Instalment> mRefundedItems;
    /**
     * Sum of the checked waiting items' amounts. onItemCheckedChanged changes it relatively; a
     * select-all change or a pull load sets it outright.
     */
    private double totalMoney;

    /**
     * While true, changes of the select-all box are acted on. Code that sets the box itself first
     * sets this false, so onCheckedChanged skips exactly that one event and restores true.
     */
    private boolean mSuppressCheckEvent = true;

    private WaitRefundAdapter mWaitRefundlist;
    private RefundedAdapter mRefundedAdapter;
    private int currentIndex = 0;// 用来表示当前显示的列表，0代表待退款，1代表已退款
    private TextView emptyView;

    private WebView introWebView;

    private RelativeLayout listLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only wires views, adapters and listeners; the first data load happens in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalment);

        ((CommonTitle) findViewById(R.id.instalment_title)).setOnTitleClickListener(this);

        introWebView = (WebView) findViewById(R.id.intro_webview);
        listLayout = (RelativeLayout) findViewById(R.id.list_layout);
        emptyView = (TextView) findViewById(R.id.instal_empty_tips);
        mTotalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        mTotal = (TextView) findViewById(R.id.total_textview);
        // The total starts at 0, formatted through wait_refund_total and rendered as HTML, as
        // every later total is.
        String total = String.format(getString(R.string.wait_refund_total), Float.valueOf(0));
        mTotal.setText(Html.fromHtml(total));

        mAllCheckBox = (CheckBox) findViewById(R.id.all_checkbox);
        mAllCheckBox.setOnCheckedChangeListener(this);

        mRefundBtn = (TextView) findViewById(R.id.refund_btn);
        mRefundBtn.setOnClickListener(this);

        mRefundList = (XListView) findViewById(R.id.wait_refund_listview);
        mWaitRefundItems = new ArrayList<Instalment>();
        mWaitRefundlist = new WaitRefundAdapter(this, mWaitRefundItems);
        mWaitRefundlist.setListener(this);
        mRefundList.setPullRefreshEnable(true);
        // Paging stays off until a reply brings a full page of 10 items.
        mRefundList.setPullLoadEnable(false);
        mRefundList.setXListViewListener(this);
        mRefundList.setAdapter(mWaitRefundlist);

        mRefundedList = (XListView) findViewById(R.id.refunded_listview);
        mRefundedItems = new ArrayList<Instalment>();
        // Only the waiting adapter reports item checks; refunded rows have no listener.
        mRefundedAdapter = new RefundedAdapter(this, mRefundedItems);
        mRefundedList.setPullRefreshEnable(true);
        mRefundedList.setPullLoadEnable(false);
        mRefundedList.setXListViewListener(this);
        mRefundedList.setAdapter(mRefundedAdapter);

        mWaitRefundBtn = (TextView) findViewById(R.id.tab0);
        mWaitRefundBtn.setOnClickListener(this);
        mRefundedBtn = (TextView) findViewById(R.id.tab1);
        mRefundedBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reloads the shown tab from offset 0 with a progress dialog, so coming back
        // from payment shows fresh lists.
        loadInstalments(true, true, currentIndex);
    }

    @Override
    public void onTitleClick(int type) {
        // Type 0 closes the screen; type 1 opens the activity detail page with the URL from the
        // last load.
        if (type == 0) {
            this.finish();
        } else if (type == 1) {

            ActivityInfo info = new ActivityInfo();
            info.setmActivityURL(InstalmentActivity.activityUrl);
            info.setmType(ActivityInfo.TYPE_OTHER);

            Intent intent = new Intent(this, ActivityInfoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_info", info);
            intent.putExtras(bundle);
            startActivity(intent);

        }

    }

    @Override
    public void onClick(View view) {
        Resources rs = getBaseContext().getResources();
        ColorStateList nColor = rs.getColorStateList(R.color.common_red);
        ColorStateList cColor = rs.getColorStateList(R.color.server_item_color);

        // Each tab click highlights itself with tabbg and common_red text, shows its own list, and
        // reloads from the start. The total bar is only shown on tab 0.
        switch (view.getId()) {
        case R.id.tab0:
            currentIndex = 0;
            mWaitRefundBtn.setBackgroundResource(R.drawable.tabbg);
            mRefundedBtn.setBackgroundResource(R.color.white);
            mWaitRefundBtn.setTextColor(nColor);
            mRefundedBtn.setTextColor(cColor);

            mRefundList.setVisibility(View.VISIBLE);
            mRefundedList.setVisibility(View.GONE);
            mTotalLayout.setVisibility(View.VISIBLE);

            loadInstalments(true, true, currentIndex);
            break;
        case R.id.tab1:
            currentIndex = 1;
            mRefundedBtn.setBackgroundResource(R.drawable.tabbg);
            mWaitRefundBtn.setBackgroundResource(R.color.white);
            mRefundedBtn.setTextColor(nColor);
            mWaitRefundBtn.setTextColor(cColor);
            mRefundList.setVisibility(View.GONE);
            mRefundedList.setVisibility(View.VISIBLE);
            mTotalLayout.setVisibility(View.GONE);
            loadInstalments(true, true, currentIndex);
            break;
        case R.id.refund_btn:
            // Collects the pids of checked waiting items in list order; an empty list is still
            // sent to startPayment.
            List<String> pids = new ArrayList<String>();
            for (Instalment instalment : mWaitRefundItems) {
                if (instalment.isChecked) {
                    pids.add(instalment.getmPid());
                }
            }
            startPayment(pids);
            break;
        default:
            break;
        }
    }

    /**
     * The adapter calls this when its item checks no longer match the box. The flag makes the
     * resulting onCheckedChanged return early instead of rewriting every item's check.
     */
    @Override
    public void onAllCheckedChanged(boolean checked) {
        if (mAllCheckBox.isChecked() != checked) {
            mSuppressCheckEvent = false;
            mAllCheckBox.setChecked(checked);
        }
    }

    /**
     * Applies the change, then rounds to cents: 0.1 + 0.2 gives 0.30000000000000004,
     * Math.round(30.000000000000004) is 30, and 30 / 100.0 is 0.3.
     */
    @Override
    public void onItemCheckedChanged(boolean incr, double price) {
        if (incr) {
            totalMoney += price;
        } else {
            totalMoney -= price;
        }
        totalMoney = Math.round(totalMoney * 100) / 100.0;
        String total = String.format(getString(R.string.wait_refund_total), Double.valueOf(totalMoney));
        mTotal.setText(Html.fromHtml(total));

        updateTotalLayoutVisibility();
    }

    /**
     * Checking the current visibility means the slide animation plays only on a real change. A
     * positive total slides the bar in; zero or less slides it out.
     */
    private void updateTotalLayoutVisibility() {
        if (totalMoney > 0) {
            if (mTotalLayout.getVisibility() == View.GONE) {
                mTotalLayout.startAnimation(SlideAnimations.slideInFromBottom());
                mTotalLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTotalLayout.getVisibility() == View.VISIBLE) {
                mTotalLayout.startAnimation(SlideAnimations.slideOutToBottom());
                mTotalLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Consumes a change made by code rather than the user (see mSuppressCheckEvent).
        if (!mSuppressCheckEvent) {
            mSuppressCheckEvent = true;
            return;
        }

        // When unchecking, price stays 0, so the total ends at 0 - 0 = 0.
        double price = 0;
        for (Instalment instalment : mWaitRefundItems) {
            instalment.isChecked = checked;
            if (checked) {
                price = price + instalment.getmMoney();
            }
        }
        // Must be zeroed first because onItemCheckedChanged only adds or subtracts. Checking items of 10.00
        // and 20.50 gives 0 + 30.50; unchecking gives 0 - 0 = 0.
        totalMoney = 0;
        onItemCheckedChanged(checked, price);

        // Redraws the rows so their checkboxes show the new isChecked values.
        mWaitRefundlist.notifyDataSetChanged();
    }

    // pull to refresh
    @Override
    public void onRefresh() {
        loadInstalments(false, true, currentIndex);
    }

    // load more
    @Override
    public void onLoadMore() {
        loadInstalments(false, false, currentIndex);
    }

    /**
     * showprogress decides whether the dialog appears. pull true replaces the tab's list from
     * offset 0; pull false appends from the current item count. tab is captured so a late reply
     * can be matched against currentIndex.
     */
    private void loadInstalments(final boolean showprogress, final boolean pull, final int tab) {
        DataProcessHandler<Void, Void, InstalmentInfo> handler = new DataProcessHandler<Void, Void, InstalmentInfo>(this) {
            @Override
            public void onResult(final InstalmentInfo result) {
                // Each reply resets the empty view to the "none" icon, because onError swaps in
                // the failure icon.
                Drawable drawable = InstalmentActivity.this.getResources().getDrawable(R.drawable.zd_none_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyView.setCompoundDrawables(null, drawable, null, null);
                if (result != null) {
                    activityUrl = result.getmUrl();
                    // In intro mode the list layout is hidden and the method returns before any
                    // list, refresh indicator or total is touched.
                    if (result.ismShowIntroduceUrl()) {
                        listLayout.setVisibility(View.GONE);
                        introWebView.setVisibility(View.VISIBLE);
                        introWebView.loadUrl(activityUrl);
                        return;
                    } else {
                        introWebView.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                    }
                }
                // A reply for a tab that is no longer shown is dropped. For example, switching
                // from tab 0 to tab 1 before tab 0's reply arrives.
                if (tab != currentIndex) {
                    return;
                }
                if (tab == 0) {
                    mRefundList.stopRefresh();
                    mRefundList.stopLoadMore();
                    if (pull) {
                        mWaitRefundItems.clear();
                    }
                    if (result == null) {
                        mRefundList.setPullLoadEnable(false);
                    } else {
                        // A short page means the end was reached. A first page of 10 enables
                        // load-more; the next request starts at 10, and if it brings 3 items,
                        // load-more is turned off.
                        if (result.getmInstalments().size() < 10) {
                            mRefundList.setPullLoadEnable(false);
                        } else {
                            mRefundList.setPullLoadEnable(true);
                        }
                        mWaitRefundItems.addAll(result.getmInstalments());
                    }
                    // Unchecks select-all without its handler clearing every item's check.
                    if (mAllCheckBox.isChecked()) {
                        mSuppressCheckEvent = false;
                        mAllCheckBox.setChecked(false);
                    }
                    // Only a pull load preselects the first item and sets the total to its amount,
                    // or to 0 for an empty list. Load-more keeps the existing checks and total.
                    if (pull) {
                        if (mWaitRefundItems.size() > 0) {
                            mWaitRefundItems.get(0).isChecked = true;
                            totalMoney = mWaitRefundItems.get(0).getmMoney();
                        } else {
                            totalMoney = 0;
                        }
                        String total = String.format(InstalmentActivity.this.getString(R.string.wait_refund_total),
                                Double.valueOf(totalMoney));
                        mTotal.setText(Html.fromHtml(total));
                        updateTotalLayoutVisibility();
                    }
                    // With no items, both lists are hidden and the empty text takes their place.
                    if (mWaitRefundItems.size() == 0) {
                        emptyView.setText(R.string.instalment_wait_refund_empty);
                        emptyView.setVisibility(View.VISIBLE);
                        mRefundList.setVisibility(View.GONE);
                        mRefundedList.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mRefundedList.setVisibility(View.GONE);
                        mRefundList.setVisibility(View.VISIBLE);
                        mWaitRefundlist.notifyDataSetChanged();
                    }
                } else if (1 == tab) {
                    // The refunded tab has no checks or total; it only fills, pages and toggles
                    // the empty state.
                    mRefundedList.stopRefresh();
                    mRefundedList.stopLoadMore();
                    if (pull) {
                        mRefundedItems.clear();
                    }
                    if (result == null) {
                        mRefundedList.setPullLoadEnable(false);
                    } else {
                        if (result.getmInstalments().size() < 10) {
                            mRefundedList.setPullLoadEnable(false);
                        } else {
                            mRefundedList.setPullLoadEnable(true);
                        }
                        mRefundedItems.addAll(result.getmInstalments());
                    }
                    if (mRefundedItems.size() == 0) {
                        emptyView.setText(R.string.instalment_refunded_empty);
                        emptyView.setVisibility(View.VISIBLE);
                        mRefundList.setVisibility(View.GONE);
                        mRefundedList.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mRefundList.setVisibility(View.GONE);
                        mRefundedList.setVisibility(View.VISIBLE);
                        mRefundedAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void showDialog() {
                // Refresh and load-more pass false, so only tab changes and resumes show the
                // dialog.
                if (showprogress) {
                    super.showDialog();
                }
            }

            @Override
            public void onError(SAException error) {
                // The failed tab is not known here, so both lists stop their indicators. Both are
                // hidden behind the failure text and icon before the base handling runs.
                mRefundList.stopRefresh();
                mRefundList.stopLoadMore();
                mRefundedList.stopRefresh();
                mRefundedList.stopLoadMore();
                Drawable drawable = InstalmentActivity.this.getResources().getDrawable(R.drawable.data_load_failure);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyView.setText(R.string.listitem_connect_error_tip);
                emptyView.setCompoundDrawables(null, drawable, null, null);
                emptyView.setVisibility(View.VISIBLE);
                mRefundList.setVisibility(View.GONE);
                mRefundedList.setVisibility(View.GONE);
                super.onError(error);
            }
        };

        // Offset for the request: 0 for a pull, otherwise the number of items the tab already
        // holds.
        int start = 0;
        if (tab == 0) {
            if (!pull) {
                start = mWaitRefundItems.size();
            }
        } else if (1 == tab) {
            if (!pull) {
                start = mRefundedItems.size();
            }
        }

        // Always asks for pages of 10, the same size the reply check compares against.
        InstalmentRequest.getInstance().loadInstalmentInfo(getUserManager(), start, 10, tab, handler);
    }

    /**
     * Fetches a bill for the given pids. On a result, opens the pay entry screen with pay-type
     * 1000 and the bill as a serializable extra. Failures fall to DataProcessHandler's own
     * handling.
     */
    private void startPayment(final List<String> pids) {
        DataProcessHandler<Void, Void, BillInfo> handler = new DataProcessHandler<Void, Void, BillInfo>(this) {
            @Override
            public void onResult(final BillInfo result) {
                Intent intent = new Intent(InstalmentActivity.this.getApplicationContext(), WXPayEntryActivity.class);
                intent.putExtra("pay-type", 1000);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pay-bill-info", result);
                intent.putExtras(bundle);
                InstalmentActivity.this.startActivity(intent);

            }
        };

        InstalmentRequest.getInstance().loadBill(getUserManager(), pids, handler);
    }

    /**
     * 500 ms slides measured in the view's own height, shared with InstalmentDetailActivity's
     * total bar.
     */
    public static class SlideAnimations {

        private static final String TAG = "InstalmentActivity$a";

        public static TranslateAnimation slideOutToBottom() {
            // Y moves from 0 to 1.0 of the view's height, so the view slides down by its full
            // height.
            TranslateAnimation slideOutToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
            slideOutToBottom.setDuration(500);
            return slideOutToBottom;
        }

        public static TranslateAnimation slideInFromBottom() {
            // Y moves from 1.0 of the view's height back to 0, so the view rises into place from
            // one height below.
            TranslateAnimation slideInFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
            slideInFromBottom.setDuration(500);
            return slideInFromBottom;
        }
    }
}
