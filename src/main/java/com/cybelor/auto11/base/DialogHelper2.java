/*
 * Builds and shows a dialog on an activity with a custom layout, choosing from an integer style
 * which message, text options and buttons are wired. A caller passes a DialogCallback that
 * receives an int: 0 when the dialog is closed by back, cancel or dismiss,
 * DialogInterface.BUTTON_POSITIVE for a confirm press, and 5 or 6 for the two text options of
 * style 4. Every button ends by calling dialog.cancel(). That call fires the cancel or dismiss
 * listener set on the builder, so the callback can be called more than once for one close. The
 * method returns at once, and the callback runs later from the dialog's listeners.
 */
package com.cybelor.auto11.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cybelor.auto11.R;

public class DialogHelper2 {

    private static int dialogCount;

    /**
     * 自定义Dialog
     * @param style 样式
     * @param text 文字选项，多个以逗号分隔
     * @param msg 消息
     * @param callback 结果回调
     */
    @SuppressLint("NewApi")
    public static void showCustomDialog(Activity act, int style, String text, String msg,
            final DialogCallback callback) {
        // When there is no activity or it is finishing, nothing is shown and the callback never
        // fires.
        if (act == null || act.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        // Listeners are installed only when a callback is given; without one, the dialog still
        // closes but reports nothing.
        if (callback != null) {
            // Returning false lets the back key go on to the dialog's default handling, which
            // cancels it; the repeat-count check ignores auto-repeated events of a held key.
            builder.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 返回按钮
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        callback.onResult(0);
                    }
                    return false;
                }
            });
            // Before API 17 the builder has no setOnDismissListener, so older versions report 0
            // through the cancel listener. In both branches a button's cancel() also triggers this
            // listener, so a press reports its own value first and then 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onResult(0);
                    }
                });
            } else {
                builder.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult(0);
                    }
                });
            }
        }
        final Dialog dialog = builder.create();
        // Touching outside cancels the dialog, which reaches the callback as 0 through the
        // listeners above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final Window window = dialog.getWindow();
        // The layout is set after show(), once the alert has built its default content in
        // onCreate, so the custom layout replaces that content instead of being overwritten by it.
        window.setContentView(R.layout.phone_custom_dialog);
        TextView tvMsg = (TextView) window.findViewById(R.id.custom_dlg_msg);
        TextView tvText1 = (TextView) window.findViewById(R.id.custom_dlg_text1);
        TextView tvText2 = (TextView) window.findViewById(R.id.custom_dlg_text2);
        Button btnCancel = (Button) window.findViewById(R.id.custom_dlg_btn_cancel);
        Button btnOK = (Button) window.findViewById(R.id.custom_dlg_btn_ok);
        tvMsg.setText(msg);
        // Each case sets VISIBLE only on the views it wires up. The default case wires no buttons,
        // so that dialog closes only by back key or outside touch.
        switch (style) {
            case 1: // 只有确定按钮
                btnOK.setVisibility(View.VISIBLE);
                // The OK press itself reports nothing here; a caller with a callback sees only the
                // 0 from the close listener.
                btnOK.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                break;
            case 2: // 确定和取消按钮
                btnOK.setVisibility(View.VISIBLE);
                btnOK.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onResult(DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.cancel();
                    }
                });
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                break;
            case 3: // 只有确定按钮，点击时回调
                btnOK.setVisibility(View.VISIBLE);
                btnOK.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onResult(DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.cancel();
                    }
                });
                break;
            case 4: // 一个选项时显示文字和确定、取消按钮，否则显示两个可点击的文字选项
                // split drops trailing empty strings, so "Yes," yields one element and the first
                // branch shows the whole text "Yes," with its comma. "A,B,C" shows A and B and
                // ignores C.
                String[] texts = text.split(",");
                if (texts.length == 1) {
                    btnCancel.setVisibility(View.VISIBLE);
                    btnOK.setVisibility(View.VISIBLE);
                    tvText1.setVisibility(View.VISIBLE);
                    tvText1.setText(text);
                    btnOK.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onResult(DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.cancel();
                        }
                    });
                    btnCancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                } else {
                    tvText1.setVisibility(View.VISIBLE);
                    tvText2.setVisibility(View.VISIBLE);
                    tvText1.setText(texts[0]);
                    tvText2.setText(texts[1]);
                    tvText1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                // 5 and 6 mark the first and second text option; they cannot be
                                // confused with BUTTON_POSITIVE, which is -1.
                                callback.onResult(5);
                            }
                            dialog.cancel();
                        }
                    });
                    tvText2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onResult(6);
                            }
                            dialog.cancel();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the int codes described for showCustomDialog, called from the dialog's click, key,
     * cancel or dismiss listeners.
     */
    public interface DialogCallback {
        void onResult(int which);
    }

}
