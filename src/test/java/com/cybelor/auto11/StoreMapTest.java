package com.cybelor.auto11;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.map.MapView;
import com.cybelor.auto11.base.wheel.WheelView;
import com.cybelor.auto11.navigation.activity.StoreNavigationActivity;
import com.cybelor.auto11.utlis.CommonUtility;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stores on the map (tab 2), choosing one, the route, navigation, calling it. */
public class StoreMapTest extends AppTestCase {

    @After
    public void resetLocation() {
        System.clearProperty(LocationSetting.PROPERTY);
    }

    /** Tab 2 with the user's permissions granted; waits for the stand-in's stores on the map. */
    private View openMap(HomeActivity home, int markers) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.store_radio).performClick();
        idle();
        final MapView map = (MapView) home.findViewById(R.id.navigation_map_View);
        waitUntil("stores", () -> map.getMap().getOverlays().size() == markers);
        return home.findViewById(R.id.navigation_choose).getRootView();
    }

    @Test
    public void nearestChooseRouteNavigateCall() throws Exception {
        // From a position in 绵阳 the nearest store (by the app's distances) is the 绵阳 one.
        System.setProperty(LocationSetting.PROPERTY, "31.46,104.68");
        HomeActivity home = startApp();
        View root = openMap(home, 4);
        root.findViewById(R.id.navigation_recently).performClick();
        idle();
        assertEquals("汽车十一绵阳店", text(root, R.id.marker_text_name));
        // "选择": the picker's second province (贵州) has one store of this type.
        root.findViewById(R.id.navigation_choose).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.reservation_province)).setCurrentItem(1);
        picker.findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        idle();
        assertEquals("汽车十一贵阳店", text(root, R.id.marker_text_name));
        // 路线 plans from the location stand-in's position, then 导航 hands the store to Baidu Map.
        root.findViewById(R.id.marker_button).performClick();
        idle();
        assertEquals("导航", text(root, R.id.marker_button));
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(home.getPackageManager()).installPackage(baidu);
        root.findViewById(R.id.marker_button).performClick();
        click(ShadowDialog.getLatestDialog(), "百度地图");
        String navi = shadowOf(home).getNextStartedActivity().getDataString();
        assertTrue(navi, navi.contains("origin=31.46,104.68&destination=26.588,106.713"));
        // Calling the store.
        root.findViewById(R.id.marker_button_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_btn_ok).performClick();
        assertEquals("tel:0851-5550005", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void noLocationNoBaiduMapNoStores() throws Exception {
        System.setProperty(LocationSetting.PROPERTY, "0,0");
        HomeActivity home = startApp();
        View root = openMap(home, 4);
        assertEquals("无法定位，请在应用权限管理中打开对本应用的定位权限", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.navigation_choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        // Without a usable fix: no distance, and no route from it.
        assertEquals("", text(root, R.id.marker_distance));
        root.findViewById(R.id.marker_button).performClick();
        idle();
        assertEquals("正在定位中，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("路线", text(root, R.id.marker_button));
        // A later usable fix is taken.
        System.setProperty(LocationSetting.PROPERTY, "31.46,104.68");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        root.findViewById(R.id.navigation_recently).performClick();
        idle();
        assertEquals("汽车十一绵阳店", text(root, R.id.marker_text_name));
        root.findViewById(R.id.navigation_drive).performClick();
        click(ShadowDialog.getLatestDialog(), "百度地图");
        assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());

        // An empty store list: the buttons say that no stores could be had.
        for (org.json.JSONObject store : backend.store.rows("Stores")) {
            backend.store.delete("Stores", store);
        }
        root = openMap(Robolectric.buildActivity(HomeActivity.class).setup().get(), 0);
        root.findViewById(R.id.navigation_recently).performClick();
        assertEquals("暂时无法从网络获取门店信息，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** 最近 without the location permission: granted, it waits for the first fix, then finds the nearest store. */
    @Test
    public void nearestAfterTheGrant() throws Exception {
        System.setProperty(LocationSetting.PROPERTY, "31.46,104.68");
        HomeActivity home = startApp();
        home.findViewById(R.id.store_radio).performClick();
        idle();
        final MapView map = (MapView) home.findViewById(R.id.navigation_map_View);
        waitUntil("stores", () -> map.getMap().getOverlays().size() == 4);
        View root = home.findViewById(R.id.navigation_choose).getRootView();
        root.findViewById(R.id.navigation_recently).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        assertEquals("正在定位中，请稍后重试", ShadowToast.getTextOfLatestToast());
        idle();
        root.findViewById(R.id.navigation_recently).performClick();
        idle();
        assertEquals("汽车十一绵阳店", text(root, R.id.marker_text_name));
    }

    /** The store screen that other screens open (the warranty detail's 导航) shows the store it is given. */
    @Test
    public void storeNavigationWithStore() throws Exception {
        HomeActivity home = startApp();
        home.startActivity(CommonUtility.buildPageIntent(home,
                "{\"PageType\":\"StoreNavigation\",\"Params\":{\"type\":6,\"store_pid\":\"S02\"}}").intent);
        StoreNavigationActivity screen = follow(home, StoreNavigationActivity.class);
        View root = screen.getWindow().getDecorView();
        waitUntil("store", () -> root.findViewById(R.id.marker_text_name) != null);
        assertEquals("汽车十一高新店", text(root, R.id.marker_text_name));
        assertEquals(2, ((MapView) root.findViewById(R.id.navigation_map_View)).getMap().getOverlays().size());
        // The store type menu shows in the screen's own window.
        View menu = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews().stream()
                .filter(view -> view.findViewById(R.id.wash_store_btn) != null).findFirst().get();
        assertNotNull(root.getWindowToken());
        assertEquals(root.getWindowToken(), ((WindowManager.LayoutParams) menu.getLayoutParams()).token);
        root.findViewById(R.id.title_back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view of a dialog that shows the text. */
    static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text, view != null);
        view.performClick();
        idle();
    }

}
