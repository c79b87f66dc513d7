/*
 * Shows the insurance records of the user from getUserManager in a ListView, and lets the title
 * bar open the insurance record history. onCreate binds an adapter to insuranceItems and starts
 * loadInsuranceList, whose handler refills that same list and switches between the list and a
 * no-orders tip.
 */
package com.cybelor.auto11.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.api.InsuranceRequest;
import com.cybelor.auto11.base.entity.InsuranceInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.insurance.adapter.InsuranceInfoAdapter;
import com.cybelor.auto11.profile.activity.MyInsuranceRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的保险界面
 */
public class MyInsuranceActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    /** 标题栏控件 */
    private CommonTitle titleBar;

    /** 保险列表 */
    private ListView insuranceList;

    /** 保险适配器 */
    private InsuranceInfoAdapter insuranceAdapter;

    /** 保险数据 */
    private ArrayList<InsuranceInfo> insuranceItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_insurance);
        // 初始化标题
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        // 初始化保险数据
        insuranceItems = new ArrayList<InsuranceInfo>();
        insuranceList = (ListView) findViewById(R.id.my_insurance_content);
        insuranceAdapter = new InsuranceInfoAdapter(this, insuranceItems);
        insuranceList.setAdapter(insuranceAdapter);
        loadInsuranceList();
    }

    @Override
    public String getPageName() {
        // Uses the title text as the page name, so titleBar must already be set, which onCreate
        // does first.
        return titleBar.getTitleText();
    }

    /**
     * 获取保险列表
     */
    private void loadInsuranceList() {
        DataProcessHandler<Void, Void, List<InsuranceInfo>> handler = new DataProcessHandler<Void, Void, List<InsuranceInfo>>(
                this) {
            @Override
            public void onResult(List<InsuranceInfo> result) {
                // Refills the list in place because the adapter holds this same instance;
                // assigning a new list would leave the adapter showing the old rows.
                insuranceItems.clear();
                insuranceItems.addAll(result);
                insuranceAdapter.notifyDataSetChanged();
                // An empty result shows the tip and hides the list, and INVISIBLE keeps each
                // view's layout space.
                findViewById(R.id.my_insurance_no_order_tips).setVisibility(
                        insuranceItems.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                insuranceList.setVisibility(insuranceItems.size() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        };
        InsuranceRequest.getInstance().loadInsurances(getUserManager(), handler);
    }

    @Override
    public void onTitleClick(int id) {
        if (id == 0) {
           finish();
        } else if(id == 1){
            Intent intent = new Intent(getApplicationContext(), MyInsuranceRecordActivity.class);
            startActivity(intent);
        }

    }
}
