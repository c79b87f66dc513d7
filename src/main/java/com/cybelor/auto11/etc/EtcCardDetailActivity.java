/*
 * Read-only screen that shows the plate, card type and card number of one ETCCardInfo passed in as
 * a serializable extra. Nothing is fetched; the title bar's first position closes it.
 */
package com.cybelor.auto11.etc;

import android.os.Bundle;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.entity.ETCCardInfo;
import com.cybelor.auto11.base.widget.CommonTitle;

/**
 * ETC卡详情：显示 EtcManagerActivity 列表中点中的绑定卡（extra "key_card_info"）。
 */
public class EtcCardDetailActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;
    private TextView mPlateNumView;
    private TextView mCardTypeView;
    private TextView mCardNumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etc_card_detail);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        mPlateNumView = (TextView) findViewById(R.id.plate_num);
        mCardTypeView = (TextView) findViewById(R.id.card_type);
        mCardNumView = (TextView) findViewById(R.id.card_number);

        commonTitle.setOnTitleClickListener(this);

        // If the extra is absent, the three views keep whatever the layout gives them. A null
        // field shows as an empty value after its label; for example, a card with no type shows
        // "卡类型：" alone.
        ETCCardInfo card = (ETCCardInfo) getIntent().getSerializableExtra("key_card_info");
        if (card != null) {
            mPlateNumView.setText("车牌号：" + (card.mCarNo == null ? "" : card.mCarNo));
            mCardTypeView.setText("卡类型：" + (card.mCardType == null ? "" : card.mCardType));
            mCardNumView.setText("卡号：" + (card.mCardNo == null ? "" : card.mCardNo));
        }
    }

    @Override
    public void onTitleClick(int position) {
        if (position == 0) {
            finish();
        }
    }
}
