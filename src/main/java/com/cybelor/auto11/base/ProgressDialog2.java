/*
 * Shows a centered progress dialog with an optional message, using a custom layout and theme, that
 * a touch outside does not dismiss.
 */
package com.cybelor.auto11.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.R;

/**
 * @类描述： 进度条
 */
public class ProgressDialog2 extends Dialog {

    private TextView messageView;

    public ProgressDialog2(Context context, String content) {
        this(context, R.style.custom_progress_dialog, content);

    }

    public ProgressDialog2(Context context, int theme, String content) {
        super(context, theme);
        this.setContentView(R.layout.custom_progress_dialog);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(false);

        messageView = (TextView) findViewById(R.id.prograss_dlg_msg);
        setMessage(content);

    }

    /**
     * A null message hides the text view and any other value shows it. Returns this so calls can
     * be chained after the constructor.
     */
    public ProgressDialog2 setMessage(String message) {
        if (messageView != null) {
            messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
            messageView.setText(message);
        }
        return this;
    }

    /**
     * The empty body means window focus changes trigger nothing in this dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

}
