/*
 * Last step of the brand → type → style chain. onCreate takes archiveInfo from the intent, and
 * loadStyles fetches the styles under its type pid with MODE_THIRD into styleList in place. A tap
 * writes the chosen style's name and pid into archiveInfo and returns it with RESULT_OK to
 * CarTypeActivity, which passes it on up.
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

public class CarStyleActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    
    private CarArchiveInfo archiveInfo;
    /**
     * Backing list shared with styleAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<CarBrandInfo> styleList;
    private ListView styleListView;
    private BrandSelectAdapter styleAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autostyle);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        
        Intent intent = getIntent();
        archiveInfo = (CarArchiveInfo) intent
                .getSerializableExtra(CacheCarActivity.extraCarArchiveInfo);

        styleList = new ArrayList<CarBrandInfo>();
        styleListView = (ListView) findViewById(R.id.lauto_style_listView);
        styleAdapter = new BrandSelectAdapter(this, styleList, false);
        styleListView.setAdapter(styleAdapter);
        styleListView.setOnItemClickListener(this);
        loadStyles();
    }

    private void loadStyles() {
        DataProcessHandler<Void, Void, CarBrandInfoMulti> handler = new DataProcessHandler<Void, Void, CarBrandInfoMulti>(
                this) {
            @Override
            public void onResult(CarBrandInfoMulti info) {
                // A null result leaves the list as it was.
                if (info == null) {
                    return;
                }
                styleList.clear();
                styleList.addAll(info.BrandInfoList);
                styleAdapter.notifyDataSetChanged();
            }
        };
        // Relies on CarTypeActivity having set the type pid in archiveInfo before starting this
        // screen.
        CarInfoApi.getInstance().getBrandInfoMulti(getUserManager(),
                archiveInfo.getmCarTypePid(), CarInfoApi.MODE_THIRD, handler);
    }

    @Override
    public void onTitleClick(int id) {
    	// Only the back button is handled; backing out sets no result, so the screens below stay
    	// open.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the position is the styleList index.
        CarBrandInfo style = styleList.get(position);
        archiveInfo.setmCarStyle(style.getmName());
        archiveInfo.setmCarStylePid(style.getmPid());
        returnResult();
    }
}
