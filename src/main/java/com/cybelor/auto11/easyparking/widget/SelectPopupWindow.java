package com.cybelor.auto11.easyparking.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cybelor.auto11.R;

/**
 * Full-screen popup that shows one drawable resource and a cancel button over a semi-transparent
 * black background. The popup is dismissed by tapping the cancel button or by lifting a finger
 * above the top edge of pop_layout. The popup is focusable and uses ActionSheetDialogAnimation for
 * showing and hiding.
 */
public class SelectPopupWindow extends PopupWindow {

    private ImageView imageView;

    private Button cancelButton;

    private View contentView;
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
	public SelectPopupWindow(Activity context,int imgResourceID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent view. The popup's size comes from setWidth and setHeight
        // below, not from the layout root.
        contentView = inflater.inflate(R.layout.select_popup_dialog_ep, null);
        imageView = (ImageView) contentView.findViewById(R.id.show_iamge_view);
        imageView.setImageResource(imgResourceID);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg1) {
                SelectPopupWindow.this.dismiss();
            }
        });
        this.setContentView(contentView);
        // Both width and height fill the parent. The dimming therefore covers the whole screen,
        // and touches outside pop_layout still reach contentView's touch listener.
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // ARGB colour: alpha 0xb0 over black, which gives the translucent dimming behind
        // pop_layout.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
       
        // 点击弹出框以外的区域时关闭
        contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// performClick runs for every touch action delivered here, including down and
				// move, not only on release.
				v.performClick();
                // Compares the touch y, measured in contentView's coordinates, with the top of
                // pop_layout. For example, if the top is 900 and the finger lifts at y 400, the
                // popup is dismissed; lifting at y 1000 leaves it open.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                    	SelectPopupWindow.this.dismiss();
                    }
                }
	            // Every touch that reaches contentView is consumed, whether or not the popup is
	            // dismissed.
	            return true;
			}
        });

    }

}
