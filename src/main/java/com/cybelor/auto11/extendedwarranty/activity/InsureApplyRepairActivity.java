/*
 * Collects a repair request for the extended-warranty order received under "insure_order" and
 * submits it through InsurerRequest. The request holds a contact phone prefilled from the user, a
 * store picked from a list, and a remark. The store list is fetched on the first tap of the store
 * field, then kept in stores and storePicker for later taps. Picking a store sets address through
 * onStoreSelected. The commit button needs both phone and address before submitRepair runs, and a
 * successful submit shows a toast and closes the screen.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.api.InsurerRequest;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.InsurerOrder;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog;
import com.cybelor.auto11.base.widget.ClearEditText;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsureApplyRepairActivity extends BaseActivity implements View.OnClickListener, StorePickerDialog.OnStoreSelectedListener, CommonTitle.OnTitleClickListener
{
	private InsurerOrder				insurerOrder;

	private EditText					remarkEdit;
	private TextView					plateNumView;
	private ClearEditText			phoneEdit;
	private TextView					storeView;

	private StorePickerDialog		storePicker;
	private List<StoreProvinceInfo>	stores;

	/**
	 * Address of the chosen store. Only onStoreSelected sets it, and commit is blocked while it is
	 * empty.
	 */
	private String						address;
	/**
	 * Read from phoneEdit at commit time and sent by submitRepair.
	 */
	private String						phone;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			insurerOrder = (InsurerOrder) extras.getSerializable("insure_order");
		}
		// Without an order the method returns before setContentView, so no layout is set and every
		// view field stays null.
		if (insurerOrder == null)
		{
			return;
		}
		setContentView(R.layout.activity_insure_apply_repair);

		CommonTitle title = (CommonTitle) findViewById(R.id.common_title);
		title.setOnTitleClickListener(this);

		remarkEdit = (EditText) findViewById(R.id.remark_edit);
		plateNumView = (TextView) findViewById(R.id.platenum);
		plateNumView.setText(insurerOrder.mPlateNum);
		phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
		phoneEdit.setText(getUserManager().getUserInfo().getmPhone());
		storeView = (TextView) findViewById(R.id.store_edit_view);
		storeView.setOnClickListener(this);

		findViewById(R.id.commit_btn).setOnClickListener(this);

		remarkEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.commit_btn:
				// Phone is checked before address. Each missing value shows its own tip dialog and
				// stops the submit.
				phone = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(phone))
				{
					DialogHelper.showCustomDialog(this, 1, getString(R.string.tip), getString(R.string.exw_phone_tip_text), null);
					return;
				}
				if (TextUtils.isEmpty(address))
				{
					DialogHelper.showCustomDialog(this, 1, getString(R.string.tip), getString(R.string.insure_repair_addr_tip_text), null);
					return;
				}
				submitRepair();
				break;

			case R.id.store_edit_view:
				// stores is only assigned after a non-empty successful response. An empty or
				// failed load therefore makes the next tap fetch again.
				if (stores == null)
				{
					loadStores();
				}
				else
				{
					storePicker.show();
				}
				break;

		}
	}

	private void loadStores()
	{
		JSONObject body = new JSONObject();
		try
		{
			// The body carries Type 6 and the city pid stored in HomeInfoPrefs. A JSONException is
			// only printed, and the request is still sent.
			body.put("Type", 6);
			body.put("CityPid", HomeInfoPrefs.getAreaPid());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		OkHttpRequester requester = new OkHttpRequester();
		requester.postJson(ApiUrls.getStoreListUrl, body, new OkHttpRequester.ResultCallback()
		{
			@Override
			public void onSuccess(Object tag)
			{
				// Parses the "Stores" array of the response; a null or empty result shows a toast
				// and leaves stores null.
				List<StoreProvinceInfo> stores = JsonUtils.parseList(StoreProvinceInfo.class, "Stores", tag);
				if (stores != null && stores.size() > 0)
				{
					InsureApplyRepairActivity.this.stores = stores;
					// The picker is built for store_edit_view so onStoreSelected can match the id.
					// It has no tip layout, is set not cancelable, and is set to cancel on an
					// outside touch.
					storePicker = new StorePickerDialog(InsureApplyRepairActivity.this).buildWithTips(InsureApplyRepairActivity.this.stores, R.id.store_edit_view).setTipLayoutVisible(false).setCancelable(false).setCancelOnOutsideTouch(true);
					storePicker.setOnStoreSelectedListener(InsureApplyRepairActivity.this);
					storePicker.show();
				}
				else
				{

					Toast.makeText(InsureApplyRepairActivity.this, R.string.insure_select_store_null, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure2(SAException error)
			{
				// Failures are passed to BaseActivity.handleError.
				InsureApplyRepairActivity.this.handleError(error);
			}
		});
	}

	@Override
	public void onStoreSelected(String name, String address, String id, int showViewId, Boolean isSelf)
	{
		// Only selections tagged with store_edit_view change address and the shown store name;
		// other ids are ignored.
		switch (showViewId)
		{
			case R.id.store_edit_view:
				this.address = address;
				storeView.setText(name);
				break;
		}
	}

	private void submitRepair()
	{
		DataProcessHandler handler = new DataProcessHandler(this)
		{
			@Override
			public void onResult(Object tag)
			{
				onSubmitted((String) tag);
			}

			public void onSubmitted(String formatedData)
			{
				Toast.makeText(InsureApplyRepairActivity.this, R.string.insure_apply_repair_success, Toast.LENGTH_SHORT).show();
				InsureApplyRepairActivity.this.finish();
			}
		};
		// Sends the order's plate and pid with the entered phone, the chosen address and the
		// remark. The handler's onResult then toasts success and finishes the activity.
		InsurerRequest.getInstance().submitRepairOrder(getUserManager(), insurerOrder.mPlateNum, phone, insurerOrder.mPid, address, remarkEdit.getText().toString(), handler);
	}

	@Override
	public void onTitleClick(int titleId)
	{
		this.finish();
	}
}
