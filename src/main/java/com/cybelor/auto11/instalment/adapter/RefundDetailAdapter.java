/*
 * Lists instalments with a checkbox for each. Rows with status 0 can be selected and are drawn in
 * red; all other rows are disabled and drawn in black. A checkbox toggle writes isChecked back
 * into the shared list and hides or shows the row number. It then tells the optional listener
 * whether every selectable row is now checked, along with the toggled row's amount. The toggle
 * handler reads the position and number label from checkbox tags, so a recycled row reports
 * against the item it currently shows.
 */
package com.cybelor.auto11.instalment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.Instalment;

import java.util.List;

/**
 * 退还分期金适配器
 */
public class RefundDetailAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Context context;
    private final List<Instalment> instalments;
    /**
     * May stay null. Toggles are still stored on the instalments but nothing is reported.
     */
    private OnDetailCheckListener listener;

    public void setListener(OnDetailCheckListener listener) {
        this.listener = listener;
    }

    /**
     * onAllCheckedChanged receives whether every status-0 row is checked. onItemCheckedChanged
     * receives the toggled row's new state and its amount.
     */
    public interface OnDetailCheckListener {
        void onAllCheckedChanged(boolean allCheck);

        void onItemCheckedChanged(boolean isChecked, double money);
    }

    public RefundDetailAdapter(Context context, List<Instalment> instalments) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.refund_bill_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.refund_bill_checkbox);
            holder.moneyView = convertView.findViewById(R.id.money_textview);
            holder.dateView = convertView.findViewById(R.id.date_textview);
            holder.numView = convertView.findViewById(R.id.num_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Instalment instalment = instalments.get(position);
        // Numbers start at 1, so position 0 shows "1".
        holder.numView.setText(position + 1 + "");
        // status 0: not yet refunded, selectable
        if (instalment.getmStatus() == 0) {
            // The number label is hidden while its row is checked and shown otherwise. The toggle
            // handler keeps the same rule.
            if (instalment.isChecked) {
                holder.numView.setVisibility(View.GONE);
            } else {
                holder.numView.setVisibility(View.VISIBLE);
            }
            holder.numView.setTextColor(context.getResources().getColor(
                    R.color.instalment_red2));
            holder.moneyView.setTextColor(context.getResources().getColor(
                    R.color.instalment_red1));
            holder.checkBox.setEnabled(true);
            // Two tags keyed by view ids put the current position and number label on the
            // checkbox. The handler reads them back when it fires instead of relying on values
            // from an earlier bind.
            holder.checkBox.setTag(R.id.refund_bill_checkbox, position);
            holder.checkBox.setTag(R.id.num_textview, holder.numView);
            // The handler is set before setChecked below, so the binding setChecked can call it.
            // The equality guard then returns early and nothing is reported.
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            int position = (Integer) buttonView
                                    .getTag(R.id.refund_bill_checkbox);
                            View label = (View) buttonView
                                    .getTag(R.id.num_textview);
                            final Instalment instalment = instalments
                                    .get(position);
                            // Skips calls where the stored state already matches, such as the one
                            // made by the binding setChecked, so the listener sees only real user
                            // changes.
                            if (instalment.isChecked == isChecked) {
                                return;
                            }
                            instalment.isChecked = isChecked;
                            if (instalment.isChecked) {
                                label.setVisibility(View.GONE);
                            } else {
                                label.setVisibility(View.VISIBLE);
                            }
                            if (listener != null) {
                                // Rows that are checked or have a non-zero status are skipped.
                                // With statuses [1, 0, 0] and checked [false, true, false], the
                                // third row is a selectable, unchecked row, so the result is
                                // false.
                                boolean isAllChecked = true;
                                for (Instalment ins : instalments) {
                                    if (ins.isChecked
                                            || ins.getmStatus() != 0) {
                                        continue;
                                    }
                                    isAllChecked = false;
                                    break;
                                }
                                listener.onAllCheckedChanged(isAllChecked);
                                listener.onItemCheckedChanged(instalment.isChecked,
                                        instalment.getmMoney());
                            }
                        }
                    });
            holder.checkBox.setChecked(instalment.isChecked);

        } else {
            // The handler is removed before the reset to unchecked. Otherwise a recycled checkbox
            // would fire the previous row's handler and clear that row's stored selection.
            holder.checkBox.setEnabled(false);
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
            holder.numView.setTextColor(context.getResources().getColor(
                    R.color.instalment_black2));
            holder.moneyView.setTextColor(context.getResources().getColor(
                    R.color.instalment_black2));
            // Rows that cannot be selected always show their number, since no check can hide it.
            holder.numView.setVisibility(View.VISIBLE);
        }
        // The amount is formatted with the refund_money string resource, for every status.
        holder.moneyView.setText(String.format(
                context.getString(R.string.refund_money), instalment.getmMoney()));
        holder.dateView.setText(instalment.getmDate());
        // A date text containing 逾期 is drawn in red; any other date text is drawn in black.
        if (instalment.getmDate().contains("逾期")) {
            holder.dateView.setTextColor(context.getResources().getColor(
                    R.color.instalment_red2));
        } else {
            holder.dateView.setTextColor(context.getResources().getColor(
                    R.color.instalment_black2));
        }
        return convertView;

    }

    class ViewHolder {
        private CheckBox checkBox;
        private TextView moneyView;
        private TextView dateView;
        private TextView numView;
    }
}
