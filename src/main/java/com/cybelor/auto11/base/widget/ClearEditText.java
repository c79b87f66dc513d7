/*
 * Shows a clear icon at the right end of the text field only while the field has focus and holds
 * text, and empties the field when a touch is released over that icon. Focus changes and text
 * changes both call updateClearIcon, which swaps the right compound drawable in or out while
 * keeping the other three. Clearing the text goes through onTextChanged, which hides the icon
 * again.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空内容。
 * 清除图标取布局里的 drawableRight，没有时画一个灰底白叉的圆。
 */
public class ClearEditText extends EditText {

    /** 默认清除图标大小（dp） */
    private static final int CLEAR_ICON_SIZE_DP = 18;

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 of the compound drawables is the right one, so an icon set in the layout is
        // reused.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            int size = (int) (CLEAR_ICON_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
            clearDrawable = new ClearIconDrawable(size);
        }
        // setCompoundDrawables draws a drawable at its existing bounds, so the bounds are set here
        // to the icon's own size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    /**
     * @return 去掉空格后的内容
     */
    public String getTextWithoutSpace() {
        // Only the plain space character is removed; tabs and other whitespace stay.
        return getText().toString().replace(" ", "");
    }

    /**
     * 限制可输入的字符数（含空格）
     */
    public void setMaxLength(int maxLength) {
        // This replaces any input filters set earlier instead of adding to them.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private void updateClearIcon() {
        // Called from TextView's constructor through onTextChanged, before init has run.
        if (clearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // toggles.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch is checked, and only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 点在清除图标上（右内边距以内、图标宽度范围）
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            // The hit zone runs from where the right padding plus the icon begin to where the
            // plain right padding begins. With no drawable padding, a width of 600, padding of 20
            // and a 54 px icon give 526 < x < 580.
            if (onIcon) {
                setText("");
            }
        }
        // The event still goes to EditText, so normal text-field touch handling runs as well.
        return super.onTouchEvent(event);
    }

    /**
     * 灰色圆底上一个白色的叉
     */
    private static class ClearIconDrawable extends Drawable {
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearIconDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            // Sizes follow the bounds: at 54 px, the radius is 27, the stroke 5.4 and each arm
            // reaches 10.8 from the centre.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFC8C8C8);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(radius / 5);
            float arm = radius / 2.5f;
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle stay clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
