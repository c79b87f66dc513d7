/*
 * Lets the user pick the car for the reservation held in BookingDataManager, from cars fetched
 * from the server plus cars stored locally through ReservationCarArchivePrefs. loadCarArchive
 * fetches the server list and calls refreshCarList, which rebuilds carList, the row views and
 * checkBoxes, and then preselects a car through CarSelectAdapter. Adding a car opens
 * CacheCarActivity; when it returns a car, the car is stored locally and the list is redrawn.
 * Saving checks that a car type is set and starts the next screen, chosen by the reservation_type
 * extra. The returning flag stops onSaveInstanceState from saving the reservation while a child
 * screen is open.
 */
package com.cybelor.auto11.reservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.ReservationCarArchivePrefs;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.car.activity.CacheCarActivity;
import com.cybelor.auto11.reservation.adapter.CarSelectAdapter;
import com.cybelor.auto11.utlis.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约时选择车辆
 * 
 */
public class ResvSelectCarActivity extends BaseActivity implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private LinearLayout carContainer;
    private View gapLine;
    private ImageView addCarButton;
    private Button saveButton;

    private ReservationInfo_V2 reservationInfo;

    /**
     * Builds each row from carList by position and is given the current checkBoxes list after
     * every redraw.
     */
    private CarSelectAdapter carAdapter;

    private LayoutInflater inflater;
    /**
     * Combined list, with server cars first and then local cars. refreshCarList clears and refills
     * this same instance, the one handed to the adapter in onCreate.
     */
    private List<CarArchiveInfo> carList;

    /**
     * Cars from the server; empty until loadCarArchive succeeds.
     */
    private List<CarArchiveInfo> archiveCars;
    /**
     * Checkbox image of each drawn row, in the same order as carList.
     */
    private List<ImageView> checkBoxes;

    /**
     * Plate of the car last added through CacheCarActivity. refreshCarList checks the row with
     * this plate, or the first row when the plate is empty or unmatched.
     */
    private String selectedPlate = "";
    /**
     * From the reservation_type extra, default 0; it only decides which screen the save button
     * opens.
     */
    private int reservationType;

    // 是否正在跳转子页面，是则不保存预约上下文
    private boolean returning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.resv_select_car);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);

        reservationType = getIntent().getIntExtra("reservation_type", 0);

        // Restores the reservation into the shared BookingDataManager on recreation, when one was
        // saved. This must happen before getReservation() below reads it.
        if (savedInstanceState != null && savedInstanceState.containsKey("reservation_info")) {
            Log.d("ResvSelectCarActivity",
                    "obtain ReservationInfo from saved state");
            BookingDataManager.getInstance().setReservation(
                    (ReservationInfo_V2) savedInstanceState
                            .getSerializable("reservation_info"));
        }

        reservationInfo = BookingDataManager.getInstance().getReservation();

        titleBar.setTitleText(R.string.repair_matin_service);
        carContainer = (LinearLayout) findViewById(R.id.service_car_linearlayout_view);
        // Local car storage must be initialised before refreshCarList reads it.
        ReservationCarArchivePrefs.init(this);
        addCarButton = (ImageView) findViewById(R.id.add_car_info);
        addCarButton.setOnClickListener(this);

        checkBoxes = new ArrayList<ImageView>();
        carList = new ArrayList<CarArchiveInfo>();
        archiveCars = new ArrayList<CarArchiveInfo>();

        carAdapter = new CarSelectAdapter(this, carList, null, reservationInfo);

        gapLine = findViewById(R.id.gap_line_add_car);
        saveButton = (Button) findViewById(R.id.reservation_save);
        saveButton.setOnClickListener(this);

        // Rows are first drawn when the server list arrives. If that request fails, local cars
        // appear only after a car is added.
        loadCarArchive();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-car request (code 1) is handled; results of the next-step request (code 7)
        // are ignored. A car without a plate is not stored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CarArchiveInfo carInfo = (CarArchiveInfo) data
                    .getSerializableExtra(CacheCarActivity.extraCarArchiveInfo);
            if (carInfo != null && carInfo.getmPlateNumber() != null) {
                // 添加本地车辆
                selectedPlate = carInfo.getmPlateNumber();
                ReservationCarArchivePrefs.addCarArchive(carInfo);
                refreshCarList();
            }
        }
    }

    /** 加载用户车辆档案列表信息 */
    private void loadCarArchive() {
        // Posts with no body. parseData extracts the CarArchive list, and onSuccess treats its
        // data as that list, replacing archiveCars before redrawing.
        new OkHttpRequester().postJson(ApiUrls.getCarArchiveListUrl, (JSONObject) null,
                new OkHttpRequester.ResultCallback() {

                    @Override
                    public Object parseData(Object data) {
                        return JsonUtils
                                .parseList(CarArchiveInfo.class, "CarArchive",
                                        data);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object data) {
                        List<CarArchiveInfo> carDatas = (List<CarArchiveInfo>) data;
                        archiveCars = carDatas;
                        refreshCarList();
                    }

                    @Override
                    public void onFailure2(SAException e) {
                        handleError(e);
                    }

                });
    }

    /** 刷新车辆列表 */
    private void refreshCarList() {
        // 刷新本地车辆信息数据
        List<CarArchiveInfo> carArchives = ReservationCarArchivePrefs
                .getCarArchives();
        // Local cars are read again from storage on every redraw, so the local flag is set again
        // each time.
        if (carArchives != null && carArchives.size() != 0) {
            for (int i = 0; i < carArchives.size(); i++) {
                carArchives.get(i).setmIsLocalCar(true);
            }
        }
        // Everything is cleared first, so repeated calls do not stack rows or checkboxes.
        checkBoxes.clear();
        carList.clear();
        carContainer.removeAllViews();

        // 已有车辆添加至列表
        if (archiveCars != null && archiveCars.size() > 0) {
            findViewById(R.id.service_car_no_order_tips).setVisibility(View.GONE);
            carList.addAll(archiveCars);
            View layout = inflater.inflate(R.layout.market_car_view,
                    carContainer, false);
            // Inside this block the local LinearLayout shadows the carList field; the addAll just
            // above still uses the field.
            LinearLayout carList = (LinearLayout) layout
                    .findViewById(R.id.service_car_linearlayout);
            TextView textView = (TextView) layout
                    .findViewById(R.id.service_matching_my_car);
            textView.setText(R.string.service_matching_my_car);

            // Server rows use positions 0 up to archiveCars.size()-1, each built with no recycled
            // view.
            for (int i = 0; i < archiveCars.size(); i++) {
                View row = carAdapter.getView(i, null, carContainer);
                carList.addView(row);
                checkBoxes.add((ImageView) row
                        .findViewById(R.id.service_market_cat_checkbox));
            }

            carContainer.addView(layout);
            carAdapter.setCheckBoxes(checkBoxes);
        }

        // 本地车辆添加至列表
        if (carArchives != null && carArchives.size() > 0) {
            findViewById(R.id.service_car_no_order_tips).setVisibility(View.GONE);
            carList.addAll(carArchives);
            View layout = inflater.inflate(R.layout.market_car_view,
                    carContainer, false);
            LinearLayout carList = (LinearLayout) layout
                    .findViewById(R.id.service_car_linearlayout);

            TextView textView = (TextView) layout
                    .findViewById(R.id.service_matching_my_car);
            textView.setText(R.string.service_matching_recent_car);

            // 车辆选择处理
            for (int i = archiveCars.size(); i < carAdapter.getCount(); i++) {
                View row = carAdapter.getView(i, null, carContainer);
                carList.addView(row);
                checkBoxes.add((ImageView) row
                        .findViewById(R.id.service_market_cat_checkbox));
            }

            carContainer.addView(layout);
            carAdapter.setCheckBoxes(checkBoxes);
        }

        // 选中与已选车牌号相同的车辆
        for (int i = 0; i < carList.size(); i++) {
            if (!TextUtils.isEmpty(selectedPlate)
                    && carList.get(i).getmPlateNumber().equals(selectedPlate)) {
                carAdapter.setChecked(i);
                break;
            }
            carAdapter.setChecked(0);
        }
        // 分割线处理
        if ((archiveCars == null || archiveCars.size() == 0)
                && (carArchives == null || carArchives.size() == 0)) {
            findViewById(R.id.service_car_no_order_tips).setVisibility(
                    View.VISIBLE);
            gapLine.setVisibility(View.GONE);
        } else {
            gapLine.setVisibility(View.GONE);
        }

    }

    /** 删除本地车辆 */
    public void deleteCar(int index) {
        // index is a position in the combined carList, with server cars first; the list is redrawn
        // from storage afterwards.
        ReservationCarArchivePrefs.removeCarArchive(carList.get(index));
        refreshCarList();
    }

    @Override
    public void onTitleClick(int Tag) {
        // Tag 0 closes the screen without setting a result.
        if (Tag == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_car_info:
            // 添加车辆档案
            returning = true;
            Intent intent = new Intent(this, CacheCarActivity.class);
            intent.putExtra(CacheCarActivity.extraIsAddPlateNumber, true);
            startActivityForResult(intent, 1);
            break;
        case R.id.reservation_save:
            // 判断是否选中车辆
            if (reservationInfo.getmReservationCarType() == 0) {
                DialogHelper.showCustomDialog(this,
                        1,
                        getString(R.string.tip),
                        getString(R.string.reservation_select_car), null);
            } else {
                // 进入下一步
                Intent intentProduct = null;
                // Type 0 and any value not listed open ResvSelectProductActivity; types 1 and 2
                // open ReservationMeetActivity.
                switch (reservationType) {
                case 0:
                    intentProduct = new Intent(this,
                            ResvSelectProductActivity.class);
                    break;
                case 1:
                case 2:
                    intentProduct = new Intent(this,
                            ReservationMeetActivity.class);
                    break;
                default:
                    intentProduct = new Intent(this,
                            ResvSelectProductActivity.class);
                    break;
                }

                returning = true;
                startActivityForResult(intentProduct, 7);
            }
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The reservation is written to the bundle unless a child screen has been opened since the
        // last resume.
        if (!returning) {
            Log.d("ResvSelectCarActivity",
                    "onSaveInstanceState -- save reservation info");
            // 保存预约上下文
            outState.putSerializable("reservation_info", reservationInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        returning = false;
        super.onResume();
    }

}
