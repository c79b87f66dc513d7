/*
 * Shows the message-reminder screen, with three checkboxes for sales, trade info and logistics
 * that share one change listener. That listener's switch has only a default branch, so a toggle
 * changes the box and nothing else.
 */
package com.cybelor.auto11.profile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.widget.CommonTitle;

/**
 * @description 消息提醒
 */
public class SettingMessageActivity extends Activity
        implements CompoundButton.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_message);
        ((CommonTitle) findViewById(R.id.setting_message_title)).setOnTitleClickListener(this);
        ((CheckBox) findViewById(R.id.setting_message_check_sales)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.setting_message_check_trade_info))
                .setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.setting_message_check_logistics))
                .setOnCheckedChangeListener(this);
    }

    @Override
    public void onTitleClick(int type) {
        // Type 0 closes the screen, and other title click types are ignored.
        switch (type) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            default:
                break;
        }
    }
}
