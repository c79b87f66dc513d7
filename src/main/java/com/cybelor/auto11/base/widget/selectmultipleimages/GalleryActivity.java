/*
 * Pages through the chosen images full screen and lets the user delete some, returning the
 * remaining paths. Paths arrive in the "list" extra, and one ImageView is built per path in the
 * same order. As a result, imagePaths and imageViews share indexes, and currentPage, kept current
 * by the page listener, names the entry to delete from both. The finish button, and a delete that
 * empties the list, return RESULT_OK with "list" and the echoed "position". Back and the left
 * title button return RESULT_CANCELED.
 */
package com.cybelor.auto11.base.widget.selectmultipleimages;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.utlis.CommonUtility;

import java.util.ArrayList;

public class GalleryActivity extends Activity implements
        CommonTitle.OnTitleClickListener {
    private Button sendButton;
    private Intent intent;
    private ViewPager viewPager;
    private ArrayList<String> imagePaths;
    private CommonTitle commonTitle;
    private int currentPage = 0; // 当前页

    /**
     * Built lazily by addImageView. It stays null when "list" is empty, and the pager adapter then
     * reports zero pages.
     */
    private ArrayList<View> imageViews = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_gallery);

        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setOnTitleClickListener(this);
        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(new SendClickListener());

        intent = getIntent();
        imagePaths = intent.getStringArrayListExtra("list");

        // Every bitmap is decoded up front, one per path, before the pager is set up.
        for (int i = 0; i < imagePaths.size(); i++) {
            Bitmap bitmap = CommonUtility.decodeFileSampled(imagePaths.get(i), 2);
            addImageView(bitmap);
        }

        updateSendButton();
        viewPager = (ViewPager) findViewById(R.id.gallery01);
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new ImagePagerAdapter(imageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(10);
        // The start page comes from the "ID" extra and defaults to 0.
        int ID = intent.getIntExtra("ID", 0);
        viewPager.setCurrentItem(ID);
        // Caller's "position" extra, 0 when absent, only carried back in the result.
        position = intent.getIntExtra("position", 0);
    }

    private void addImageView(Bitmap bitmap) {
        if (imageViews == null) {
            imageViews = new ArrayList<View>();
        }
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xff000000);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageViews.add(imageView);
    }

    /**
     * Shows how many images remain as n/3; for example, deleting one of three gives 2/3.
     */
    public void updateSendButton() {
        sendButton.setText(getResources().getString(R.string.finish) + "(" + imagePaths.size() + "/3)");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_CANCELED, so the caller keeps its previous selection. Only back is
        // consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            currentPage = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    @Override
    public void onTitleClick(int buttonId) {
        // 0: left title button, 1: right title button
        if (buttonId == 0) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (buttonId == 1) {
            // Asks for confirmation before deleting the current page.
            DialogHelper.showCustomDialog(this, 2, getString(R.string.tip), getString(R.string.add_comment_delete_image), new DialogHelper.SelectCallback() {

                @Override
                public void onResult(int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Deleting the only image leaves nothing to page through. The list is
                        // emptied and returned at once instead of rebuilding the pager.
                        if (imageViews.size() == 1) {
                            imagePaths.clear();
                            updateSendButton();
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            intent.putExtra("list", imagePaths);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Both lists lose the same index so they stay aligned. removeAllViews
                            // and setViews clear the pager and refresh the cached count. Because
                            // getItemPosition returns POSITION_NONE, notifyDataSetChanged then
                            // rebuilds every page. Example: deleting page 1 of three leaves count
                            // 2 and pages 0 and 1.
                            imagePaths.remove(currentPage);
                            viewPager.removeAllViews();
                            imageViews.remove(currentPage);
                            pagerAdapter.setViews(imageViews);
                            updateSendButton();
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        updateSendButton();
                    }

                }
            });
        }

    }

    private ImagePagerAdapter pagerAdapter;

    /**
     * Pages over a list of prebuilt views. The count is cached, so setViews must follow any change
     * to the list.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        private int count;

        public ImagePagerAdapter(ArrayList<View> views) {
            this.views = views;
            this.count = this.views == null ? 0 : views.size();
        }

        public void setViews(ArrayList<View> views) {
            this.views = views;
            this.count = this.views == null ? 0 : views.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself.
            return arg0 == (arg1);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Indexes wrap with % count, so a position past the end maps back into the list.
         */
        @Override
        public void destroyItem(View view, int arg1, Object arg2) {
            ((ViewPager) view).removeView(views.get(arg1 % count));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View view, int index) {
            // Any exception from addView is swallowed, and the view is still returned as the page
            // object.
            try {
                ((ViewPager) view).addView(views.get(index % count), 0);
            } catch (Exception e) {
            }
            return views.get(index % count);
        }

    }

    private class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // setResult keeps this Intent object, so the extras added after it are still delivered
            // when finish runs.
            setResult(RESULT_OK, intent);
            intent.putExtra("position", position);
            intent.putExtra("list", imagePaths);
            finish();
        }
    }

    public int position;

}
