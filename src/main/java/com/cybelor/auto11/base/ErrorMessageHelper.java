/*
 * Turns an SAException into a user-facing message and shows it in a type 3 custom dialog with one
 * confirm button. A static flag allows only one error dialog at a time. It is set before the
 * message is chosen and cleared from the dialog's confirm callback, so errors arriving while one
 * is on screen are dropped. Exceptions whose error type is 1 show their own user message. The rest
 * are mapped from their error code to a string resource; unlisted codes get the unknown-error text
 * and code 4000000 shows nothing. The two methods differ only in the dialog title.
 */
package com.cybelor.auto11.base;

import android.app.Activity;

import com.cybelor.auto11.R;

/**
 * 异常信息帮助类
 */
public class ErrorMessageHelper {

    /**
     * True from the moment a dialog is requested until its confirm button is tapped. Both show
     * methods check and set it.
     */
    private static boolean errorShowing = false;

    /**
     * 显示异常信息
     */
    public static void showError(final Activity activity, SAException e) {
        // While another error dialog is up, this error is dropped rather than queued.
        if (errorShowing) {
            return;
        }
        errorShowing = true;
        String msgString = null;

        // A null exception shows the generic unknown-error string.
        if (e == null) {
            msgString = activity.getResources().getString(R.string.err_msg_unkown);
        } else if (e.getError().getType() == 1) { // 业务错误
            msgString = e.getUserMsg();
        } else { // 数据相关错误处理

            // Each listed code picks its own string resource. Codes not listed fall to default and
            // get the same text as 1000000.
            switch (e.getErrcode()) {
                case 1000000:
                    msgString = activity.getResources().getString(R.string.err_msg_unkown);
                    break;
                // Clears the flag and returns before any dialog, so this code shows nothing and
                // the next error can still appear.
                case 4000000: // HTTP错误不弹出提示
                    msgString = activity.getResources().getString(R.string.err_msg_http);
                    errorShowing = false;
                    return;
                case 4000009:
                    msgString = activity.getResources().getString(R.string.err_msg_socket_timeout);
                    break;
                case 4000002:
                    msgString = activity.getResources().getString(R.string.err_msg_http_timeout);
                    break;
                case 3000000: // Json解析失败
                    msgString = activity.getResources().getString(R.string.err_msg_json);
                    break;
                case 700000: // 网络错误
                    msgString = activity.getResources().getString(R.string.err_msg_network);
                    break;
                case 600000://下载错误
                    msgString = activity.getResources().getString(R.string.err_msg_download);
                    break;
                case 400003:
                    msgString = activity.getResources().getString(R.string.err_msg_internet_server);
                    break;
                case 400008:
                    msgString = activity.getResources().getString(R.string.err_msg_url);
                    break;
                case 400006:
                    msgString = activity.getResources().getString(R.string.err_msg_notfound);
                    break;
                case 400004:
                    msgString = activity.getResources().getString(R.string.err_msg_fobidden);
                    break;
                case 400007:
                    msgString = activity.getResources().getString(R.string.err_msg_client_protocl);
                    break;
                case 400005:
                    msgString = activity.getResources().getString(R.string.err_msg_unavailable);
                    break;
                case 4000001:
                    msgString = activity.getResources().getString(R.string.err_msg_server_notfound);
                    break;
                default:
                    msgString = activity.getResources().getString(R.string.err_msg_unkown);
                    break;
            }
        }

        // The empty title makes showCustomDialog hide the title view. The callback runs when
        // confirm is tapped and reopens the gate for the next error.
        DialogHelper.showCustomDialog(activity, 3, "", msgString, new DialogHelper.SelectCallback() {

            @Override
            public void onResult(int status) {
                errorShowing = false;
            }
        });

    }

    /**
     * 显示异常信息(错误提示对话框自定义标题)
     */
    public static void showErrorWithTitle(final Activity activity, SAException e, String title) {
        // Both methods share errorShowing, so a dialog from either one blocks the other.
        if (errorShowing) {
            return;
        }
        errorShowing = true;
        String msgString = null;

        if (e == null) {
            msgString = activity.getResources().getString(R.string.err_msg_unkown);
        } else if (e.getError().getType() == 1) { // 业务错误
            msgString = e.getUserMsg();
        } else { // 数据相关错误处理

            // Same mapping as showError: listed codes pick their string resource and anything else
            // gets the unknown-error text.
            switch (e.getErrcode()) {
                case 1000000:
                    msgString = activity.getResources().getString(R.string.err_msg_unkown);
                    break;
                // Returns with no dialog shown and the flag cleared.
                case 4000000: // HTTP错误不弹出提示
                    msgString = activity.getResources().getString(R.string.err_msg_http);
                    errorShowing = false;
                    return;
                case 4000009:
                    msgString = activity.getResources().getString(R.string.err_msg_socket_timeout);
                    break;
                case 4000002:
                    msgString = activity.getResources().getString(R.string.err_msg_http_timeout);
                    break;
                case 3000000: // Json解析失败
                    msgString = activity.getResources().getString(R.string.err_msg_json);
                    break;
                case 700000: // 网络错误
                    msgString = activity.getResources().getString(R.string.err_msg_network);
                    break;
                case 600000://下载错误
                    msgString = activity.getResources().getString(R.string.err_msg_download);
                    break;
                case 400003:
                    msgString = activity.getResources().getString(R.string.err_msg_internet_server);
                    break;
                case 400008:
                    msgString = activity.getResources().getString(R.string.err_msg_url);
                    break;
                case 400006:
                    msgString = activity.getResources().getString(R.string.err_msg_notfound);
                    break;
                case 400004:
                    msgString = activity.getResources().getString(R.string.err_msg_fobidden);
                    break;
                case 400007:
                    msgString = activity.getResources().getString(R.string.err_msg_client_protocl);
                    break;
                case 400005:
                    msgString = activity.getResources().getString(R.string.err_msg_unavailable);
                    break;
                case 4000001:
                    msgString = activity.getResources().getString(R.string.err_msg_server_notfound);
                    break;
                default:
                    msgString = activity.getResources().getString(R.string.err_msg_unkown);
                    break;
            }
        }

        // title is passed through unchanged, so a null or empty title hides the title view just as
        // in showError.
        DialogHelper.showCustomDialog(activity, 3, title, msgString, new DialogHelper.SelectCallback() {

            @Override
            public void onResult(int status) {
                errorShowing = false;
            }
        });

    }

}
