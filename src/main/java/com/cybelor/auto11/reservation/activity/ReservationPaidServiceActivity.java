/*
 * Lets the user pick value-added services from a JSON array passed as the "serviceinfo" extra and
 * starts a booking from the checked ones. onCreate parses the list and gives it, with the confirm
 * button, to AvailableServiceAdapter. onClick collects the items whose check flag is set, then
 * rejects selections that span more than one service area or store. Otherwise it writes the area,
 * the store and the chosen services into a cleared BookingDataManager and opens
 * ResvSelectCarActivity with reservation_type 1.
 */
package com.cybelor.auto11.reservation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.AvailableServiceInfo_V2;
import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.reservation.adapter.AvailableServiceAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 增值服务选择
 *
 *
 */
public class ReservationPaidServiceActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

	/**
	 * Created only when the parsed list is non-empty.
	 */
	private AvailableServiceAdapter productAdapter;

	private List<AvailableServiceInfo_V2> serviceList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_paid_product);
		CommonTitle title = (CommonTitle) this.findViewById(R.id.reservation_paid_product_title);
		title.setOnTitleClickListener(this);
		Button btn = (Button) this.findViewById(R.id.reservation_paid_product_btn);
		btn.setOnClickListener(this);
		ListView listView = findViewById(R.id.reservation_paid_product_listview);
		try {
			// On malformed JSON the exception is only printed and serviceList stays null, so the
			// list view has no adapter and a confirm click shows the reminder dialog.
			serviceList = JsonUtils.parseList(AvailableServiceInfo_V2.class, new JSONArray(getIntent().getStringExtra("serviceinfo")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!(serviceList == null || serviceList.size() == 0)) {
			productAdapter = new AvailableServiceAdapter(this, btn, serviceList);
			listView.setAdapter(productAdapter);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reservation_paid_product_btn:
			List<AvailableServiceInfo_V2> selectProduct = new ArrayList<AvailableServiceInfo_V2>();
			if (serviceList != null) {
				for (AvailableServiceInfo_V2 info : serviceList) {
					if (info != null && info.ismIsCheck()) {
						selectProduct.add(info);
					}
				}
			}
			if (selectProduct.size() == 0) {
				// With nothing checked, only the reminder dialog is shown and the booking data is
				// left untouched.
				DialogHelper.showCustomDialog(this, 1, null, getString(R.string.dtd_resv_remind_check_text), null);
			} else {
				// Cleared before any new value is written, even though a later check may still
				// abort with a toast.
				BookingDataManager.clearInstance();
				// 判断所有选择的服务是否在同一个区域内

				if (selectProduct.size() > 1) {
					// These sets hold the distinct area pids and the distinct non-empty store
					// pids; e.g. two services in area A, one with store S1 and one without a
					// store, give one area and one store, so S1 is used.
					Set<String> aresalist = new HashSet<String>();
					Set<String> storelist = new HashSet<String>();
					StoreInfo seclectStore = null;
					for (int i = 0; i < selectProduct.size(); i++) {
						aresalist.add(selectProduct.get(i).getmServiceAreaPid());
						if (selectProduct.get(i).getmStore() != null && !TextUtils.isEmpty(selectProduct.get(i).getmStore().getmStorePid())) {
							seclectStore = selectProduct.get(i).getmStore();
							storelist.add(selectProduct.get(i).getmStore().getmStorePid());
						}
					}

					// Services from different areas, or from different stores, cannot be booked
					// together.
					if (aresalist.size() > 1) {

						Toast.makeText(this, R.string.service_area_different, Toast.LENGTH_SHORT).show();

						return;
					}
					if (storelist.size() > 1) {
						Toast.makeText(this, R.string.service_store_different, Toast.LENGTH_SHORT).show();
						return;
					}
					if (aresalist.size() == 1) {
						// All selections share one area here, so the first one supplies the city
						// name and pid.
						BookingDataManager.getInstance().getServiceCity().setmCityName(selectProduct.get(0).getmServiceArea());
						BookingDataManager.getInstance().getServiceCity().setmCityPid(selectProduct.get(0).getmServiceAreaPid());
					}
					// The store is set only when exactly one distinct store pid was found; with
					// none, no store is set.
					if (storelist.size() == 1) {
						BookingDataManager.getInstance().setStore(seclectStore);
					}
				} else {
					// A single selection copies its area and store directly, even if the store is
					// null or has an empty pid.
					BookingDataManager.getInstance().getServiceCity().setmCityName(selectProduct.get(0).getmServiceArea());
					BookingDataManager.getInstance().getServiceCity().setmCityPid(selectProduct.get(0).getmServiceAreaPid());
					BookingDataManager.getInstance().setStore(selectProduct.get(0).getmStore());
				}

				BookingDataManager.getInstance().getReservation().setmServiceProductInfos(selectProduct);

				Intent intent = new Intent(this, ResvSelectCarActivity.class);
				intent.putExtra("reservation_type", 1);
				startActivity(intent);
			}

		default:
			break;
		}

	}

	@Override
	public void onTitleClick(int paramInt) {
		switch (paramInt) {
		case 0:
			// Title index 0 closes this screen without starting a booking.
			finish();
			break;
		default:
			break;
		}

	}

}
