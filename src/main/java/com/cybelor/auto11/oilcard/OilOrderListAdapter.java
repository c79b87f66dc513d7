/*
 * Binds a list of OilOrderInfo records to list rows, one row per record, showing a title, a date
 * and a status label. The adapter reads the list it was given on every call and keeps no copy of
 * its own, so changes to that list appear only after the list view is told the data changed. Rows
 * are recycled through a ViewHolder kept in the view's tag, so the three TextView lookups happen
 * once per inflated row.
 */
package com.cybelor.auto11.oilcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.OilOrderInfo;

import java.util.List;

public class OilOrderListAdapter extends BaseAdapter {

    private List<OilOrderInfo> orderList;
    private Context context;
    private LayoutInflater inflater;

    public OilOrderListAdapter(Context context, List<OilOrderInfo> list) {
        this.context = context;
        this.orderList = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so an id does not stay with an order if the list is
        // reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse; inflating with attachToRoot false
        // leaves attaching the row to the AdapterView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.orderquery_list_item,
                    parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.title);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        OilOrderInfo info = orderList.get(position);
        holder.titleText.setText(info.mTitle);
        holder.dateText.setText(info.mDate);
        // Codes 0 to 4 each select one fixed label; any other mType leaves the status text as it
        // was already set on this view.
        switch (info.mType) {
    	case 0:
    		holder.statusText.setText("待支付");
			break;
    	case 1:
    		holder.statusText.setText("处理中");
			break;
    	case 2:
    		holder.statusText.setText("充值成功");
			break;
    	case 3:
    		holder.statusText.setText("充值失败");
			break;
    	case 4:
    		holder.statusText.setText("作废");
			break;
		}
        
        return convertView;
    }

    /**
     * Holds the row's TextViews; built once when a row is inflated and read back from the tag on
     * reuse.
     */
    class ViewHolder {
    	public TextView titleText;
        public TextView dateText;
        public TextView statusText;
    }
}
