/*
 * Draws a line between RecyclerView items, using the theme's listDivider drawable, a solid colour
 * paint, or both. getItemOffsets reserves dividerHeight pixels under each item. onDraw then paints
 * a strip for every child currently attached: below the child for orientation 0, or to its right
 * for orientation 1. Strips span the parent's padded width or height rather than each child's own
 * edges.
 */
package com.cybelor.auto11.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的分割线，可使用系统的 listDivider，也可用自定义颜色绘制。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * item的默认属性资源之一静态值  值为listdivder
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * 自定义分割线每Item间的分割线高度 默认2px
     */
    private int dividerHeight = 2;
    private int orientation;// 分割线的方向：1 垂直，0 水平
    private Drawable divider;// 系统自带的分割线
    private Paint dividerPaint;//画笔  填充色

    /**
     * 默认加载的分割线
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Only 0 and 1 are accepted; any other value fails at construction.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // Reads listDivider from the context's theme; getDrawable returns null when the theme
        // defines none, and the draw loops skip a null drawable.
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        divider = ta.getDrawable(0);
        ta.recycle();
    }

    /**
     * 自定义分割线
     *
     * @param context      上下文
     * @param orientation  列表方向
     * @param dividerHeight 分割线高度
     * @param dividerColor  分割线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Chaining still loads the theme drawable, so with this constructor both the drawable and
        // the colour strip are drawn in the same bounds, the paint last and on top.
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The same bottom offset is reserved for every orientation and every position, including
        // the last item.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // ItemDecoration.onDraw runs before the children are drawn, so strips sit underneath the
        // item views.
        super.onDraw(c, parent, state);
        if (orientation == 1) {
            drawVerticalDivider(c, parent);
        } else {
            drawHorizontalDivider(c, parent);
        }
    }

    /**
     * 画水平分割线
     */
    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        //左起距离
        final int left = parent.getPaddingLeft();
        //右边界
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        //孩子的数量
        final int childCount = parent.getChildCount();
        //在每个孩子的下方画线
        for (int i = 0; i < childCount; i++) {
            //每次遍历出一个孩子
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分割线顶部：孩子底部加下边距
            final int top = child.getBottom() + params.bottomMargin;
            // Example: a child with bottom 100, bottomMargin 4 and dividerHeight 2 gets a strip
            // from y 104 to 106; the drawable is stretched to these bounds whatever its own
            // height.
            final int bottom = top + dividerHeight;

            //系统自带的分割线
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            //用自己的颜色画分割线
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 画垂直分割线  几乎同上 注意getRight函数
     */
    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the horizontal case on the x axis: the strip starts after the child's right
            // edge plus its right margin and is dividerHeight wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
