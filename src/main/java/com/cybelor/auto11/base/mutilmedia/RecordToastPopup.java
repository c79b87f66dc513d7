/*
 * Shows a centred, non-interactive popup while a voice recording is being held, and removes it
 * again; a new popup is inflated on every show.
 */
package com.cybelor.auto11.base.mutilmedia;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cybelor.auto11.R;

/**
 * Toast提示框形式
 */
public class RecordToastPopup implements
        RecordPathHolder.AmplitudeListener {

    private ImageView image;
    private PopupWindow mPopupWindow;

    public RecordToastPopup() {

    }

    public void show(View parent, Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.voice_input_rec_toast, null);
        image = (ImageView) view
                .findViewById(R.id.voice_input_rec_icon);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(false);
        // Not touchable, so touches pass through and the finger held on the record button keeps
        // its gesture.
        mPopupWindow.setTouchable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // The references are cleared, so a later dismiss or volume callback finds nothing and does
        // nothing.
        mPopupWindow = null;
        image = null;
    }

    @Override
    public void onVolumeChanged(int value) {
        // Volume updates only reveal the icon, and only while a popup is shown.
        if (image != null) {
            image.setVisibility(View.VISIBLE);
        }
    }

}
