/*
 * Stand-in for lib_zxing (com.uuzuche.lib_zxing.activity.ZXingLibrary): initDisplayOpinion
 * records the display metrics in DisplayUtil.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.uuzuche.lib_zxing.DisplayUtil;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenhightPx = dm.heightPixels;
        DisplayUtil.screenWidthDip = (int) (dm.widthPixels / dm.density + 0.5f);
        DisplayUtil.screenHightDip = (int) (dm.heightPixels / dm.density + 0.5f);
    }
}
