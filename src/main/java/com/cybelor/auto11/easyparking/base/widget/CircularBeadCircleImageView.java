/*
 * Draws an ImageView with rounded corners. The whole view is rendered into an offscreen bitmap,
 * the four corner areas outside quarter-ellipse arcs are erased, and the result is copied to the
 * real canvas. The radii come from XML attributes or fixed defaults, and the two paints set up in
 * initAttributes are reused by every draw.
 */
package com.cybelor.auto11.easyparking.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cybelor.auto11.R;

public class CircularBeadCircleImageView extends ImageView {

	/**
	 * 圆角水平半径
	 */
	private int cornerRadiusX = 10;
	/**
	 * 圆角垂直半径
	 */
	private int cornerRadiusY = 10;
	/**
	 * 屏幕显示层
	 */
	private Paint layerPaint;
	/**
	 * 圆角层
	 */
	private Paint maskPaint;

	public CircularBeadCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public CircularBeadCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * With attributes, each radius is read by position (0 horizontal, 1 vertical) and a missing
	 * one keeps 10 raw pixels. Only a null attrs scales the default by density, truncated to int:
	 * density 2.75 gives 27.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// 圆角半径
			cornerRadiusX = a.getDimensionPixelSize(0, cornerRadiusX);
			cornerRadiusY = a.getDimensionPixelSize(1, cornerRadiusY);
			a.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			this.cornerRadiusX *= density;
			this.cornerRadiusY *= density;
		}
		// 擦除四角的遮罩画笔
		maskPaint = new Paint();
		maskPaint.setColor(0xFFFFFFFF);
		maskPaint.setAntiAlias(true);
		// DST_OUT with a fully opaque colour clears the destination wherever a path is filled,
		// leaving those pixels transparent.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// 绘制到屏幕的画笔
		layerPaint = new Paint();
		layerPaint.setXfermode(null);
	}

	/**
	 * 重载
	 * 
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {
		// draw bitmap
		final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// new Canvas
		Canvas c = new Canvas(bitmap);
		// The view is drawn into its own bitmap first so DST_OUT erases only this view's pixels;
		// erasing on the passed canvas would also clear what the parent drew beneath the corners.
		super.draw(c);

		drawTopLeftCorner(c);
		drawTopRightCorner(c);
		drawBottomLeftCorner(c);
		drawBottomRightCorner(c);

		canvas.drawBitmap(bitmap, 0, 0, layerPaint);
		bitmap.recycle();
	}

	/**
	 * The path runs from (0, ry) to the corner (0, 0), across to (rx, 0), then along the oval from
	 * -90 degrees sweeping -90 back to (0, ry). Filling it removes exactly what lies outside the
	 * rounded edge.
	 */
	private void drawTopLeftCorner(Canvas canvas) {
		Path cornerPath = new Path();
		cornerPath.moveTo(0, cornerRadiusY);
		cornerPath.lineTo(0, 0);
		cornerPath.lineTo(cornerRadiusX, 0);
		cornerPath.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
		cornerPath.close();

		canvas.drawPath(cornerPath, maskPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path cornerPath = new Path();
		cornerPath.moveTo(0, this.getHeight() - cornerRadiusY);
		cornerPath.lineTo(0, this.getHeight());
		cornerPath.lineTo(cornerRadiusX, this.getHeight());
		cornerPath.arcTo(new RectF(0 + 0, this.getHeight() - cornerRadiusY * 2, 0 + cornerRadiusX * 2,
				this.getHeight()), 90, 90);
		cornerPath.close();
		canvas.drawPath(cornerPath, maskPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path cornerPath = new Path();
		cornerPath.moveTo(this.getWidth() - cornerRadiusX, this.getHeight());
		cornerPath.lineTo(this.getWidth(), this.getHeight());
		cornerPath.lineTo(this.getWidth(), this.getHeight() - cornerRadiusY);
		cornerPath.arcTo(new RectF(this.getWidth() - cornerRadiusX * 2, this.getHeight() - cornerRadiusY * 2,
				this.getWidth(), this.getHeight()), 0, 90);
		cornerPath.close();
		canvas.drawPath(cornerPath, maskPaint);
	}

	/**
	 * Mirrored shape: the arc starts at the top of its oval, (width - rx, 0), and sweeps +90 to
	 * (width, ry).
	 */
	private void drawTopRightCorner(Canvas canvas) {
		Path cornerPath = new Path();
		cornerPath.moveTo(this.getWidth(), cornerRadiusY);
		cornerPath.lineTo(this.getWidth(), 0);
		cornerPath.lineTo(this.getWidth() - cornerRadiusX, 0);
		cornerPath.arcTo(new RectF(this.getWidth() - cornerRadiusX * 2, 0, this.getWidth(), 0 + cornerRadiusY * 2),
				-90, 90);
		cornerPath.close();
		canvas.drawPath(cornerPath, maskPaint);
	}
}
