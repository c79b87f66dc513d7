/*
 * Lets the user pick extended-warranty products from a grid, keeps a running count and price, and
 * passes the chosen product ids to ExwarrFillInfoActivity. loadInsurerInfo fetches the products
 * for the "pid" extra and ticks every mandatory item, which taps cannot change. selectedCount and
 * totalPrice are running totals shared by the load handler and onItemClick; each change redraws
 * the HTML total and calls refreshTotalDesc, which finds the compensation figure matching the
 * current count in ensureMoneyList. Title position 1 opens the loaded help URL.
 */
package com.cybelor.auto11.extendedwarranty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.InsurerRequest;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.InsurerInfo;
import com.cybelor.auto11.base.entity.InsurerItem;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;

import java.util.ArrayList;
import java.util.List;

public class ExwarrSelectProductActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        CommonTitle.OnTitleClickListener {

    /**
     * The same list instance backs productAdapter, so it is refilled in place with clear and
     * addAll, never reassigned.
     */
    private List<InsurerItem> insurers = new ArrayList<InsurerItem>();

    /**
     * Adjusted by each load or toggle and never recomputed from the list, so it must change
     * together with selectedCount and every checked flag.
     */
    private double totalPrice;

    private int selectedCount;
    
    private TextView totalText;
    
    private TextView totalDescText;

    private GridView productGrid;

    private InsurerProductGridAdapter productAdapter;

    /**
     * Rebuilt from the checked items on each confirm tap before being sent on.
     */
    private ArrayList<String> selectedPids = new ArrayList<String>();
    
    /**
     * Null until products load; until then a help title tap does nothing.
     */
    private String helpUrl;
    
    /**
     * Entries of the form "count,amount" that refreshTotalDesc matches against selectedCount.
     */
    private List<String> ensureMoneyList;

    /**
     * HTML with %1$d for the selected count and %2$.2f for the total, drawn through Html.fromHtml;
     * &#165; renders the yen sign.
     */
    private final String totalFormat = "<font color='#858ba5'>已选</font>"
            + "<font color='#fa4724'>%1$d</font>"
            + "<font color='#858ba5'>项目&#160;合计</font>"
            + "<font color='#fa4724'>&#165;%2$.2f</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exwarr_select_product);

        Intent intent = getIntent();
        String pid = intent.getStringExtra("pid");

        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        ImageView serviceBtn = (ImageView) this
                .findViewById(R.id.exwarr_select_service_btn);
        serviceBtn.setOnClickListener(this);

        totalText = (TextView) findViewById(R.id.exwarr_select_total_textview);
        totalDescText = (TextView) findViewById(R.id.exwarr_select_total_desc_textview);        
        // Nothing is loaded yet, so ensureMoneyList is null and the description shows a
        // compensation of 0.
        refreshTotalDesc();

        String value = String.format(totalFormat, 0, 0f);
        totalText.setText(Html.fromHtml(value));

        TextView confirmBtn = (TextView) findViewById(R.id.exwarr_select_confirm);
        confirmBtn.setOnClickListener(this);

        productGrid = (GridView) findViewById(R.id.exwarr_select_gridview);
        productAdapter = new InsurerProductGridAdapter(this, insurers);
        productGrid.setAdapter(productAdapter);
        productGrid.setOnItemClickListener(this);

