/*
 * Collects a licence plate for a new vehicle archive, then hands off to CarBrandActivity for brand
 * and model selection and returns the finished CarArchiveInfo to its caller. When the caller
 * passes isAddPlateNumber as false, onCreate skips the plate form and opens CarBrandActivity at
 * once. Otherwise the plate is built from the province prefix chosen in a pop-up grid plus the
 * typed remainder, then validated, stored in carArchiveInfo and sent along. The result from
 * CarBrandActivity, matched by the static requestCode, replaces carArchiveInfo and is passed
 * straight back with RESULT_OK.
 */
package com.cybelor.auto11.car.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.InputTransformation;

/**
 * 功能： 添加车辆型号-车牌号
 */
public class CacheCarActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

    /**
     * 编辑车辆型号-车牌号填充key extra key
     */
    public static String extraIsAddPlateNumber = "isAddPlateNumber";

    /**
     * 车辆数据extra key
     */
    public static String extraCarArchiveInfo = "CacheCarArchiveInfo";

    /**
     * 车辆型号预处理关键字
     */
    public static int requestCode = 77;

    private CommonTitle titleBar;

    private Button nextStepButton;

    private EditText belongsNumberEdit;

    private CarArchiveInfo carArchiveInfo;

    /**
     * Holds the caller's isAddPlateNumber extra. It decides whether the plate form is used and is
     * forwarded unchanged to CarBrandActivity.
     */
    private boolean addPlateNumber;

    private String plateNumber;

    private TextView plateNumInputEdit;

    private View gridViewLayout;

    private GridView belongsGrid;

    private TextView belongsText;

    private View belongsView;

    private View allView;

    /**
     * Indexed directly by the grid position in onItemClick, so its order must match the order
     * ProvinceGridAdapter displays.
     */
    public String[] provinces = {
            "川", "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣",
            "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "宁", "琼"
    };

    private ProvinceGridAdapter belongsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_car_info);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        nextStepButton = (Button) findViewById(R.id.next_step);
        belongsNumberEdit = (EditText) findViewById(R.id.belongs_number);
        belongsView = findViewById(R.id.belongs_view);
        // activity的父View
        allView = findViewById(R.id.all_view);
        allView.setOnClickListener(this);
        belongsText = (TextView) findViewById(R.id.belongs_textview);
        belongsAdapter = new ProvinceGridAdapter(this, provinces);
        belongsView.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        gridViewLayout = findViewById(R.id.gridview_layout);
        // The number field starts as "A", and setSelection(1) puts the cursor after it, so typing
        // continues after that letter.
        belongsNumberEdit.setText("A");
        belongsGrid = (GridView) findViewById(R.id.belongs_grid);
        belongsGrid.setAdapter(belongsAdapter);
        gridViewLayout.setVisibility(View.GONE);
        belongsGrid.setOnItemClickListener(this);
        belongsNumberEdit.setTransformationMethod(new InputTransformation());
        belongsNumberEdit.setSelection(1);
        belongsNumberEdit.setOnClickListener(this);
        // Starts empty; only the plate is filled on this screen, and everything else comes back
        // from CarBrandActivity.
        carArchiveInfo = new CarArchiveInfo();
        addPlateNumber = getIntent().getBooleanExtra(extraIsAddPlateNumber, false);
        if (addPlateNumber) {
            plateNumInputEdit = (TextView) findViewById(R.id.plate_num_input_edit);
            plateNumInputEdit.setOnClickListener(this);
        } else {
            // With no plate step, this screen goes straight to brand selection and acts only as a
            // pass-through for the result.
            openCarBrandActivity(addPlateNumber);
        }
    }

    /**
     * 品牌车型车系页面选车之后，将车辆信息传回上一级页面
     *
     * @param requestCode 预处理code，本界面是车辆型号
     * @param resultCode  处理结果code-值是Activity.RESULT_OK
     * @param data        携带车辆信息的Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel from CarBrandActivity, is ignored and this screen
        // stays open.
        if (requestCode == CacheCarActivity.requestCode && resultCode == Activity.RESULT_OK) {
            // The object from CarBrandActivity replaces the local one wholesale, so the plate set
            // in onClick survives only if that activity carries it back.
            carArchiveInfo = (CarArchiveInfo) data.getSerializableExtra(extraCarArchiveInfo);
            returnCarInfo();
        }
    }

    /**
     * <p>
     * 标题栏动作处理
     * <p>
     *
     * @param id 项目ID
     * @see CommonTitle.OnTitleClickListener#onTitleClick(int)
     */
    @Override
    public void onTitleClick(int id) {
        if (id == 0) {
            finish();
        }
    }

    /**
     * <p>
     * 返回回调
     * <p>
     */
    @Override
    public void onBackPressed() {
        // Back first collapses an open province grid and finishes only on the next press.
        if (gridViewLayout.getVisibility() == View.VISIBLE) {
            gridViewLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 功能：返回车辆信息到前一级页面
     */
    public void returnCarInfo() {
        // Uses the same extra key as the incoming result, so callers read the record under
        // extraCarArchiveInfo.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(extraCarArchiveInfo, carArchiveInfo);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 选择车牌号后，跳转到品牌车型车系选择界面
     *
     * @param isAddPlateNumber 是否跳转自 车牌号输入界面-boolean
     */
    private void openCarBrandActivity(boolean isAddPlateNumber) {
        // 跳转品牌车型车系选择界面
        Intent intent = new Intent(this, CarBrandActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(extraCarArchiveInfo, carArchiveInfo);
        intent.putExtras(bundle);
        // Tells CarBrandActivity whether it was reached after the plate form.
        intent.putExtra(CarBrandActivity.inputBrandKey, isAddPlateNumber);
        // 转确定以后，在onActivityResult()里面处理
        startActivityForResult(intent, CacheCarActivity.requestCode);
    }

    private void toggleProvinceGrid() {
        if (gridViewLayout.getVisibility() == View.VISIBLE) {
            gridViewLayout.setVisibility(View.GONE);
        } else {
            gridViewLayout.setVisibility(View.VISIBLE);
            // Opening the grid hides the soft keyboard so it does not cover the provinces.
            // peekDecorView returns null before the window's decor view exists, and in that case
            // the keyboard is left alone.
            View view = CacheCarActivity.this.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 功能：按钮点击事件监听(下一步)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the number field or the background only collapses the grid; neither tap
            // opens it.
            case R.id.belongs_number:
                if (gridViewLayout.getVisibility() == View.VISIBLE) {
                    gridViewLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.all_view:
                if (gridViewLayout.getVisibility() == View.VISIBLE) {
                    gridViewLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.belongs_view:
                toggleProvinceGrid();
                break;
            case R.id.next_step:
                if (gridViewLayout.getVisibility() == View.VISIBLE) {
                    gridViewLayout.setVisibility(View.GONE);
                }
                // Example: prefix "川" from the grid and typed text "a12345" give "川a12345", which
                // is uppercased to "川A12345" before isLicensePlate checks it.
                plateNumber = belongsText.getText().toString() + belongsNumberEdit.getText()
                        .toString();
                // 将小写车牌转变成大写锁定大小写。
                plateNumber = plateNumber.toUpperCase();
                if (!CommonUtility.isLicensePlate(plateNumber)) {
                    DialogHelper.showCustomDialog(this, 1,
                            getString(R.string.tip), getString(R.string.auto_add_car_platenum),
                            null);
                } else {
                    // Trimming happens after validation, so the stored plate is the validated text
                    // without leading or trailing spaces.
                    carArchiveInfo.setmPlateNumber(plateNumber.trim());
                    openCarBrandActivity(addPlateNumber);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 1 picks "京". The number field then gets focus so typing can
        // continue right away.
        belongsText.setText(provinces[position]);
        if (gridViewLayout.getVisibility() == View.VISIBLE) {
            gridViewLayout.setVisibility(View.GONE);
        }
        belongsNumberEdit.requestFocus();
    }

}
