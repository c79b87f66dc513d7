/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.BaiduMapNavigation: hands a driving
 * navigation to the Baidu Map app (package com.baidu.BaiduMap) through its baidumap:// URI, or throws
 * BaiduMapAppNotSupportNaviException when that app is not installed.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        try {
            context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed.");
        }
        // Without a start point the app starts from where the device is.
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (para.startPoint != null) {
            uri.append("origin=").append(latLng(para.startPoint)).append('&');
        }
        uri.append("destination=").append(latLng(para.endPoint)).append("&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage(BAIDU_MAP_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static String latLng(LatLng point) {
        return point.latitude + "," + point.longitude;
    }
}
