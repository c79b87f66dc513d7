/*
 * Runs the settings screen: a list whose rows either open another screen or start an action, plus
 * a logout button. A list tap first looks up the row position in itemActivities, and the inline
 * actions (clear cache, check for updates, call customer service) run only when that slot is null.
 * Clearing the cache and calling need a runtime permission: each runs at once when the permission
 * is held, otherwise from the grant callback. Logout is confirmed through an action sheet, then
 * either sends the user to set a password first or ends the session locally and returns to the
 * home screen.
 */
package com.cybelor.auto11.profile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cybelor.auto11.Auto11ApplicationLike;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.PermissionHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.ApiUrls;
import com.cybelor.auto11.base.cache.AppUpdateHomePrefs;
import com.cybelor.auto11.base.cache.CarArchivePrefs;
import com.cybelor.auto11.base.cache.CarViolationPrefs;
import com.cybelor.auto11.base.cache.MarketLoginPrefs;
import com.cybelor.auto11.base.cache.ReservationCarArchivePrefs;
import com.cybelor.auto11.base.cache.SearchHistoryCache;
import com.cybelor.auto11.base.cache.ShoppingCartCache;
import com.cybelor.auto11.base.cache.TransFactoryCache;
import com.cybelor.auto11.base.cache.UserInfoCache;
import com.cybelor.auto11.base.cache.UserNameCache;
import com.cybelor.auto11.base.context.CarTicketManager;
import com.cybelor.auto11.base.entity.UserInfo;
import com.cybelor.auto11.base.entity.VersionInfo;
import com.cybelor.auto11.base.net.OkHttpRequester;
import com.cybelor.auto11.base.wheeltime.ActionSheetDialog;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.profile.adapter.SettingEntryAdapter;
import com.cybelor.auto11.update.UpdateDialogHelper;
import com.cybelor.auto11.utlis.CommonUtility;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 系统设置
 */
