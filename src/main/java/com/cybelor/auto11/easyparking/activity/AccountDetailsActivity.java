/*
 * Shows the parking-subsidy account history as three pages (all, income and expense), each an
 * AccountDetailsFragment held in a ViewPager. Swiping is switched off, so the only way to change
 * page is the RadioGroup: onCheckedChanged maps a button id to a page index and moves the pager,
 * and onPageSelected maps the new page back to its button so both stay in step. A title click of
 * type 1 closes the screen.
 */
package com.cybelor.auto11.easyparking.activity;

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
import com.cybelor.auto11.easyparking.fragment.AccountDetailsFragment;
import com.cybelor.auto11.easyparking.park.adapter.ParkViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车补贴账户明细列表
 */
public class AccountDetailsActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
        CommonTitle.OnTitleClickListener {

    /**
     * Pager whose swipe gestures are consumed in onCreate, so it only changes page through
     * setCurrentItem.
     */
    private ViewPager viewPager;
    private RadioGroup radioGroup;

    private CommonTitle commonTitle;

    /**
     * Page order here must match the position mapping in onCheckedChanged and onPageSelected:
     * index 0 all, 1 income, 2 expense.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        viewPager = (ViewPager) findViewById(R.id.park_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.park_radiogroup);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

        // 按类型初始化Fragment
        AccountDetailsFragment fragment1 = new AccountDetailsFragment(
                AccountDetailsFragment.TYPE_ALL);
        AccountDetailsFragment fragment2 = new AccountDetailsFragment(
                AccountDetailsFragment.TYPE_INCOME);
        AccountDetailsFragment fragment3 = new AccountDetailsFragment(
                AccountDetailsFragment.TYPE_EXPENSE);

        // Added in this order so fragment1 lands at index 0, fragment2 at 1 and fragment3 at 2,
        // the indexes the radio buttons map to.
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        ParkViewPagerAdapter adapter = new ParkViewPagerAdapter(
                getSupportFragmentManager(), fragments);
        // 取消ViewPager的滚动事件
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch before the ViewPager handles it, so the user
                // cannot swipe between pages.
                return true;
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed below leaves position at 0, so it selects the "all" page.
        int position = 0;
        switch (checkedId) {
            case R.id.park_all_btn:
                position = 0;
                break;
            case R.id.park_uploaded_btn:
                position = 1;
                break;
            case R.id.park_account_btn:
                position = 2;
                break;
            default:
                break;
        }
        // The check stops a loop: setCurrentItem calls onPageSelected, which checks the matching
        // radio button and calls back here, but by then the pager is already on that page.
        // Example: tapping park_account_btn gives 2, the pager moves to 2, onPageSelected checks
        // park_account_btn, and this test finds 2 == 2 and stops.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Reads the pager's current item rather than arg0; the switch sets the button that matches
        // the page being shown.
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
    public void onTitleClick(int type) {
        if (type == 1) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every touch event that reaches the activity and no view handled.
        return true;
    }
}
