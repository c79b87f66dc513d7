/*
 * Shows the user's parking rights: a validity summary, the first right's image and its valid or
 * expiry date, plus shortcuts to help, buying rights, binding a bank card and sharing. loadRights
 * fetches the rights from AccountApi once the views are set up, and again on a matching activity
 * result, and fills the views in its callback. The title bar's non-back position fetches share
 * text from TrafficViolationService and obtains storage permission if needed. It then writes the
 * launcher icon to the cache directory and opens a share dialog with it.
 */
package com.cybelor.auto11.easyparking.account.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.base.AppPaths;
import com.cybelor.auto11.easyparking.base.api.AccountApi;
import com.cybelor.auto11.easyparking.base.api.TrafficViolationService;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.bean.UserRights;
import com.cybelor.auto11.easyparking.bean.UserRightsResult;
import com.cybelor.auto11.easyparking.user.activity.HelpActivity;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.easyparking.util.ImageLoader;
import com.cybelor.auto11.share.ShareHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的余额界面
 * 
 */
public class UserRightsActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private TextView validTimeText;

    private TextView validStrText;

    private TextView expiryText;

    private ImageView moneyRightsImage;

    private ImageView helpIcon;

    private Button getRightsButton;

    private Button addCreditButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rights);
        initViews();
    }

    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        validTimeText = (TextView) findViewById(R.id.valid_time);
        validStrText = (TextView) findViewById(R.id.valid_str);
        expiryText = (TextView) findViewById(R.id.expair_str);
        moneyRightsImage = (ImageView) findViewById(R.id.money_rights);
        helpIcon = (ImageView) findViewById(R.id.help_icon);
        getRightsButton = (Button) findViewById(R.id.btn_get_rights);
        addCreditButton = (Button) findViewById(R.id.add_credit);

        helpIcon.setOnClickListener(this);
        getRightsButton.setOnClickListener(this);
        addCreditButton.setOnClickListener(this);

        // Rights load only after all views are found, because the callback writes into them.
        loadRights();
    }

    @Override
    public void onTitleClick(int position) {
        // Position 1 closes the screen; every other position starts the share flow.
        if (position == 1) {
            finish();
        } else {
            requestShare();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.help_icon:
            startActivity(new Intent(UserRightsActivity.this, HelpActivity.class));
            break;
        case R.id.btn_get_rights:
            openRightsDetail();
            break;
        case R.id.add_credit:
            Intent intent = new Intent(UserRightsActivity.this, AccountBindingActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11001 triggers a reload; other results are ignored here.
        switch (requestCode) {
        case 11001:
            loadRights();
            break;
        }
    }

    private void loadRights() {

        DataProcessHandler<Void, Void, UserRightsResult> handler = new DataProcessHandler<Void, Void, UserRightsResult>(
                this) {

            @Override
            public void onResult(UserRightsResult userRights) {
                // A null result leaves every view at its layout default.
                if (userRights == null) {
                    return;
                }
                // Formats as year, month and day followed by 24-hour time, using the device's
                // default time zone.
                DateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                validTimeText.setText(userRights.mValidDateDes);
                if (userRights.mUserRights != null
                        && userRights.mUserRights.size() != 0) {
                    // Only the first right in the list is shown.
                    UserRights userRight = userRights.mUserRights.get(0);
                    ImageLoader.loadImage(UserRightsActivity.this, userRight.mMoneyImg, moneyRightsImage);
                    if (userRight.mIsValid) {
                        validStrText.setText(R.string.park_rights_valid_desc);
                        // new Date reads the expiry value as milliseconds since the epoch; the
                        // formatted date fills the expiry string.
                        expiryText.setText(String.format(getResources().getString(R.string.park_rights_expire_desc), sdf.format(new Date(userRight.mExpiryDate))));
                    } else {
                        validStrText.setText(R.string.park_rights_buy_desc);
                        // A right that is not yet valid shows the time it becomes valid instead of
                        // an expiry.
                        expiryText.setText(String.format(getResources().getString(R.string.park_rights_valid_time_desc), sdf.format(new Date(userRight.mValidDate))));
                    }
                } else {
                    // With no rights, the image switches to the no-money picture, both date lines
                    // are hidden and the button to get rights appears.
                    moneyRightsImage.setImageResource(R.drawable.user_rights_nomoney);
                    validStrText.setVisibility(View.GONE);
                    expiryText.setVisibility(View.GONE);
                    getRightsButton.setVisibility(View.VISIBLE);
                }
            }

        };

        AccountApi.getInstance().getUserRights(getUserManager(), handler);
    }

    private void requestShare() {
        // 请求分享的文案
        DataProcessHandler<Void, Void, String> handler = new DataProcessHandler<Void, Void, String>(
                this) {
            @Override
            public void onResult(String result) {
                shareWithStoragePermission((String) result);
            }

            public void shareWithStoragePermission(final String shareStr) {
                // getInstance is called with this activity before each static PermissionHelper
                // call that follows.
                PermissionHelper.getInstance(UserRightsActivity.this);
                // If storage permission is already granted, the dialog opens at once; otherwise it
                // opens only after the user grants it through the rationale request.
                if (PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    UserRightsActivity.this.showShareDialog(shareStr);
                } else {
                    PermissionHelper.getInstance(UserRightsActivity.this);
                    PermissionHelper.requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "分享信息，示例应用需要申请您的存储权限。",
                            new PermissionHelper.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                UserRightsActivity.this.showShareDialog(shareStr);
                                }
                            });
                }
            }
        };
        // The share text arrives asynchronously, and nothing is shown until onResult receives it.
        TrafficViolationService.getInstance().getDescByType(3, getUserManager(), handler);
    }

    private void openRightsDetail() {
        // The detail screen receives the buy page URL and the other type in this object, under the
        // key activity_info.
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.setmActivityURL(AppPaths.getBuyPageUrl());
        activityInfo.setmType(ActivityInfo.TYPE_OTHER);
        Intent intent = new Intent(UserRightsActivity.this, ActivityInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_info", activityInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 分享对话框
     */
    private void showShareDialog(String shareStr) {
        // The launcher drawable is saved as a PNG in the app cache directory, giving the share
        // dialog an image file path.
        String iconFile = CommonUtility.saveDrawableAsPng(UserRightsActivity.this, "ic_launcher",
                AppPaths.cacheDir);
        // The share uses the app name as its title and the fetched text as its body.
        ShareHelper helper = new ShareHelper("http://share.example/Web/phone/phone.aspx",
                getString(R.string.app_name), shareStr, iconFile, null);
        helper.showShareDialog(UserRightsActivity.this);
    }
}
