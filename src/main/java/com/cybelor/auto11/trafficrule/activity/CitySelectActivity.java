/*
 * Lets the user pick a city in two taps and returns its name to the caller. loadCities parses a
 * JSON asset into the provinces list, which ProvinceCityAdapter holds by reference, so one
 * notifyDataSetChanged shows it. The first row tap stores a province index here and in the
 * adapter, which switches the list to that province's cities. The second tap resolves the city and
 * finishes with RESULT_OK and the "selected-city" extra.
 */
package com.cybelor.auto11.trafficrule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.entity.TicketCityInfo;
import com.cybelor.auto11.base.entity.TicketProvinceInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.trafficrule.adapter.ProvinceCityAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class CitySelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

	private ProvinceCityAdapter adapter;

	private List<TicketProvinceInfo> provinces;

	private ListView cityList;

	/**
	 * -1 while provinces are listed; otherwise the chosen province index, kept equal to the
	 * adapter's copy so that city positions resolve against the list on screen.
	 */
	private int selectedProvince = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_ticket_city_select);

		CommonTitle title = (CommonTitle) findViewById(R.id.traffic_city_select_title);
		title.setOnTitleClickListener(this);

		provinces = new ArrayList<TicketProvinceInfo>();
		adapter = new ProvinceCityAdapter(this, provinces);
		cityList = (ListView) findViewById(R.id.traffic_city_select_list);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(this);
		loadCities();
	}

	@Override
	public void onTitleClick(int action) {
		if (action == 0) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: a first tap on row 3 sets the index to 3, and a later tap on row 0 returns the
		// name of city 0 of province 3.
		if (-1 == selectedProvince) {
			selectedProvince = position;
			adapter.setSelectedProvince(selectedProvince);
			adapter.notifyDataSetChanged();
		} else {
			String city = ((TicketCityInfo) provinces.get(selectedProvince).getMcitys().get(position))
					.getMcity_name();
			Intent intent = new Intent();
			intent.putExtra("selected-city", city);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 解析城市列表
	 */
	private void loadCities() {
		InputStream in = null;
		try {
			in = getResources().getAssets().open(
					"violation_cities.txt");
			// Sizes the buffer from available(), reads once and decodes the bytes as UTF-8 before
			// the "result" array is parsed.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			String result = EncodingUtils.getString(buffer, "UTF-8");
			List<TicketProvinceInfo> pros = JsonUtils.parseList(
					TicketProvinceInfo.class, "result", new JSONObject(result));
			provinces.addAll(pros);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
