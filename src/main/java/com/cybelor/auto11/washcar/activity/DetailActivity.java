/*
 * Hosts four record tabs in one frame and switches between them by hiding and showing fragments
 * rather than replacing them, so each tab keeps its loaded list. On first creation the use-details
 * fragment is added and shown by default with tab two highlighted. The other three fragments are
 * added lazily on the first click of their tab, tracked by the needAdd flags. After recreation,
 * restoreFragments picks up the fragments the fragment manager already holds so they are not added
 * again. The buy and exchange fragments cast their activity to this class to reach getUserManager.
 */
package com.cybelor.auto11.washcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.widget.CommonTitle;

import java.util.List;

@SuppressLint("ResourceAsColor") 
public class DetailActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    private TextView tabFour;
    private HaveDetailFaragment haveFragment;
    private UseDetailFaragment useFragment;
    private ExchangeDetailFaragment exchangeFragment;
    private BuyDetailFragment buyFragment;
    private FragmentTransaction transaction;
    /**
     * Each flag is true while its fragment has not been added to detail_frame. One, Three and Four
     * map to the have, exchange and buy tabs. The use fragment needs no flag because it is added
     * in onCreate.
     */
    private Boolean needAddOne = true;
    private Boolean needAddThree = true;
    private Boolean needAddFour = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car_detail);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        tabOne = (TextView) findViewById(R.id.text_one);
        tabOne.setOnClickListener(this);
        tabTwo = (TextView) findViewById(R.id.text_two);
        tabTwo.setOnClickListener(this);
        tabThree = (TextView) findViewById(R.id.text_three);
        tabFour = (TextView)findViewById(R.id.text_four);
        tabFour.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabTwo.setBackgroundResource(R.drawable.tabbg);
        // Fresh instances are created every time. On recreation, restoreFragments overwrites them
        // with the ones the fragment manager restored.
        haveFragment = new HaveDetailFaragment();
        useFragment = new UseDetailFaragment();
        buyFragment = new BuyDetailFragment();
        exchangeFragment = new ExchangeDetailFaragment();
        // Only a first creation adds the default fragment. On recreation the manager restores its
        // fragments itself, and adding again would put a second copy in the frame.
        if (savedInstanceState == null) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.detail_frame, useFragment).commit();
        } else {
            restoreFragments();
        }
    }

    private void restoreFragments() {
        // If getFragments returns null, the fresh instances and the true flags stay in place.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null)
            return;
        for (Fragment f : fragments) {
            if (f instanceof HaveDetailFaragment) {
                haveFragment = (HaveDetailFaragment) f;
                needAddOne = false;
            } else if (f instanceof UseDetailFaragment) {
                useFragment = (UseDetailFaragment) f;
            } else if (f instanceof ExchangeDetailFaragment) {
                exchangeFragment = (ExchangeDetailFaragment) f;
                needAddThree = false;
            } else if (f instanceof BuyDetailFragment) {
                buyFragment = (BuyDetailFragment) f;
                needAddFour = false;
            }
        }
    }

    @Override
    public void onTitleClick(int position) {
        if (position == 0)
            finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Resets the static firstLoad flag on UseDetailFaragment after any returned result,
        // whatever the request or result code.
        UseDetailFaragment.firstLoad = true;
    }

    @Override
    public void onClick(View v) {
        // Each branch gives the chosen tab the tab background and red text and gives the other
        // three a white background and gray text. It then shows that tab's fragment and hides the
        // rest.
        Resources res = getBaseContext().getResources();
        ColorStateList red = res.getColorStateList(R.color.common_red);
        ColorStateList gray = res.getColorStateList(R.color.server_item_color);

        switch (v.getId()) {
        case R.id.text_one:
            tabTwo.setBackgroundResource(R.color.white);
            tabOne.setBackgroundResource(R.drawable.tabbg);
            tabThree.setBackgroundResource(R.color.white);
            tabFour.setBackgroundResource(R.color.white);
            tabOne.setTextColor(red);
            tabTwo.setTextColor(gray);
            tabThree.setTextColor(gray);
            tabFour.setTextColor(gray);
            // On the first visit the fragment is added in its own committed transaction before the
            // hide/show transaction. The flag keeps later clicks from adding it a second time.
            if(needAddOne) {
            	getSupportFragmentManager().beginTransaction().add(R.id.detail_frame, haveFragment).commit();
            	getSupportFragmentManager().beginTransaction().hide(useFragment).hide(exchangeFragment).hide(buyFragment).show(haveFragment).commit();
            	needAddOne = false;
            } else {
            	getSupportFragmentManager().beginTransaction().hide(useFragment).hide(exchangeFragment).hide(buyFragment).show(haveFragment).commit();
            }
            break;
        case R.id.text_two:
            tabTwo.setBackgroundResource(R.drawable.tabbg);
            tabOne.setBackgroundResource(R.color.white);
            tabThree.setBackgroundResource(R.color.white);
            tabFour.setBackgroundResource(R.color.white);
            tabOne.setTextColor(gray);
            tabTwo.setTextColor(red);
            tabThree.setTextColor(gray);
            tabFour.setTextColor(gray);
            // The use fragment was already added in onCreate or restored, so this tab only toggles
            // visibility.
            getSupportFragmentManager().beginTransaction().hide(haveFragment).hide(exchangeFragment).hide(buyFragment).show(useFragment).commit();
            break;
        case R.id.text_three:
        	tabOne.setBackgroundResource(R.color.white);
            tabTwo.setBackgroundResource(R.color.white);
            tabThree.setBackgroundResource(R.drawable.tabbg);
            tabFour.setBackgroundResource(R.color.white);
            tabOne.setTextColor(gray);
            tabTwo.setTextColor(gray);
            tabThree.setTextColor(red);
            tabFour.setTextColor(gray);
            // Same add-once pattern as tab one. The hide/show transaction after the block runs on
            // every click of this tab.
            if(needAddThree) {
                getSupportFragmentManager().beginTransaction().add(R.id.detail_frame, exchangeFragment).commit();
                getSupportFragmentManager().beginTransaction().hide(haveFragment).hide(useFragment).hide(buyFragment).show(exchangeFragment).commit();
                needAddThree = false;
            } 
            getSupportFragmentManager().beginTransaction().hide(haveFragment).hide(useFragment).hide(buyFragment).show(exchangeFragment).commit();
            break;
        case R.id.text_four:
            tabOne.setBackgroundResource(R.color.white);
            tabTwo.setBackgroundResource(R.color.white);
            tabThree.setBackgroundResource(R.color.white);
            tabFour.setBackgroundResource(R.drawable.tabbg);
            tabOne.setTextColor(gray);
            tabTwo.setTextColor(gray);
            tabThree.setTextColor(gray);
            tabFour.setTextColor(red);
            // Adds the buy fragment on the first click only. The hide/show transaction after the
            // block runs on every click.
            if(needAddFour) {
                getSupportFragmentManager().beginTransaction().add(R.id.detail_frame, buyFragment).commit();
                getSupportFragmentManager().beginTransaction().hide(haveFragment).hide(useFragment).hide(exchangeFragment).show(buyFragment).commit();
                needAddFour = false;
            } 
            getSupportFragmentManager().beginTransaction().hide(haveFragment).hide(useFragment).hide(exchangeFragment).show(buyFragment).commit();
            break;
        }
    } 
    
    

}
