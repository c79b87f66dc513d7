/*
 * Lays out a main view and a panel that slides up over it from the bottom edge, with only
 * panelHeight pixels of the panel showing when it is collapsed. The panel's position is kept as
 * slideOffset, a fraction of slideRange (the panel's measured height minus the collapsed strip).
 * computePanelTopPosition and computeSlideOffset convert that fraction to and from a top
 * coordinate. Touches that start over the drag area go to a ViewDragHelper, whose callback clamps
 * the panel between its collapsed and expanded tops, settles it on release, and updates
 * slideOffset, slideState and the listener. Taps toggle the panel, setPanelState slides it from
 * code, and computeScroll keeps the settle animation running frame by frame.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 底部上拉面板。第一个子控件为主内容，第二个为可上拉的面板：收起时面板只露出顶部一截，
 * 拖动面板上的拖动区（setDragView，未设则整个面板）可把它拉开，点击拖动区在展开与收起之间切换。
 * 面板位置变化、展开、收起时回调 PanelSlideListener。
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** 收起时面板露出的高度（dp） */
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    /** 松手时的最小甩动速度（dp/s） */
    private static final int MIN_FLING_VELOCITY_DP = 400;

    /**
     * 面板状态
     */
    public enum PanelState {
        /**
         * DRAGGING is set while the panel moves. ANCHORED is only stored when passed to
         * setPanelState before layout; otherwise it is treated like EXPANDED.
         */
        EXPANDED, COLLAPSED, ANCHORED, DRAGGING
    }

    /**
     * 面板滑动的回调
     */
    public interface PanelSlideListener {
        /** 面板位置变化，slideOffset 0 为收起，1 为完全展开 */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        /** 停在中间位置（本控件不设中间位置，不会回调） */
        void onPanelAnchored(View panel);

        /** 面板隐藏（本控件不隐藏面板，不会回调） */
        void onPanelHidden(View panel);
    }

    /**
     * Height in pixels of the strip left visible when collapsed, rounded from 68 dp; at density 3
     * it is 204.
     */
    private int panelHeight;
    private View mainView;
    /**
     * Re-read from child 1 at every measure; it stays null with a single child, and then no touch
     * is intercepted or dragged.
     */
    private View slideableView;
    /**
     * Area that starts drags and taps; when it is null, the whole panel serves.
     */
    private View dragView;
    private int dragViewResId = View.NO_ID;

    private PanelState slideState = PanelState.COLLAPSED;
    /** 0 为收起，1 为完全展开 */
    private float slideOffset = 0f;
    /**
     * Pixels the panel can travel between collapsed and expanded, never negative; it is 0 when the
     * panel is no taller than the strip.
     */
    private int slideRange;
    /**
     * Set at each ACTION_DOWN; true when the touch started outside the drag area, which blocks the
     * whole gesture.
     */
    private boolean isUnableToDrag;
    /**
     * Touch-down position, compared at ACTION_UP to tell a tap from a drag.
     */
    private float initialMotionX;
    private float initialMotionY;
    /**
     * While true, layout places the panel from slideState rather than from slideOffset; it is set
     * again on each attach.
     */
    private boolean firstLayout = true;

    private PanelSlideListener panelSlideListener;
    private ViewDragHelper dragHelper;

    public SlidingUpPanelLayout(Context context) {
        super(context);
        init(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
        // A sensitivity of 0.5 makes the helper's drag slop twice the system touch slop.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
        // The helper reports release speeds below this minimum as zero, so slow releases fall back
        // to the halfway rule in onViewReleased.
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY_DP * density);
    }

    /**
     * @param dragViewResId 面板上拖动区的 id
     */
    public void setDragView(int dragViewResId) {
        this.dragViewResId = dragViewResId;
        // The view may not exist yet before inflation; onFinishInflate and onMeasure look it up
        // again while dragView is null.
        dragView = findViewById(dragViewResId);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    public PanelState getPanelState() {
        return slideState;
    }

    /**
     * 滑到指定状态；布局完成前只记下状态
     */
    public void setPanelState(PanelState state) {
        // Null, DRAGGING and the current state are ignored.
        if (state == null || state == PanelState.DRAGGING || state == slideState) {
            return;
        }
        // Before the first layout there is nothing to animate, so only the state and its offset
        // are stored for layout to apply; any state other than COLLAPSED maps to offset 1.
        if (firstLayout || slideableView == null) {
            slideState = state;
            slideOffset = state == PanelState.COLLAPSED ? 0f : 1f;
            requestLayout();
            return;
        }
        // slideState is not set here; it follows once the helper's drag state goes idle in the
        // callback.
        smoothSlideTo(state == PanelState.COLLAPSED ? 0f : 1f);
    }

    private void smoothSlideTo(float offset) {
        int panelTop = computePanelTopPosition(offset);
        // smoothSlideViewTo returns true when the panel has to move; computeScroll then drives the
        // following frames.
        if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), panelTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (dragViewResId != View.NO_ID && dragView == null) {
            dragView = findViewById(dragViewResId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting the flag here makes the first layout after a reattach place the panel from
        // slideState.
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
        mainView = getChildAt(0);
        slideableView = getChildCount() > 1 ? getChildAt(1) : null;
        if (dragView == null && dragViewResId != View.NO_ID) {
            dragView = findViewById(dragViewResId);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int height = layoutHeight;
            if (child == mainView && slideableView != null) {
                // The main content ends where the collapsed panel begins.
                height -= panelHeight;
            }
            int childHeightSpec;
            // A WRAP_CONTENT panel may be up to the full inner height, and a fixed panel height is
            // capped at it; MATCH_PARENT and the other children get exactly the inner height.
            if (child == slideableView && lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else if (child == slideableView && lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), childHeightSpec);
            if (child == slideableView) {
                // For example, a panel measured at 1200 px with a 204 px strip gives slideRange
                // 996; a panel of 204 px or less gives 0.
                slideRange = Math.max(0, child.getMeasuredHeight() - panelHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            // On the first layout the offset comes from the state, so a state set earlier, or kept
            // across a reattach, takes effect: 0 for COLLAPSED and 1 otherwise.
            slideOffset = slideState == PanelState.COLLAPSED ? 0f : 1f;
        }
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child except the panel is placed at the top padding, so children after the
            // second overlap the main view.
            int top = child == slideableView ? computePanelTopPosition(slideOffset) : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    private int computePanelTopPosition(float offset) {
        // With measured height 1920, no padding, panelHeight 204 and slideRange 996, offset 0
        // gives a top of 1716, offset 1 gives 720 and offset 0.5 gives 1218.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange);
    }

    private float computeSlideOffset(int topPosition) {
        int collapsedTop = computePanelTopPosition(0);
        // This is the inverse of computePanelTopPosition: in that example a top of 1218 gives
        // (1716 - 1218) / 996 = 0.5. A zero range returns 0 instead of dividing.
        return slideRange == 0 ? 0f : (float) (collapsedTop - topPosition) / slideRange;
    }

    private boolean isDragViewUnder(int x, int y) {
        View view = dragView != null ? dragView : slideableView;
        if (view == null) {
            return false;
        }
        int[] viewLocation = new int[2];
        // Both rectangles are compared in screen coordinates because the drag view may be nested
        // anywhere inside the panel; the right and bottom edges count as outside.
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // An up or cancel ends any drag in the helper and is never intercepted; without a panel,
        // nothing is intercepted.
        if (slideableView == null || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionX = ev.getX();
            initialMotionY = ev.getY();
            // A gesture that starts outside the drag area is left to the children until the next
            // down.
            isUnableToDrag = !isDragViewUnder((int) ev.getX(), (int) ev.getY());
        }
        if (isUnableToDrag) {
            return false;
        }
        // From here on, the helper decides when a move past its slop becomes a drag of the panel.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideableView == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        // The down is recorded here too, because it arrives here directly when no child consumed
        // it.
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionX = ev.getX();
            initialMotionY = ev.getY();
            isUnableToDrag = !isDragViewUnder((int) ev.getX(), (int) ev.getY());
        }
        if (isUnableToDrag) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - initialMotionX;
            float dy = ev.getY() - initialMotionY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // 点击拖动区：收起时展开，否则收起
            if (dx * dx + dy * dy < slop * slop && isDragViewUnder((int) ev.getX(), (int) ev.getY())) {
                playSoundEffect(android.view.SoundEffectConstants.CLICK);
                // Only a fully collapsed panel expands on a tap; any other position, even a partly
                // open one, collapses.
                smoothSlideTo(slideOffset == 0f ? 1f : 0f);
            }
        }
        // Returning true keeps the later events of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the helper's settle animation, which moves the panel through
        // onViewPositionChanged until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onPanelDragged(int newTop) {
        // Every position change, including the frames of a settle animation, marks the state as
        // DRAGGING and reports the new offset.
        slideState = PanelState.DRAGGING;
        slideOffset = computeSlideOffset(newTop);
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(slideableView, slideOffset);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be captured, and only in a gesture that began over the drag area.
            return !isUnableToDrag && child == slideableView;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            // Once motion stops, the offset is recomputed from the panel's actual top. The
            // expanded and collapsed callbacks fire only when the state changes, so repeated idles
            // at the same end do not repeat them.
            slideOffset = computeSlideOffset(slideableView.getTop());
            if (slideOffset >= 1f) {
                if (slideState != PanelState.EXPANDED) {
                    slideState = PanelState.EXPANDED;
                    if (panelSlideListener != null) {
                        panelSlideListener.onPanelExpanded(slideableView);
                    }
                }
            } else if (slideOffset <= 0f) {
                if (slideState != PanelState.COLLAPSED) {
                    slideState = PanelState.COLLAPSED;
                    if (panelSlideListener != null) {
                        panelSlideListener.onPanelCollapsed(slideableView);
                    }
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onPanelDragged(top);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int target;
            // An upward (negative) release velocity expands and a downward one collapses, whatever
            // the position.
            if (yvel < 0) {
                target = computePanelTopPosition(1f);
            } else if (yvel > 0) {
                target = computePanelTopPosition(0f);
            } else {
                // With zero velocity the nearer end wins: an offset of 0.6 expands and 0.4
                // collapses.
                target = computePanelTopPosition(slideOffset >= 0.5f ? 1f : 0f);
            }
            // settleCapturedViewAt starts an animation that computeScroll continues; the panel
            // keeps its left edge.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
            invalidate();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A zero range keeps the helper from treating the panel as vertically draggable.
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int collapsedTop = computePanelTopPosition(0f);
            int expandedTop = computePanelTopPosition(1f);
            // The expanded top is never below the collapsed top, since slideRange is not negative.
            // With tops of 720 and 1716, a proposed top of 600 becomes 720 and 1800 becomes 1716.
            return Math.min(Math.max(top, expandedTop), collapsedTop);
        }
    }
}
