/*
 * Makes an ImageView draw its image only inside a circle. The scale type is set to centre-crop,
 * and onDraw clips the canvas to the largest circle that fits the padded content area before
 * letting ImageView draw.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片居中裁剪，只显示控件内切圆以内的部分。
 * 任何 Drawable 都可以（Glide 加载的、占位图、渐变过渡中的），背景不裁剪。
 */
public class CircleImageView extends ImageView {

    private Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no content area, nothing is drawn at all, not even the image.
        if (width <= 0 || height <= 0) {
            return;
        }
        clipPath.reset();
        // The radius is half the shorter side; for example, 100 × 60 content gives 30.
        clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the image drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
