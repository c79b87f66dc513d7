/*
 * Lists instalments awaiting refund, each with a checkbox, an amount, a period description and a
 * day text. A checkbox toggle writes isChecked back into the shared list. It then tells the
 * optional listener whether every row in the list is now checked, along with the toggled row's
 * amount. Tapping the row layout opens InstalmentDetailActivity with the order number in the
 * "order_number" extra. Each bind attaches a new toggle handler and click listener, and the
 * handler reads its position from the checkbox tag.
 */
package com.cybelor.auto11.instalment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.Instalment;
import com.cybelor.auto11.instalment.activity.InstalmentDetailActivity;

import java.util.List;

/**
 * 待退还分期款适配器
 */
public class WaitRefundAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Instalment> instalments;
    /**
     * Optional. When null, toggles still update isChecked but nothing is reported.
     */
    private OnItemCheckedListener listener;

    /**
     * onAllCheckedChanged receives whether every row is checked. onItemCheckedChanged receives the
     * toggled row's new state and its amount.
     */
    public interface OnItemCheckedListener {
        void onAllCheckedChanged(boolean isChecked);

        void onItemCheckedChanged(boolean isChecked, double money);
    }

    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public WaitRefundAdapter(Context context, List<Instalment> instalments) {
        this.context = context;
        this.instalments = instalments;
        this.inflater = (LayoutInflater) context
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.wait_refund_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.refund_checkbox);
            holder.moneyView = convertView.findViewById(R.id.money_textview);
            holder.periodView = convertView.findViewById(R.id.period_textview);
            holder.daysView = convertView.findViewById(R.id.days_textview);
            holder.layout = convertView
                    .findViewById(R.id.wait_refund_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Instalment instalment = instalments.get(position);
        // The handler reads the position back from this tag, which each bind overwrites on a
        // recycled checkbox.
        holder.checkBox.setTag(position);
        // Set before the setChecked below, so that call can trigger this handler for the current
        // row. The guard inside then returns without reporting.
        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        int position = (Integer) buttonView.getTag();
                        final Instalment instalment = instalments.get(position);
                        // Ignores calls where the stored state already matches, such as the one
                        // made by the binding setChecked, so only real user toggles update state
                        // and reach the listener.
                        if (instalment.isChecked == isChecked) {
                            return;
                        }
                        instalment.isChecked = isChecked;
                        if (listener != null) {
                            // Unlike the refund-detail list, every row counts here, whatever its
                            // status. With three rows and two checked the result is false;
                            // checking the third makes it true.
                            boolean isAllChecked = true;
                            for (Instalment ins : instalments) {
                                if (!ins.isChecked) {
                                    isAllChecked = false;
                                    break;
                                }
                            }
                            listener.onAllCheckedChanged(isAllChecked);
                            // The amount is sent with the new state. Unchecking a row of 500.0
                            // reports (false, 500.0).
                            listener.onItemCheckedChanged(instalment.isChecked,
                                    instalment.getmMoney());
                        }
                    }
                });
        holder.checkBox.setChecked(instalment.isChecked);
        holder.moneyView.setText(String.format(
                context.getString(R.string.refund_money), instalment.getmMoney()));
        // The description goes into the period view and the date text into the days view.
        holder.periodView.setText(instalment.getmDesc());
        holder.daysView.setText(instalment.getmDate());
        // Day text containing 逾期 is drawn in red; any other text is drawn in black, which also
        // resets a recycled row.
        if (instalment.getmDate().contains("逾期")) {
            holder.daysView.setTextColor(context.getResources().getColor(
                    R.color.instalment_red2));
        } else {
            holder.daysView.setTextColor(context.getResources().getColor(
                    R.color.instalment_black2));
        }
        // Replaces the listener left by the previous bind, so a reused row opens details for its
        // current position.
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
            // Looks the item up by position at click time. The null check covers only a null
            // element in the list.
            final Instalment instalment = instalments.get(position);
            if (instalment == null) {
                return;
            }
            // Only the row layout id starts the detail screen; any other id does nothing.
            switch (v.getId()) {
                case R.id.wait_refund_item_layout:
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
        private CheckBox checkBox;
        private TextView moneyView;
        private TextView periodView;
        private TextView daysView;
        private RelativeLayout layout;
    }

}
