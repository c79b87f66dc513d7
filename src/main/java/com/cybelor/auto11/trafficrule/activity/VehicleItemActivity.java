/*
 * An entry screen with two buttons: one opens ViolationActivity, the other opens
 * TicketHomeActivity, and the page name reported is the title's text.
 */
package com.cybelor.auto11.trafficrule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.navigation.activity.ViolationActivity;

public class VehicleItemActivity extends BaseActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    private View disposeButton;
    private View queryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vehicle_peccancy);
        title = (CommonTitle) findViewById(R.id.common_title);
        title.setOnTitleClickListener(this);
        disposeButton = findViewById(R.id.dispose);
        queryButton = findViewById(R.id.query);

        // Both buttons share onClick, which tells them apart by view id.
        queryButton.setOnClickListener(this);

        disposeButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        // Reads the title view, so it depends on onCreate having assigned title.
        return title.getTitleText();
    }

    @Override
    public void onTitleClick(int action) {
        // Action 0 closes the screen, and other actions are ignored.
        switch (action) {
        case 0:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dispose) {
            this.startActivity(new Intent(this, ViolationActivity.class));
        } else if(v.getId() == R.id.query) {
            this.startActivity(new Intent(this, TicketHomeActivity.class));
        }
    }
}
