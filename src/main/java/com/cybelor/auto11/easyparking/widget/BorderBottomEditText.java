/*
 * EditText that draws a single line along its bottom edge, using a stroke Paint coloured from
 * R.color.black, after the normal text has been drawn. Both constructors set up the paint the same
 * way.
 */
package com.cybelor.auto11.easyparking.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cybelor.auto11.R;

@SuppressLint("ResourceAsColor")
public class BorderBottomEditText extends EditText {

	/**
	 * The stroke width is never set, so it keeps the default of 0, which Android draws as a
	 * one-pixel hairline.
	 */
	private Paint borderPaint = new Paint();

	public BorderBottomEditText(Context context) {
		super(context);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(context.getResources().getColor(R.color.black));
	}

	public BorderBottomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(context.getResources().getColor(R.color.black));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line sits at getHeight() - 1 so it stays inside the view's bounds. It is drawn after
		// super.onDraw so it appears on top of the content.
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				borderPaint);
	}
}
