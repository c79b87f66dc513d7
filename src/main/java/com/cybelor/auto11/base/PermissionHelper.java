/*
 * Wraps RxPermissions behind static methods that share one activity and one RxPermissions object,
 * both replaced whenever getInstance receives a different activity. getInstance must run first;
 * until then the check methods return false and the request methods return without doing anything.
 * The rationale variants first show a two-button custom dialog, then relabel and focus its confirm
 * button. They start the system request only when confirm (-1) is tapped.
 */
package com.cybelor.auto11.base;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.ActivityCompat;

import com.cybelor.auto11.utlis.CommonUtility;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class PermissionHelper {

    public interface GrantedCallback {
        void onGranted();
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
        void onRationaleCancelled();
    }

    private static Activity activity;
    private static RxPermissions permissionHelper;
    private static PermissionHelper instance;

    private PermissionHelper(Activity activity) {
        permissionHelper = new RxPermissions(activity);
        PermissionHelper.activity = activity;
    }

    /**
     * A new helper is built when no activity is stored, the activity has changed, or either static
     * is missing. Otherwise the existing one is returned.
     */
    public static PermissionHelper getInstance(Activity activity) {
        if (PermissionHelper.activity == null || !activity.equals(PermissionHelper.activity)
                || permissionHelper == null || instance == null) {
            instance = new PermissionHelper(activity);
        }
        return instance;
    }

    public static Boolean hasPermission(String permission) {
        if (permissionHelper == null) return false;
        return permissionHelper.isGranted(permission);
    }

    /**
     * An empty array returns true, since no permission fails the check.
     */
    public static Boolean hasPermissions(String[] permissions) {
        if (permissionHelper == null) return false;
        for (String permission : permissions) {
            if (!permissionHelper.isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissionWithRationale(final String permission, String rationale,
                                                final GrantedCallback granted) {
        if (activity == null) return;

        DialogHelper.showCustomDialog(activity, 2, "", rationale, new DialogHelper.SelectCallback() {

            @Override
            public void onResult(int index) {
                if (index == -1) {
                    requestPermission(permission, granted);
                }
            }

        });

        // This reaches the dialog just shown because showCustomDialog stored its buttons in
        // DialogHelper's static fields.
        DialogHelper.setConfirmText("去开启");
        DialogHelper.focusConfirmButton();
    }

    public static void requestPermission(final String permission, final GrantedCallback granted) {
        if (permissionHelper == null) return;
        // RxPermissions emits one Boolean for the request. On refusal, when the system would no
        // longer show a rationale, the app settings screen opens instead, and granted is never
        // called.
        permissionHelper.request(new String[]{permission}).subscribe(new Action1<Boolean>() {
            public void call(Boolean isGranted) {
                handleResult(isGranted);
            }

            public void handleResult(Boolean isGranted) {
                if (isGranted) {
                    granted.onGranted();
                } else {
                    if (activity == null) return;
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                    if (!shouldShow) {
                        CommonUtility.openAppSettings(activity);
                    }
                }
            }

        });
    }

    public static void requestPermissions(final String[] permissions, final PermissionCallback callback) {
        if (permissionHelper == null) return;
        // The single Boolean is true only when every permission in the array is granted. The
        // callback then gets onGranted or onDenied, and it must not be null.
        permissionHelper.request(permissions).subscribe(new Action1<Boolean>() {
            public void call(Boolean isGranted) {
                handleResult(isGranted);
            }

            public void handleResult(Boolean isGranted) {
                if (isGranted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }

        });
    }

    public static void requestPermissionsWithRationale(final String[] permissions, String rationale,
                                         final PermissionCallback callback) {
        if (activity == null) return;

        // Cancel reports 0, which goes to onRationaleCancelled. Back is disabled below, so the
        // dialog closes only through one of its buttons.
        Dialog dialog = DialogHelper.showCustomDialog(activity, 2, "", rationale, new DialogHelper.SelectCallback() {

            @Override
            public void onResult(int index) {
                if (index == -1) {
                    requestPermissions(permissions, callback);
                } else {
                    callback.onRationaleCancelled();
                }
            }

        });

        DialogHelper.disableBackKey(dialog);
        DialogHelper.setConfirmText("去开启");
        DialogHelper.focusConfirmButton();
    }

}
