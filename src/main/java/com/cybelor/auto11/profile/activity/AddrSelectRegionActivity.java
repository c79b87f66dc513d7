/*
 * Walks the user down a region hierarchy, one level per tap, and returns the chosen chain to the
 * caller. Level 1 loads on create with an empty parent id. Each tap appends the region to
 * selectedRegions and its name to the header, then either loads the next level using that region's
 * getmPid as parent or finishes. finishWithSelection pads the chain to four entries, writes it as
 * a JSON array under "region-select-data" with RESULT_OK, and also runs when a level comes back
 * empty.
 */
package com.cybelor.auto11.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.ServiceOrderApi;
import com.cybelor.auto11.base.entity.RegionInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.profile.adapter.RegionAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AddrSelectRegionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CommonTitle.OnTitleClickListener {

    private TextView contentText = null;
    private RegionAdapter adapter = null;

    /**
     * Raised before each child load, so it names the level currently listed.
     */
    private int level = 1; // 当前选择的行政区级别
    private String selectedNames = "";

    private List<RegionInfo> regions = new ArrayList<RegionInfo>();
    private List<RegionInfo> selectedRegions = new ArrayList<RegionInfo>();
    /**
     * Read from the "addr-type" extra and passed to the region query; 1 ends the walk after level
     * 3 instead of 4.
     */
    private int addrType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_address_select_region_activity);

        addrType = getIntent().getIntExtra("addr-type", 0);

        // 标题栏
        CommonTitle titleBar = (CommonTitle) findViewById(R.id.profile_address_sel_region_title);
        titleBar.setOnTitleClickListener(this);

        contentText = (TextView) findViewById(R.id.profile_address_sel_region_content);

        adapter = new RegionAdapter(this, regions);
        ListView list = (ListView) findViewById(R.id.profile_address_sel_region_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        loadRegions(level, "");
    }

    @Override
    public void onTitleClick(int idx) {
        if (0 == idx) {
            finish(); // 关闭当前页面
        }
    }

    private void loadRegions(int level, String pid) {
        DataProcessHandler<Void, Void, List<RegionInfo>> handler = new DataProcessHandler<Void, Void, List<RegionInfo>>(
                this) {
            @Override
            public void onResult(List<RegionInfo> result) {
                // A non-empty reply replaces the listed regions in place, since the adapter holds
                // this same list. A null or empty reply means there is no deeper level, so the
                // chain picked so far is returned.
                if (null != result && result.size() > 0) {
                    regions.clear();
                    regions.addAll(result);
                    adapter.notifyDataSetChanged();
                } else {
                    finishWithSelection();
                }
            }
        };
        ServiceOrderApi.getInstance().getRegions(getUserManager(), addrType, level, pid, handler);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        selectedRegions.add(regions.get(position));

        // Names are joined with no separator, so the header reads as one running string.
        selectedNames += regions.get(position).getmName();
        contentText.setText(selectedNames);

        // Example: with addrType 1, taps at levels 1, 2 and 3 finish on the third tap; with 0, a
        // fourth tap at level 4 is needed.
        if (4 == level || (3 == level && 1 == addrType)) {
            finishWithSelection();
        } else {
            level++;
            loadRegions(level, regions.get(position).getmPid());
        }
    }

    private void finishWithSelection() {
        // 补全数据(省)市区县
        for (int i = selectedRegions.size(); i < 4; ++i) {
            selectedRegions.add(new RegionInfo());
        }
        Intent data = new Intent();
        data.putExtra("region-select-data", JsonUtils.toJsonArray(selectedRegions).toString());
        setResult(RESULT_OK, data);
        finish();
    }

}
