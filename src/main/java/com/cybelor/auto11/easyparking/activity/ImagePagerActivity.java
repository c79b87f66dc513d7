/*
 * Shows a set of images full screen, one per page, and keeps a "current of total" indicator text
 * up to date. The caller passes the URL array under "image_urls" and the start index under
 * "image_index"; after recreation the saved "STATE_POSITION" takes the place of that index. Each
 * page is an ImageDetailFragment built on demand by the inner adapter.
 */
package com.cybelor.auto11.easyparking.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.easyparking.fragment.ImageDetailFragment;
import com.cybelor.auto11.viewimage.HackyViewPager;

public class ImagePagerActivity extends BaseFragmentActivity {

    private HackyViewPager viewPager;
    private int position;
    private TextView indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_pager);
        // Starting page; 0 when the caller sends no index.
        position = getIntent().getIntExtra("image_index", 0);
        String[] imageUrls = getIntent().getStringArrayExtra("image_urls");
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(
                getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(adapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator is hidden, yet its text is still set here and on each page change.
        indicator.setVisibility(View.GONE);
        // The first text always shows page 1; when the start page is not 0, the setCurrentItem
        // call below fires onPageSelected and corrects it.
        CharSequence text = getString(R.string.viewpager_indicator, 1,
                viewPager.getAdapter().getCount());

        indicator.setText(text);
        // 更新下标
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Converts the 0-based page to 1-based for display: page 2 of 5 URLs shows as 3 of
                // 5.
                CharSequence text = getString(R.string.viewpager_indicator,
                        arg0 + 1, viewPager.getAdapter().getCount());
                indicator.setText(text);

            }
        });
        // A saved position from recreation overrides the index from the Intent.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("STATE_POSITION");
        }

        // Runs after the listener is attached, so moving to a non-zero start page also updates the
        // indicator.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] imageUrls;

        public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A missing URL array gives zero pages instead of failing.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the fragment for one URL; the pager only asks for positions below getCount.
            return ImageDetailFragment.newInstance(imageUrls[position]);
        }

    }
}
