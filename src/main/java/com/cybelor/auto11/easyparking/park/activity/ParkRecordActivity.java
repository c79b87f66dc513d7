/*
 * Hosts three parking-record list fragments in a ViewPager and keeps the pager in step with a
 * three-button radio group. onCreate adds the fragments in a fixed order that sets page indices 0,
 * 1 and 2. onCheckedChanged maps a checked button to its index, and onPageSelected maps the index
 * back to its button. Touches on the pager are consumed, so checking a radio button is the only
 * user path that changes pages. A title click with index 1 closes the activity.
 */
package com.cybelor.auto11.easyparking.park.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.park.adapter.ParkViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择停车记录。
 */
public class ParkRecordActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, CommonTitle.OnTitleClickListener {
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private CommonTitle commonTitle;
    /**
     * The order of this list must match the indices in onCheckedChanged and onPageSelected,
     * because the adapter receives this list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_park_record);

        viewPager = (ViewPager) findViewById(R.id.park_viewpager);

        radioGroup = (RadioGroup) findViewById(R.id.park_radiogroup);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);

        commonTitle.setOnTitleClickListener(this);

        radioGroup.setOnCheckedChangeListener(this);

        ParkRecordAllFragment parkRecordAllFragment = new ParkRecordAllFragment();

        ParkRecordToAccountFragment parkRecordToAccountFragment = new ParkRecordToAccountFragment();

        ParkRecordUploadedFragment parkRecordUploadedFragment = new ParkRecordUploadedFragment();

        // Page index comes from the order of adding, not of creation: uploaded is page 1 and
        // to-account is page 2.
        fragments.add(parkRecordAllFragment);
        fragments.add(parkRecordUploadedFragment);
        fragments.add(parkRecordToAccountFragment);

        ParkViewPagerAdapter adapter = new ParkViewPagerAdapter(
                getSupportFragmentManager(), fragments);

        // Swiping is disabled; pages change only through the radio group
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id the switch does not list leaves index at 0, so the all-records page is shown.
        int index = 0;
        switch (checkedId) {
            case R.id.park_all_btn:
                index = 0;
                break;
            case R.id.park_uploaded_btn:
                index = 1;
                break;
            case R.id.park_account_btn:
                index = 2;
                break;

            default:
                break;
        }
        // Skips setCurrentItem when the pager already shows this page, such as when onPageSelected
        // has just checked the matching button.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }

    }

    @Override
    public void onTitleClick(int index) {
        // Only index 1 is handled, and every other title click is ignored.
        switch (index) {
            case 1:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reads the pager's current item rather than position. A value outside 0 to 2 leaves the
        // radio group as it is.
        switch (viewPager.getCurrentItem()) {
            case 0:
                radioGroup.check(R.id.park_all_btn);
                break;
            case 1:
                radioGroup.check(R.id.park_uploaded_btn);
                break;
            case 2:
                radioGroup.check(R.id.park_account_btn);
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks as consumed any touch that reaches the activity without a view handling it.
        return true;
    }
}
