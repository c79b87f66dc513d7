/*
 * Shows the violations for one car. Its plate arrives in the "car-ticket-plate-number" extra and
 * is looked up in CarTicketManager. loadViolations() either fetches violations through
 * ViolationApi and stores them on the car record, or shows the ones the record already holds,
 * depending on carInfo.isExpticketInfo(). Both paths refill the one list backing ViolationAdapter
 * and switch between the list and an empty-state image. The title's right button opens the edit
 * screen with request code 2. Its reply either closes this screen or reloads under the record's
 * current plate.
 */
package com.cybelor.auto11.trafficrule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.ViolationApi;
import com.cybelor.auto11.base.context.CarTicketManager;
import com.cybelor.auto11.base.entity.CarTicketInfo;
import com.cybelor.auto11.base.entity.ViolationInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.trafficrule.adapter.ViolationAdapter;

import java.util.ArrayList;
import java.util.List;

public class TicketListActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Null when the launching intent carries no plate extra.
     */
    private String plateNumber = null;

    private CommonTitle title;
    private ListView ticketList;
    private ImageView emptyTips;

    private CarTicketInfo carInfo;
    /**
     * The adapter gets this same list instance, so it is changed in place with clear/addAll and
     * never reassigned.
     */
    private List<ViolationInfo> violations = new ArrayList<ViolationInfo>();
    private ViolationAdapter ticketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.traffic_ticket_result);

        plateNumber = this.getIntent().getStringExtra("car-ticket-plate-number");
        title = (CommonTitle) this.findViewById(R.id.traffic_check_result_title);
        title.setOnTitleClickListener(this);
        emptyTips = (ImageView) findViewById(R.id.traffic_check_result_empty_tips);

        carInfo = CarTicketManager.getInstance(this.getApplicationContext()).findTicket(
                plateNumber);

        ticketList = (ListView) findViewById(R.id.traffic_check_result_list);
        ticketAdapter = new ViolationAdapter(this, violations);
        ticketList.setAdapter(ticketAdapter);

        // With a missing or empty plate, the title is not set, the right button keeps its layout
        // default, and nothing is loaded.
        if (plateNumber != null && plateNumber.length() > 0) {
            title.setTitleText(plateNumber);
            if (CarTicketManager
                    .getInstance(this.getApplicationContext())
                    .containsLocalTicket(plateNumber)) {
                // The right button is shown only when the manager has a local ticket for this
                // plate. onTitleClick checks the same condition again before opening the editor.
                title.setRightVisibility(View.VISIBLE);
            } else {
                title.setRightVisibility(View.INVISIBLE);
            }
            loadViolations();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 matches the request started in onTitleClick. An "edit-action" of 1 closes this
        // screen and 2 reloads. A missing extra defaults to 0, which does nothing.
        if (2 == requestCode
                && Activity.RESULT_OK == resultCode) {
            int editFlag = data.getIntExtra("edit-action", 0);
            if (1 == editFlag) {
                this.finish();
            } else if (2 == editFlag) {
                // The plate is read again from the same car record instead of keeping the old
                // value, so the title and the query follow any change made to that record.
                plateNumber = carInfo.mCarInfo.getmPlateNumber();
                title.setTitleText(plateNumber);
                loadViolations();
            }
        }
    }

    @Override
    public void onTitleClick(int action) {
        switch (action) {
        case 0:
            finish();
            break;
        case 1:
            if (plateNumber != null && plateNumber.length() > 0 &&
                    CarTicketManager
                    .getInstance(this.getApplicationContext())
                    .containsLocalTicket(plateNumber)) {
                Intent modifyTicketIntent = new Intent(getApplicationContext(),
                        EditCheckCondtionActivity.class);
                modifyTicketIntent.putExtra("car-ticket-plate-number", plateNumber);
                startActivityForResult(modifyTicketIntent, 2);
            }
            break;
        default:
            break;
        }
    }

    private void loadViolations() {
        // When true, violations are queried remotely; otherwise the list cached on the record is
        // shown without a request.
        if (carInfo.isExpticketInfo()) {
            DataProcessHandler<Void, Void, List<ViolationInfo>> handler = new DataProcessHandler<Void, Void, List<ViolationInfo>>(
                    this) {

                @Override
                public void onResult(List<ViolationInfo> result) {
                    // The fetched result is stored on the car record before the shown list is
                    // replaced with it.
                    carInfo.setViolationInfo(result);
                    violations.clear();
                    violations.addAll(result);
                    ticketAdapter.notifyDataSetChanged();
                    // An empty result hides the list and shows the image. For example, 0
                    // violations gives list INVISIBLE and tips VISIBLE, while 3 gives the reverse.
                    ticketList.setVisibility(violations.size() == 0 ? View.INVISIBLE
                            : View.VISIBLE);
                    emptyTips.setVisibility(violations.size() == 0 ? View.VISIBLE
                            : View.INVISIBLE);
                }
            };
            // The query is keyed by the record's city, plate, engine and skeleton numbers, and the
            // result reaches onResult above.
            ViolationApi.getInstance().getViolations(this.getUserManager(),
                    carInfo.mCityName,
                    carInfo.mCarInfo.getmPlateNumber(),
                    carInfo.mCarInfo.getmEngineNumber(),
                    carInfo.mCarInfo.getmSkeletonNumber(),
                    handler);
        } else {
            // Mirrors onResult but does not write anything back to the record.
            violations.clear();
            violations.addAll(carInfo.mViolationInfo);
            ticketAdapter.notifyDataSetChanged();
            ticketList.setVisibility(violations.size() == 0 ? View.INVISIBLE : View.VISIBLE);
            emptyTips.setVisibility(violations.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
