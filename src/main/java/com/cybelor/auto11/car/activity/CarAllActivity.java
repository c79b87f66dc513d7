/*
 * Edits a full vehicle record (plate, colour, brand, VIN, engine number, owner, body style and
 * registration date) and submits it as one CarInfo. The style comes from the radio group listener
 * and the registration date only from the date dialog; the text fields are read when save is
 * pressed. saveCarInfo checks fields in a fixed order and reports only the first problem. If all
 * checks pass, it fills carInfo and calls CarInfoApi, whose result shows a confirmation dialog
 * that ends the screen with RESULT_OK, while back ends it with RESULT_CANCELED.
 */
package com.cybelor.auto11.car.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.api.CarInfoApi;
import com.cybelor.auto11.base.entity.CarInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.wheeltime.AlertDialogBuilder;
import com.cybelor.auto11.base.wheeltime.DateTimePicker;
import com.cybelor.auto11.base.wheeltime.DisplayInfo;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.InputTransformation;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 保存车辆所有信息
 */
public class CarAllActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;

    private DateTimePicker datePicker;

    private Button registerDateButton;

    private Button saveButton;

    /**
     * Accumulates the record: style and registration date are written as the user picks them, and
     * the text fields only at save time.
     */
    private CarInfo carInfo;

    private EditText plateNumberEdit;

    private EditText colorEdit;

    private EditText brandEdit;

    private EditText vinEdit;

    private EditText engineNoEdit;

    private EditText ownerEdit;

    private RadioGroup typeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_auto_all);
        titleBar = (CommonTitle) findViewById(R.id.add_auto_all_title);
        titleBar.setOnTitleClickListener(this);
        carInfo = new CarInfo();
        plateNumberEdit = (EditText) findViewById(R.id.profile_plate_number_view);
        colorEdit = (EditText) findViewById(R.id.profile_car_color);
        brandEdit = (EditText) findViewById(R.id.profile_car_brand);
        vinEdit = (EditText) findViewById(R.id.profile_car_vin);
        engineNoEdit = (EditText) findViewById(R.id.profile_car_engine_no);
        ownerEdit = (EditText) findViewById(R.id.profile_car_owner);
        typeGroup = (RadioGroup) findViewById(R.id.profile_type_group);
        typeGroup.setOnCheckedChangeListener(this);
        saveButton = (Button) findViewById(R.id.profile_car_info_save);
        saveButton.setOnClickListener(this);
        registerDateButton = (Button) findViewById(R.id.profile_register_auto_time);
        registerDateButton.setOnClickListener(this);
        // A transformation method changes only how the text is displayed; the plate is uppercased
        // separately in saveCarInfo before it is stored.
        plateNumberEdit.setTransformationMethod(new InputTransformation());
        vinEdit.setTransformationMethod(new InputTransformation());
        engineNoEdit.setTransformationMethod(new InputTransformation());
    }

    /**
     * 顶部功能条点击回调接口实现
     */
    @Override
    public void onTitleClick(int id) {
        // Title items 0 and 1 both finish without setResult, so the caller receives the default
        // RESULT_CANCELED.
        if (id == 0) {
            finish();
        } else if (0x01 == id) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_register_auto_time:
                // A new picker and dialog are built on every tap, so the picker always opens on
                // today's date rather than on the last choice.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
                DisplayInfo displayInfo = new DisplayInfo(this);
                datePicker = new DateTimePicker(dialogView);
                datePicker.screenHeight = displayInfo.getHeightPixels();
                // 今天
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so January is passed to setDate as 0.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePicker.setDate(year, month, day);

                // 初始化dialog2
                AlertDialogBuilder builder = new AlertDialogBuilder(this).createView()
                        .setTitle(getString(R.string.profile_reg_date)).setCustomView(dialogView)
                        .setNegativeButton(getString(R.string.back), new View.OnClickListener() {

                            // The negative button's listener does nothing, so the registration
                            // date keeps its previous value.
                            @Override
                            public void onClick(View arg0) {
                            }
                        });
                builder.setPositiveButton(getString(R.string.done), new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A date after now is rejected, and both the button text and carInfo's
                        // date are cleared. A previously valid date is therefore lost, and saving
                        // then fails with the empty-date error. A selection that parses to a
                        // moment not later than now is accepted.
                        Date select = CommonUtility.parseDate((datePicker.getSelectedDate()));
                        // 检查选择的日期是否合法
                        Date date = new Date();
                        if (date.before(select)) {
                            registerDateButton.setText(null);
                            carInfo.setmRegisterDate(null);
                            Toast.makeText(CarAllActivity.this,
                                    getString(R.string.profile_add_car_err_reg_error),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        registerDateButton.setText(datePicker.getSelectedDate());
                        carInfo.setmRegisterDate(datePicker.getSelectedDate());
                    }
                });
                builder.show();
                break;
            case R.id.profile_car_info_save:
                saveCarInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looks up the checked button through group.getCheckedRadioButtonId and stores its label
        // text as the style. saveCarInfo never checks that a style was chosen.
        RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        carInfo.setmStyle(radioButton.getText().toString());
    }

    private void saveCarInfo() {
        // Only the plate is uppercased, using the default locale; the other fields are stored
        // exactly as typed, surrounding spaces included.
        String plateNumber = plateNumberEdit.getText().toString().toUpperCase(Locale.getDefault());
        String color = colorEdit.getText().toString();
        String brandType = brandEdit.getText().toString();
        String skeletonNumber = vinEdit.getText().toString();
        String engineNumber = engineNoEdit.getText().toString();
        String owner = ownerEdit.getText().toString();
        // Zero means no error; each check that fails stores a string resource ID here.
        int errorStrId = 0;

        // Checks run in this order: plate present, plate format, colour, brand, VIN, engine,
        // owner, registration date. Because of the nesting, only the first failure is reported;
        // for example, a valid plate with empty colour and empty owner shows only the colour
        // message.
        if (plateNumber != null && plateNumber.length() != 0) {
            if (!CommonUtility.isLicensePlate(plateNumber)) {
                errorStrId = R.string.profile_add_car_err_plate_number_err;
            } else {
                if (color != null && color.length() != 0) {
                    if (brandType != null && brandType.length() != 0) {
                        if (skeletonNumber != null && skeletonNumber.length() != 0) {
                            if (engineNumber != null && engineNumber.length() != 0) {
                                if (owner != null && owner.length() != 0) {
                                    if (carInfo.getmRegisterDate() == null
                                            || carInfo.getmRegisterDate().length() == 0) {
                                        errorStrId = R.string.profile_add_car_err_reg_empty;
                                    }
                                } else {
                                    errorStrId = R.string.profile_add_car_err_owner_empty;
                                }
                            } else {
                                errorStrId = R.string.profile_add_car_err_engine_empty;
                            }
                        } else {
                            errorStrId = R.string.profile_add_car_err_vin_empty;
                        }
                    } else {
                        errorStrId = R.string.profile_add_car_err_modle_empty;
                    }
                } else {
                    errorStrId = R.string.profile_add_car_err_color_empty;
                }
            }
        } else {
            errorStrId = R.string.profile_add_car_err_plate_number_empty;
        }

        if (errorStrId != 0) {
            // The error dialog has an empty title and no callback, so the form keeps what was
            // entered for correction.
            DialogHelper.showCustomDialog(this, 1, "",
                    getString(errorStrId), null);
        } else {
            // save
            carInfo.setmPlateNumber(plateNumber);
            carInfo.setmColor(color);
            carInfo.setmBrandType(brandType);
            carInfo.setmSkeletonNumber(skeletonNumber);
            carInfo.setmEngineNumber(engineNumber);
            carInfo.setmOwner(owner);
            // 接口关联
            DataProcessHandler<Void, Void, List<CarInfo>> dataHandler = new DataProcessHandler<Void, Void, List<CarInfo>>(
                    this) {

                @Override
                public void onResult(List<CarInfo> result) {
                    DialogHelper.showCustomDialog(CarAllActivity.this,
                            3, CarAllActivity.this.getResources()
                                    .getString(R.string.tip), CarAllActivity.this.getResources()
                                    .getString(R.string.auto_add_car_sucess), new DialogHelper.SelectCallback() {
                                @Override
                                public void onResult(int id) {
                                    CarAllActivity.this.finishWithResult();
                                }
                            });
                }
            };
            // The filled carInfo is sent through getCarInfoList. Only the arrival of the
            // List<CarInfo> result is used, not its contents.
            CarInfoApi.getInstance().getCarInfoList(getUserManager(), carInfo, dataHandler);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event (repeat count 0) is consumed, finishing with
        // RESULT_CANCELED; repeats from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called from the success dialog's callback to close the screen with RESULT_OK.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
