/*
 * Shows a list of Tag objects as small red outlined text chips that wrap onto new rows, and calls
 * a listener with the tag and its index when a chip is clicked. addTag only stores the tag;
 * refresh rebuilds one TextView per stored tag and requests layout. The row width is limited to
 * the screen width minus otherWidth, and also by the parent's limit and the padding. Measuring and
 * placing the rows go through MultiLineRadioGroup's static measureRows and layoutRows, given that
 * width and the spacing; the two values measureRows returns are used as the content width and
 * height.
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

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云：标签依次横排，一行放不下时换行。
 * 与它同一行的其他控件（如价格）的宽度由 setOtherWidth 给出，可用宽度不超过屏幕宽度减去该宽度。
 * addTag 只记录标签，refresh 后才显示。
 */
public class TagCloudLinkView extends ViewGroup {

    /** 标签之间的间距（dp） */
    private static final int TAG_SPACING_DP = 5;

    /**
     * The list is kept across refresh calls; duplicate tags stay and each gets its own chip.
     */
    private List<Tag> tags = new ArrayList<Tag>();
    private OnTagSelectListener selectListener;
    private int otherWidth = 0;
    /**
     * Gap in pixels between tags, converted from 5 dp.
     */
    private int spacing;

    /**
     * 标签点击监听
     */
    public interface OnTagSelectListener {
        void onTagSelect(Tag tag, int position);
    }

    public TagCloudLinkView(Context context) {
        super(context);
        init(context);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        spacing = dpToPx(TAG_SPACING_DP);
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, and adding 0.5 gives 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void addTag(Tag tag) {
        tags.add(tag);
    }

    /**
     * @param otherWidth 同一行其他控件占用的宽度（像素）
     */
    public void setOtherWidth(int otherWidth) {
        this.otherWidth = otherWidth;
        requestLayout();
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 按已添加的标签重新生成标签视图
     */
    public void refresh() {
        // All children are removed first, so a second refresh rebuilds from the full list instead
        // of adding more views.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final Tag tag = tags.get(i);
            // Each chip captures its own index, so a click reports that tag's position in the
            // list.
            final int position = i;
            TextView tagView = new TextView(getContext());
            tagView.setText(tag.getText());
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            int red = getResources().getColor(R.color.common_red);
            tagView.setTextColor(red);
            tagView.setGravity(Gravity.CENTER);
            tagView.setSingleLine(true);
            tagView.setPadding(dpToPx(4), dpToPx(1), dpToPx(4), dpToPx(1));
            GradientDrawable background = new GradientDrawable();
            background.setColor(0x00000000);
            // The stroke is at least 1 px: at density 0.75, 0.5 dp rounds to 0 and is raised to 1.
            background.setStroke(Math.max(1, dpToPx(0.5f)), red);
            background.setCornerRadius(dpToPx(2));
            tagView.setBackgroundDrawable(background);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onTagSelect(tag, position);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    private int getAvailableWidth(int widthMeasureSpec) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int available = screenWidth - otherWidth;
        // An unspecified width leaves only the screen limit; otherwise the tighter limit wins.
        // With a 1080 px screen, otherWidth 300, AT_MOST 900 and 20 px padding on each side, the
        // result is min(780, 900) - 40 = 740.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            available = Math.min(available, MeasureSpec.getSize(widthMeasureSpec));
        }
        return available - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = MultiLineRadioGroup.measureRows(this, getAvailableWidth(widthMeasureSpec), spacing);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout uses the same limit as measure, with the actual width in place of the spec size,
        // so the rows break where they were measured.
        MultiLineRadioGroup.layoutRows(this, Math.min(getWidth(), getResources().getDisplayMetrics().widthPixels - otherWidth)
                - getPaddingLeft() - getPaddingRight(), spacing);
    }
}
