/*
 * Keeps the scroll state as a current item plus scrollingOffset, the pixel shift of that item from
 * the centre line. doScroll turns each drag or animation step into whole-item changes of
 * currentItem and leaves the remainder, less than one item height, in the offset. Drags reach
 * doScroll directly from the GestureDetector. Flings and the final snap run on the Scroller and
 * are replayed frame by frame in computeScroll. A gesture ends with justify animating the nearest
 * item onto the centre line, then finishScrolling clears the offset and fires the changed
 * listeners.
 */
package com.cybelor.auto11.base.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件。中间一行为选中项，上下拖动或快速滑动切换，停下后对齐到最近的条目。
 * <p>
 * changing 监听在选中项每次变化时（拖动中、setCurrentItem）都会收到通知；changed 监听只在滚轮停稳且
 * 选中项与开始滚动时不同、或 setCurrentItem 改变选中项时收到通知。
 */
public class WheelView extends View {

    /** 条目上下留白（dp） */
    private static final int ITEM_PADDING_DP = 10;
    /** 文字左右留白（dp） */
    private static final int TEXT_PADDING_DP = 8;
    /** 默认字号（sp） */
    private static final int DEFAULT_TEXT_SIZE_SP = 16;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int ITEMS_TEXT_COLOR = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    /** 停下后对齐到条目的动画时长（毫秒） */
    private static final int JUSTIFY_DURATION = 300;

    /**
     * scrollMode tells what the Scroller is running: nothing, a fling, or the snap that justify
     * starts. When the Scroller finishes, computeScroll picks its next step from this value.
     */
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_FLING = 1;
    private static final int SCROLL_JUSTIFY = 2;

    private WheelAdapter adapter;
    private int currentItem = 0;
    /**
     * Number of rows the wheel is measured to show when the parent does not fix its height.
     */
    private int visibleItems = 5;
    private boolean cyclic = false;
    /** 条目高度放大到两行文字，过长的文字折成两行显示 */
    private boolean bigSpace = false;
    /** 外层的 ScrollView，拖动滚轮时不让它拦截触摸 */
    private ScrollView scrollView;

    private TextPaint textPaint;
    private Paint linePaint;
    private int itemPadding;
    private int textPadding;
    /**
     * Cached item height in pixels. 0 means it is not computed yet; setters that change the font
     * or spacing reset it to 0 so getItemHeight computes it again.
     */
    private int itemHeight = 0;

    /** 当前条目相对中线的偏移（像素），向下为正 */
    private int scrollingOffset = 0;
    /**
     * isScrolling covers one whole gesture, from the first drag or fling to finishScrolling.
     * scrollStartItem holds the item at its start, so the changed listeners compare against that
     * item and not against each step in between.
     */
    private boolean isScrolling = false;
    private int scrollStartItem;
    /**
     * True between ACTION_DOWN and ACTION_UP or CANCEL. A fling that finishes while the finger is
     * down is not snapped in computeScroll.
     */
    private boolean touching = false;
    private int scrollMode = SCROLL_NONE;
    /**
     * Last Scroller y seen by computeScroll. Each frame applies only the difference from it, and
     * it is reset to 0 whenever a fling or snap starts from y 0.
     */
    private int lastScrollY;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating. Example: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px, not 27.
        itemPadding = (int) (ITEM_PADDING_DP * density + 0.5f);
        textPadding = (int) (TEXT_PADDING_DP * density + 0.5f);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                DEFAULT_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        // Keeps the divider lines at least 1 px wide on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, density));

