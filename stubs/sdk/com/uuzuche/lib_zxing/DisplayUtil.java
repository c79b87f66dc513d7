/*
 * Stand-in for lib_zxing (com.uuzuche.lib_zxing.DisplayUtil): the screen metrics that
 * ZXingLibrary.initDisplayOpinion records for the scanner views.
 */
package com.uuzuche.lib_zxing;

public class DisplayUtil {
    public static int screenWidthPx;
    public static int screenhightPx;
    public static float density;
    public static int densityDPI;
    public static float screenWidthDip;
    public static float screenHightDip;
}
