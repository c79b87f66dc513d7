/*
 * Builds a single-screen insurance order form inside an AccordionView: owner name and phone, a
 * yes/no take-car choice, a car list, a photo choice, and cascading WheelView pickers for meeting
 * place, return place, shop and times. onCreate looks up each view, registers this activity as
 * click, focus, checked-change and title listener, and fills the pickers from hard-coded sample
 * arrays. User actions come back through onClick, onFocusChange and onCheckedChanged, which
 * rewrite accordion header summaries or toggle accordion rows. Two child screens report back
 * through onActivityResult: request 7 adds a car radio button, and request 1 loads a picked image
 * that imageHandler then draws.
 */
package com.cybelor.auto11.insurance.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.accordion.AccordionView;
import com.cybelor.auto11.base.wheel.ArrayWheelAdapter;
import com.cybelor.auto11.base.wheel.OnWheelChangedListener;
import com.cybelor.auto11.base.wheel.WheelView;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.car.activity.CacheCarActivity;

import java.io.FileNotFoundException;
import java.io.IOException;

public class InsuranceSingleActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        RadioGroup.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private AccordionView accordion;
    /**
     * Set in onActivityResult just before imageHandler is signalled; the handler reads it to build
     * the photo background.
     */
    private Bitmap photoBitmap;

    private EditText personNameEdit; // 车主姓名
    private EditText personPhoneEdit; // 车主电话

    private TextView personNameDelete;// 车主姓名清空
    private TextView personPhoneDelete;// 车主电话清空

    private ImageView photoImage; // 照片图像

    private RadioButton takeCarYes;
    private RadioButton takeCarNo;

    private TextView addCarInfoButton;

    /**
     * Grows at runtime: each car returned for request 7 becomes a new radio button here, and
     * checking one rewrites the car header.
     */
    private RadioGroup carInfoGroup; // 车辆信息组

    private ScrollView scrollView; // 滚动条

    private EditText meetRowEdit;

    private Button saveButton; // 提交按钮

    private RadioButton photoYes;
    private RadioButton photoNo;

    private TextView photoDescription;

    private LinearLayout photoAddLayout;
    private ImageView photoAddButton;

    /**
     * Positions of accordion items, passed to setHeaderText, setHeaderFoldText and
     * setItemVisibility. 0 holds the owner summary, 1 the take-car answer and 2 the chosen car.
     * Rows 3 to 6 are shown only for take-car yes, and rows 7 to 8 only for no.
     */
    private static int headerFoldIndex = 0; // 数字代表手风琴第一个
    private static int takeCarYesType = 1;
    private static int carInfoType = 2;
    private static int personRowIndex = 3;
    private static int phoneRowIndex = 4;
    private static int carRowIndexA = 5;
    private static int carRowIndexB = 6;
    private static int noCarRowIndexA = 7;
    private static int noCarRowIndexB = 8;

    /**
     * Created in a field initializer on the UI thread, so handleMessage runs on the main looper.
     * It ignores the message contents and wraps whatever photoBitmap currently holds as the photo
     * view's background; setBackground needs API 16, hence the NewApi suppression.
     */
    private Handler imageHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), photoBitmap);
            photoImage.setBackground(drawable);
            super.handleMessage(msg);
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Falls back to an empty string when no intent or no stringExtraValue extra came back,
            // so a car button can still be added with blank text.
            String text = (data == null || data.getStringExtra("stringExtraValue") == null) ? "" : data
                    .getStringExtra("stringExtraValue").toString();
            if (requestCode == 7) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with carInfoGroup as parent but attachToRoot false, so the layout
                // parameters are resolved but addView below does the attaching. Each result
                // appends one more button, duplicates included.
                RadioButton radggioButton = (RadioButton) inflater.inflate(R.layout.car_info_radio, carInfoGroup,
                        false);
                radggioButton.setText(text);
                carInfoGroup.addView(radggioButton, RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
            }
            if (requestCode == 1) {
                if (data != null && data.getData() != null) {
                    ContentResolver resolver = getContentResolver();
                    Uri uri = data.getData();
                    try {
                        // getBitmap decodes the whole image from the content URI on this thread,
                        // and drawing is deferred to imageHandler. A missing URI skips everything
                        // without a message, while read errors show a toast and leave the previous
                        // bitmap in place.
                        photoBitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
                        imageHandler.sendEmptyMessage(0);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_single);

        titleBar = (CommonTitle) findViewById(R.id.insurance_main_title);
        titleBar.setOnTitleClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.insurance_scrollview);

        accordion = (AccordionView) findViewById(R.id.insurance_accordion_view);

        /** 照片 */
        photoImage = (ImageView) accordion.findViewById(R.id.insurance_photo_add_img);

        /** 车主姓名 */
        personNameEdit = (EditText) accordion.findViewById(R.id.insurance_person_edit);
        personNameEdit.setOnFocusChangeListener(this);
        /** 车主电话 */
        personPhoneEdit = (EditText) accordion.findViewById(R.id.insurance_person_phone_edit);
        personPhoneEdit.setOnFocusChangeListener(this);

        /** 车主姓名清空 */
        personNameDelete = (TextView) findViewById(R.id.insurance_person_edit_delete);
        personNameDelete.setOnClickListener(this);
        /** 车主电话清空 */
        personPhoneDelete = (TextView) findViewById(R.id.insurance_person_phone_edit_delete);
        personPhoneDelete.setOnClickListener(this);

        /** 是否到店自取车辆 */
        takeCarYes = (RadioButton) findViewById(R.id.yes_take_car);
        takeCarYes.setOnClickListener(this);
        takeCarNo = (RadioButton) findViewById(R.id.no_take_car);
        takeCarNo.setOnClickListener(this);
        // 默认选中的车主
        showCarFields();
        accordion.setHeaderText(takeCarYesType, takeCarYes.getText().toString());

        /** 车辆信息 */
        addCarInfoButton = (TextView) accordion.findViewById(R.id.add_car_info);
        addCarInfoButton.setOnClickListener(this);
        carInfoGroup = (RadioGroup) accordion.findViewById(R.id.car_info_radiogroup);
        carInfoGroup.setOnCheckedChangeListener(this);

        meetRowEdit = (EditText) findViewById(R.id.meet_row);
        meetRowEdit.setOnFocusChangeListener(this);

        // Connecting WheelView
        // 举例数据
        final String[] provicePicker = { "四川省", "重庆市", "湖北省" };
        final String[][] cityPicker = { { "成都市", "眉山市", "乐山市" }, { "巴南区", "万州区" }, { "黄石市" } };
        final String[][] districtPicker = { { "锦江区", "新都区" }, { "眉山市1", "眉山市2" }, { "乐山市1" }, { "巴南区1" },
                { "万州区1" }, { "黄石市1" } };

        // 等待位置 地区
        final WheelView meetDistrictPicker = (WheelView) accordion.findViewById(R.id.meet_district);
        meetDistrictPicker.setScrollView(scrollView);
        meetDistrictPicker.setAdapter(new ArrayWheelAdapter<String>(districtPicker[0]));
        meetDistrictPicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onPickerChanged();
            }
        });
        meetDistrictPicker.setVisibleItems(5);
        meetDistrictPicker.setCurrentItem(0);

        // 等待位置 城市
        final WheelView meetCityPicker = (WheelView) accordion.findViewById(R.id.meet_city);
        meetCityPicker.setScrollView(scrollView);
        meetCityPicker.setAdapter(new ArrayWheelAdapter<String>(cityPicker[0]));
        // A one-element array lets the anonymous listeners share a mutable province index: the
        // province listener writes it and the city listener reads it. Starting at 0 matches the
        // province wheel's initial item.
        final int[] meetProvince = { 0 };
        meetCityPicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Example: province 1 and city 1 give 1 + cityPicker[0].length = 1 + 3 = 4, so the
                // district wheel shows districtPicker[4].
                int index = flatCityIndex(cityPicker, meetProvince[0], newValue);
                meetDistrictPicker.setAdapter(new ArrayWheelAdapter<String>(districtPicker[index]));
                // Selects the middle row; for example, length 2 / 2 = 1 selects the second
                // district.
                meetDistrictPicker.setCurrentItem(districtPicker[index].length / 2);
                onPickerChanged();
            }
        });
        meetCityPicker.setVisibleItems(5);
        meetCityPicker.setCurrentItem(0);
        // 等待位置 省份
        WheelView meetProviPicker = (WheelView) accordion.findViewById(R.id.meet_province);
        meetProviPicker.setScrollView(scrollView);
        meetProviPicker.setAdapter(new ArrayWheelAdapter<String>(provicePicker));
        meetProviPicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                meetProvince[0] = newValue;
                // Loading the new province's cities before selecting keeps the city index that
                // flatCityIndex receives within that province's list.
                meetCityPicker.setAdapter(new ArrayWheelAdapter<String>(cityPicker[newValue]));
                meetCityPicker.setCurrentItem(cityPicker[newValue].length / 2);
                onPickerChanged();
            }
        });
        meetProviPicker.setVisibleItems(5);
        meetProviPicker.setCurrentItem(0);

        // 等待时间 日期
        final String[] DatePicker = { "2014-07-07", "2014-07-08", "2014-07-09", "2014-07-10", "2014-07-11" };
        // DatePicker and TimePicker feed the meet, send and insurance time wheels alike; their
        // change listeners are empty, so these selections update no header.
        final String[] TimePicker = { "07:00 ~ 08:00", "08:00 ~ 09:00", "09:00 ~ 10:00", "10:00 ~ 11:00",
                "11:00 ~ 12:00", "12:00 ~ 13:00" };

        // 等待时间
        final WheelView meetTimeHourPicker = (WheelView) accordion.findViewById(R.id.meet_time_hour);
        meetTimeHourPicker.setScrollView(scrollView);
        meetTimeHourPicker.setVisibleItems(5);
        meetTimeHourPicker.setAdapter(new ArrayWheelAdapter<String>(DatePicker));
        meetTimeHourPicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        meetTimeHourPicker.setCurrentItem(5);

        final WheelView meetTimeMinutePicker = (WheelView) accordion.findViewById(R.id.meet_time_minute);
        meetTimeMinutePicker.setScrollView(scrollView);
        meetTimeMinutePicker.setVisibleItems(5);
        meetTimeMinutePicker.setAdapter(new ArrayWheelAdapter<String>(TimePicker));
        meetTimeMinutePicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        meetTimeMinutePicker.setCurrentItem(5);
        /** 等待位置 结束 */

        /** 送回地点 开始 **/
        // 送回地点 地区
        final WheelView sendDistrictPicker = (WheelView) accordion.findViewById(R.id.send_district);
        sendDistrictPicker.setScrollView(scrollView);
        sendDistrictPicker.setVisibleItems(5);
        // No adapter is set on the send city wheel here; its adapter is assigned only inside the
        // send province listener.
        final WheelView sendCityPicker = (WheelView) accordion.findViewById(R.id.send_city);
        sendCityPicker.setScrollView(scrollView);
        final int[] sendProvince = { 0 };
        sendCityPicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int index = flatCityIndex(cityPicker, sendProvince[0], newValue);
                sendDistrictPicker.setAdapter(new ArrayWheelAdapter<String>(districtPicker[index]));
                sendDistrictPicker.setCurrentItem(districtPicker[index].length / 2);
            }
        });
        sendCityPicker.setVisibleItems(5);

        // 送回地点 省份
        WheelView sendProvicePicker = (WheelView) accordion.findViewById(R.id.send_province);
        sendProvicePicker.setScrollView(scrollView);
        sendProvicePicker.setVisibleItems(5);
        sendProvicePicker.setAdapter(new ArrayWheelAdapter<String>(provicePicker));
        sendProvicePicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                sendProvince[0] = newValue;
                sendCityPicker.setAdapter(new ArrayWheelAdapter<String>(cityPicker[newValue]));
                sendCityPicker.setCurrentItem(cityPicker[newValue].length / 2);
            }
        });
        // Starts the province wheel at 3 / 2 = 1, the second province, rather than 0 as the meet
        // wheels do.
        sendProvicePicker.setCurrentItem(provicePicker.length / 2);

        // 送回时间 日期
        // 送回时间
        final WheelView sendTimeHourPicker = (WheelView) accordion.findViewById(R.id.send_time_hour);
        sendTimeHourPicker.setScrollView(scrollView);
        sendTimeHourPicker.setVisibleItems(5);
        sendTimeHourPicker.setAdapter(new ArrayWheelAdapter<String>(DatePicker));
        sendTimeHourPicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        sendTimeHourPicker.setCurrentItem(5);

        final WheelView sendTimeMinutePicker = (WheelView) accordion.findViewById(R.id.send_time_minute);
        sendTimeMinutePicker.setScrollView(scrollView);
        sendTimeMinutePicker.setVisibleItems(5);
        sendTimeMinutePicker.setAdapter(new ArrayWheelAdapter<String>(TimePicker));
        sendTimeMinutePicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        sendTimeMinutePicker.setCurrentItem(5);
        /** 送回地点 结束 **/

        /** 选择门店 开始 **/
        // 选择门店 地区
        final WheelView shopNamePickr = (WheelView) accordion.findViewById(R.id.insurance_shop_name);
        shopNamePickr.setScrollView(scrollView);
        shopNamePickr.setVisibleItems(5);
        final WheelView shopCityPickr = (WheelView) accordion.findViewById(R.id.insurance_shop_city);
        shopCityPickr.setScrollView(scrollView);
        final int[] shopProvince = { 0 };
        shopCityPickr.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int index = flatCityIndex(cityPicker, shopProvince[0], newValue);
                shopNamePickr.setAdapter(new ArrayWheelAdapter<String>(districtPicker[index]));
                shopNamePickr.setCurrentItem(districtPicker[index].length / 2);
            }
        });
        shopCityPickr.setVisibleItems(5);

        // 选择门店
        WheelView shopProverncePackr = (WheelView) accordion.findViewById(R.id.insurance_shop_province);
        shopProverncePackr.setScrollView(scrollView);
        shopProverncePackr.setVisibleItems(5);
        shopProverncePackr.setAdapter(new ArrayWheelAdapter<String>(provicePicker));
        shopProverncePackr.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                shopProvince[0] = newValue;
                shopCityPickr.setAdapter(new ArrayWheelAdapter<String>(cityPicker[newValue]));
                shopCityPickr.setCurrentItem(cityPicker[newValue].length / 2);
            }
        });
        shopProverncePackr.setCurrentItem(provicePicker.length / 2);

        // 保险时间
        final WheelView insuranceTimeHourPicker = (WheelView) accordion.findViewById(R.id.insurance_time_hour);
        insuranceTimeHourPicker.setScrollView(scrollView);
        insuranceTimeHourPicker.setVisibleItems(5);
        insuranceTimeHourPicker.setAdapter(new ArrayWheelAdapter<String>(DatePicker));
        insuranceTimeHourPicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        insuranceTimeHourPicker.setCurrentItem(5);

        final WheelView insuranceTimeMinutePicker = (WheelView) accordion.findViewById(R.id.insurance_time_minute);
        insuranceTimeMinutePicker.setScrollView(scrollView);
        insuranceTimeMinutePicker.setVisibleItems(5);
        insuranceTimeMinutePicker.setAdapter(new ArrayWheelAdapter<String>(TimePicker));
        insuranceTimeMinutePicker.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
        insuranceTimeMinutePicker.setCurrentItem(5);

        /** 提交 */
        saveButton = (Button) findViewById(R.id.insurance_save);
        saveButton.setOnClickListener(this);
        /** 是否拍照 */
        photoYes = (RadioButton) findViewById(R.id.yes_is_photo);
        photoYes.setOnClickListener(this);
        photoNo = (RadioButton) findViewById(R.id.no_is_photo);
        photoNo.setOnClickListener(this);
        /** 照片 */
        photoDescription = (TextView) findViewById(R.id.insurance_photo_description);
        photoAddLayout = (LinearLayout) findViewById(R.id.insurance_photo_add_linearLayout);
        photoAddButton = (ImageView) findViewById(R.id.insurance_photo_add_but);
        photoAddButton.setOnClickListener(this);
    }

    @Override
    public void onTitleClick(int id) {
        // Only title id 0 is handled, which closes the form; other ids are ignored.
        if (id == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case is braced and then breaks, so no case falls through.
        switch (view.getId()) {
        case R.id.insurance_person_edit_delete: {
            personNameEdit.setText("");
            // Clearing a field refreshes the owner summary right away, because no focus change
            // occurs to trigger it.
            refreshPersonHeader();
        }
            break;
        case R.id.insurance_person_phone_edit_delete: {
            personPhoneEdit.setText("");
            refreshPersonHeader();
        }
            break;
        // The yes and no cases toggle the same two views in opposite ways, so after either click
        // exactly one of them is visible.
        case R.id.yes_is_photo: {
            photoDescription.setVisibility(View.GONE);
            photoAddLayout.setVisibility(View.VISIBLE);
        }
            break;
        case R.id.no_is_photo: {
            photoDescription.setVisibility(View.VISIBLE);
            photoAddLayout.setVisibility(View.GONE);
        }
            break;
        case R.id.insurance_photo_add_but: {
            // ACTION_PICK with an image MIME type lets the user choose from an installed gallery,
            // and request code 1 routes the result to the bitmap branch of onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");// 相片类型
            startActivityForResult(intent, 1);
        }
            break;
        case R.id.yes_take_car: {
            // Same pairing as the startup code in onCreate: row visibility plus the chosen label
            // in header 1.
            showCarFields();
            accordion.setHeaderText(takeCarYesType, takeCarYes.getText().toString());
        }
            break;
        case R.id.no_take_car: {
            hideCarFields();
            accordion.setHeaderText(takeCarYesType, takeCarNo.getText().toString());
        }
            break;
        case R.id.add_car_info: {
            Intent intent = new Intent(InsuranceSingleActivity.this, CacheCarActivity.class);
            // Request code 7 routes the returned stringExtraValue to a new car radio button.
            startActivityForResult(intent, 7);
        }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int position) {
        // Looks up the checked button by id; the position argument already holds that checked id,
        // as RadioGroup passes it. The button's label becomes the car header.
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        accordion.setHeaderText(carInfoType, radioButton.getText().toString());
    }

    private void onPickerChanged() {

    }

    /**
     * Converts a province and city position into a row of the flattened district array by adding
     * the city counts of all earlier provinces to the city index. Province 0 returns the city
     * index unchanged, and province 2 with city 0 gives 0 + 3 + 2 = 5, the last district row.
     */
    private static int flatCityIndex(String[][] cities, int province, int city) {
        int index = city;
        for (int i = 0; i < province; i++) {
            index += cities[i].length;
        }
        return index;
    }

    /**
     * 刷新人的头部摘要信息
     */
    private void refreshPersonHeader() {
        // Appends the name, then a CRLF separator only when both fields are non-empty, then the
        // phone. For example, name A and phone 1 give A\r\n1, and a phone alone gives just 1.
        StringBuffer text = new StringBuffer();
        if (personNameEdit.getText() != null && !"".equals(personNameEdit.getText().toString())) {
            text.append(personNameEdit.getText().toString());
        }
        if (personPhoneEdit.getText() != null && !"".equals(personPhoneEdit.getText().toString())) {
            if (personNameEdit.getText() != null && !"".equals(personNameEdit.getText().toString())) {
                text.append("\r\n");
            }
            text.append(personPhoneEdit.getText().toString());
        }
        // With both fields empty, the header returns to its folded text instead of showing an
        // empty string.
        if ("".equals(text.toString())) {
            accordion.setHeaderFoldText(headerFoldIndex);
        } else {
            accordion.setHeaderText(headerFoldIndex, text.toString());
        }
    }

    // 显示车辆信息的区域
    private void showCarFields() {
        // Mirrors hideCarFields with each visibility swapped, so a row added to one method belongs
        // in the other too.
        accordion.setItemVisibility(personRowIndex, View.VISIBLE);
        accordion.setItemVisibility(phoneRowIndex, View.VISIBLE);
        accordion.setItemVisibility(carRowIndexA, View.VISIBLE);
        accordion.setItemVisibility(carRowIndexB, View.VISIBLE);
        accordion.setItemVisibility(noCarRowIndexA, View.GONE);
        accordion.setItemVisibility(noCarRowIndexB, View.GONE);
    }

    // 隐藏车辆信息的区域
    private void hideCarFields() {
        accordion.setItemVisibility(personRowIndex, View.GONE);
        accordion.setItemVisibility(phoneRowIndex, View.GONE);
        accordion.setItemVisibility(carRowIndexA, View.GONE);
        accordion.setItemVisibility(carRowIndexB, View.GONE);
        accordion.setItemVisibility(noCarRowIndexA, View.VISIBLE);
        accordion.setItemVisibility(noCarRowIndexB, View.VISIBLE);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
        case R.id.insurance_person_edit: { // 车主信息
            refreshPersonHeader();
        }
            break;
        case R.id.insurance_person_phone_edit: { // 车主信息
            refreshPersonHeader();
        }
            break;
        case R.id.meet_row: { // 等待位置
            onPickerChanged();
        }
            break;
        default:
            break;
        }
    }
}
