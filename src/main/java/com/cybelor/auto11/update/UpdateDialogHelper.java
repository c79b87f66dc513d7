/*
 * Checks the installed version and offers updates: showUpdateDialog opens a confirm dialog when
 * the server reports a newer package with a download path. Confirming calls download, which shows
 * a progress dialog, runs FileDownloadTask and, on the main thread, either installs the downloaded
 * file or reports failure. For a forced update the progress cannot be cancelled, and a failed
 * download reopens the dialog, so the user cannot get past the update without installing.
 */
package com.cybelor.auto11.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.FileDownloadTask;
import com.cybelor.auto11.base.ProgressDialog2;
import com.cybelor.auto11.base.entity.VersionInfo;

import java.io.File;

/**
 * 版本检查对话框：服务端说有新版本时询问用户；强制更新的对话框没有取消按钮，返回键也关不掉。
 * 用户同意后用FileDownloadTask把安装包下载到其目录，再交给系统安装程序。
 */
public class UpdateDialogHelper {

    /**
     * The message code FileDownloadTask sends back when it finishes. The handler in download
     * ignores every other code.
     */
    private static final int MSG_DOWNLOADED = 1;

    /**
     * 当前安装的版本号（versionCode），取不到时为0
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // versionCode is deprecated on newer platforms, hence the warning suppression. A
            // lookup of this app's own package failing gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前安装的版本名（versionName），取不到时为空字符串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives "" rather than null, so callers can concatenate
            // without a check.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 有新版本（mIsUpdate且有下载地址）时弹出更新对话框。
     *
     * @return 是否弹出了对话框
     */
    public static boolean showUpdateDialog(final Activity activity, final VersionInfo info) {
        // The dialog opens only if all three conditions hold: a non-null info, the update flag
        // set, and a non-empty download path. Otherwise the call returns false and nothing is
        // shown.
        if (info == null || !info.ismIsUpdate() || TextUtils.isEmpty(info.getmBundlePath())) {
            return false;
        }
        final boolean force = info.ismForceUpdate();
        // A missing version string leaves just the base title, without a trailing space.
        String title = "发现新版本" + (info.getmVersionString() == null ? "" : " " + info.getmVersionString());
        // Type 3 has only the confirm button; type 2 adds cancel. Both report -1 for confirm.
        Dialog dialog = DialogHelper.showCustomDialog(activity, force ? 3 : 2, title,
                info.getmContent(), new DialogHelper.SelectCallback() {
                    @Override
                    public void onResult(int status) {
                        if (status == -1) {
                            download(activity, info);
                        }
                    }
                });
        // The dialog helper may return null, in which case no button text is changed and the
        // caller is told nothing was shown.
        if (dialog == null) {
            return false;
        }
        DialogHelper.setConfirmText("立即更新");
        if (force) {
            // With no cancel button and the back key blocked, the only way out of a forced dialog
            // is to update.
            DialogHelper.disableBackKey(dialog);
        } else {
            DialogHelper.setCancelText("以后再说");
        }
        return true;
    }

    private static void download(final Activity activity, final VersionInfo info) {
        final boolean force = info.ismForceUpdate();
        final ProgressDialog2 progress = new ProgressDialog2(activity, "正在下载新版本…");
        // Only an optional update lets the user cancel the progress dialog.
        progress.setCancelable(!force);
        progress.show();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_DOWNLOADED) {
                    return;
                }
                // The check avoids dismissing a dialog the user has already cancelled on an
                // optional update.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                String path = msg.getData().getString("response");
                File apk = path == null ? null : new File(path);
                // The task reports its path even when the download failed.
                if (apk == null || !apk.exists() || apk.length() == 0) {
                    if (apk != null) {
                        apk.delete();
                    }
                    Toast.makeText(activity, R.string.err_msg_download, Toast.LENGTH_SHORT).show();
                    // A forced update reopens the update dialog after a failed download, unless
                    // the activity is already finishing.
                    if (force && !activity.isFinishing()) {
                        showUpdateDialog(activity, info);
                    }
                    return;
                }
                install(activity, apk);
            }
        };
        // One file per version, so a finished download is reused next time.
        new FileDownloadTask(handler, info.getmBundlePath(), MSG_DOWNLOADED)
                .execute("auto11_" + info.getmVersionNumber() + ".apk");
    }

    /**
     * 打开系统安装程序安装apk
     */
    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.cybelor.auto11.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start even when the context passed in is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
