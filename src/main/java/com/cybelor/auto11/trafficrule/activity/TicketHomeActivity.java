/*
 * Shows the user's saved cars for traffic-ticket queries, either as rows built by CarTicketAdapter
 * or as a tip when there are none, and opens EditCheckCondtionActivity to add one. refresh()
 * rebuilds the rows from the shared CarTicketManager on create and again on every resume. The
 * manager is asked to save when this screen is destroyed.
 */
package com.cybelor.auto11.trafficrule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.context.CarTicketManager;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.trafficrule.adapter.CarTicketAdapter;

/**
 * 进入违章查询，违章查询主界面
 */
public class TicketHomeActivity extends BaseActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    /**
     * Holds carList. It is shown only when the manager reports at least one ticket, and noCarTip
     * takes its place otherwise.
     */
    private LinearLayout carContent;
    private LinearLayout carList;
    private LinearLayout noCarTip;

    private CarTicketManager carManager;
    private CarTicketAdapter carAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.traffic_ticket_home);

        CommonTitle title = (CommonTitle) this.findViewById(R.id.traffic_check_home_title);
        title.setOnTitleClickListener(this);

        carContent = (LinearLayout) findViewById(R.id.traffic_check_home_car_content);
        carList = (LinearLayout) this.findViewById(R.id.traffic_check_home_car_list);
        noCarTip = (LinearLayout) this.findViewById(R.id.traffic_check_home_nocar_tip);

        this.findViewById(R.id.traffic_check_home_btn_add).setOnClickListener(this);
        this.findViewById(R.id.traffic_check_home_btn_add_car).setOnClickListener(this);

        // The shared manager is fetched with the application context rather than this activity.
        carManager = CarTicketManager.getInstance(this.getApplicationContext());
        carAdapter = new CarTicketAdapter(this);

        // refresh() reads both carManager and carAdapter, so it must run after they are assigned.
        refresh();
    }

    @Override
    protected void onResume() {
        // Rebuilding on each resume makes changes made while another screen was on top show up
        // here.
        refresh();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        carManager.save();
        super.onDestroy();
    }

    @Override
    public void onTitleClick(int action) {
        // Action 0 closes the screen, and any other action is ignored.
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
        // Both add buttons share this listener. The edit screen is started without the
        // plate-number extra that TicketListActivity passes when it edits an existing car.
        Intent addTicketIntent = new Intent(getApplicationContext(), EditCheckCondtionActivity.class);
        startActivity(addTicketIntent);
    }

    public void refresh() {
        // The manager's ticket count picks the panel, while the adapter's getCount() sets how many
        // rows are built. Old rows are removed first so repeated refreshes do not stack
        // duplicates. Each row is inflated fresh because no recycled view is passed.
        int carCount = carManager.getTicketCount();
        if (carCount > 0) {
            this.carContent.setVisibility(View.VISIBLE);
            noCarTip.setVisibility(View.INVISIBLE);
            carList.removeAllViews();
            for (int index = 0; index < carAdapter.getCount(); index++) {
                carList.addView(carAdapter.getView(index, null, carContent));
            }
        } else {
            // With no tickets the old rows stay inside carList, but their container is hidden.
            noCarTip.setVisibility(View.VISIBLE);
            carContent.setVisibility(View.INVISIBLE);
        }
    }
}
