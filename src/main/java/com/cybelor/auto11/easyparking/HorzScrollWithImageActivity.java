/*
 * Hosts the home screen: a SlidingMenu that slides a side menu beside the main content, driven by
 * a CommonTitle bar whose three item codes close the menu or finish, toggle the menu, or start
 * sharing. On creation it first checks the GPS provider and, when it is off, offers a dialog
 * leading to the system location settings. As MapViewFragment's ParkingHost it exposes the sliding
 * menu and a home coordinate that arrives through onNewIntent and is cleared by refreshHomeState.
 * Sharing first fetches text from TrafficViolationService, then needs storage write permission
 * before the launcher icon is saved and the share dialog opens.
 */
package com.cybelor.auto11.easyparking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.baidu.mapapi.model.LatLng;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseFragmentActivity;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.easyparking.base.AppPaths;
import com.cybelor.auto11.easyparking.base.api.TrafficViolationService;
import com.cybelor.auto11.easyparking.base.widget.CommonTitle;
import com.cybelor.auto11.easyparking.map.activity.MapViewFragment;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.share.ShareHelper;

@SuppressLint({
        "NewApi", "ClickableViewAccessibility"
})
public class HorzScrollWithImageActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener,
        MapViewFragment.ParkingHost {
    // Points at the most recently created instance; assigned at the end of onCreate and never
    // cleared by this class.
    public static HorzScrollWithImageActivity instance;
    private SlidingMenu slidingMenu;
    private long lastBackTime = 0;
    // Null until onNewIntent receives extras, and set back to null by refreshHomeState, so
    // getHomeLatLng can return null.
    private LatLng location;

    private CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_scroll_view);
        // Runs before the views are looked up; showing the dialog does not block, so the rest of
        // onCreate carries on while it is up.
        checkGpsEnabled();
        slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        // From here every title tap reaches onTitleClick, which relies on slidingMenu having been
        // assigned just above.
        commonTitle.setOnTitleClickListener(this);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTitleClick(int itemCode) {
        // Code 1 closes an open menu, or finishes the activity when the menu is already closed;
        // code 2 also calls setdisplayNew(false) before toggling, and codes other than 1, 2 and 3
        // are ignored.
        if (itemCode == 1) {
            if (slidingMenu.isMenuOpen) {
                slidingMenu.toggleMenu();
            } else {
                finish();
            }
        } else if (itemCode == 2) {
            commonTitle.setdisplayNew(false);
            slidingMenu.toggleMenu();
        } else if (itemCode == 3) {
            share();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void checkGpsEnabled() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network location being on does not suppress the
        // prompt; when GPS is on nothing is shown.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("GPS没有打开，请在设置中打开GPS定位功能");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /** 打开GPS定位设置页面 */
                    openLocationSettings();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    public void openLocationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The same Intent object is reused for the fallback with only its action changed, so this
        // flag applies to both attempts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Fall back to the general settings if the location settings screen is missing.
            intent.setAction(Settings.ACTION_SETTINGS);
            // If the general settings screen cannot start either, the exception is dropped and the
            // user stays on this screen.
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only an intent carrying extras replaces location; keys that are absent read as 0.0
        // through Bundle.getDouble, and senders must use these exact key spellings.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            location = new LatLng(bundle.getDouble("Latitude"), bundle.getDouble("Lontitude"));
        }
        super.onNewIntent(intent);
    }

    @Override
    public LatLng getHomeLatLng() {
        return location;
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void refreshHomeState() {
        location = null;
    }

    private void shareContent(String content) {
        // Saving the launcher icon as a PNG in the cache directory writes to storage, which is why
        // share checks WRITE_EXTERNAL_STORAGE first; the returned string is passed to ShareHelper
        // as the logo.
        String logo = CommonUtility.saveDrawableAsPng(this, "ic_launcher", AppPaths.cacheDir);
        ShareHelper shareHelper = new ShareHelper("http://app.example/Web/phone/phone.aspx",
                getString(R.string.app_name), content, logo, null);
        shareHelper.showShareDialog(this);
    }

    private void share() {
        // The handler receives the description text for the share and routes it through the
        // permission check before anything is shown.
        DataProcessHandler<Void, Void, String> dataProcessHandler = new DataProcessHandler<Void, Void, String>(
                this) {

            @Override
            public void onResult(String result) {
                shareWhenPermitted(result);

            }
            public void shareWhenPermitted(final String content)
            {
                // With permission already held the share happens at once; otherwise the request
                // shows the rationale and shares only from onGranted, so a refusal leaves nothing
                // shared.
                if(PermissionHelper.getInstance(HorzScrollWithImageActivity.this).hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
                {
                    shareContent(content);
                }else{
                    PermissionHelper.getInstance(HorzScrollWithImageActivity.this).requestPermissionWithRationale("android.permission.WRITE_EXTERNAL_STORAGE","分享信息，示例应用需要申请您的存储权限。",
                            new PermissionHelper.GrantedCallback() {
                                @Override
                                public void onGranted() {
                                    shareContent(content);
                                }
                            });
                }
            }
        };
        // Requests the description of type 3; the share flow continues only when the handler's
        // onResult receives the text.
        TrafficViolationService.getInstance().getDescByType(3, getUserManager(), dataProcessHandler);
    }
}
