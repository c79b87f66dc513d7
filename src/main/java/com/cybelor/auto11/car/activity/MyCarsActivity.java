/*
 * Shows the user's cars, loaded with getCarInfoV2List into carList in place, with a tip view shown
 * instead of the list when there are none. The title's right button opens
 * AddCarRegistrationActivity with request code 77, and a RESULT_OK for that code triggers loadCars
 * again so a newly added car appears.
 */
package com.cybelor.auto11.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.CarInfoApi;
import com.cybelor.auto11.base.entity.CarInfoV2;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.car.adapter.MyCarAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCarsActivity extends BaseActivity implements
		CommonTitle.OnTitleClickListener {
	CommonTitle titleBar;
	MyCarAdapter carAdapter;
	ListView carListView;
	/**
	 * Created with the field so the adapter can hold this same list from onCreate; loadCars only
	 * refills it.
	 */
	private List<CarInfoV2> carList = new ArrayList<CarInfoV2>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_my_car);
		titleBar = (CommonTitle) findViewById(R.id.my_car_title);
		titleBar.setOnTitleClickListener(this);

		carAdapter = new MyCarAdapter(this, carList);
		carListView = (ListView) findViewById(R.id.my_car_content);
		carListView.setAdapter(carAdapter);
		loadCars();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 77 is the request code used when opening the add screen in onTitleClick.
        if (requestCode == 77 && resultCode == RESULT_OK) {
            loadCars();
        }
    }

    @Override
	public String getPageName() {
		// The page name is whatever text the title bar shows.
		return titleBar.getTitleText();
	}

	@Override
	public void onTitleClick(int id) {
		if (id == 0) {
			finish();
		} else if (id == 1) {
		    Intent intent = new Intent(this, AddCarRegistrationActivity.class);
            startActivityForResult(intent, 77);
		}
	}

	private void loadCars() {
		DataProcessHandler<Void, Void, List<CarInfoV2>> handler = new DataProcessHandler<Void, Void, List<CarInfoV2>>(
				this) {

			@Override
			public void onResult(List<CarInfoV2> data) {
				carList.clear();
				// Each load replaces the whole list, so reloading after an add does not duplicate
				// entries.
				carList.addAll(data);
				carAdapter.notifyDataSetChanged();
				// Exactly one of the tip and the list is visible: the tip for zero cars, the list
				// otherwise.
				MyCarsActivity.this.findViewById(R.id.my_car_no_order_tips).setVisibility(
						carList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
				carListView.setVisibility(carList.size() != 0 ? View.VISIBLE
						: View.INVISIBLE);
			}
		};
		CarInfoApi.getInstance().getCarInfoV2List(
				getUserManager(), handler);
	}
}