        gestureDetector = new GestureDetector(context, gestureListener);
        // With long-press detection off, a finger held still before dragging still reaches
        // onScroll.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        int count = getItemsCount();
        // A shorter data set clamps the current item to its last index, or to 0 when it is empty.
        // Example: item 9 with 5 new items becomes 4.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setBigSpace(boolean bigSpace) {
        this.bigSpace = bigSpace;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * @param size 字号（像素）
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 下标越界时：循环滚轮取模，否则忽略。选中项变化时通知 changing 与 changed 监听。
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Adding count until the index is non-negative and then taking the remainder maps
                // any index into 0..count-1. Example with count 5: -7 becomes -2 and then 3, and
                // 12 becomes 2.
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            // Any running fling or snap is dropped and the offset cleared, so the wheel jumps to
            // the new item without animation. Clearing isScrolling also means finishScrolling will
            // not report this change a second time.
            scroller.forceFinished(true);
            scrollMode = SCROLL_NONE;
            isScrolling = false;
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyListeners(changingListeners, old, currentItem);
            notifyListeners(changedListeners, old, currentItem);
            invalidate();
        }
    }

    private void notifyListeners(List<OnWheelChangedListener> listeners, int oldValue, int newValue) {
        // A listener may set another adapter on this wheel, so a copy is walked.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent;
            // Example: a 21 px font line with 15 px padding gives 21 + 30 = 51 px, or 42 + 30 = 72
            // px with bigSpace.
            itemHeight = (int) Math.ceil(lineHeight * (bigSpace ? 2 : 1)) + itemPadding * 2;
        }
        return itemHeight;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width, the widest item text plus the text padding and view padding
            // sets the width, and AT_MOST caps it.
            float maxWidth = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                String text = adapter.getItem(i);
                if (text != null) {
                    maxWidth = Math.max(maxWidth, textPaint.measureText(text));
                }
            }
            width = (int) Math.ceil(maxWidth) + textPadding * 2 + getPaddingLeft() + getPaddingRight();
            width = Math.max(width, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: 5 visible items of 51 px with no padding give 255 px.
            height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            height = Math.max(height, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int ih = getItemHeight();
        int center = getHeight() / 2;
        int count = getItemsCount();
        if (count > 0) {
            // Rows drawn on each side of the centre row: enough to fill half the height, plus two
            // spare rows so partly visible edge rows are painted while scrolling. Example: height
            // 255 and item 51 give 255 / 51 / 2 + 2 = 4, so i runs from -4 to 4.
            int half = getHeight() / ih / 2 + 2;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    while (index < 0) {
                        index += count;
                    }
                    index %= count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                String text = adapter.getItem(index);
                if (text == null) {
                    continue;
                }
                // Row i sits i item heights from the centred row, and all rows shift by
                // scrollingOffset. Example: item 51, offset +30: row 0's centre is 30 px off the
                // centre line, and row -1's is 21 px off, so the row above is highlighted.
                int top = center - ih / 2 + i * ih + scrollingOffset;
                // The item nearest the centre line is drawn as the selected one.
                boolean selected = Math.abs(top + ih / 2 - center) < ih / 2;
                textPaint.setColor(selected ? SELECTED_TEXT_COLOR : ITEMS_TEXT_COLOR);
                drawItemText(canvas, text, top, ih);
            }
        }
        // The two lines mark the one-item-high selection band around the centre and are drawn even
        // when there are no items.
        canvas.drawLine(0, center - ih / 2, getWidth(), center - ih / 2, linePaint);
        canvas.drawLine(0, center + ih / 2, getWidth(), center + ih / 2, linePaint);
    }

    private void drawItemText(Canvas canvas, String text, int top, int ih) {
        float avail = getWidth() - getPaddingLeft() - getPaddingRight() - textPadding * 2;
        if (avail <= 0) {
            return;
        }
        List<String> lines = new ArrayList<String>(2);
        // With bigSpace, text too wide for one line is split. The first line takes as many
        // characters as fit, and the rest goes on a second line, cut with an ellipsis if it is
        // still too long. All other text is drawn as one ellipsized line.
        if (bigSpace && textPaint.measureText(text) > avail) {
            int n = textPaint.breakText(text, true, avail, null);
            lines.add(text.substring(0, n));
            lines.add(TextUtils.ellipsize(text.substring(n), textPaint, avail,
                    TextUtils.TruncateAt.END).toString());
        } else {
            lines.add(TextUtils.ellipsize(text, textPaint, avail, TextUtils.TruncateAt.END).toString());
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float y = top + (ih - lines.size() * lineHeight) / 2 - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, x, y, textPaint);
            y += lineHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed without effect while the view is disabled or has no items.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (scrollView != null) {
                // Stops the enclosing ScrollView from taking over the vertical drag for this
                // gesture; this is undone on up or cancel below.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // The detector runs after the down handling and before the up handling. So onDown can stop
        // a running animation, and the up branch sees a fling that the detector has just started
        // on this event.
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (scrollView != null) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            // A drag that ended without a fling is snapped here. A fling snaps itself in
            // computeScroll once it stops.
            if (scrollMode != SCROLL_FLING && isScrolling) {
                justify();
            }
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during a fling or snap stops the animation where it is. The offset stays,
            // and the next up or fling snaps it.
            if (scrollMode != SCROLL_NONE) {
                scroller.forceFinished(true);
                scrollMode = SCROLL_NONE;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the old position minus the new one, so it is negated to make downward
            // finger motion a positive offset.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            int ih = getItemHeight();
            int minY;
            int maxY;
            if (cyclic) {
                // Cyclic wheels get a range wide enough that it never stops the fling.
                maxY = Integer.MAX_VALUE / 2;
                minY = -maxY;
            } else {
                // Bounded so the fling stops at the first or the last item.
                maxY = currentItem * ih - scrollingOffset;
                // Example: 10 items, current 3, item 51, offset 0. The fling may move 153 px down
                // to item 0, or 306 px up to item 9.
                minY = -((getItemsCount() - 1 - currentItem) * ih + scrollingOffset);
            }
            lastScrollY = 0;
            // Only half the fling velocity is used. The Scroller starts at 0, matching
            // lastScrollY, so computeScroll's deltas add up to the distance travelled.
            scroller.fling(0, 0, 0, (int) velocityY / 2, 0, 0, minY, maxY);
            scrollMode = SCROLL_FLING;
            invalidate();
            return true;
        }
    };

    private void startScrolling() {
        // Only the first call in a gesture records the start item; later drags or a fling in the
        // same gesture keep it.
        if (!isScrolling) {
            isScrolling = true;
            scrollStartItem = currentItem;
        }
    }

    /**
     * Moves the items by delta pixels (down is positive). Whole item heights change the current
     * item and notify the changing listeners.
     */
    private void doScroll(int delta) {
        int ih = getItemHeight();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole items move. Example: item 51,
        // offset 20, delta 100: the offset becomes 120, steps is 2, current 5 becomes 3, and the
        // offset drops to 120 - 102 = 18.
        int steps = scrollingOffset / ih;
        int pos = currentItem - steps;
        if (cyclic) {
            while (pos < 0) {
                pos += count;
            }
            pos %= count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        scrollingOffset -= steps * ih;
        if (!cyclic) {
            // At either end the wheel may be pulled at most half an item past the last entry.
            if (pos == 0 && scrollingOffset > ih / 2) {
                scrollingOffset = ih / 2;
            } else if (pos == count - 1 && scrollingOffset < -ih / 2) {
                scrollingOffset = -ih / 2;
            }
        }
        // Changing listeners hear each change of item during the gesture; changed listeners wait
        // for finishScrolling.
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyListeners(changingListeners, old, currentItem);
        }
        invalidate();
    }

    /**
     * Animates the wheel by the given distance; the current item follows as in doScroll.
     */
    private void animateScroll(int distance) {
        // A zero distance means the item already sits on the centre line, so the gesture ends at
        // once.
        if (distance == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        // Runs from y 0 over JUSTIFY_DURATION, and computeScroll feeds each frame's change into
        // doScroll.
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        scrollMode = SCROLL_JUSTIFY;
        invalidate();
    }

    /**
     * Brings the item nearest the centre line exactly onto it.
     */
    private void justify() {
        int ih = getItemHeight();
        int offset = scrollingOffset;
        int count = getItemsCount();
        int distance;
        // An offset beyond half an item snaps to the neighbour on that side when one exists, and
        // otherwise back to the current item. Example with item 51 (half 25): offset 30 moves 21
        // px more, which makes one whole item, so doScroll steps to the item above. Offset -10
        // moves back 10 px.
        if (offset > ih / 2 && (cyclic || currentItem > 0)) {
            distance = ih - offset;
        } else if (offset < -ih / 2 && (cyclic || currentItem < count - 1)) {
            distance = -ih - offset;
        } else {
            distance = -offset;
        }
        animateScroll(distance);
    }

    private void finishScrolling() {
        scrollMode = SCROLL_NONE;
        // Clearing the mode and offset closes the gesture. The changed listeners hear only when
        // the item differs from the one the gesture began on.
        scrollingOffset = 0;
        invalidate();
        if (isScrolling) {
            isScrolling = false;
            if (currentItem != scrollStartItem) {
                notifyListeners(changedListeners, scrollStartItem, currentItem);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scrollMode == SCROLL_NONE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // The Scroller reports absolute positions, so only the change since the last frame is
            // applied.
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
        }
        if (scroller.isFinished()) {
            int mode = scrollMode;
            scrollMode = SCROLL_NONE;
            // A finished fling is followed by a snap unless the finger is down, in which case the
            // up handler snaps. A finished snap ends the gesture.
            if (mode == SCROLL_FLING && !touching) {
                justify();
            } else if (mode == SCROLL_JUSTIFY) {
                finishScrolling();
            }
        } else {
            // Asks for another frame until the Scroller finishes.
            invalidate();
        }
    }
}
