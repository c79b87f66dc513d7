/*
 * Middle step of the brand → type → style chain. It receives archiveInfo with the brand set and
 * loads the types for the brand pid with MODE_SECOND. A tap writes the type name and pid into
 * archiveInfo and starts CarStyleActivity for a result. When that screen returns RESULT_OK, the
 * completed archiveInfo is taken from it and returned at once to CarBrandActivity.
 */
package com.cybelor.auto11.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.CarInfoApi;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.entity.CarBrandInfo;
import com.cybelor.auto11.base.entity.CarBrandInfoMulti;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.car.adapter.BrandSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    
    private CarArchiveInfo archiveInfo;
    /**
     * Backing list shared with typeAdapter; loadTypes refills it in place.
     */
    private List<CarBrandInfo> typeList;
    private ListView typeListView;
    private BrandSelectAdapter typeAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model_info);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        Intent intent = getIntent();
        archiveInfo = (CarArchiveInfo) intent
                .getSerializableExtra(CacheCarActivity.extraCarArchiveInfo);
        
        typeList = new ArrayList<CarBrandInfo>();
        typeListView = (ListView) findViewById(R.id.lauto_model_listView);
        typeAdapter = new BrandSelectAdapter(this, typeList, false);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(this);
        loadTypes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the local archiveInfo with the one the style screen filled, so the style fields
        // reach the caller.
        if (requestCode == CacheCarActivity.requestCode && resultCode == RESULT_OK) {
            archiveInfo = (CarArchiveInfo) data.getSerializableExtra(CacheCarActivity.extraCarArchiveInfo);
            returnResult();
        }
    }
    private void loadTypes() {
        DataProcessHandler<Void, Void, CarBrandInfoMulti> handler = new DataProcessHandler<Void, Void, CarBrandInfoMulti>(
                this) {
            @Override
            public void onResult(CarBrandInfoMulti info) {
                // A null result leaves the list unchanged.
                if (info == null) {
                    return;
                }
                typeList.clear();
                typeList.addAll(info.BrandInfoList);
                typeAdapter.notifyDataSetChanged();
            }
        };
        // Types are requested under the brand pid set by CarBrandActivity.
        CarInfoApi.getInstance().getBrandInfoMulti(getUserManager(),
                archiveInfo.getmBrandPid(), CarInfoApi.MODE_SECOND, handler);
    }

    @Override
    public void onTitleClick(int id) {
    	// Back closes this screen only; CarBrandActivity stays open and gets no result.
    	if (id == 0) {
            finish();
        }
    }
    
    /**
     * 存储选择的汽车信息并返回
     */
    public void returnResult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CacheCarActivity.extraCarArchiveInfo, archiveInfo);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
    
    /**
     * 开启选择汽车款式的Activity
     */
    private void startStyleActivity() {
        Intent intent = new Intent(this, CarStyleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CacheCarActivity.extraCarArchiveInfo, archiveInfo);
        intent.putExtras(bundle);
        // Same request code that onActivityResult checks on return.
        startActivityForResult(intent, CacheCarActivity.requestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header here, so the position indexes typeList directly.
        CarBrandInfo type = typeList.get(position);
        archiveInfo.setmCarType(type.getmName());
        archiveInfo.setmCarTypePid(type.getmPid());
        startStyleActivity();
    }
}
