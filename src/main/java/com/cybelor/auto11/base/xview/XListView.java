/*
 * Adds pull-to-refresh and pull-up-to-load-more to a ListView. onTouchEvent turns finger movement,
 * divided by OFFSET_RADIO, into either the header container's height or the footer content's
 * bottom margin. On release it decides whether to fire onRefresh or onLoadMore, then starts the
 * shared Scroller, which computeScroll replays frame by frame into whichever view scrollBack
 * names. pullRefreshing and pullLoading are set when a callback fires and stay set until the user
 * calls stopRefresh or stopLoadMore. totalItemCount is cached from onScroll so touch handling can
 * tell when the last row is on screen.
 */
package com.cybelor.auto11.base.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 支持下拉刷新、上拉加载更多的 ListView。
 * <p>
 * 列表顶部下拉超过头部高度后松手即刷新（回调 onRefresh），刷新结束由使用者调用 stopRefresh；
 * 到底部后上拉超过一定距离松手、或点击底部的“查看更多”即加载更多（回调 onLoadMore），结束后调用
 * stopLoadMore。头部作为第一个 header view 加入列表，所以 onItemClick 的 position 含头部这一项。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Selects which view computeScroll drives: the header's visible height or the footer's bottom
     * margin.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /** 头部、底部回弹时长（毫秒） */
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过该距离（dp）松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;
    /** 头部高度（dp） */
    private static final int HEADER_HEIGHT_DP = 60;
    /** 手指移动距离与头部、底部拉伸距离之比 */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is being tracked. The default branch of onTouchEvent resets it on
     * release.
     */
    private float lastY = -1;
    private Scroller scroller;
    /**
     * Set each time an animation starts. There is one Scroller, so this decides which view its
     * values are written into.
     */
    private int scrollBack;
    private OnScrollListener scrollListener;
    private XListViewListener listViewListener;

    private HeaderView headerView;
    /**
     * In pixels. It serves both as the pull distance that arms a refresh and as the height the
     * header rests at while refreshing.
     */
    private int headerViewHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;

    private FooterView footerView;
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;
    private boolean isFooterReady = false;
    /**
     * In pixels. This is the footer bottom margin that must be exceeded on release to start
     * loading more.
     */
    private int pullLoadMoreDelta;

    /**
     * The total count onScroll reports, which is compared with getLastVisiblePosition to detect
     * that the last row is visible.
     */
    private int totalItemCount;

    /**
     * 刷新、加载更多的回调
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context);
        // XListView handles scroll events itself and passes them on to the user's listener.
        super.setOnScrollListener(this);

        // Converted from dp once here, so later comparisons against visible height and margin are
        // all in pixels.
        headerViewHeight = dpToPx(context, HEADER_HEIGHT_DP);
        pullLoadMoreDelta = dpToPx(context, PULL_LOAD_MORE_DELTA_DP);
        headerView = new HeaderView(context, headerViewHeight);
        // The header is added at construction, so it is always list position 0, and it is not
        // selectable.
        addHeaderView(headerView, null, false);

        footerView = new FooterView(context);
        // The footer content starts collapsed to zero height until setPullLoadEnable(true) shows
        // it.
        footerView.hide();
    }

    /**
     * Rounds to the nearest pixel. For example, 50dp at density 2.625 gives 131.25 + 0.5 = 131.75,
     * which truncates to 131.
     */
    static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the first adapter is set.
        if (!isFooterReady) {
            // The flag is set before adding, so repeated setAdapter calls never add the footer a
            // second time.
            isFooterReady = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE keeps the header's layout space. With enablePullRefresh false, onTouchEvent no
        // longer pulls the header out.
        headerView.setContentVisible(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            // Hiding collapses the content to zero height, and dropping the click listener stops
            // taps from starting a load.
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            // Clears any load still marked as running, so the freshly shown footer starts in its
            // normal state.
            pullLoading = false;
            footerView.show();
            footerView.setState(FooterView.STATE_NORMAL);
            // 点击“查看更多”加载
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevents a second onLoadMore while one is still pending.
                    if (!pullLoading) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public boolean isPullLoadEnable() {
        return enablePullLoad;
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        // Only acts while a refresh is running, so repeated or stray calls do nothing.
        if (pullRefreshing) {
            pullRefreshing = false;
            headerView.setState(HeaderView.STATE_NORMAL);
            // With pullRefreshing now false, this animates the header down to zero height.
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        // No animation is needed here, because the footer margin was already scrolled back to 0
        // when the finger lifted.
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(FooterView.STATE_NORMAL);
        }
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener instead of replacing the internal one. onScroll and
        // onScrollStateChanged forward to it.
        scrollListener = listener;
    }

    private void updateHeaderHeight(float delta) {
        // Adds the scaled delta to the current height, and setVisibleHeight clamps the result at
        // 0. For example, 100 plus -30 gives 70, and 20 plus -30 gives 0.
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
        if (!pullRefreshing) {
            // The label switches to "ready" once the header is taller than its full height. During
            // a refresh the refreshing label is left alone.
            headerView.setState(headerView.getVisibleHeight() > headerViewHeight
                    ? HeaderView.STATE_READY : HeaderView.STATE_NORMAL);
        }
        // Keeps the list at its top while the header is pulled out.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisibleHeight();
        // A closed header needs no animation.
        if (height == 0) {
            return;
        }
        // While refreshing, a header pulled no further than its own height stays as it is.
        if (pullRefreshing && height <= headerViewHeight) {
            return;
        }
        // Collapses to 0 when idle, or to the full header height when refreshing. For example,
        // refreshing at height 150 with headerViewHeight 90 scrolls from 150 by -60, ending at 90.
        int finalHeight = pullRefreshing ? headerViewHeight : 0;
        scrollBack = SCROLLBACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The new margin is current plus delta. setBottomMargin ignores a negative result rather
        // than clamping it, so a margin of 10 with delta -20 stays 10.
        int height = footerView.getBottomMargin() + (int) delta;
        if (!pullLoading) {
            footerView.setState(height > pullLoadMoreDelta
                    ? FooterView.STATE_READY : FooterView.STATE_NORMAL);
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        // Only animates when there is a margin to take back.
        if (bottomMargin > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // The flag is set before the callback, so a listener that calls stopLoadMore synchronously
        // does clear it.
        pullLoading = true;
        footerView.setState(FooterView.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no earlier event of this gesture set it, so the first move is not
        // measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch wins whenever the list is at the top. Once the header is
                // partly out, an upward move takes this branch too and shrinks it.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // 列表在顶部时下拉，拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 列表在底部时上拉，拉高底部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Runs for every action other than down and move, such as up and cancel, and ends the
            // gesture.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the header is pulled beyond its full height and
                    // no refresh is already running.
                    if (enablePullRefresh && !pullRefreshing
                            && headerView.getVisibleHeight() > headerViewHeight) {
                        pullRefreshing = true;
                        headerView.setState(HeaderView.STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    // Called even when no refresh started, so a short pull collapses back to 0.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (enablePullLoad && !pullLoading
                            && footerView.getBottomMargin() > pullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The list still handles the event, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called while drawing. Each pass advances the Scroller, applies the current value, and
        // requests another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLLBACK_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached before forwarding, for the last-row check in onTouchEvent.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 下拉刷新的头部。container 的高度就是露出来的高度，内容贴底显示。
     * （列表把高度为 0 的子项按内容量高，所以露出的高度设在内层的 container 上。）
     */
    private static class HeaderView extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private LinearLayout container;
        private LinearLayout content;
        private ProgressBar progressBar;
        private TextView hintView;

        HeaderView(Context context, int contentHeight) {
            super(context);
            setOrientation(VERTICAL);
            container = new LinearLayout(context);
            container.setOrientation(VERTICAL);
            container.setGravity(Gravity.BOTTOM);
            // Height 0 means the header starts fully closed.
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

            content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            // The content keeps a fixed height. Because the container has bottom gravity, pulling
            // reveals the content from its bottom edge upward.
            container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.GONE);
            LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            progressParams.rightMargin = dpToPx(context, 8);
            content.addView(progressBar, progressParams);

            hintView = new TextView(context);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            hintView.setTextColor(0xFF888888);
            content.addView(hintView);
            setState(STATE_NORMAL);
        }

        void setContentVisible(boolean visible) {
            // INVISIBLE rather than GONE, so the header's layout does not change when
            // pull-to-refresh is toggled.
            content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        void setState(int state) {
            progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
            if (state == STATE_READY) {
                hintView.setText("松开刷新数据");
            } else if (state == STATE_REFRESHING) {
                hintView.setText("正在加载...");
            } else {
                hintView.setText("下拉刷新");
            }
        }

        void setVisibleHeight(int height) {
            // Clamps at 0, so over-pushing the header up cannot produce a negative layout height.
            if (height < 0) {
                height = 0;
            }
            LayoutParams lp = (LayoutParams) container.getLayoutParams();
            lp.height = height;
            container.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            return container.getLayoutParams().height;
        }
    }

    /**
     * 加载更多的底部。上拉时增大内容的下边距。
     */
    private static class FooterView extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_LOADING = 2;

        private LinearLayout content;
        private ProgressBar progressBar;
        private TextView hintView;

        FooterView(Context context) {
            super(context);
            setOrientation(VERTICAL);

            content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            int padding = dpToPx(context, 10);
            content.setPadding(padding, padding, padding, padding);
            // WRAP_CONTENT is the shown size. hide() sets the height to 0 and show() restores
            // WRAP_CONTENT.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.GONE);
            content.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));

            hintView = new TextView(context);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            hintView.setTextColor(0xFF888888);
            content.addView(hintView);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            if (state == STATE_LOADING) {
                progressBar.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
            }
        }

        void setBottomMargin(int height) {
            // Negative values are ignored rather than clamped, leaving the previous margin in
            // place.
            if (height < 0) {
                return;
            }
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.bottomMargin = height;
            content.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LayoutParams) content.getLayoutParams()).bottomMargin;
        }

        void hide() {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            content.setLayoutParams(lp);
            content.setVisibility(View.GONE);
        }

        void show() {
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            content.setLayoutParams(lp);
            content.setVisibility(View.VISIBLE);
        }
    }
}
