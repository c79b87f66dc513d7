/*
 * Renders phone recharge orders from the caller's list, one recycled row per order, with title,
 * date and a status label chosen from mType. The list is held by reference, so changes to it show
 * after notifyDataSetChanged.
 */
package com.cybelor.auto11.phone.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.PhoneChargeOrderInfo;

import java.util.List;

/**
 * 话费充值记录列表，每行显示标题、日期和订单状态
 */
public class RechargeRecordAdapter extends BaseAdapter {

    /**
     * The list object passed in by the caller; getCount, getItem and getOrder all read it
     * directly.
     */
    private List<PhoneChargeOrderInfo> orderList;
    private LayoutInflater inflater;

    public RechargeRecordAdapter(Context context, List<PhoneChargeOrderInfo> list) {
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    /**
     * @param position 数据下标（不含列表头）
     */
    public PhoneChargeOrderInfo getOrder(int position) {
        // Returns the same element as getItem without the cast. For example, with one header row,
        // a click at list position 3 maps to getOrder(2).
        return orderList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views and their holder are created only for a fresh row; a recycled row reuses the
        // holder kept in its tag, which avoids three findViewById calls.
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

        // Title and date are overwritten on every bind, so a recycled row shows only this order's
        // text.
        PhoneChargeOrderInfo info = orderList.get(position);
        holder.titleText.setText(info.mTitle);
        holder.dateText.setText(info.mDate);
        // Codes 0 to 4 use the same labels as the order detail screen. Any other value shows no
        // label, so a recycled row does not keep another order's status.
        String status = "";
        // For example, mType 2 shows 充值成功, while 7 or -1 leaves the label empty.
        switch (info.mType) {
        case 0:
            status = "等待付款";
            break;
        case 1:
            status = "正在处理";
            break;
        case 2:
            status = "充值成功";
            break;
        case 3:
            status = "充值失败";
            break;
        case 4:
            status = "订单作废";
            break;
        }
        holder.statusText.setText(status);

        return convertView;
    }

    /**
     * Holds the three text views of one row and is stored as that row's tag.
     */
    class ViewHolder {
        public TextView titleText;
        public TextView dateText;
        public TextView statusText;
    }
}
