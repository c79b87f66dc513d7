/*
 * Stacks the first two children as full-size pages, one above the other, and moves both together
 * by a shared offset, moveLen, which stays between minus the container height (bottom page shown)
 * and 0 (top page shown). dispatchTouchEvent sees every touch before the children do. Once the top
 * page cannot scroll further down, or the bottom page further up, vertical moves shift moveLen
 * instead and the children get a cancel. On release a Scroller animates moveLen to the chosen
 * page, computeScroll repositions the pages each frame, and the listener learns which page ended
 * up shown.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的容器（商品详情：上页为商品信息，下页为图文详情），两页都和容器一样高。
 * 上页滚到底后继续上拉、或下页滚到顶后继续下拉，两页跟着手指移动；松手后自动滚到上页或下页，
 * 滚动结束时回调 onAutoScrollComplete：显示下页为 0（AUTO_UP），显示上页为 1（AUTO_DOWN）。
 */
public class ScrollViewContainer extends ViewGroup {

    /** 自动滚动后显示下页 */
    private static final int AUTO_UP = 0;
    /** 自动滚动后显示上页 */
    private static final int AUTO_DOWN = 1;

    /** 松手速度超过它（px/s）时按速度方向翻页，否则看拖动是否过半 */
    private static final int FLING_VELOCITY = 500;
    /**
     * Length in milliseconds of the settle animation that starts on release.
     */
    private static final int AUTO_SCROLL_DURATION = 300;

    /**
     * 自动滚动结束的回调
     */
    public interface OnAutoScrollListener {
        void onAutoScrollComplete(int status);
    }

    private OnAutoScrollListener autoScrollListener;

    /** 两页相对初始位置的偏移，0 为显示上页，-高度为显示下页 */
    private int moveLen = 0;
    /**
     * Y of the previous touch event; each move adds only the difference since it, so moveLen
     * follows the finger step by step.
     */
    private float lastY;
    /**
     * True from the move that starts shifting the pages until the gesture ends; while it is set,
     * moves are kept from the children.
     */
    private boolean dragging = false;
    /**
     * Page picked at release, AUTO_UP or AUTO_DOWN, which the listener receives when the animation
     * ends.
     */
    private int autoState;
    /**
     * Created on the first touch, cleared at each ACTION_DOWN, and read at release to pick the
     * page by fling speed.
     */
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    public ScrollViewContainer(Context context) {
        super(context);
        init(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The Scroller only interpolates moveLen values; it does not scroll the view's own content.
     */
    private void init(Context context) {
        scroller = new Scroller(context);
    }

    public void setOnAutoScrollComplateListener(OnAutoScrollListener listener) {
        this.autoScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured exactly at the container's full size, which is why each page is
        // as tall as the container; children after the second are measured but never laid out.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 显示下页时高度变化，偏移跟着新的高度
        if (oldh > 0 && moveLen == -oldh) {
            moveLen = -h;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // If the container shrank while moveLen pointed past the new height, moveLen is pulled
        // back; with a new height of 1000, -1200 becomes -1000, so the bottom page's top stays at
        // 0.
        if (moveLen < -getHeight()) {
            moveLen = -getHeight();
        }
        layoutPages();
    }

    private void layoutPages() {
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            // Page i sits one height below page i-1, shifted by moveLen; with height 1000 and
            // moveLen -300, the top page spans -300..700 and the bottom page 700..1700.
            int top = i * height + moveLen;
            getChildAt(i).layout(0, top, width, top + height);
        }
    }

    private View getTopPage() {
        return getChildAt(0);
    }

    private View getBottomPage() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With a single child there is no second page, so touches go straight to the children.
        if (getBottomPage() == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                // A new touch stops any settle animation where it is; because computeScrollOffset
                // then returns false, that animation never reports completion.
                scroller.forceFinished(true);
                // The tracker starts over, so the velocity read at release covers only this
                // gesture.
                velocityTracker.clear();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = ev.getY() - lastY;
                lastY = ev.getY();
                int height = getHeight();
                // The halfway point decides which page counts as current: with height 1000,
                // moveLen -400 is still the top page and -600 is the bottom one.
                boolean onTopPage = moveLen > -height / 2;
                // 上页到底后上拉，或下页到顶后下拉，或已在两页之间时，两页跟着手指走
                boolean pullUp = onTopPage && !getTopPage().canScrollVertically(1) && (delta < 0 || moveLen < 0);
                boolean pullDown = !onTopPage && !getBottomPage().canScrollVertically(-1)
                        && (delta > 0 || moveLen > -height);
                if (pullUp || pullDown) {
                    if (!dragging) {
                        dragging = true;
                        // Children stop their own scrolling while the pages move.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Adding the raw move keeps the pages under the finger, and the clamp stops
                    // them from going past either page.
                    moveLen += (int) delta;
                    if (moveLen > 0) {
                        moveLen = 0;
                    } else if (moveLen < -height) {
                        moveLen = -height;
                    }
                    layoutPages();
                    return true;
                }
                // Once the pages have moved, later moves that the conditions reject are still kept
                // from the children, which were already cancelled; an example is pulling back to
                // moveLen 0 and continuing downward.
                if (dragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pages also settle when they were left between positions without a drag in
                // this gesture, for example after a tap stopped an animation midway.
                if (dragging || (moveLen != 0 && moveLen != -getHeight())) {
                    boolean wasDragging = dragging;
                    dragging = false;
                    // Units of 1000 give pixels per second, matching FLING_VELOCITY; a negative
                    // velocity means the finger moved up.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    int h = getHeight();
                    if (Math.abs(velocity) < FLING_VELOCITY) {
                        // On a slow release the nearer page wins by the halfway point; with height
                        // 1000, moveLen -600 gives AUTO_UP and a target of -1000.
                        autoState = moveLen <= -h / 2 ? AUTO_UP : AUTO_DOWN;
                    } else {
                        autoState = velocity < 0 ? AUTO_UP : AUTO_DOWN;
                    }
                    int target = autoState == AUTO_UP ? -h : 0;
                    // The Scroller animates from moveLen by target minus moveLen; going from -600
                    // to -1000 is a change of -400 over the duration.
                    scroller.startScroll(0, moveLen, 0, target - moveLen, AUTO_SCROLL_DURATION);
                    invalidate();
                    // The release of a drag is consumed because the children already got a cancel;
                    // otherwise the up event still reaches them.
                    if (wasDragging) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame copies the interpolated value into moveLen and places the pages directly,
            // without a new layout pass.
            moveLen = scroller.getCurrY();
            layoutPages();
            // The listener is called once, on the frame where the Scroller reports it has
            // finished; until then invalidate requests the next frame.
            if (scroller.isFinished()) {
                if (autoScrollListener != null) {
                    autoScrollListener.onAutoScrollComplete(autoState);
                }
            } else {
                invalidate();
            }
        }
    }
}
