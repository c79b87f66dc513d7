/*
 * Shows the current user's insurance records in a list and opens a detail screen for a tapped row.
 * The list is loaded once in onCreate through InsuranceRequest, and the callback refills the
 * shared records list in place. The row's plate number and person phone are handed to the detail
 * screen as intent extras.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.InsuranceRequest;
import com.cybelor.auto11.base.entity.MyInsuranceRecordData;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.profile.adapter.MyInsuranceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's insurance records. Tapping a row opens that record's detail screen.
 */
public class MyInsuranceRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener
{
	private CommonTitle title;
	private ListView recordList;
	private MyInsuranceAdapter adapter;
	/**
	 * Shared with the adapter, which was given this same instance, so it must be changed in place
	 * rather than replaced.
	 */
	private ArrayList<MyInsuranceRecordData> records;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_my_insurance_record);
		initViews();
	}

	private void initViews()
	{
		title = (CommonTitle) findViewById(R.id.common_title);
		title.setOnTitleClickListener(this);
		// Created before the adapter so that the adapter and this activity hold the same list
		// object.
		records = new ArrayList<MyInsuranceRecordData>();
		recordList = (ListView) findViewById(R.id.my_insurance_record_content);
		recordList.setOnItemClickListener(this);
		adapter = new MyInsuranceAdapter(this, records);
		recordList.setAdapter(adapter);
		loadRecords();
	}

	private void loadRecords()
	{
		DataProcessHandler<Void, Void, List<MyInsuranceRecordData>> handler = new DataProcessHandler<Void, Void, List<MyInsuranceRecordData>>(this)
		{
			@Override
			public void onResult(List<MyInsuranceRecordData> result)
			{
				// Clearing and refilling keeps the adapter's reference valid, and
				// notifyDataSetChanged then redraws the rows from the new contents.
				records.clear();
				records.addAll(result);
				adapter.notifyDataSetChanged();
			}
		};
		// An empty plate number asks for all the records of the user's phone.
		InsuranceRequest.getInstance().loadInsuranceRecords("", getUserManager().getUserInfo().getmPhone(), handler);
	}

	@Override
	public void onTitleClick(int type)
	{
		// Only type 0 closes the screen; every other title click is ignored.
		if (type == 0)
		{
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent i = new Intent(MyInsuranceRecordActivity.this, MyInsuranceRecordDetailActivity.class);
		// The position is used directly as an index into records, which works because the adapter
		// shows the rows in the same order as the list.
		i.putExtra("plate_number", records.get(position).getmPlateNumber());
		i.putExtra("phone", records.get(position).getmPersonPhone());
		startActivity(i);
	}
}