        loadInsurerInfo(pid);
    }

    @Override
    public void onTitleClick(int pos) {
        // Position 0 goes back; position 1 opens the help page once a URL has loaded.
        if (pos == 0) {
            finish();
        } else if (1 == pos 
                && !TextUtils.isEmpty(helpUrl)) {
            ActivityInfo activityInfo = new ActivityInfo();
            activityInfo.setmActivityURL(helpUrl);
            activityInfo.setmType(ActivityInfo.TYPE_OTHER);
            Intent helpIntent = new Intent(this, ActivityInfoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_info", activityInfo);
            helpIntent.putExtras(bundle);
            startActivity(helpIntent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes insurers directly because that list backs the adapter.
        InsurerItem insurer = insurers.get(position);
        // Mandatory items stay checked and are never subtracted from the totals.
        if (insurer.ismIsMust()) {
            return;
        }
        // The flag is flipped first, then the totals follow it: checking an item worth 199.00 from
        // a 0.00 total gives count 1 and 199.00, and unchecking it brings both back.
        insurer.setmIsChecked(!insurer.ismIsChecked());
        if (insurer.ismIsChecked()) {
            totalPrice += insurer.getmMoney();
            selectedCount++;
        } else {
            totalPrice -= insurer.getmMoney();
            selectedCount--;
        }
        String value = String.format(totalFormat, selectedCount, totalPrice);
        totalText.setText(Html.fromHtml(value));
        productAdapter.notifyDataSetChanged();
        refreshTotalDesc();
    }

    /**
     * Scans for the first entry whose first field equals selectedCount: with "2,5000" and two
     * items picked, compensation is 5000; entries with no comma or no match leave it at 0. The
     * second field must parse as an int.
     */
    private void refreshTotalDesc() {
        int compensation = 0;
        if (ensureMoneyList != null ) {
            for(String money:ensureMoneyList) {
                String[] array = money.split(",");
                if (array.length > 1 && array[0].equals(String.valueOf(selectedCount))) {
                    compensation = Integer.parseInt(array[1]);
                    totalDescText.setText(
                            String.format(getString(R.string.exw_total_desc_text),
                                    compensation));    
                    return;    
                }
            } 
        }
        totalDescText.setText(
                String.format(getString(R.string.exw_total_desc_text),
                        compensation));
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.exwarr_select_service_btn:
                Intent intent = new Intent(this, OnlineCustomerActivity.class);
                startActivity(intent);
                break;

            case R.id.exwarr_select_confirm:
                // Cleared first so a repeat confirm does not send duplicate ids.
                selectedPids.clear();
                for (InsurerItem insurer : insurers) {
                    if (insurer.ismIsChecked()) {
                        selectedPids.add(insurer.getmPid());
                    }
                }

                // With nothing checked a tip dialog appears and nothing is launched.
                if (selectedPids.size() > 0) {
                    Intent i = new Intent(this, ExwarrFillInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("insure_pid_list_key", selectedPids);
                    i.putExtras(bundle);
                    startActivity(i);
                } else {
                    DialogHelper.showCustomDialog(this, 1, 
                            getString(R.string.tip), getString(R.string.exw_select_tip_text), null);                    
                }
                break;

            default:
                break;
        }
    }

    private void loadInsurerInfo(String pid) {
        DataProcessHandler<Void, Void, InsurerInfo> dataProcessHandler = new DataProcessHandler<Void, Void, InsurerInfo>(
                this) {
            @Override
            public void onResult(InsurerInfo details) {
                // A null reply leaves the grid empty and the totals unchanged.
                if (details == null) {
                    return;
                }
                
                helpUrl = details.getmHelpUrl();
                ensureMoneyList = details.getmEnsureMoney();                
                List<InsurerItem> insures = details.getmInsurers();
                // Mandatory items are ticked and added to the totals before the grid is filled, so
                // they show as selected from the start.
                for (InsurerItem insurer : insures) {
                    if (insurer.ismIsMust()) {
                        totalPrice += insurer.getmMoney();
                        selectedCount++;
                        insurer.setmIsChecked(true);
                    }
                }
                String value = String.format(totalFormat, selectedCount,
                        totalPrice);
                totalText.setText(Html.fromHtml(value));
                refreshTotalDesc();
                
                // The adapter list is refilled only after the totals are drawn, then the grid is
                // redrawn once.
                insurers.clear();
                insurers.addAll(details.getmInsurers());
                productAdapter.notifyDataSetChanged();
            }
        };

        InsurerRequest insurerRequest = InsurerRequest.getInstance();
        insurerRequest.loadInsurerInfo(getUserManager(), pid, dataProcessHandler);
    }

}
