/*
 * Measures every row of the grid at full height so the grid can sit inside a scrolling parent.
 * After drawing the cells, it draws thin lines between them. The lines come from each cell's own
 * edges, so only the inner borders appear.
 */
package com.cybelor.auto11.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分隔线、高度随内容完全展开的 GridView，用于嵌套在滚动容器中
 */
public class LineGridView extends GridView {

	private static final int LINE_COLOR = 0xFFE5E5E5;

	private Paint linePaint;

	public LineGridView(Context context) {
		super(context);
		init();
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(LINE_COLOR);
		// Half a dp, but at least one pixel.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density / 2));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// As in MyGridView: AT_MOST with the largest size makes the grid measure all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift keeps the size within the 30 bits that a measure spec has for size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		int columns = getNumColumns();
		if (childCount == 0 || columns <= 0) {
			return;
		}
		// Rows round up: 7 cells in 3 columns make 3 rows. Cells 2 and 5 end their rows and get no
		// right line, and cell 6 is in the last row and gets no bottom line.
		int rows = (childCount + columns - 1) / columns;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			// 每格右边线（最后一列除外）和下边线（最后一行除外）
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
			if (i / columns < rows - 1) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
			}
		}
	}
}
