/*
 * Bottom action sheet offering two WeChat targets and a cancel button. The constructor reads the
 * screen metrics, and build inflates the layout, wires the buttons and creates the Dialog. build
 * must run before setCancelable, setCanceledOnTouchOutside or show, because these use the dialog
 * it creates. The target buttons pass the clicked view to OnShareClickListener, so callers tell
 * the targets apart by view id.
 */
package com.cybelor.auto11.share;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybelor.auto11.R;

public class ShareSelectDialog {
    private Context context;
    private Dialog dialog;

    private TextView wechatMomentsView;
    private TextView wechatFriendsView;
    private TextView cancelView;
    private DisplayMetrics metrics;
    /**
     * Must be set before a target button is tapped, because the click handlers call it without a
     * null check.
     */
    private OnShareClickListener clickListener;

    /**
     * 设置监听
     */
    public interface OnShareClickListener {
        void onClick(View v);
    }

    public ShareSelectDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    public ShareSelectDialog build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_share_select, null,false);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(metrics.widthPixels);

        wechatMomentsView = (TextView) view.findViewById(R.id.wechat_m);
        wechatFriendsView = (TextView) view.findViewById(R.id.wechat_f);
        wechatMomentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dismiss and receives the tapped view, whose id
                // (wechat_m or wechat_f) selects the target.
                clickListener.onClick(view);
                dialog.dismiss();
            }
        });
        wechatFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
                dialog.dismiss();
            }
        });
        cancelView = (TextView)view.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchored bottom-left with zero offsets; with the full-width view, this puts the sheet
        // along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ShareSelectDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }

    public ShareSelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 设置按钮监听
     */
    public ShareSelectDialog setOnShareClickListener(
            OnShareClickListener l) {
        // Only stores the listener, so it can be set before or after build; the click handlers
        // read the field when a button is tapped.
        clickListener = l;
        return this;
    }

}
