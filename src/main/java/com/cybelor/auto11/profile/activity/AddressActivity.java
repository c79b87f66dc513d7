/*
 * Lists the user's saved addresses of two kinds and, in select mode, returns one to the caller.
 * addrType (0 or 1) picks both the adapter shown and the list a load fills. addrTableStatusClick
 * switches it and reloads, and onResume reloads so changes made in AddressEditActivity appear on
 * return. Title control 1 and the new-site button both open AddressEditActivity with
 * "edit-address" false and the current type. In select mode, a tap checks that the address has
 * coordinates and lies in an allowed area before finishing with it under "select-addr".
 */
package com.cybelor.auto11.profile.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.AddressApi;
import com.cybelor.auto11.base.entity.AddressInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.profile.adapter.AddressListAdapter;
import com.cybelor.auto11.profile.adapter.AddressTakeCarAdapter;
import com.cybelor.auto11.utlis.PreciseMath;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件说明：地址列表
 */
public class AddressActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar = null;
    private BaseAdapter listAdapter = null;
    private BaseAdapter takeCarAdapter = null;
    private Button newSiteButton = null;
    private ListView listView = null;
    private View emptyView = null;

    /**
     * These lists are shared by reference with the two adapters, so refilling them and notifying
     * is how the rows update.
     */
    private List<AddressInfo> receiveList = new ArrayList<AddressInfo>();
    private List<AddressInfo> takeCarList = new ArrayList<AddressInfo>();

    /**
     * Set from the "addr-select-mode" extra; row taps do anything only in this mode.
     */
    private boolean selectMode = false; // 地址选择模式
    private int addrType = 0; // 地址类型，收车
    /**
     * Taken from the "AvailableReservationArea" extra. When it is absent it stays null, and
     * isInAvailableArea then accepts every address.
     */
    private ArrayList<AddressInfo> availableAreas;// 可预约区域信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_address_activity);
        selectMode = getIntent().getBooleanExtra("addr-select-mode", false);
        addrType = getIntent().getIntExtra("addr-type", 0);
        availableAreas = (ArrayList<AddressInfo>) getIntent().getSerializableExtra("AvailableReservationArea");
        titleBar = (CommonTitle) findViewById(R.id.profile_address_title);
        titleBar.setOnTitleClickListener(this);
        listView = (ListView) findViewById(R.id.profile_address_list);
        emptyView = findViewById(R.id.profile_address_list_empty);
        newSiteButton = (Button) findViewById(R.id.profile_address_new_site);
        newSiteButton.setOnClickListener(this);
        listAdapter = new AddressListAdapter(this, receiveList);
        takeCarAdapter = new AddressTakeCarAdapter(this, takeCarList);
        // The type tabs are hidden in select mode, so the type passed in by the caller stays
        // fixed.
        findViewById(R.id.profile_address_table).setVisibility(
                selectMode ? View.GONE : View.VISIBLE);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        if (addrType == 0) {
            listView.setAdapter(listAdapter);
        } else {
            listView.setAdapter(takeCarAdapter);
        }
    }

    @Override
    protected void onResume() {
        // This also runs on first show, so it serves as the initial load.
        loadAddresses();
        super.onResume();
    }

    @Override
    public String getPageName() {
        // The title text doubles as this page's name.
        return titleBar.getTitleText();
    }

    @Override
    public void onTitleClick(int idx) {
        // Index 0 finishes the screen, and index 1 opens the editor for the current type.
        if (0 == idx) {
            if (selectMode) {
                // Select-mode callers get an explicit cancel when the user leaves through index 0.
                setResult(RESULT_CANCELED);
            }
            finish(); // 关闭当前页面
        } else if (1 == idx) {
            Intent intent = new Intent(getApplicationContext(),
                    AddressEditActivity.class);
            intent.putExtra("edit-address", false);
            intent.putExtra("addr-type", addrType);
            startActivity(intent);
        }
    }

    @SuppressLint("ResourceAsColor")
    public void addrTableStatusClick(View v) {
        // Both tabs are reset to the plain style first, then the clicked one gets the highlighted
        // background and red text, so only the clicked tab looks selected.
        ColorStateList csl = getResources().getColorStateList(
                R.color.reservation_text);
        ColorStateList cslRed = getResources().getColorStateList(
                R.color.common_red);

        Button b = (Button) findViewById(R.id.profile_address_receive);
        b.setBackgroundResource(R.drawable.gc_tmgc_bg);
        b.setTextColor(csl);
        b = (Button) findViewById(R.id.profile_address_take_car);
        b.setBackgroundResource(R.drawable.gc_tmgc_bg);
        b.setTextColor(csl);

        b = (Button) v;
        b.setBackgroundResource(R.drawable.gc_tmgc_bg_on);
        b.setTextColor(cslRed);

        // A view other than the two tab buttons leaves addrType unchanged, so the current type is
        // simply reloaded.
        switch (v.getId()) {
            case R.id.profile_address_receive:
                addrType = 0;
                break;
            case R.id.profile_address_take_car:
                addrType = 1;
                break;
        }

        if (addrType == 0) {
            listView.setAdapter(listAdapter);
        } else {
            listView.setAdapter(takeCarAdapter);
        }
        loadAddresses();
    }

    private void loadAddresses() {
        // Captured so the reply can be compared with the type shown when it arrives.
        final int requestType = addrType;
        DataProcessHandler<Void, Void, List<AddressInfo>> handler = new DataProcessHandler<Void, Void, List<AddressInfo>>(
                this) {
            @Override
            public void onResult(List<AddressInfo> result) {
                // A result for a type that is no longer shown is dropped; otherwise it is stored
                // in the list matching addrType.
                if (requestType != addrType) {
                    return;
                }
                if (addrType == 0) {
                    receiveList.clear();
                    receiveList.addAll(result);
                    listAdapter.notifyDataSetChanged();
                    // An empty result hides the list and shows the empty view in its place; a
                    // non-empty result does the reverse.
                    listView.setVisibility(receiveList.size() > 0 ? View.VISIBLE
                            : View.INVISIBLE);
                    emptyView.setVisibility(receiveList.size() > 0 ? View.INVISIBLE
                            : View.VISIBLE);
                } else {
                    takeCarList.clear();
                    takeCarList.addAll(result);
                    takeCarAdapter.notifyDataSetChanged();
                    listView.setVisibility(takeCarList.size() > 0 ? View.VISIBLE
                            : View.INVISIBLE);
                    emptyView.setVisibility(takeCarList.size() > 0 ? View.INVISIBLE
                            : View.VISIBLE);
                }
            }
        };
        AddressApi.getInstance().getAddresses(getUserManager(), addrType, handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (selectMode) {
            AddressInfo addr;
            if (addrType == 0) {
                addr = receiveList.get(position);
            } else {
                addr = takeCarList.get(position);
            }
            // An address with latitude or longitude at zero counts as lacking coordinates. The
            // user is asked to update it, a positive answer opens the editor with that address and
            // the current type, and the tap never selects it.
            if (PreciseMath.isZeroDouble(addr.getmLatitude()) || PreciseMath.isZeroDouble(addr.getmLongitude())) {
                final AddressInfo clickedInfo = addr;
                DialogHelper.showCustomDialog(this,
                        3,
                        getString(R.string.tip),
                        getString(R.string.profile_tips_update_addr),
                        new DialogHelper.SelectCallback() {
                            @Override
                            public void onResult(int button) {
                                if (button == DialogInterface.BUTTON_POSITIVE) {
                                    Intent intent = new Intent(AddressActivity.this, AddressEditActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("address-data", clickedInfo);
                                    bundle.putInt("addr-type", addrType);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                return;
            }
            // Only an address that passes the area check is returned with RESULT_OK. Otherwise a
            // dialog names its city, district and area, and the screen stays open.
            if (isInAvailableArea(addr)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("select-addr", addr);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                DialogHelper
                        .showCustomDialog(
                                this,
                                1,
                                getString(R.string.tip),
                                getString(R.string.profile_tips_available_area) + " " + addr.getmCityName() + addr.getmDistName() + addr.getmAreaName(),null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Registered only on the new-site button; it does the same as title control 1.
        Intent intent = new Intent(getApplicationContext(),
                AddressEditActivity.class);
        intent.putExtra("edit-address", false);
        intent.putExtra("addr-type", addrType);
        startActivity(intent);
    }

    // 判断用户选择的地址是否可以预约
    private boolean isInAvailableArea(AddressInfo addr) {
        // A null address or a null area list means no restriction, so the result is true, while an
        // empty area list rejects everything. A match needs one entry whose district id and city
        // id both equal the address's. For example, an address with district id D and city id C
        // passes only if some entry has exactly D and C.
        if (addr != null && availableAreas != null) {
            for (int i = 0; i < availableAreas.size(); ++i) {
                if (addr.getmDistPid().equals(availableAreas.get(i).getmDistPid())
                        && addr.getmCityPid().equals(availableAreas.get(i).getmCityPid())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
