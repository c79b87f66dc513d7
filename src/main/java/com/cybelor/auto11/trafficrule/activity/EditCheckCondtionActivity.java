/*
 * Collects a car's city, plate, engine and VIN numbers to query its violations, or edits or
 * deletes a car held by CarTicketManager. The "car-ticket-plate-number" extra picks the mode: when
 * it is non-empty the fields are prefilled and the main button deletes. A plate is split between a
 * province label chosen from a pop-up grid and a text field, and submit joins them back. The city
 * comes back from CitySelectActivity, and cars returned by CarInfoApi fill a grid that copies a
 * car into the fields when tapped.
 */
package com.cybelor.auto11.trafficrule.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.CarInfoApi;
import com.cybelor.auto11.base.context.CarTicketManager;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.entity.CarTicketInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.base.widget.MyGridView;
import com.cybelor.auto11.car.activity.ProvinceGridAdapter;
import com.cybelor.auto11.trafficrule.adapter.CarPlateAdapter;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.InputTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 添加车辆车牌号
 */
public class EditCheckCondtionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

	/**
	 * Prefixes shown in the province grid; the tapped entry is written to belongsText and becomes
	 * the first character of the submitted plate.
	 */
	public String[] provinceNames = new String[] { "川", "京", "津", "沪", "渝", "冀",
			"豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘",
			"晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "宁", "琼" };

	private View belongsView;

	private GridView belongsGrid;

	private TextView belongsText, cityText;

	private EditText plateEdit, engineEdit, vinEdit;

	private ProvinceGridAdapter provinceAdapter;

	private ImageView frameImage, engineImage;

	/**
	 * Holds the province grid; its visibility is the grid's open state, read by onBackPressed and
	 * onClick.
	 */
	private View gridLayout;
	private Button queryButton;
	/**
	 * Null or empty means a new car; otherwise the key of the car being edited in
	 * CarTicketManager.
	 */
	private String carPlateId = null;
	/**
	 * Shared by reference with carAdapter, so loadCarList's changes appear once the adapter is
	 * notified.
	 */
	private List<CarArchiveInfo> cars = new ArrayList<CarArchiveInfo>();
	
	private MyGridView plateGrid;
	private CarPlateAdapter carAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_ticket_check);
		carPlateId = getIntent().getStringExtra("car-ticket-plate-number");
		CommonTitle title = (CommonTitle) findViewById(R.id.traffic_check_title);
		title.setOnTitleClickListener(this);
		// The right title action, a save in onTitleClick, is offered only when a plate was passed
		// in.
		title.setRightVisibility(carPlateId == null ? View.INVISIBLE
				: View.VISIBLE);
		cityText = (TextView) findViewById(R.id.traffic_check_edit_city);
		cityText.setOnClickListener(this);
		plateEdit = (EditText) findViewById(R.id.traffic_check_edit_plate_no);
		engineEdit = (EditText) findViewById(R.id.traffic_check_edit_engine_no);
		vinEdit = (EditText) findViewById(R.id.traffic_check_edit_vin_no);
		plateGrid = (MyGridView) findViewById(R.id.traffic_check_edit_plate_info);

		belongsView = findViewById(R.id.belongs_view);
		gridLayout = findViewById(R.id.gridview_layout);
		belongsGrid = (GridView) findViewById(R.id.belongs_grid);
		provinceAdapter = new ProvinceGridAdapter(this, provinceNames);
		frameImage = (ImageView) findViewById(R.id.car_freɪm_number_img);
		frameImage.setOnClickListener(this);
		belongsGrid.setAdapter(provinceAdapter);
		gridLayout.setVisibility(View.GONE);
		belongsGrid.setOnItemClickListener(this);
		engineImage = (ImageView) findViewById(R.id.engine_img);
		engineImage.setOnClickListener(this);
		belongsText = (TextView) findViewById(R.id.belongs_textview);
		plateEdit.setText("A");
		plateEdit.setTransformationMethod(new InputTransformation());
		plateEdit.setOnClickListener(this);
		belongsView.setOnClickListener(this);

		engineEdit.setTransformationMethod(new InputTransformation());
		vinEdit.setTransformationMethod(new InputTransformation());

		queryButton = (Button) findViewById(R.id.traffic_check_query);
		queryButton.setOnClickListener(this);
		// Edit mode: the main button becomes delete and the fields are filled from the stored car.
		if (carPlateId != null && carPlateId.length() > 0) {
			queryButton.setText(R.string.traffic_check_delete_car);
			loadCarInfo();
		}
		loadCarList();
		carAdapter = new CarPlateAdapter(this, cars);
		plateGrid.setAdapter(carAdapter);
		plateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Splits a saved plate the way submit joins it: a seven-character plate puts its
				// first character in the province label and the other six in the plate field. An
				// empty plate leaves both as they were, while engine and VIN are still copied.
				String plateNumber = cars.get(position).getmPlateNumber();
				if(!plateNumber.isEmpty()){
					belongsText.setText(plateNumber.substring(0, 1));
					plateEdit.setText(plateNumber.substring(1));
				}
				engineEdit.setText(cars.get(position).getmEngineNumber());
				vinEdit.setText(cars.get(position).getmSkeletonNumber());
			}
		});
		plateEdit.setSelection(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the CitySelectActivity launch; a missing extra becomes an empty
		// string, which submit rejects as an empty city.
		if (1 == requestCode && RESULT_OK == resultCode) {
			String city = data.getStringExtra("selected-city");
			city = (null == city) ? "" : city;
			cityText.setText(city);
		}
	}

	@Override
	public void onTitleClick(int action) {
		if (action == 0) {
			finish();
		} else if (action == 1) {
			submit(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open province grid first and leaves the screen only when the grid is
		// already hidden.
		if (gridLayout.getVisibility() == View.VISIBLE) {
			gridLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.belongs_view:
			if (gridLayout.getVisibility() == View.VISIBLE) {
				gridLayout.setVisibility(View.GONE);
			} else {
				gridLayout.setVisibility(View.VISIBLE);
				// Opening the grid also hides the soft keyboard; peekDecorView returns null before
				// the decor view exists, and then the keyboard is left alone.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
			}
			break;
		case R.id.traffic_check_edit_city: {
			Intent intent = new Intent(getApplicationContext(),
					CitySelectActivity.class);
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.traffic_check_edit_plate_no:
			if (gridLayout.getVisibility() == View.VISIBLE) {
				gridLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.car_freɪm_number_img: {
			// The layout is set after show(), since AlertDialog installs its own content when
			// first shown and would replace one set earlier. The engine image reuses this layout
			// with a different picture.
			final AlertDialog dialog1 = new AlertDialog.Builder(this).create();
			dialog1.show();
			Window window = dialog1.getWindow();
			window.setContentView(R.layout.dialog_car_freim_number_img);
			window.setGravity(Gravity.BOTTOM);
			Button cancelBtn = (Button) window
					.findViewById(R.id.button_cancel);
			ImageView imgView = (ImageView) window
					.findViewById(R.id.img_view);
			imgView.setBackgroundResource(R.drawable.xsz_pic2);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog1.dismiss();
				}
			});
		}
			break;
		case R.id.engine_img: {
			final AlertDialog dialog2 = new AlertDialog.Builder(this).create();
			dialog2.show();
			Window window = dialog2.getWindow();
			window.setContentView(R.layout.dialog_car_freim_number_img);
			window.setGravity(Gravity.BOTTOM);
			Button btn = (Button) window.findViewById(R.id.button_cancel);
			ImageView imgView = (ImageView) window
					.findViewById(R.id.img_view);
			imgView.setBackgroundResource(R.drawable.xsz_pic1);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
		}
			break;
		case R.id.traffic_check_query: {
			// In edit mode the car is removed via removeLocalTicket and the caller gets
			// "edit-action" 1; otherwise the form is validated and a query starts.
			if (carPlateId != null && carPlateId.length() > 0) {
				CarTicketManager.getInstance(getApplicationContext())
						.removeLocalTicket(carPlateId);
				Intent intent = new Intent();
				intent.putExtra("edit-action", 1);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				submit(true);
			}
		}
			break;
		}
	}

	/**
	 * 加载车牌信息
	 */
	private void loadCarInfo() {
		// Fills the form from the stored car for carPlateId, splitting the plate into province
		// label and plate field.
		CarTicketInfo ticket = CarTicketManager.getInstance(
				getApplicationContext()).findTicket(carPlateId);
		cityText.setText(ticket.mCityName);
		if(!carPlateId.isEmpty()){
			belongsText.setText(carPlateId.substring(0, 1));
			plateEdit.setText(carPlateId.substring(1));
		}
		engineEdit.setText(ticket.mCarInfo.getmEngineNumber());
		vinEdit.setText(ticket.mCarInfo.getmSkeletonNumber());
	}

	/**
	 * 提交数据进行检测
	 * 
	 * @param query true 时查询违章，false 时保存对已有车辆的修改
	 */
	private void submit(boolean query) {
		String city = cityText.getText().toString().trim();
		String plate = belongsText.getText().toString().trim()
				+ plateEdit.getText().toString().trim();
		String engineNumber = engineEdit.getText().toString().trim();
		String vinNumber = vinEdit.getText().toString().trim();
		// Holds the string resource of the first failed check, in the order city, empty plate,
		// plate format, engine, VIN; 0 means all passed.
		int errMsg = 0;

		if (null == city || 0 == city.length()) {
			errMsg = R.string.traffic_check_err_city_empty;
		} else if (null == plate || 0 == plate.length()) {
			errMsg = R.string.traffic_check_err_plate_no_empty;
		} else if (!CommonUtility.isLicensePlate(plate.toUpperCase(Locale.getDefault()))) {
			errMsg = R.string.traffic_check_err_plate_no_err;
		} else if (null == engineNumber || 0 == engineNumber.length()) {
			errMsg = R.string.traffic_check_err_engine_no_empty;
		} else if (null == vinNumber || 0 == vinNumber.length()) {
			errMsg = R.string.traffic_check_err_vin_no_empty;
		} else {
			engineNumber = engineNumber.toUpperCase(Locale.getDefault());
			vinNumber = vinNumber.toUpperCase(Locale.getDefault());
			plate = plate.toUpperCase(Locale.getDefault());
		}

		if (0 != errMsg) {
			DialogHelper.showCustomDialog(this, 1, "",
					getString(errMsg), null);
		} else {
			// The plate goes to addLocalTicket only when containsTicket reports it absent, then
			// the list screen opens and this one finishes so back skips it.
			if (query) {
				if (!CarTicketManager.getInstance(getApplicationContext())
						.containsTicket(plate)) {
					CarArchiveInfo car = new CarArchiveInfo();
					car.setmPlateNumber(plate);
					car.setmEngineNumber(engineNumber);
					car.setmSkeletonNumber(vinNumber);
					CarTicketManager.getInstance(getApplicationContext())
							.addLocalTicket(city, car);
				}
				Intent intent = new Intent(getApplicationContext(),
						TicketListActivity.class);
				intent.putExtra("car-ticket-plate-number", plate);
				startActivity(intent);
				finish();
			} else {
				// Finds the car by the original plate and changes it in place, so its plate
				// becomes the new one. Resetting mLatestTime to 0 makes CarTicketAdapter show the
				// car as not yet queried; the caller gets "edit-action" 2.
				CarTicketInfo ticket = CarTicketManager.getInstance(
						getApplicationContext()).findTicket(carPlateId);
				ticket.mCityName = city;
				ticket.mLatestTime = 0L;
				ticket.mCarInfo.setmPlateNumber(plate);
				ticket.mCarInfo.setmEngineNumber(engineNumber);
				ticket.mCarInfo.setmSkeletonNumber(vinNumber);
				Intent intent = new Intent();
				intent.putExtra("edit-action", 2);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/**
	 * 加载车牌号列表
	 */
	private void loadCarList(){
		DataProcessHandler<Void, Void, List<CarArchiveInfo>> handler = new DataProcessHandler<Void, Void, List<CarArchiveInfo>>(this){
			@Override
			public void onResult(List<CarArchiveInfo> result) {
				// Replaces the shared list and sets one column per car up to three, e.g. 2 cars
				// give 2 columns and 5 give 3; an empty result leaves the column count as it was.
				cars.clear();
				cars.addAll(result);
				if(cars.size() == 1){
					plateGrid.setNumColumns(1);
				}else if(cars.size() == 2){
					plateGrid.setNumColumns(2);
				}else if(cars.size() >= 3){
					plateGrid.setNumColumns(3);
				}
				carAdapter.notifyDataSetChanged();
			}
		};
		CarInfoApi.getInstance().getCarArchives(getUserManager(), handler);
	}

	/**
	 * Serves only the province grid, so position indexes provinceNames; focus then moves to the
	 * plate field so typing continues after the prefix.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		belongsText.setText(provinceNames[position]);
		if (gridLayout.getVisibility() == View.VISIBLE) {
			gridLayout.setVisibility(View.GONE);
		}
		plateEdit.requestFocus();
	}

}
