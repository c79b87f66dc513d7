/*
 * Draws a vertical letter index and turns touches on it into letter choices. onDraw splits the
 * padded height into 27 equal rows, one per letter, and onTouchEvent maps the finger's y position
 * onto the same rows. The touched row is kept in choose, which drives the red bold highlight and
 * goes back to -1 when the finger lifts or the gesture is cancelled. The listener and the preview
 * TextView are both optional, and they are told only when the touched row changes.
 */
package com.cybelor.auto11.base.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母索引条。手指按住或滑过时回调当前字母，并在 setTextView 给出的 TextView 中放大显示该字母，
 * 松手后隐藏。
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private static final int LETTER_COLOR = 0xFF666666;
	private static final int TOUCHED_BACKGROUND = 0x33000000;

	/**
	 * 触摸的字母变化的回调
	 */
	public interface OnLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnLetterChangedListener letterChangedListener;
	/**
	 * Index into LETTERS of the touched row, or -1 when nothing is touched. New indexes are
	 * compared against it, so the listener fires once per row change.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView textDialog;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/**
	 * @param textDialog 显示当前字母的 TextView
	 */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.letterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		float singleHeight = (float) height / LETTERS.length;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : LETTER_COLOR);
			paint.setFakeBoldText(i == choose);
			float centerY = getPaddingTop() + singleHeight * i + singleHeight / 2;
			// Subtracting the average of ascent and descent (ascent is negative) puts the glyph's
			// vertical centre on centerY instead of its baseline.
			canvas.drawText(LETTERS[i], width / 2f, centerY - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY() - getPaddingTop();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: with a padded height of 540 px, y = 100 gives 100 / 540 * 27 = 5, the letter F.
		// A touch more than one row above the first letter, or below the last, gives an index
		// outside 0..26, which the check below ignores.
		int index = (int) (y / height * LETTERS.length);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}

		setBackgroundColor(TOUCHED_BACKGROUND);
		// Moving inside the same row changes nothing, so the listener is not called again for it.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			if (letterChangedListener != null) {
				letterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			choose = index;
			invalidate();
		}
		// Returning true for every event keeps the move and up events of this gesture coming to
		// this view.
		return true;
	}
}
