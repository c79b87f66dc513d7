/*
 * Keeps a list of text items laid out left to right, wrapping onto new rows, with at most one item
 * checked. Each item's look comes from updateItemStyle, which reads the shared checkedIndex, the
 * item's enabled flag and the parallel indeterminate list. That method is rerun whenever one of
 * these changes. onMeasure and onLayout share one wrapping rule through the static measureRows and
 * layoutRows, which work on any ViewGroup.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行单选组：选项依次横排，一行放不下时换行，同时只能选中一项。
 * 用户点选另一项时回调 CheckChangeListener；setItemChecked 只改状态，不回调。
 * 选项还可设为不可用（不能点）或不定（可点，以虚线框显示）。
 */
public class MultiLineRadioGroup extends ViewGroup {

    private static final int COLOR_CHECKED = 0xFFF23030;
    private static final int COLOR_NORMAL_TEXT = 0xFF333333;
    private static final int COLOR_NORMAL_BORDER = 0xFFCCCCCC;
    private static final int COLOR_DISABLED_TEXT = 0xFFCCCCCC;
    private static final int COLOR_DISABLED_BORDER = 0xFFE5E5E5;
    private static final int COLOR_DISABLED_BG = 0xFFF5F5F5;
    private static final int COLOR_INDETERMINATE_TEXT = 0xFF999999;

    /**
     * 选中项变化的回调
     */
    public interface CheckChangeListener {
        /**
         * @param group     选项所在的组
         * @param checkedId 被点选项的下标
         * @param checked   是否选中
         */
        void onCheckChanged(MultiLineRadioGroup group, int checkedId, boolean checked);
    }

    /**
     * items and indeterminates are kept at the same length and index; addItem appends to both.
     */
    private List<TextView> items = new ArrayList<TextView>();
    private List<Boolean> indeterminates = new ArrayList<Boolean>();
    /**
     * -1 means nothing is checked, as after construction.
     */
    private int checkedIndex = -1;
    private CheckChangeListener checkChangeListener;
    /**
     * One gap of 10 dp is used both between items in a row and between rows.
     */
    private int spacing;

    public MultiLineRadioGroup(Context context) {
        super(context);
        init();
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        spacing = dpToPx(10);
    }

    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnCheckChangedListener(CheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    /**
     * 在末尾加一个选项
     */
    public void addItem(String text) {
        // The index is captured now, so each click handler refers to its own position.
        final int index = items.size();
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        item.setGravity(Gravity.CENTER);
        item.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the item that is already checked does nothing and reports nothing, so
                // the listener's checked argument is always true.
                if (index == checkedIndex) {
                    return;
                }
                setItemChecked(index);
                if (checkChangeListener != null) {
                    checkChangeListener.onCheckChanged(MultiLineRadioGroup.this, index, true);
                }
            }
        });
        items.add(item);
        indeterminates.add(false);
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateItemStyle(index);
    }

    /**
     * index must name an existing item; List.set throws IndexOutOfBoundsException otherwise.
     */
    public void setItemIndeterminate(int index, boolean indeterminate) {
        indeterminates.set(index, indeterminate);
        updateItemStyle(index);
    }

    public void setItemEnabled(int index, boolean enabled) {
        // A disabled TextView does not run its click listener, so tapping cannot check a disabled
        // item.
        items.get(index).setEnabled(enabled);
        updateItemStyle(index);
    }

    /**
     * 选中该项，其余取消选中；不回调监听
     */
    public void setItemChecked(int index) {
        int old = checkedIndex;
        checkedIndex = index;
        // The previous item is restyled only if there was one; the new index must name an existing
        // item, because updateItemStyle reads it from the list.
        if (old >= 0 && old < items.size()) {
            updateItemStyle(old);
        }
        updateItemStyle(index);
    }

    private void updateItemStyle(int index) {
        TextView item = items.get(index);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(2));
        int stroke = Math.max(1, dpToPx(1));
        // Checked wins over disabled, and disabled wins over indeterminate, so a checked item that
        // is also disabled still shows as checked.
        if (index == checkedIndex) {
            background.setColor(0xFFFFFFFF);
            background.setStroke(stroke, COLOR_CHECKED);
            item.setTextColor(COLOR_CHECKED);
        } else if (!item.isEnabled()) {
            background.setColor(COLOR_DISABLED_BG);
            background.setStroke(stroke, COLOR_DISABLED_BORDER);
            item.setTextColor(COLOR_DISABLED_TEXT);
        } else if (indeterminates.get(index)) {
            background.setColor(0xFFFFFFFF);
            // Dashed outline: 3 dp dashes with 2 dp gaps.
            background.setStroke(stroke, COLOR_NORMAL_BORDER, dpToPx(3), dpToPx(2));
            item.setTextColor(COLOR_INDETERMINATE_TEXT);
        } else {
            background.setColor(0xFFFFFFFF);
            background.setStroke(stroke, COLOR_NORMAL_BORDER);
            item.setTextColor(COLOR_NORMAL_TEXT);
        }
        item.setBackgroundDrawable(background);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every item goes in one row.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int[] size = measureRows(this, available, spacing);
        // resolveSize fits the wanted size to the parent's limits; for example, it never exceeds
        // an AT_MOST size.
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed at their measured sizes, so onMeasure must have run first.
        layoutRows(this, getWidth() - getPaddingLeft() - getPaddingRight(), spacing);
    }

    /**
     * Measures the children in rows no wider than available, spacing apart; gives the width and
     * height of the rows (TagCloudLinkView lays its tags out the same way).
     */
    static int[] measureRows(ViewGroup group, int available, int spacing) {
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Each child may be at most as wide as a row; the max keeps the size from going
            // negative when padding exceeds the width.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // An item wraps only if the row already holds something, so the first item of a row is
            // never moved on.
            if (lineWidth > 0 && lineWidth + spacing + w > available) {
                // 换行
                height += lineHeight + spacing;
                maxWidth = Math.max(maxWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Example: a width of 300, spacing of 30 and widths 120, 120 and 100 give rows 270 and 100
        // wide. The result is 270 wide and as tall as the first row's height + 30 + the second
        // row's height.
        return new int[] {Math.max(maxWidth, lineWidth), height + lineHeight};
    }

    /** Places the children in the rows that measureRows counted. */
    static void layoutRows(ViewGroup group, int available, int spacing) {
        int x = 0;
        int y = group.getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This is the same wrap test as in measureRows, so items land in the rows it counted.
            if (x > 0 && x + spacing + w > available) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (x > 0) {
                x += spacing;
            }
            // Horizontal positions are offset by the left padding; y already started at the top
            // padding.
            child.layout(group.getPaddingLeft() + x, y, group.getPaddingLeft() + x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
