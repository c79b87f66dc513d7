/*
 * Supplies rows of recharge option labels to the GridRowAdapter base, drawing the row at
 * selectedIndex with white text on a red label background and every other row with black text on a
 * white one. The selection is stored here and read back by callers through getSelectedIndex.
 */
package com.cybelor.auto11.deposit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.RechargeInfo;
import com.cybelor.auto11.boutique.adapter.GridRowAdapter;

import java.util.List;

public class RechargeAdapter extends GridRowAdapter {

    private Context context;
    private List<RechargeInfo> rechargeList;
    /**
     * Starts at 0, so the first option is highlighted before any selection is made.
     */
    private int selectedIndex = 0;

    public RechargeAdapter(Context context, List<RechargeInfo> rechargeList) {
        super(context);
        this.context = context;
        this.rechargeList = rechargeList;
    }

    /**
     * Items are not exposed through getItem or getItemId; getItemView reads each label straight
     * from rechargeList.
     */
    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public int getItemCount() {
        if (rechargeList != null) {
            return rechargeList.size();
        }
        return 0;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        TextView itemTextView;

        // Inflates only when there is no recycled row; the text view is looked up again below in
        // both cases, so a reused row is fully restyled for its new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.deposit_online_item, parent, false);
            itemTextView = (TextView) convertView.findViewById(R.id.deposit_online_item_text);
        }

        itemTextView = (TextView) convertView.findViewById(R.id.deposit_online_item_text);
        itemTextView.setText(rechargeList.get(position).getmTitle());
        // Every row sets both colour and background, so a recycled row that was selected does not
        // keep the red style.
        if (selectedIndex == position) {
            itemTextView.setTextColor(context.getResources().getColor(android.R.color.white));
            itemTextView.setBackgroundResource(R.drawable.recharge_redlabel_bg);
        } else {
            itemTextView.setTextColor(context.getResources().getColor(android.R.color.black));
            itemTextView.setBackgroundResource(R.drawable.recharge_whitelabel_bg);
        }
        return convertView;
    }

    /**
     * Only stores the index; rows already built change their style the next time getItemView draws
     * them.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        // Returns -1 when there are no options, whatever selectedIndex holds, so callers can tell
        // that no valid choice exists.
        if (rechargeList != null && rechargeList.size() != 0) {
            return selectedIndex;
        }
        return -1;
    }

}
