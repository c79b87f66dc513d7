/*
 * Binds RechargeInfo entries to grid cells that show a title and a description, and highlights at
 * most one cell as selected. The selection lives only in selectedPosition. setSelectedPosition
 * stores it without redrawing, so the caller must call notifyDataSetChanged afterwards for the
 * highlight to move. getView repaints the background and both text colors on every call, so a
 * recycled cell never keeps the highlight of the cell it last showed.
 */
package com.cybelor.auto11.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.RechargeInfo;

import java.util.List;

public class RechargeProductAdapter extends BaseAdapter {

    private List<RechargeInfo> rechargeList;
    private Context context;
    private LayoutInflater inflater;

    /**
     * -1 matches no position, so no cell is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public RechargeProductAdapter(Context context, List<RechargeInfo> list) {
        this.context = context;
        this.rechargeList = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rechargeList.size();
    }

    @Override
    public Object getItem(int position) {
        return rechargeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.oil_charge_grid_item, parent,
                    false);
            holder = new ViewHolder();
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.price_txt);
            holder.realPriceText = (TextView) convertView
                    .findViewById(R.id.real_price_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RechargeInfo info = rechargeList.get(position);
        holder.priceText.setText(info.getmTitle());
        holder.realPriceText.setText(info.getmDesc());
        // Both branches set the background and both text colors; for example, with
        // selectedPosition 2, cell 2 gets the focus drawable with white text and every other cell
        // gets the normal drawable with common_red text.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.btn_red_focus_2);
            holder.priceText.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.realPriceText.setTextColor(context.getResources().getColor(
                    R.color.white));
        } else {
            convertView.setBackgroundResource(R.drawable.btn_red_normal_2);
            holder.priceText.setTextColor(context.getResources().getColor(
                    R.color.common_red));
            holder.realPriceText.setTextColor(context.getResources().getColor(
                    R.color.common_red));
        }
        return convertView;
    }

    /**
     * Only records the index; cells change only when getView runs again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Caches the two TextViews of a cell; created once per inflated cell and read back from its
     * tag.
     */
    class ViewHolder {
        public TextView priceText;
        public TextView realPriceText;
    }
}
