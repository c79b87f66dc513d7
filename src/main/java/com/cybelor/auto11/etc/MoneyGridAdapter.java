/*
 * Supplies grid cells showing the name of each QCMoneyInfo, reusing each recycled cell's
 * ViewHolder, and highlights at most the one cell set through setFocusPosition. The caller's list
 * is kept by reference, so getCount and getView read its current contents.
 */
package com.cybelor.auto11.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.QCMoneyInfo;

import java.util.List;

class MoneyGridAdapter extends BaseAdapter {
    private Context context;
    private List<QCMoneyInfo> moneyList;
    private LayoutInflater inflater;    // 视图容器
    /**
     * -1 matches no position, so no cell is highlighted until one is set.
     */
    private int focusPosition = -1;

    public MoneyGridAdapter(Context context, List<QCMoneyInfo> priceList){
        this.context = context;
        this.moneyList = priceList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return moneyList.size();
    }

    @Override
    public Object getItem(int position) {
        return moneyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.etc_money_grid_item,
                    parent, false);
            holder = new ViewHolder();
            holder.priceText = (TextView) convertView.findViewById(R.id.price_txt);
            // The holder is kept in the view's tag, so a reused cell skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QCMoneyInfo qcMoneyInfo = moneyList.get(position);
        holder.priceText.setText(String.valueOf(qcMoneyInfo.mName));

        // Both branches set the background and text colour, because a recycled cell may still
        // carry the previous highlight.
        if(focusPosition == position) {
            convertView.setBackgroundResource(R.drawable.btn_red_focus_2);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundResource(R.drawable.gray_arc_frame_bg);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.etc_gray5));
        }

        return convertView;
    }

    /**
     * Only stores the index; the grid shows the change once the adapter is notified or its views
     * are rebound.
     */
    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    class ViewHolder{
        public TextView priceText;
    }
}
