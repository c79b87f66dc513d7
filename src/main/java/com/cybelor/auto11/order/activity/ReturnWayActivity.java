/*
 * Lets the user choose how the goods go back and hands that choice to the caller with result code
 * 111. Three radios set returnType to 1, 2 or 3 and show the matching panel. For type 1 a store is
 * needed: tapping the store row makes loadStores fetch the list and show StorePickerDialog, and
 * onAddressSelected keeps the picked id and shows the store name. The OK button puts "return_way"
 * and, for type 1 only, "storepid" into the result Intent.
 */
package com.cybelor.auto11.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.entity.StoreCityInfo;
import com.cybelor.auto11.base.entity.StoreInfo;
import com.cybelor.auto11.base.entity.StoreProvinceInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.StorePickerDialog;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货申请方式
 *
 */
public class ReturnWayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        StorePickerDialog.OnAddressSelectedListener, CommonTitle.OnTitleClickListener {

    // 类型
    private RadioGroup returnTypeGroup;
    // 门店自取
    private View takeStoreView;
    // 快递到店
    private View mailToStoreView;
    // 选择门店
    private View selectStoreView;
    private TextView storeNameText;
    private Button okButton;
    
    // 门店Id
    private String storePid = "";

    /**
     * Built once on the first successful store load and reused; later loads only show it again.
     */
    private StorePickerDialog addressPicker;

    /**
     * Last non-empty store tree from the server, walked by onAddressSelected to find the picked
     * store's name.
     */
    private List<StoreProvinceInfo> provinces;

    /**
     * Follows the checked radio: 1 is the way that needs a store, 2 and 3 are the others; it
     * starts at 1 before any radio change.
     */
    private int returnType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_way);

        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        returnTypeGroup = (RadioGroup) findViewById(R.id.return_radio_type);
        returnTypeGroup.setOnCheckedChangeListener(this);
        takeStoreView = findViewById(R.id.take_store_view);
        mailToStoreView = findViewById(R.id.mail_to_store_view);
        selectStoreView = findViewById(R.id.select_store);
        selectStoreView.setOnClickListener(this);
        storeNameText = (TextView) findViewById(R.id.store_name_txt);
        okButton = (Button) findViewById(R.id.return_way_ok_btn);
        okButton.setOnClickListener(this);

    }

    private void loadStores() {
        JSONObject parameter = new JSONObject();
        try {
            // Putting null for CityPid removes that key from the JSONObject, so only Type is sent.
            parameter.put("Type", 3);
            parameter.put("CityPid", null);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new OkHttpRequester().postJson(ApiUrls.getStoreListUrl, parameter,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // Reads the province list from the "Stores" key of the response.
                        List<StoreProvinceInfo> data = JsonUtils.parseList(
                                StoreProvinceInfo.class, "Stores",
                                result);
                        // A null or empty list leaves provinces and the picker as they were and
                        // only shows a toast.
                        if (data != null && data.size() > 0) {
                            provinces = data;

                            // The picker is built from the first non-empty list; later loads
                            // replace provinces but reshow this same picker.
                            if (addressPicker == null) {
                                addressPicker = new StorePickerDialog(
                                        ReturnWayActivity.this)
                                        .build(provinces).setCancelable(false)
                                        .setCancelOnOutsideTouch(true);
                                addressPicker
                                        .setOnAddressSelectedListener(ReturnWayActivity.this);
                            }
                            addressPicker.show();

                        } else {
                            Toast.makeText(
                                    ReturnWayActivity.this,
                                    ReturnWayActivity.this
                                            .getString(R.string.no_store_data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure2(SAException error) {
                        handleError(error);
                    }
                });
    }

    @Override
    public void onAddressSelected(String provincePid, String storePid, String cityPid) {
        // The id is kept even if no matching store is found below; in that case the shown name
        // does not change.
        this.storePid = storePid;
        // Walks province, then city, then store, comparing pids; provinces is already set here,
        // because the picker exists only after a successful load.
        if (provinces.size() > 0) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getmProvincePid().equals(provincePid)) {
                    for (int j = 0; j < provinces.get(i).getmCities().size(); j++) {
                        if (((StoreCityInfo) provinces.get(i).getmCities().get(j)).getmCityPid()
                                .equals(cityPid)) {
                            for (int k = 0; k < ((StoreCityInfo) provinces.get(i).getmCities()
                                    .get(j)).getmStores().size(); k++) {
                                if (((StoreInfo) ((StoreCityInfo) provinces.get(i).getmCities().get(j))
                                        .getmStores().get(k)).getmStorePid()
                                        .equals(storePid)) {
                                    storeNameText.setText(((StoreInfo) ((StoreCityInfo) provinces.get(i)
                                            .getmCities().get(j)).getmStores()
                                            .get(k)).getmStoreName());
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_store:
                // 选择门店
                loadStores();
                break;
            case R.id.return_way_ok_btn:
                Intent intent = new Intent();
                intent.putExtra("return_way", returnType);
                // Only way 1 needs a store: without one a toast shows and the page stays open.
                // Ways 2 and 3 return without storepid.
                if (returnType == 1) {
                    if (TextUtils.isEmpty(storePid)) {
                        Toast.makeText(this, R.string.pls_sel_store_data,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intent.putExtra("storepid", storePid);
                }
                // ReturnReplaceApplyActivity checks only its request code 111, not this result
                // code.
                setResult(111, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each choice shows one of the three panels and hides the other two.
        switch (checkedId) {
            case R.id.radio1:
                takeStoreView.setVisibility(View.GONE);
                mailToStoreView.setVisibility(View.GONE);
                selectStoreView.setVisibility(View.VISIBLE);
                returnType = 1;
                break;
            case R.id.radio2:
                takeStoreView.setVisibility(View.GONE);
                mailToStoreView.setVisibility(View.VISIBLE);
                selectStoreView.setVisibility(View.GONE);
                returnType = 2;
                break;
            case R.id.radio3:
                takeStoreView.setVisibility(View.VISIBLE);
                mailToStoreView.setVisibility(View.GONE);
                selectStoreView.setVisibility(View.GONE);
                returnType = 3;
                break;
        }
    }

    @Override
    public void onTitleClick(int id) {
        // Closing here sets no result, so the caller receives null data and keeps its earlier way.
        if (id == 0) {
            finish();
        }
    }

}
