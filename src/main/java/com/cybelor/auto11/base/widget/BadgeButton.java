/*
 * Draws a count badge over the image. setBadgeText turns the input into a short label, or none,
 * and setBadgeStyle sets the badge's look and position; both then ask for a redraw. onDraw paints
 * the image first, then sizes a rounded box from the label width. It fills and outlines that box,
 * or draws the given background in it, and centres the label inside.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 右上角带数字角标的图标按钮。角标样式由 setBadgeStyle 设定，数字由 setBadgeText 设定：
 * 小于 1 不显示，大于 99 显示 "99+"。
 */
public class BadgeButton extends ImageView {

    private Drawable badgeBackground;
    private int badgeColor = Color.RED;
    private int badgeStrokeColor = Color.RED;
    private int badgeSize;
    private int offsetX;
    private int offsetY;

    private String badgeText;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private RectF badgeRect = new RectF();

    public BadgeButton(Context context) {
        super(context);
        init();
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // The default badge height is 15 dp rounded to the nearest pixel, for example 45 px at
        // density 3.
        badgeSize = (int) (15 * density + 0.5f);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is one dp wide but never under one pixel.
        strokePaint.setStrokeWidth(Math.max(1, density));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param background  角标背景图，为 null 时画填充色加描边的圆角
     * @param fillColor   角标填充色
     * @param strokeColor 角标描边色
     * @param size        角标高度（像素），也是最小宽度
     * @param textSize    数字字号（sp）
     * @param offsetX     角标右边到控件右边的距离（像素）
     * @param offsetY     角标上边到控件上边的距离（像素）
     */
    public void setBadgeStyle(Drawable background, int fillColor, int strokeColor, int size,
                              int textSize, int offsetX, int offsetY) {
        this.badgeBackground = background;
        this.badgeColor = fillColor;
        this.badgeStrokeColor = strokeColor;
        this.badgeSize = size;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setBadgeText(String text) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so null ends in the
            // catch and hides the badge; "0" or "-3" hide it, and "150" shows 99+.
            int count = Integer.parseInt(text);
            if (count < 1) {
                badgeText = null;
            } else if (count > 99) {
                badgeText = "99+";
            } else {
                badgeText = String.valueOf(count);
            }
        } catch (NumberFormatException e) {
            // 非数字原样显示，空串不显示
            badgeText = (text == null || text.length() == 0) ? null : text;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no label, only the image is drawn.
        if (badgeText == null) {
            return;
        }
        // The box is at least as wide as it is tall; longer text widens it by half a badge height
        // of padding. For example, size 45 and text 40 px wide give max(45, 62.5) = 62.5.
        float width = Math.max(badgeSize, textPaint.measureText(badgeText) + badgeSize / 2f);
        // The badge is measured from the view's right edge, so it stays in the corner whatever the
        // view's width.
        float right = getWidth() - offsetX;
        badgeRect.set(right - width, offsetY, right, offsetY + badgeSize);
        if (badgeBackground != null) {
            badgeBackground.setBounds((int) badgeRect.left, (int) badgeRect.top,
                    (int) badgeRect.right, (int) badgeRect.bottom);
            badgeBackground.draw(canvas);
        } else {
            // A corner radius of half the height rounds the ends fully: a single digit gives a
            // circle, and longer text gives a pill.
            float radius = badgeSize / 2f;
            fillPaint.setColor(badgeColor);
            canvas.drawRoundRect(badgeRect, radius, radius, fillPaint);
            strokePaint.setColor(badgeStrokeColor);
            // The outline is drawn after the fill so that it sits on top of it.
            canvas.drawRoundRect(badgeRect, radius, radius, strokePaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the average of ascent and descent moves the baseline
        // down and centres the glyphs on the box's middle.
        float baseline = badgeRect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(badgeText, badgeRect.centerX(), baseline, textPaint);
    }
}
