/*
 * Lists top-level categories as a single-selection menu. The row at selectedIndex, which is the
 * first row until a tap, is drawn on white with its vertical line hidden; every other row uses the
 * division color and shows the line. Tapping a row moves the selection, passes that category's
 * subcategories to the BoutiqueNavigationActivity given as context, and redraws the list so the
 * highlight follows.
 */
package com.cybelor.auto11.boutique.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CategoryInfo;
import com.cybelor.auto11.boutique.activity.BoutiqueNavigationActivity;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;

    private List<CategoryInfo> categories;

    private int selectedIndex = 0;

    public CategoryAdapter(Context context, List<CategoryInfo> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder;
        if (convertView == null) {
            holder = new CategoryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.commodity_listview, parent, false);
            holder.verticalLine = (LinearLayout) convertView.findViewById(R.id.vertical_line);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.all_view);
            holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }

        // 判断选中的背景和竖线
        if (position == selectedIndex) {
            holder.container.setBackgroundResource(R.color.white);
            holder.verticalLine.setVisibility(View.GONE);
        } else {
            holder.container.setBackgroundResource(R.color.available_resv_protuct_division_bg_color);
            holder.verticalLine.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind with the current position, so a recycled row
        // reports the category it now shows and not the one it was built for.
        convertView.setOnClickListener(new CategoryClickListener(holder.verticalLine, position, this));
        holder.typeName.setText(categories.get(position).getmName());
        return convertView;
    }

    /**
     * 类别点击事件，选中后显示子类别
     */
    private class CategoryClickListener implements OnClickListener {
        private LinearLayout line;

        private int position;

        private CategoryAdapter adapter;

        public CategoryClickListener(LinearLayout line, int position, CategoryAdapter adapter) {
            this.line = line;
            this.position = position;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // The index is changed before notifyDataSetChanged so the redraw in getView compares
            // rows against the new selection.
            selectedIndex = position;
            ((BoutiqueNavigationActivity) context).showSubCategories(categories.get(position).getmSubCategory());
            adapter.notifyDataSetChanged();
        }
    }

    class CategoryHolder {
        /** 文字 */
        TextView typeName;

        /** 背景 */
        RelativeLayout container;

        /** 竖线 */
        LinearLayout verticalLine;
    }
}
