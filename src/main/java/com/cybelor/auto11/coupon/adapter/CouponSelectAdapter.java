/*
 * Binds selectable coupons to list rows that show title, description with store, amount, validity
 * dates, an expiry note and a check box. Rows are recycled through a view holder kept in each
 * row's tag. The check box mirrors each coupon's isChecked flag, so callers change selection by
 * setting that flag and notifying the adapter.
 */
package com.cybelor.auto11.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.CouponInfo;

import java.util.List;

public class CouponSelectAdapter extends BaseAdapter {

    /**
     * Held by reference; getItem and getCoupon return its entries, so changes to them show on the
     * next redraw.
     */
    private List<CouponInfo> coupons;
    private Context context;

    public CouponSelectAdapter(Context context, List<CouponInfo> coupons) {
        this.coupons = coupons;
        this.context = context;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.coupon_select_list_item, parent, false);
            holder.layout = (RelativeLayout) view.findViewById(R.id.coupon_layout);
            holder.title = (TextView) view.findViewById(R.id.coupon_name);
            holder.intro = (TextView) view.findViewById(R.id.coupon_intro);
            holder.rmb = (TextView) view.findViewById(R.id.coupon_rmb);
            holder.num = (TextView) view.findViewById(R.id.coupon_num);
            holder.dueDate = (TextView) view.findViewById(R.id.coupon_due_date);
            holder.remainingDate = (TextView) view.findViewById(R.id.coupon_remining_date);
            holder.checkBox = (CheckBox) view.findViewById(R.id.coupon_checkbox);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CouponInfo info = coupons.get(position);
        holder.title.setText(info.getmTitle());
        // Description and store text are joined on a newline into one view.
        holder.intro.setText(info.getmDesc() + "\n" + info.getmStoreDesc());
        // Whole amounts show without decimals and others with two, e.g. 50.0 shows 50 and 12.5
        // shows 12.50; getmMoney must not be null, because the % operator unboxes it.
        if (info.getmMoney() % 1 == 0) {
            // 判断是否有小数点
            holder.num.setText((info.getmMoney().intValue()) + "");
        } else {
            holder.num.setText(String.format("%.2f", info.getmMoney()));
        }

        // The start date and expiry date fill the validity format in that order.
        holder.dueDate.setText(String.format(context.getResources()
                .getString(R.string.profile_my_coupon_validity_date), info.getmStartDate(), info
                .getmExpiredDate()));

        // The remaining-time text shows the expiry description and is cleared when it is empty.
        if (info.getmExpiredDesc() != null && !info.getmExpiredDesc().equals("")) {
            // A non-empty expiry description is shown wrapped in parentheses.
            String expiredDesc = "(" + info.getmExpiredDesc() + ")";
            holder.remainingDate.setText(expiredDesc);
        } else {
            // Clearing is needed so a recycled row does not keep the previous coupon's expiry
            // text.
            holder.remainingDate.setText("");
        }
        // Set on every bind so a recycled row never keeps another coupon's check state.
        holder.checkBox.setChecked(coupons.get(position).isChecked);

        return view;
    }

    @Override
    public long getItemId(int position) {
        // Every row id is 0.
        return 0;
    }

    public CouponInfo getCoupon(int position) {
        return coupons.get(position);
    }

    private class ViewHolder {
        RelativeLayout layout;
        TextView title;
        TextView intro;
        TextView rmb;
        TextView num;
        TextView dueDate;
        TextView remainingDate;
        CheckBox checkBox;
    }

}
