/*
 * Binds ETCCardInfo items to list rows through BaseQuickAdapter, which calls convert for each
 * shown item, and bindCard fills the plate number, type text, background and a masked card number.
 */
package com.cybelor.auto11.etc;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ETCCardInfo;

import java.util.List;

class EtcCardAdapter extends BaseQuickAdapter<ETCCardInfo, BaseViewHolder> {

    public EtcCardAdapter(int layoutResId,
                                  List<ETCCardInfo> data,
                                  Context context) {
        super(layoutResId, data);
        // mContext is a field inherited from BaseQuickAdapter.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ETCCardInfo item) {
        bindCard(helper, item);
    }

    protected void bindCard(BaseViewHolder holder, ETCCardInfo info) {
        holder.setText(R.id.plate_num, info.mCardNo);
        if(TextUtils.equals(info.mCardType, "")) {
            holder.setBackgroundRes(R.id.item_layout, R.color.green);
        } else if(TextUtils.equals(info.mCardType, "")) {
            holder.setBackgroundRes(R.id.item_layout, R.color.blue);
        }
        holder.setText(R.id.card_type, info.mCardType);
        // Only the last four digits are shown, so "1234567890123456" gives "**** **** **** 3456";
        // mCardNo must have at least four characters, or substring throws.
        holder.setText(R.id.card_num, "**** **** **** " + info.mCardNo.substring(info.mCardNo.length() - 4));
    }
}
