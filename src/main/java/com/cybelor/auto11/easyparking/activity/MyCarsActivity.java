/*
 * Lists the user's cars and either shows a car's licence image or, in select mode, returns the
 * chosen car to the caller. Select mode comes from the "is_select" extra: it hides the add button
 * and makes a list tap return the car's pid and image URL. The add button, the bind button and a
 * link inside the tips text all open AddCarRegistrationActivity with request code 77, and a
 * RESULT_OK reply reloads the list through loadCars. loadCars refills carList in place and then
 * toggles the empty-state tip, list, tips bar and add button according to the count.
 */
package com.cybelor.auto11.easyparking.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.adapter.CarAdapter;
import com.cybelor.auto11.easyparking.base.api.CarApi;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆管理界面
 * 
 */
public class MyCarsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {

    private Button addCarButton;// 增加车辆
    private Button bindButton;
    /**
     * The same list object is given to CarAdapter, so loadCars must change its contents in place,
     * not replace it, for the adapter to see new data.
     */
    private List<CarInfo> carList = new ArrayList<CarInfo>();
    private ListView listView;
    private CarAdapter adapter;
    private View tipsLayout;
    private TextView tipsText;

    /**
     * True when the caller wants a car picked and returned instead of browsed.
     */
    private boolean selectMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_my_car_ep);
        selectMode = getIntent().getBooleanExtra("is_select",
                false);

        // 初始化Common Header View
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);

        tipsLayout = findViewById(R.id.sample_tips_layout);
        tipsText = (TextView) findViewById(R.id.tips_text);
        // A transparent highlight stops the clickable link from showing a coloured block while it
        // is pressed.
        tipsText.setHighlightColor(this.getResources().getColor(
                android.R.color.transparent));
        // Pads the link text with spaces so it stands apart from the text around it; the span
        // covers the whole padded string.
        String keyword = " " + getString(R.string.bind_car_lisence) + "  ";
        SpannableString sp = new SpannableString(keyword);
        sp.setSpan(new LicenseLinkSpan(keyword, this), 0, keyword.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The tips line is built in three parts: plain text, then the yellow clickable link, then
        // more plain text.
        tipsText.setText(R.string.pls_car_select_lisence);
        tipsText.append(sp);
        tipsText.append(getString(R.string.pls_car_select_lisence2));
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());

        addCarButton = (Button) findViewById(R.id.add_car_btn);
        addCarButton.setOnClickListener(this);
        bindButton = (Button) findViewById(R.id.bind_button);
        bindButton.setOnClickListener(this);
        adapter = new CarAdapter(this, carList,
                selectMode);
        listView = (ListView) findViewById(R.id.my_car_content);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (selectMode) {
            addCarButton.setVisibility(View.GONE);
        }
        loadCars();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 增加车辆返回
        if (requestCode == 77 && resultCode == RESULT_OK) {
            loadCars();
        }
    }

    @Override
    public void onTitleClick(int type) {
        if (type == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_button:
            // Both buttons open the add-car screen with request 77, the code that onActivityResult
            // watches to reload the list.
            case R.id.add_car_btn: {
                Intent intent = new Intent(this,
                        AddCarRegistrationActivity.class);

                startActivityForResult(intent, 77);
                // 跳转到增加车辆界面
            }
                break;
            default:
                break;
        }
    }

    /**
     * 加载用户车辆列表
     */
    private void loadCars() {
        DataProcessHandler<Void, Void, List<CarInfo>> task = new DataProcessHandler<Void, Void, List<CarInfo>>(
                this) {

            @Override
            public void onResult(List<CarInfo> result) {
                // Clears and refills the shared list, then notifies the adapter, so the list shows
                // exactly the cars just loaded.
                carList.clear();
                carList.addAll(result);
                adapter.notifyDataSetChanged();
                // An empty result shows the "no cars" tip and hides the list; any car reverses
                // this.
                findViewById(R.id.my_car_no_order_tips).setVisibility(
                        carList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                listView.setVisibility(carList.size() == 0 ? View.INVISIBLE
                        : View.VISIBLE);
                // In select mode with no cars the add button is shown so a car can be added first;
                // once cars exist, the tips bar is shown and the add button hidden.
                if (selectMode) {
                    if (carList.size() == 0) {
                        tipsLayout.setVisibility(View.GONE);
                        addCarButton.setVisibility(View.VISIBLE);
                    } else {
                        tipsLayout.setVisibility(View.VISIBLE);
                        addCarButton.setVisibility(View.GONE);
                    }
                }
            }

        };
        CarApi.getInstance().getCarList(getUserManager(), task);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CarInfo car = carList.get(position);
        if (selectMode) {

            // Cars with status 2 are refused with a toast, and the screen stays open.
            if (car.getmStatus() == 2) {
                // 此状态的车辆不能选择
                Toast.makeText(this, R.string.car_cannot_select_tips,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent backIntent = new Intent();
            // The caller reads the picked car from the "car_pid" and "car_url" extras on
            // RESULT_OK.
            backIntent.putExtra("car_pid", car.getmPid());
            backIntent.putExtra("car_url",
                    car.getmVehicleLicensImgeUrl());
            setResult(RESULT_OK, backIntent);
            finish();
        } else {
            // 显示大图
            String[] imageUrls = new String[] { car.getmVehicleLicensImgeUrl() };
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("image_index", 0);
            startActivity(intent);
        }
    }

    /**
     * Clickable part of the tips text that opens the add-car screen.
     */
    class LicenseLinkSpan extends ClickableSpan {
        String text;
        Context context;

        public LicenseLinkSpan(String text, Context context) {
            super();
            this.text = text;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super leaves out the default link colour and underline, so the link is
            // drawn only in yellow.
            ds.setColor(Color.YELLOW);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, AddCarRegistrationActivity.class);
            // Uses the outer activity's startActivityForResult with request 77, so a successful
            // add reloads the list as the buttons do.
            startActivityForResult(intent, 77);
        }
    }
}
