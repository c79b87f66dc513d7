/*
 * Puts a header at index 0 of a vertical LinearLayout, hidden by a top margin equal to minus its
 * height, and reveals it by raising that margin as the user pulls down. A pull starts only when
 * the move goes down past the touch slop, no visible child can scroll up, and no refresh is
 * running. onInterceptTouchEvent takes such a pull from the children, and onTouchEvent catches it
 * when no child took the touch. During the drag, state moves from NORMAL to PULL or RELEASE, and a
 * release past the header height makes it REFRESHING. A Scroller, driven by computeScroll,
 * animates the margin to 0 or back to hidden, and finishRefresh hides the header again.
 */
package com.cybelor.auto11.base.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新容器。子控件（通常是 ScrollView）滚到顶部后继续下拉，拉出顶部的刷新头，超过刷新头高度松手即
 * 开始刷新并回调 onRefresh，刷新完成后由使用者调用 finishRefresh 收起刷新头。
 */
public class RefreshableView extends LinearLayout {

    /**
     * The header is hidden or returning, and no refresh is running.
     */
    private static final int STATE_NORMAL = 0;
    /** 下拉中，未到刷新高度 */
    private static final int STATE_PULL = 1;
    /** 下拉超过刷新高度，松开即刷新 */
    private static final int STATE_RELEASE = 2;
    /**
     * The header stays fully shown until finishRefresh.
     */
    private static final int STATE_REFRESHING = 3;

    /** 刷新头高度（dp） */
    private static final int HEADER_HEIGHT_DP = 60;
    /** 手指移动距离与刷新头拉出距离之比 */
    private static final float PULL_RATIO = 2.0f;
    /**
     * Length in milliseconds of the animations that show and hide the header.
     */
    private static final int SCROLL_DURATION = 300;

    private OnRefreshListener refreshListener;

    private LinearLayout headerView;
    private ProgressBar progressBar;
    private TextView headerText;
    /**
     * Header height in pixels, from 60 dp (120 at density 2); the top margin ranges from minus
     * this value (hidden) to 0 (fully shown).
     */
    private int headerHeight;

    private int state = STATE_NORMAL;
    /** 刷新头是否已被拉出（回调 onStateChanged 用） */
    private boolean pulled = false;
    /**
     * Y where the drag starts; it is reset when dragging begins so that the slop distance is not
     * added to the pull.
     */
    private float downY;
    /**
     * True only while pulling; set in onInterceptTouchEvent or onTouchEvent and cleared on up or
     * cancel.
     */
    private boolean dragging = false;
    private int touchSlop;
    private Scroller scroller;

    /**
     * 下拉刷新的回调
     */
    public interface OnRefreshListener {
        /** 松手开始刷新 */
        void onRefresh(RefreshableView view);

        /** 刷新头开始被拉出时为 true，收回隐藏后为 false */
        void onStateChanged(boolean state);
    }

    public RefreshableView(Context context) {
        super(context);
        init(context);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap between the spinner and the text is one sixth of the header height, for example
        // 20 px for a 120 px header.
        progressParams.rightMargin = headerHeight / 6;
        headerView.addView(progressBar, progressParams);
        headerText = new TextView(context);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerText.setTextColor(0xFF888888);
        headerView.addView(headerText);

        // The header sits above the content, hidden by a negative top margin.
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.topMargin = -headerHeight;
        addView(headerView, 0, headerParams);
        updateHeader();
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setHeadTextColor(int color) {
        headerText.setTextColor(color);
    }

    /**
     * 刷新完成，收起刷新头
     */
    public void finishRefresh() {
        // Does nothing unless a refresh is running, so extra calls have no effect.
        if (state == STATE_REFRESHING) {
            state = STATE_NORMAL;
            updateHeader();
            // The header animates back to hidden, and the listener gets onStateChanged(false) when
            // the margin gets there.
            scrollHeaderTo(-headerHeight);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout are added after the header; keep the header first.
        if (getChildAt(0) != headerView) {
            removeView(headerView);
            // The header is re-added with fresh params, so it starts hidden again.
            LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
            headerParams.topMargin = -headerHeight;
            addView(headerView, 0, headerParams);
        }
    }

    /**
     * PULL and NORMAL share the default text; only RELEASE and REFRESHING change it.
     */
    private void updateHeader() {
        switch (state) {
            case STATE_RELEASE:
                headerText.setText("释放立即刷新");
                progressBar.setVisibility(View.GONE);
                break;
            case STATE_REFRESHING:
                headerText.setText("正在刷新...");
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                headerText.setText("下拉刷新");
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = topMargin;
        headerView.setLayoutParams(lp);
        // Any visible part of the header counts as pulled. The listener hears only changes, so it
        // gets true once as pulling begins and false once when the header is hidden again.
        boolean nowPulled = topMargin > -headerHeight;
        if (nowPulled != pulled) {
            pulled = nowPulled;
            if (refreshListener != null) {
                refreshListener.onStateChanged(pulled);
            }
        }
    }

    private void scrollHeaderTo(int topMargin) {
        int current = getHeaderTopMargin();
        // A running animation is stopped first, so the new one starts from the current margin.
        scroller.forceFinished(true);
        scroller.startScroll(0, current, 0, topMargin - current, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame sets the margin through the layout params, which lays out the header and
            // the content below it again.
            setHeaderTopMargin(scroller.getCurrY());
            invalidate();
        }
        super.computeScroll();
    }

    /**
     * True when no visible descendant of the content can scroll further up.
     */
    private boolean isContentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content counts as at the top only if no visible child or descendant can scroll
            // up; the header itself is skipped.
            if (child != headerView && canScrollUp(child)) {
                return false;
            }
        }
        return true;
    }

    private static boolean canScrollUp(View view) {
        // Hidden subtrees are ignored, so an invisible list does not block the pull.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop starts a pull; upward moves, and any moves
                // during a refresh, stay with the children.
                if (state != STATE_REFRESHING && ev.getY() - downY > touchSlop && isContentAtTop()) {
                    dragging = true;
                    // The drag starts from here, so later distances leave out the slop; any
                    // running header animation stops where it is.
                    downY = ev.getY();
                    scroller.forceFinished(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Reached only when no child took the touch: the pull is detected here instead.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                // Claiming the down makes the rest of the gesture come here.
                return true;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state != STATE_REFRESHING
                    && ev.getY() - downY > touchSlop && isContentAtTop()) {
                dragging = true;
                downY = ev.getY();
                scroller.forceFinished(true);
            }
            // Until a pull begins, events are consumed but change nothing.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The finger distance is halved: with a 120 px header, a 242 px pull gives 121 and
                // RELEASE, while 240 gives exactly 120 and stays PULL. Upward moves clamp at 0,
                // which keeps the header hidden.
                int distance = (int) ((ev.getY() - downY) / PULL_RATIO);
                if (distance < 0) {
                    distance = 0;
                }
                // A distance beyond the header height gives a positive margin, which moves the
                // header and the content below it further down.
                setHeaderTopMargin(distance - headerHeight);
                state = distance > headerHeight ? STATE_RELEASE : STATE_PULL;
                updateHeader();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    updateHeader();
                    // A release past the threshold animates the header to fully shown (margin 0),
                    // even from beyond that point, and calls onRefresh right away.
                    scrollHeaderTo(0);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    // Any other release hides the header again without refreshing.
                    state = STATE_NORMAL;
                    updateHeader();
                    scrollHeaderTo(-headerHeight);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
