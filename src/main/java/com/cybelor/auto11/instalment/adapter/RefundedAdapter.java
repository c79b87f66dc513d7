/*
 * Read-only list of instalments, each showing its amount, date, description and a status label. A
 * status of exactly 1 shows the refunded text; every other value shows the not-refunded text.
 * Tapping a row opens InstalmentDetailActivity with the instalment's order number in the
 * "order_number" extra. Each bind attaches a new click listener holding that row's position.
 */
package com.cybelor.auto11.instalment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.Instalment;
import com.cybelor.auto11.instalment.activity.InstalmentDetailActivity;

import java.util.List;

/**
 * 已退还适配器
 */
public class RefundedAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context context;
    private List<Instalment> instalments;

    public RefundedAdapter(Context context, List<Instalment> instalments) {
        this.context = context;
        this.instalments = instalments;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return instalments.size();
    }

    @Override
    public Object getItem(int position) {
        return instalments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Constant id, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.refunded_item, parent, false);
            holder = new ViewHolder();
            holder.moneyView = convertView.findViewById(R.id.money_textview);
            holder.descView = convertView.findViewById(R.id.desc_textview);
            holder.dateView = convertView.findViewById(R.id.date_textview);
            holder.statusView = convertView.findViewById(R.id.status_textview);
            holder.layout = convertView.findViewById(R.id.refunded_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Instalment instalment = instalments.get(position);
        holder.moneyView.setText(String.format(
                context.getString(R.string.refund_money), instalment.getmMoney()));
        holder.dateView.setText(instalment.getmDate());
        holder.descView.setText(instalment.getmDesc());
        // status 1: refunded
        if (1 == instalment.getmStatus()) {
            holder.statusView.setText(R.string.instalment_refunded);
        } else {
            holder.statusView.setText(R.string.instalment_no_refund);
        }

        // A new listener on every bind replaces the one left on a recycled row, so a tap opens
        // details for the item now shown there.
        ItemClickListener listener = new ItemClickListener(position);
        holder.layout.setOnClickListener(listener);
        return convertView;

    }

    public class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The item is looked up at click time by the stored position. The null check covers
            // only a null element in the list.
            final Instalment instalment = instalments.get(position);
            if (instalment == null) {
                return;
            }
            // Only the row layout carries this listener, so that id is the only one that starts an
            // activity; any other id does nothing.
            switch (v.getId()) {
                case R.id.refunded_item_layout:
                    // Explicit intent: the target class is set directly, and the only data passed
                    // is the order number.
                    Intent intent = new Intent();
                    intent.putExtra("order_number",
                            instalment.getmOrderNum());
                    intent.setClass(context,
                            InstalmentDetailActivity.class);
                    context.startActivity(intent);
                    break;

                default:
                    break;
            }
        }

    }

    class ViewHolder {
        private TextView moneyView;
        private TextView descView;
        private TextView dateView;
        private TextView statusView;
        private RelativeLayout layout;
    }

}
