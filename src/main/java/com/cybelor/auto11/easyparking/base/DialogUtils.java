/*
 * Thin wrappers that show the app's custom dialog through DialogHelper. One overload can replace
 * the button labels after the dialog is created. The label setters are static calls made after
 * showCustomDialog, so they depend on that call having returned first.
 */
package com.cybelor.auto11.easyparking.base;

import android.app.Activity;

import com.cybelor.auto11.base.DialogHelper;

/**
 * 易停车的对话框，由应用的DialogHelper显示。
 * type 2：确定和取消，type 3：只有确定；点确定回调-1（即DialogInterface.BUTTON_POSITIVE），
 * 点取消回调0。
 */
public class DialogUtils {

    /**
     * 对话框结果回调
     */
    public interface DialogCallback extends DialogHelper.SelectCallback {
    }

    /**
     * Shows the dialog with its default button labels; type, texts and callback are passed through
     * unchanged.
     */
    public static void showActionDialog(Activity activity, int type, String title, String message,
                                        DialogCallback callback) {
        DialogHelper.showCustomDialog(activity, type, title, message, callback);
    }

    /**
     * okText、cancelText为空时按钮保留默认文字
     */
    public static void showActionDialog(Activity activity, int type, String title, String message,
                                        String okText, String cancelText,
                                        DialogCallback callback) {
        // On a null return the method stops before touching either button label, so the setters
        // never run without a dialog having been built.
        if (DialogHelper.showCustomDialog(activity, type, title, message, callback) == null) {
            return;
        }
        if (okText != null && okText.length() > 0) {
            DialogHelper.setConfirmText(okText);
        }
        if (cancelText != null && cancelText.length() > 0) {
            DialogHelper.setCancelText(cancelText);
        }
    }

    /**
     * Makes the same DialogHelper call as the first showActionDialog; the two differ only in name,
     * and a type of 3 gives a single confirm button.
     */
    public static void showMessageDialog(Activity activity, int type, String title,
                                         String message, DialogCallback callback) {
        DialogHelper.showCustomDialog(activity, type, title, message, callback);
    }
}