public class SettingActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Set to this in onCreate, and used as the dialog context inside the network callback of
     * callCustomerService.
     */
    private Activity activity;
    /**
     * Indexed by list row position, so its order must match the rows SettingEntryAdapter produces:
     * row 0 opens ModifyNickName, row 1 SettingSafeActivity, row 4 OnlineCustomerActivity, row 7
     * AboutActivity. A null slot means onItemClick handles that row itself, and rows 2, 5 and 6
     * have such branches.
     */
    public Class[] itemActivities = {ModifyNickName.class, SettingSafeActivity.class, null, null,
            OnlineCustomerActivity.class, null, null, AboutActivity.class,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        activity = this;
        ((CommonTitle) findViewById(R.id.setting_title)).setOnTitleClickListener(this);
        ListView settingContentView = (ListView) findViewById(R.id.setting_main_content);
        settingContentView.setAdapter(new SettingEntryAdapter(getApplicationContext()));
        settingContentView.setOnItemClickListener(this);
        Button logoutButton = (Button) findViewById(R.id.setting_btn_logout);
        logoutButton.setOnClickListener(this);

        // Called with this activity before any of the static PermissionHelper checks and requests
        // that onItemClick makes.
        PermissionHelper.getInstance(this);
    }

    @Override
    public void onTitleClick(int type) {
        // Type 0 closes the screen, and every other title click type is ignored.
        switch (type) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-null slot always wins, so the position branches below are reached only for null
        // slots. A position past the end of the array would throw, so the adapter must not show
        // more rows than the array has entries.
        if (itemActivities[position] != null) {
            startActivity(new Intent(getApplicationContext(), itemActivities[position]));
        } else {
            if (2 == position) {
                // 清理缓存
                if (PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    clearCache();
                } else {
                    PermissionHelper.requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "清除缓存，i车i生活需要申请您的存储权限。", new PermissionHelper.GrantedCallback() {
                                @Override
                                public void onGranted() {
                                    clearCache();
                                }
                            });
                }
            } else if (5 == position) {
                // 检查更新
                checkUpdate();
            } else if (6 == position) {
                // 联系客服
                if (PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
                    callCustomerService();
                } else {
                    PermissionHelper.requestPermissionWithRationale(Manifest.permission.CALL_PHONE,
                            "拨打客服电话，i车i生活需要申请您的电话权限。", new PermissionHelper.GrantedCallback() {
                                @Override
                                public void onGranted() {
                                    callCustomerService();
                                }
                            });
                }
            }
        }
    }

    private void clearCache() {
        // Only the positive button clears anything, and any other result closes the dialog with
        // all data untouched.
        DialogHelper.showCustomDialog(SettingActivity.this, 2, "",
                getResources().getString(R.string.profile_tips_clean_cache),
                new DialogHelper.SelectCallback() {
                    @Override
                    public void onResult(int code) {
                        if (DialogInterface.BUTTON_POSITIVE == code) {
                            // Every store is given init with this activity before the block of
                            // clear calls runs. Both blocks name the same ten stores, so a new
                            // store has to be added to both.
                            CarViolationPrefs.init(SettingActivity.this);
                            CarArchivePrefs.init(SettingActivity.this);
                            MarketLoginPrefs.init(SettingActivity.this);
                            ReservationCarArchivePrefs.init(SettingActivity.this);
                            ShoppingCartCache.init(SettingActivity.this);
                            UserNameCache.init(SettingActivity.this);
                            SearchHistoryCache.init(SettingActivity.this);
                            UserInfoCache.init(SettingActivity.this);
                            AppUpdateHomePrefs.init(SettingActivity.this);
                            TransFactoryCache.init(SettingActivity.this);

                            CarTicketManager.getInstance(SettingActivity.this).clearAll();
                            CarViolationPrefs.clearViolations();
                            CarArchivePrefs.clearCarArchives();
                            MarketLoginPrefs.clearMarketLogin();
                            ReservationCarArchivePrefs.clearCarArchives();
                            ShoppingCartCache.clear();
                            UserNameCache.clear();
                            SearchHistoryCache.clear();
                            UserInfoCache.clear();
                            AppUpdateHomePrefs.clearUpdateVersion();
                            TransFactoryCache.clear();

                            // Besides the stored data, everything under AppStorage.TEMP_DIR is
                            // deleted, and the done toast follows straight after.
                            CommonUtility.deleteRecursively(AppStorage.TEMP_DIR, true);
                            Toast.makeText(SettingActivity.this,
                                    getString(R.string.clean_cache_down), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_btn_logout:
                // The sheet holds a single item, and cancelling or tapping outside dismisses it
                // without logging out.
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("退出登录", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // 用户退出
                                if (Auto11ApplicationLike.getUserManager().getUserInfo().ismNeedSetPassword()) {
                                    Intent intent = new Intent(SettingActivity.this,
                                            SettingPasswordActivity.class);
                                    intent.putExtra("is_logout", true);
                                    startActivity(intent);
                                } else {
                                    logout();
                                }
                            }
                        }).show();
                break;

        }

    }

    /**
     * The server request does not block the rest. The user info is replaced and UserInfoCache is
     * cleared at once, so the local logout happens whether or not the request succeeds. The
     * logged-in flag is reset locally as well.
     */
    private void logout() {
        (new OkHttpRequester(false)).postJson(ApiUrls.logoutUrl, (JSONObject) null,
                new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                // Runs only after the local logout below has already happened, so it sets the same
                // flag a second time.
                Auto11ApplicationLike.setmLogined(false);
            }

            @Override
            public void onFailure2(SAException e) {

            }

            @Override
            public void showErrorToast(String message) {

            }
        });
        Auto11ApplicationLike.getUserManager().setUserInfo(new UserInfo());
        Auto11ApplicationLike.setmLogined(false);
        UserInfoCache.init(this);
        UserInfoCache.clear();
        // 返回首页
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and finish
        // then closes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void callCustomerService() {
        JSONObject param = new JSONObject();
        try {
            // The request carries Type 1, and the Desc field of the reply is used as the number to
            // dial.
            param.put("Type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        (new OkHttpRequester()).postJson(ApiUrls.getDescInfoByTypeUrl, param, new OkHttpRequester.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject json = (JSONObject) obj;
                    final String desc = json.getString("Desc");
                    // An empty Desc shows nothing, and a reply with no Desc throws a JSONException
                    // that is caught and printed, also without a dialog. The dialog body is the
                    // auto11_service_phone string, not the fetched number.
                    if (!TextUtils.isEmpty(desc)) {
                        DialogHelper.showCustomDialog(activity, 2,
                                getString(R.string.tip),
                                getString(R.string.auto11_service_phone),
                                new DialogHelper.SelectCallback() {
                                    @Override
                                    public void onResult(int code) {
                                        // Only the positive button dials, straight to tel: plus
                                        // the fetched number, and any other result just closes the
                                        // dialog.
                                        switch (code) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                Intent intent = new Intent(Intent.ACTION_CALL,
                                                        Uri.parse("tel:" + desc));
                                                startActivity(intent);
                                                break;
                                            }
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure2(SAException e) {
            }
        });
    }

    private void checkUpdate() {
        JSONObject param = new JSONObject();
        try {
            // Sends the installed version code under VersionNumber.
            param.put("VersionNumber", UpdateDialogHelper.getVersionCode(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        (new OkHttpRequester()).postJson(ApiUrls.checkVersionUrl, param, new OkHttpRequester.ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                JSONObject json = (JSONObject) obj;
                VersionInfo cache = JsonUtils.parseObject(VersionInfo.class, json);
                // When showUpdateDialog returns false, a no-update toast is shown instead.
                if (!UpdateDialogHelper.showUpdateDialog(SettingActivity.this, cache)) {
                    Toast.makeText(SettingActivity.this, getString(R.string.main_no_update), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure2(SAException e) {
                // Failures are passed to handleError from BaseActivity.
                handleError(e);
            }
        });
    }
}
