/*
 * Shows a full-screen popup that dims everything behind it and hosts a sheet layout. It closes
 * from its cancel button or when a touch ends above the sheet. All setup happens in the
 * constructor, so a caller only has to show the instance.
 */
package com.cybelor.auto11.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cybelor.auto11.R;

public class ActionSheetDialog2 extends PopupWindow {
    private Button cancelButton;
    private View contentView;

    public ActionSheetDialog2(Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_popup_dialog, null);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key and touch input itself instead of leaving it to the
        // window beneath.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // A translucent black background covers the whole full-screen area, giving the dimmed
        // backdrop around the sheet.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Dismiss when the user taps above the popup content
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                View pop = contentView.findViewById(R.id.pop_layout);
                // Both values use the content view's coordinates: top is pop_layout's offset
                // inside it, and the listener receives y relative to it, so y < top means the
                // finger lifted in the dimmed area above the sheet.
                int top = pop.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so nothing passes through to views under the popup.
                return true;
            }
        });
    }
}
