/*
 * Creates or edits a delivery or region address and sends it to AddressApi. The region is picked
 * in AddrSelectRegionActivity (request 1), which returns a JSON array parsed into regions. The
 * detail address and its coordinates come from AddressDetailInputActivity (request 2). saveAddress
 * checks the fields in a fixed order and fills an AddressInfo. In edit mode that object is the one
 * passed in, and in new mode a fresh one is built. editMode (0 new, 1 edit) is fixed in onCreate
 * from whether an address was passed. addressType 1 hides the consignee, phone and default rows
 * and skips their checks.
 */
package com.cybelor.auto11.profile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.AddressApi;
import com.cybelor.auto11.base.entity.AddressInfo;
import com.cybelor.auto11.base.entity.RegionInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.utlis.PreciseMath;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能说明: 地址管理
 *
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    /**
     * 自定义标题栏
     */
    private CommonTitle title;

    /**
     * 收货人
     */
    private EditText consigneeInput;
    /**
     * 联系电话
     */
    private EditText phoneInput;
    /**
     * 所在地区
     */
    private TextView areaText;
    /**
     * 详细地址
     */
    private TextView detailAddressText;
    /**
     * Free text appended after the picked detail address when saving.
     */
    private EditText additionalAddressInput;

    /**
     * 设为默认地址选择
     */
    private CheckBox defaultCheck;
    /**
     * 保存按钮
     */
    private Button saveButton;
    /**
     * Shown by refreshView in new mode; it is not changed in edit mode.
     */
    private View saveLayout;
    private Button deleteButton;
    /**
     * 0 when no address was passed in and 1 when editing; sent with the save request so AddressApi
     * can tell a create from an update.
     */
    private int editMode;

    /**
     * 编辑地址数据
     */
    private AddressInfo address;

    // 省 市 区 街道
    private List<RegionInfo> regions = new ArrayList<RegionInfo>();
    /**
     * Taken from the "addr-type" extra, default 0. Only 0 asks for consignee and phone; the value
     * is also forwarded to the region picker and to both API calls.
     */
    private int addressType = 0;
    /**
     * 经度
     */
    private double longitude = 0;
    /**
     * 纬度
     */
    private double latitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_address_edit_activity);

        // A null extra means new mode, and everything below keys off that: title, editMode, delete
        // button visibility.
        address = (AddressInfo) getIntent().getSerializableExtra(
                "address-data");
        addressType = getIntent().getIntExtra("addr-type", 0);
        // 页面模式（0新建，1编辑）
        editMode = (null == address ? 0 : 1);


        title = (CommonTitle) findViewById(R.id.profile_address_edit_title);
        title.setOnTitleClickListener(this);

        title.setTitleText((null == address) ? R.string.profile_new_address
                : R.string.profile_edit_address);

        // 收货人
        consigneeInput = (EditText) findViewById(R.id.profile_address_edit_name);
        // 联系电话
        phoneInput = (EditText) findViewById(R.id.profile_address_edit_phone);
        // 所在地区
        areaText = (TextView) findViewById(R.id.profile_address_edit_area);
        areaText.setOnClickListener(this);
        // 详细地址
        detailAddressText = (TextView) findViewById(R.id.profile_address_edit_detail_addr);
        detailAddressText.setOnClickListener(this);
        // 补充地址
        additionalAddressInput = (EditText) findViewById(R.id.additional_address);
        // 默认地址
        defaultCheck = (CheckBox) findViewById(R.id.profile_addr_edit_switch_default);
        // 保存按钮
        saveButton = (Button) findViewById(R.id.profile_addr_edit_btn_seve);
        saveButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.profile_addr_edit_btn_del);
        deleteButton.setOnClickListener(this);

        saveLayout = findViewById(R.id.profile_addr_edit_btn_Layoutseve);
        // 地区地址页面时，隐藏输入框
        if (addressType == 1) {
            findViewById(R.id.profile_address_edit_name_region).setVisibility(
                    View.GONE);
            findViewById(R.id.profile_address_edit_phone_division)
                    .setVisibility(View.GONE);
            findViewById(R.id.profile_address_edit_phone_region).setVisibility(
                    View.GONE);
            findViewById(R.id.profile_addr_edit_switch_default_region)
                    .setVisibility(View.GONE);
        }

        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode
                && Activity.RESULT_OK == resultCode) {
            String regionStr = data.getStringExtra("region-select-data");
            try {
                // If parsing throws, regions keeps its earlier value and the area text is rebuilt
                // from that.
                regions = JsonUtils.parseList(RegionInfo.class,
                        new JSONArray(regionStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Region names are joined with no separator, e.g. names P, C, D and A give "PCDA".
            regionStr = "";
            if (regions != null) {
                for (RegionInfo region : regions) {
                    regionStr += region.getmName();
                }
            }
            areaText.setText(regionStr);
        }
        // The coordinates are stored with the detail text so saveAddress sends them together; a
        // missing extra gives 0.
        if (2 == requestCode
                && Activity.RESULT_OK == resultCode) {
            detailAddressText.setText(data.getStringExtra("city_detail"));
            longitude = data.getDoubleExtra("longitude", 0);
            latitude = data.getDoubleExtra("latitude", 0);
        }
    }

    @Override
    public void onTitleClick(int nId) {
        switch (nId) {
            case 0:
                finish();
                break;
            // Id 1 is the title's right button, which refreshView shows only when editing;
            // deletion runs only when the confirm dialog reports -1.
            case 1:
                DialogHelper.showCustomDialog(this,
                        2, "", getResources()
                                .getString(R.string.confirm_delate_addr),
                        new DialogHelper.SelectCallback() {

                            @Override
                            public void onResult(int nResult) {
                                if (-1 == nResult) {
                                    deleteAddress();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_address_edit_detail_addr:
                Intent intent = new Intent(getApplicationContext(),
                        AddressDetailInputActivity.class);
                // The suggestion search needs a city: in edit mode it uses the stored city name,
                // otherwise the second picked region. With no region picked, a tip is shown and
                // the screen is not opened.
                if (address != null) {
                    intent.putExtra("city_string", address.getmCityName());
                } else if(regions != null && regions.size() != 0){
                    intent.putExtra("city_string", regions.get(1).getmName());
                }else{
                    Toast.makeText(v.getContext(), getString(R.string.profile_tips_address_area_input), Toast.LENGTH_SHORT ).show();
                    return;
                }
                startActivityForResult(intent, 2);
                break;
            case R.id.profile_address_edit_area:
                Intent intentArea = new Intent(getApplicationContext(),
                        AddrSelectRegionActivity.class);
                intentArea.putExtra("addr-type", addressType);
                startActivityForResult(intentArea,
                        1);
                break;
            case R.id.profile_addr_edit_btn_seve:
                saveAddress();
                break;
            case R.id.profile_addr_edit_btn_del:
                saveAddress();
                break;
            default:
                break;
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress() {
        // Closes the screen once the request for this address pid and type returns a result.
        DataProcessHandler<Void, Void, AddressInfo> handler = new DataProcessHandler<Void, Void, AddressInfo>(
                this) {
            @Override
            public void onResult(AddressInfo result) {
                AddressEditActivity.this.finish();
            }
        };
        AddressApi.getInstance().getAddressByPid(getUserManager(), addressType,
                address.getmPid(), handler);

    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        // Checks run in this order and stop at the first failure: phone, consignee (type 0 only),
        // area, then detail address.
        if (addressType == 0) {

            if (!CommonUtility.isPhoneNumber(phoneInput
                    .getText().toString())) {
                DialogHelper.showCustomDialog(this,
                        1, "", getResources()
                                .getString(R.string.profile_tips_phone_input),
                        null);
                return;
            }
            if(TextUtils.isEmpty(consigneeInput.getText())){
                //收货人
                DialogHelper.showCustomDialog(this,
                        3, "", getResources()
                                .getString(
                                        R.string.profile_tips_addr_save_12
                                ),
                        new DialogHelper.SelectCallback() {

                            @Override
                            public void onResult(int nResult) {

                            }
                        });
                return;
            }
        }

        if (TextUtils.isEmpty(areaText.getText())) {
            // 所在地区
            DialogHelper.showCustomDialog(this,
                    3, "", getResources()
                            .getString(
                                    R.string.profile_tips_addr_save_11
                            ),
                    new DialogHelper.SelectCallback() {

                        @Override
                        public void onResult(int nResult) {

                        }
                    });
            return;
        }
        // In new mode a fresh object is built on each attempt; in edit mode the passed-in object
        // is changed in place.
        if (0 == editMode) {
            address = new AddressInfo();
        }

        if (addressType == 0) {
            address.setmConsigneeName(consigneeInput.getText().toString());
            address.setmPhone(phoneInput.getText().toString());
        }
        // Expects four entries ordered province, city, district, street, matching the picker's
        // result; when nothing was picked the stored region fields are kept.
        if (regions.size() > 0) {
            address.setmProvincePid(regions.get(0).getmPid());
            address.setmProvinceName(regions.get(0).getmName());
            address.setmCityPid(regions.get(1).getmPid());
            address.setmCityName(regions.get(1).getmName());
            address.setmDistPid(regions.get(2).getmPid());
            address.setmDistName(regions.get(2).getmName());
            address.setmAreaPid(regions.get(3).getmPid());
            address.setmAreaName(regions.get(3).getmName());
        }
        if (TextUtils.isEmpty(detailAddressText.getText())) {
            // 详细地址
            DialogHelper.showCustomDialog(this,
                    3, "", getResources()
                            .getString(
                                    R.string.profile_tips_address_input_dlg
                            ),
                    new DialogHelper.SelectCallback() {

                        @Override
                        public void onResult(int nResult) {

                        }
                    });
            return;
        }

        // The detail text is not trimmed and no separator is added, e.g. "No. 5 Road" plus " Unit
        // 3 " gives "No. 5 RoadUnit 3".
        address.setmDetailAddress(detailAddressText.getText().toString()
                + additionalAddressInput.getText().toString().trim());
        address.setmIsDefaultAddress(defaultCheck.isChecked());
        address.setmLongitude(longitude);
        address.setmLatitude(latitude);

        // On success a confirm dialog is shown, and the screen closes when that dialog reports any
        // result.
        DataProcessHandler<Void, Void, AddressInfo> handler = new DataProcessHandler<Void, Void, AddressInfo>(
                this) {

            @Override
            public void onResult(AddressInfo result) {
                DialogHelper.showCustomDialog(AddressEditActivity.this,
                        3, "",
                        AddressEditActivity.this.getResources()
                                .getString(
                                        R.string.profile_tips_addr_save_success
                                ),
                        new DialogHelper.SelectCallback() {

                            @Override
                            public void onResult(int nResult) {
                                AddressEditActivity.this.finish();
                            }
                        });
            }
        };

        AddressApi.getInstance().getAddress(getUserManager(), addressType,
                editMode, address, handler);
    }

    /**
     * 页面布局刷新
     */
    private void refreshView() {
        // Edit mode loads the stored values into the fields and also copies the coordinates, so a
        // save without picking again keeps them.
        if (null != address) {
            title.setRightVisibility(View.VISIBLE);
            title.setTitleText(R.string.profile_edit_address);
            latitude = address.getmLatitude();
            longitude = address.getmLongitude();
            consigneeInput.setText(address.getmConsigneeName());
            // 联系电话
            phoneInput.setText(address.getmPhone());
            // 所在地区
            areaText.setText(address.getmProvinceName()
                    + address.getmCityName() + address.getmDistName()
                    + address.getmAreaName());

            // A zero latitude or longitude clears the detail field, so saveAddress refuses to save
            // until a place with coordinates is picked.
            if (PreciseMath.isZeroDouble(address.getmLatitude()) || PreciseMath.isZeroDouble(address.getmLongitude())) {
                detailAddressText.setText("");
            } else {
                detailAddressText.setText(address.getmDetailAddress());
            }

            // 默认地址
            defaultCheck.setChecked(address.getmIsDefaultAddress());
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            title.setRightVisibility(View.GONE);
            title.setTitleText(R.string.profile_new_address);
            deleteButton.setVisibility(View.INVISIBLE);

            saveLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }
}
