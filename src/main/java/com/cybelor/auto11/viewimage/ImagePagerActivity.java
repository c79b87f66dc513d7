/*
 * A full-screen Activity that pages through an array of image URLs or paths, using one
 * ImageDetailFragment per page. It reads the start index, the image array and the shared image
 * type from Intent extras. A text indicator shows the current page number out of the total, and
 * the current page is saved across recreation.
 */
package com.cybelor.auto11.viewimage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;

public class ImagePagerActivity extends BaseFragmentActivity {

    private HackyViewPager pager;
    private TextView indicator;
    private int pagerPosition;
    private int imageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_pager);
        // Extras used: "image_index" is the zero-based start page, "image_urls" is the image
        // array, and "type" is 0 for remote images or 1 for local ones.
        pagerPosition = getIntent().getIntExtra("image_index", 0);
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        imageType = getIntent().getIntExtra("type",0);

        pager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls,imageType);
        pager.setAdapter(pagerAdapter);

        // 更新下标
        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator starts at page 1. If pagerPosition is 0, setCurrentItem below does not
        // change the page, so this text stays correct. If the array is missing, the count is 0.
        String text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicator.setText(text);
        // 监听页码变化
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based. For example, the third of five images gives position 2,
                // so the indicator shows 3 and 5.
                String text = getString(R.string.viewpager_indicator, position + 1, pager.getAdapter()
                        .getCount());
                indicator.setText(text);
            }

        });
        // After recreation, the saved page overrides the "image_index" extra, so rotating the
        // screen keeps the user on the same image.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt("STATE_POSITION");
        }

        // This is called after the listener is set, so a non-zero start page fires onPageSelected
        // and updates the indicator. For example, index 3 out of 6 shows 4 and 6.
        pager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    /**
     * The state adapter destroys off-screen page fragments and keeps only their saved state, so
     * memory stays bounded for long image lists. Every page shares one imageType.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] imageUrls;
        public int imageType;

        public ImagePagerAdapter(FragmentManager fm, String[] imageUrls,int imageType) {
            super(fm);
            this.imageUrls = imageUrls;
            this.imageType = imageType;
        }

        @Override
        public int getCount() {
            // A null array yields zero pages, and getItem is then never called.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built each time a page is needed. Its URL and type travel in the
            // fragment's arguments, not in adapter fields.
            String url = imageUrls[position];
            return ImageDetailFragment.newInstance(url,imageType);
        }

    }
}
