/*
 * Turns a flat list of items into rows of columnCount cells, so a list view shows them as a table.
 * Subclasses supply the item count and one view per item. getCount reports rows, and each getView
 * builds or refills a horizontal LinearLayout whose cells hold items position*columnCount onward.
 * Cell clicks reach the listener with the item index, not the row index.
 */
package com.cybelor.auto11.boutique.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * @ClassName: GridRowAdapter. 类似表格的行数据列表适配器。
 *             <p>
 *             重写此适配器，实现一个类似表格显示多行的数据列表。
 */
public abstract class GridRowAdapter extends BaseAdapter {

    /** 表格的行元素列数。 */
    private int columnCount;

    /**
     * Only a value above 0 is applied as the row background, so the default of -1 leaves rows
     * plain.
     */
    private int rowBackground = -1;

    /** 数据项单击事件监听。 */
    private OnGridItemClickListener itemClickListener;

    private Context context;

    /**
     * 初始化类型GridRowAdapter的实例。
     * 
     * @param context
     *            视图上下文
     */
    public GridRowAdapter(Context context) {
        this.context = context;
        columnCount = 1;
    }

    /**
     * 设置数据项单击监听事件
     */
    public final void setOnItemClickListener(OnGridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Nothing happens when no listener is set. The id comes from the subclass's getItemId for the
     * item index.
     */
    private final void dispatchItemClick(View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position, getItemId(position));
        }
    }

    public abstract int getItemCount();

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * 设置行元素列数并刷新列表。
     */
    public final void setColumnCount(int value) {
        columnCount = value;
        // Rows are tagged with the column count they were built for, so after this refresh, rows
        // with the old count are rebuilt rather than refilled.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Rows round up: 7 items in 3 columns give ceil(2.33) = 3 rows, and the last row holds one
        // item and two blanks.
        return (int) Math.ceil(getItemCount() * 1.0f / getColumnCount());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int width = 0;
        if (parent != null) {
            // Each cell gets an even share of the width, e.g. 720 px over 3 columns gives 240.
            // With no parent, the recycled row's width is used, and the width is 0 when there is
            // neither.
            width = parent.getWidth() / columnCount;
        } else {
            if (convertView != null) {
                width = convertView.getWidth() / columnCount;
            }
        }

        LinearLayout rowView;
        // 新建行视图对象
        if (convertView == null || !convertView.getTag().equals(columnCount)) {
            rowView = createRow(position, parent, width);
            rowView.setTag(columnCount);
        } else {
            rowView = (LinearLayout) convertView;
            fillRow(position, parent, rowView, width);
        }
        return rowView;
    }

    /**
     * 创建行视图并填充表项数据。
     */
    private LinearLayout createRow(int position, ViewGroup parent, int width) {
        LinearLayout rowView = new LinearLayout(context);
        if (rowBackground > 0) {
            rowView.setBackgroundResource(rowBackground);
        }
        int paddingHorizon = rowView.getPaddingLeft() + rowView.getPaddingRight();
        // Row padding is split across the cells with integer division, e.g. 30 px of padding over
        // 4 columns takes 7 px from each cell.
        width = width - paddingHorizon / columnCount;
        rowView.setOrientation(LinearLayout.HORIZONTAL); // 水平排列
        for (int i = 0; i < columnCount; i++) {
            // For example, row 2 with 3 columns covers items 6, 7 and 8.
            int itemIndex = position * columnCount + i;
            View itemView = null;
            // 创建子视图
            if (itemIndex < getItemCount()) {
                itemView = getItemView(itemIndex, null, parent);
                itemView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new CellClickListener(itemIndex));
            } else {
                itemView = new View(context);
                itemView.setVisibility(View.INVISIBLE);
            }
            rowView.addView(itemView);
            // 显示调整表格列的大小。
            ViewGroup.LayoutParams lparams = itemView.getLayoutParams();
            // addView gives the child LinearLayout params, so getLayoutParams is not null here.
            lparams.width = width;
            if (itemIndex >= getItemCount()) {
                // Blank cells are shrunk to 1 px tall so they do not add height to the row.
                lparams.height = 1;
            }
            itemView.setLayoutParams(lparams);
        }
        return rowView;
    }

    /**
     * 填充表格项数据。
     */
    private void fillRow(int position, ViewGroup parent, LinearLayout rowView, int width) {
        int paddingHorizon = rowView.getPaddingLeft() + rowView.getPaddingRight();
        width = width - paddingHorizon / columnCount;
        for (int i = 0; i < columnCount; i++) {
            int itemIndex = position * columnCount + i;
            // Existing cells are reused by column. A missing one is replaced by a blank view so
            // every column has a child.
            View itemView = rowView.getChildAt(i);
            if (itemView == null) {
                itemView = new View(context);
                rowView.addView(itemView);
            }
            ViewGroup.LayoutParams lparams = itemView.getLayoutParams();
            lparams.width = width;
            itemView.setLayoutParams(lparams);
            if (itemIndex < getItemCount()) {
                itemView.setVisibility(View.VISIBLE);
                // The existing cell is passed as convertView, and the returned view is never added
                // to the row, so a subclass must fill and return that same cell for its changes to
                // show.
                View view = getItemView(itemIndex, itemView, parent);
                view.setOnClickListener(new CellClickListener(itemIndex));
                view.equals(itemView);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class CellClickListener implements OnClickListener {

        private int position;

        public CellClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            dispatchItemClick(v, position);
        }
    }
}
