/*
 * Binds the month-grouped bill list: header rows show the section title, and content rows show a
 * bill's time, card number, amount and an optional action button. convert and convertHead only
 * delegate to bindItem and bindHead, which are protected so a subclass can replace the binding for
 * either layout.
 */
package com.cybelor.auto11.etc;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.QCBillInfo;
import com.cybelor.auto11.base.entity.QCBillInfoSection;
import com.cybelor.auto11.utlis.CommonUtility;

import java.util.List;

public class EtcDealRecordSectionAdapter extends BaseSectionQuickAdapter<QCBillInfoSection, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, QCBillInfoSection item) {
        bindItem(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, QCBillInfoSection item) {
        bindHead(helper, item);
    }

    public EtcDealRecordSectionAdapter(int layoutResId, int sectionHeadResId, List<QCBillInfoSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void bindHead(BaseViewHolder helper, QCBillInfoSection item) {
        helper.setText(R.id.head_textview, item.header);
    }

    protected void bindItem(BaseViewHolder helper, QCBillInfoSection item) {
        QCBillInfo bill = item.t;
        // Date, card, money, status, button
        String 时间 = CommonUtility.reformatDate(bill.mDate, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss");

        helper.setText(R.id.recharge_time, 时间 == null ? "" : 时间);
        helper.setText(R.id.card_number, "充值卡：" + bill.mCardNO);
        helper.setText(R.id.money_view, String.valueOf(bill.mMoney));

        // Status 0 and status 1 each show the button with its own label; any other status hides
        // it.
        switch (bill.mStatus) {
            case 0:
                helper.setText(R.id.load_btn, "圈存");
                helper.setVisible(R.id.load_btn, true);
                break;
            case 1:
                helper.setText(R.id.load_btn, "修复");
                helper.setVisible(R.id.load_btn, true);
                break;
            default:
                helper.setVisible(R.id.load_btn, false);
                break;
        }

        // Registering the button here routes its taps to the activity's onItemChildClick with the
        // row position.
        helper.addOnClickListener(R.id.load_btn);
    }
}
