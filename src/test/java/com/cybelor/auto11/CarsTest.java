/*
 * Covers the signed-in user's cars against seeded backend rows: listing, adding from a
 * registration photo or a full form, picking brand, type and style, deleting, maintenance records,
 * and a car's repair progress with photos, camera and tracked drive. row() builds a row straight
 * from the adapter, so rows are read and clicked without depending on what the ListView has laid
 * out. Screens started from one another are separate controllers, so results are carried back by
 * hand with receiveResult. Most checks poll because screens fill only after the backend answers.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.trace.LBSTraceClient;
import com.cybelor.auto11.base.WebViewActivity;
import com.cybelor.auto11.base.sortlistview.SideBar;
import com.cybelor.auto11.car.activity.AddCarRegistrationActivity;
import com.cybelor.auto11.base.entity.CarArchiveInfo;
import com.cybelor.auto11.car.activity.CacheCarActivity;
import com.cybelor.auto11.car.activity.CarBrandActivity;
import com.cybelor.auto11.car.activity.CarStyleActivity;
import com.cybelor.auto11.car.activity.CarTypeActivity;
import com.cybelor.auto11.market.activity.QuickBuyActivity;
import com.cybelor.auto11.car.activity.CarAllActivity;
import com.cybelor.auto11.car.activity.MyCarsActivity;
import com.cybelor.auto11.profile.activity.MaintenanceHistoryActivity;
import com.cybelor.auto11.profile.activity.MaintenanceHistoryDetailActivity;
import com.cybelor.auto11.transfactory.activity.CarTrackMapActivity;
import com.cybelor.auto11.transfactory.activity.EZRealPlayActivity;
import com.cybelor.auto11.transfactory.activity.FactoryProcessDetailActivity;
import com.cybelor.auto11.transfactory.activity.TransFactoryActivity;
import com.cybelor.auto11.viewimage.ImagePagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.cybelor.auto11.StoreMapTest.click;
import static com.cybelor.auto11.StoreMapTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My cars, the full car form, maintenance history, a car under repair. */
public class CarsTest extends AppTestCase {

    /** Profile tab › 我的车辆, once its list has come. */
    private static MyCarsActivity openMyCars(HomeActivity home, int cars) throws Exception {
        // The profile tab is selected and the looper idled before the my-car entry, which sits on
        // that tab, is clicked.
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(R.id.profile_my_car).performClick();
        MyCarsActivity myCars = follow(home, MyCarsActivity.class);
        ListView list = (ListView) myCars.findViewById(R.id.my_car_content);
        // The count alone is not enough: with cars 0 the empty tip must show, otherwise the list
        // itself, so a screen with the right count but the wrong view is not taken as loaded.
        waitUntil("cars", () -> list.getAdapter().getCount() == cars
                && myCars.findViewById(cars == 0 ? R.id.my_car_no_order_tips : R.id.my_car_content).isShown());
        return myCars;
    }

    private static View row(ListView list, int i) {
        // convertView is null, so each call inflates a fresh row bound to position i, separate
        // from any row the ListView shows.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void addCarFromRegistrationPhotoAndDelete() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        MyCarsActivity myCars = openMyCars(home, 1);
        ListView list = (ListView) myCars.findViewById(R.id.my_car_content);
        // The seeded verified car shows its plate with the middle masked.
        assertTrue(texts(row(list, 0)).containsAll(List.of("川A***45", "已认证", "大众 朗逸")));

        myCars.findViewById(R.id.title_rightBtn).performClick();
        AddCarRegistrationActivity add = follow(myCars, AddCarRegistrationActivity.class);
        // The photo comes from the album: the picker hands back a picture file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.upload_image).performClick();
        click(ShadowDialog.getLatestDialog(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real image file is placed in the public pictures folder and returned as a file Uri;
        // its bytes are compared below with what reached the backend.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "registration.png");
        photo.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable-xhdpi/car_registration.png").toPath(), photo.toPath());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        add.findViewById(R.id.profile_car_info_save).performClick();
        waitUntil("added", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The add screen's OK result is handed to MyCarsActivity by hand, after which it must show
        // two cars.
        shadowOf(myCars).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        waitUntil("2 cars", () -> list.getAdapter().getCount() == 2);
        // The new car is the one row in Status 0, under review, and its CreateDate appears
        // unchanged inside the row's review text.
        JSONObject added = backend.store.find("Cars", "Status", 0);
        assertTrue(texts(row(list, 1)).contains("您于 " + added.getString("CreateDate") + " 添加了该车辆，行驶证正在审核中"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                backend.store.upload(Uri.parse(added.getString("VehicleLicensImgeUrl")).getPath()));
        row(list, 1).findViewById(R.id.profile_car_registration_image).performClick();
        ImagePagerActivity viewer = follow(myCars, ImagePagerActivity.class);
        // The viewer receives exactly one URL, the same string stored in the car row.
        assertArrayEquals(new String[]{added.getString("VehicleLicensImgeUrl")},
                viewer.getIntent().getStringArrayExtra("image_urls"));

        // The review rejects the photo: the car shows why and can be deleted.
        added.put("Status", 2).put("Desc", "行驶证照片不清晰");
        myCars = openMyCars(home, 2);
        View rejected = row((ListView) myCars.findViewById(R.id.my_car_content), 1);
        assertTrue(texts(rejected).contains("行驶证照片不清晰"));
        rejected.findViewById(R.id.profile_my_car_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_btn_ok).performClick();
        ListView after = (ListView) myCars.findViewById(R.id.my_car_content);
        waitUntil("deleted", () -> after.getAdapter().getCount() == 1);
        assertTrue(texts(row(after, 0)).contains("已认证")); // the rejected car went, not the verified one
        // Besides the screen, the backend must keep exactly one car for the user.
        assertEquals(1, backend.store.where("Cars", "UserPid", "U1001").size());
    }

    @Test
    public void maintenanceHistory() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        MyCarsActivity myCars = openMyCars(home, 1);
        row((ListView) myCars.findViewById(R.id.my_car_content), 0)
                .findViewById(R.id.profile_my_car_history_btn).performClick();
        MaintenanceHistoryActivity history = follow(myCars, MaintenanceHistoryActivity.class);
        ListView records = (ListView) history.findViewById(R.id.maintenance_history_content);
        waitUntil("records", () -> records.getAdapter().getCount() == 2 + 2);
        // Newest first (the list has a header and a footer).
        assertEquals(List.of("2025-03-20", "21000", "更换刹车片"), texts(row(records, 1)));
        // Position 1 is the newest record, the one checked above, so its detail must show that
        // record's work order.
        records.performItemClick(null, 1, 0);
        MaintenanceHistoryDetailActivity detail = follow(history, MaintenanceHistoryDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        waitUntil("work order", () -> texts(root).contains("GD2025032000002"));
        assertTrue(texts(root).containsAll(List.of("汽车十一高新店", "刘顾问", "更换前刹车片", "前刹车片", "四轮定位")));
    }

    @Test
    public void trackCarUnderRepair() throws Exception {
        // The car's tracker drove it from near the user to the store (S01) while it was picked up.
        long start = 1749516000L;
        // Latitude-longitude pairs, each a little further north; the three hops measure about
        // 0.25, 0.24 and 0.22 km, which add up to the 0.71 km the track screen must show.
        double[][] path = {{30.5728, 104.0668}, {30.5750, 104.0662}, {30.5771, 104.0656}, {30.5790, 104.0650}};
        for (int i = 0; i < path.length; i++) {
            LBSTraceClient.addPoint("川A12345", start + 600 * i, path[i][0], path[i][1], 340);
        }
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(R.id.profile_order_process_item).performClick();
        // The tap does not start the next screen at once, so the test waits for a started activity
        // before following it.
        waitUntil("is enabled", () -> shadowOf(home).peekNextStartedActivity() != null);
        TransFactoryActivity factory = follow(home, TransFactoryActivity.class);
        ListView flows = (ListView) factory.findViewById(R.id.trans_factory_listview);
        // One flow plus two extra adapter rows; the count of 2 after the delete below shows those
        // two stay when no flow is left.
        waitUntil("flows", () -> flows.getAdapter().getCount() == 1 + 2);
        View flow = row(flows, 1);
        assertTrue(texts(flow).containsAll(List.of("川A***45", "维修中", "YY20250610001")));
        flow.performClick();
        FactoryProcessDetailActivity detail = follow(factory, FactoryProcessDetailActivity.class);
        ListView steps = (ListView) detail.findViewById(R.id.curr_process_listview);
        // Three progress steps plus two extra rows; row 1 is the step under repair.
        waitUntil("progress", () -> steps.getAdapter().getCount() == 3 + 2);
        View repairing = row(steps, 1);
        assertTrue(texts(repairing).contains("李技师"));

        // Photos of the repair.
        repairing.findViewById(R.id.factory_curr_process_opt0).performClick();
        // peek waits without consuming; the intent is then taken to check it is the image viewer
        // with two photo URLs.
        waitUntil("photos", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getStringArrayExtra("image_urls").length);
        // The workshop camera: the device is found, no stream comes.
        repairing.findViewById(R.id.factory_curr_process_opt1).performClick();
        waitUntil("camera", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // The device is found but the play fails, so the screen shows the point's name, the job
        // and the failure text with its error code.
        EZRealPlayActivity camera = follow(detail, EZRealPlayActivity.class);
        assertTrue(texts(camera.getWindow().getDecorView()).containsAll(List.of("监控点1", "更换前刹车片",
                "视频播放失败：设备不在线（错误码：120007）")));
        // The pick-up drive on the map, from the tracker's points.
        row(steps, 2).findViewById(R.id.factory_curr_process_opt0).performClick();
        CarTrackMapActivity track = follow(detail, CarTrackMapActivity.class);
        MapView map = (MapView) track.findViewById(R.id.factory_wheelpath_map_view);
        View trackRoot = track.getWindow().getDecorView();
        waitUntil("track", () -> text(trackRoot, R.id.factory_wheelpath_info).endsWith("公里"));
        assertTrue(text(trackRoot, R.id.factory_wheelpath_info).endsWith("行驶0.71公里"));
        // Points summed over every polyline must be 4, so all tracker points are drawn, whether as
        // one line or several.
        assertEquals(4, map.getMap().getOverlays().stream().filter(o -> o instanceof Polyline)
                .mapToInt(o -> ((Polyline) o).getPoints().size()).sum());

        // The suggested repairs.
        detail.findViewById(R.id.attach_tab_layout).performClick();
        // The attachments tab switches the same steps list to the suggestions: one item plus the
        // two extra rows.
        waitUntil("suggestions", () -> steps.getAdapter().getCount() == 1 + 2);
        assertTrue(texts(row(steps, 1)).contains("左前刹车片磨损严重，建议更换"));

        // Done with it: the record is deleted; without one the service opens its web page.
        factory.findViewById(R.id.title_rightBtn).performClick();
        row(flows, 1).findViewById(R.id.factory_process_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_btn_ok).performClick();
        waitUntil("deleted", () -> flows.getAdapter().getCount() == 2);
        assertTrue(factory.findViewById(R.id.trans_factory_no_process_tips).isShown());
        // With no record left, the same profile entry must start the web page instead of the flow
        // list.
        home.findViewById(R.id.profile_order_process_item).performClick();
        waitUntil("web page", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackWithoutPoints() throws Exception {
        // The tracker uploaded nothing for this car in the span: the map says so.
        HomeActivity home = startApp();
        // The span is one hour (start plus 3600 s) for a plate no points were added for in this
        // test, so the query comes back empty.
        Intent intent = new Intent(home, CarTrackMapActivity.class).putExtra("car_plate_num", "川A00000")
                .putExtra("start_time", 1749516000L).putExtra("end_time", 1749519600L);
        CarTrackMapActivity track = Robolectric.buildActivity(CarTrackMapActivity.class, intent).setup().get();
        waitUntil("no points", () -> "当前查询无轨迹点".equals(ShadowToast.getTextOfLatestToast()));
        // An empty track only shows the toast; the map screen stays open.
        assertFalse(track.isFinishing());
    }

    @Test
    public void fullCarForm() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "CarAll");
        CarAllActivity form = follow(home, CarAllActivity.class);
        int[] ids = {R.id.profile_plate_number_view, R.id.profile_car_color, R.id.profile_car_brand,
                R.id.profile_car_vin, R.id.profile_car_engine_no, R.id.profile_car_owner};
        // Values pair with ids by index; the plate is typed in lower case and the list later shows
        // it upper-cased and masked as 川A***88.
        String[] values = {"川a88888", "黑色", "丰田 卡罗拉", "LFMAP22C0K0000001", "8ZR123456", "示例用户"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.profile_register_auto_time).performClick();
        // The date picker is closed with the date it opened on, since none is chosen.
        click(ShadowDialog.getLatestDialog(), "完成");
        form.findViewById(R.id.profile_car_info_save).performClick();
        // Checks for a message view first, because the latest dialog may still be the date picker,
        // which has none.
        waitUntil("saved", () -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_msg) != null
                && "车辆添加成功".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.custom_dlg_msg)));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_btn_ok).performClick();
        assertTrue(form.isFinishing());
        // The new car joins the seeded one, under review, with brand and VIN shown as typed.
        MyCarsActivity myCars = openMyCars(home, 2);
        assertTrue(texts(row((ListView) myCars.findViewById(R.id.my_car_content), 1))
                .containsAll(List.of("川A***88", "待审核", "丰田 卡罗拉", "LFMAP22C0K0000001")));
    }

    /** Brands (pinyin letters, side bar), types and styles, as the service market adds a car with them. */
    @Test
    public void carBrandsTypesStyles() throws Exception {
        HomeActivity home = startApp();
        openTile(home, "QuickBuy");
        QuickBuyActivity quickBuy = follow(home, QuickBuyActivity.class);
        quickBuy.findViewById(R.id.not_car_add_car_info).performClick();
        CacheCarActivity cache = follow(quickBuy, CacheCarActivity.class);
        // CacheCarActivity starts the brand list by itself, so it is followed without a click.
        CarBrandActivity brands = follow(cache, CarBrandActivity.class);
        ListView brandList = (ListView) brands.findViewById(R.id.auto_brand_listView);
        // Row 0 is the hot brands' grid and rows 1 to 9 the nine brands; a letter header is read
        // only from the first brand of its letter, giving 15 texts for 9 brands.
        waitUntil("brands", () -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 1 + 9);
        List<String> shown = new java.util.ArrayList<String>();
        for (int i = 1; i < 10; i++) {
            shown.addAll(texts(row(brandList, i)));
        }
        assertEquals(List.of("A", "奥迪", "B", "本田", "宝马", "别克", "比亚迪", "C", "长安", "D", "大众", "F", "丰田",
                "R", "日产"), shown);
        SideBar sideBar = (SideBar) brands.findViewById(R.id.sidrbar);
        // A touch on the side bar's F jumps to 丰田 (the hot brands' grid is row 0).
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 5.5f / 27, 0));
        assertEquals("F", text(brands.getWindow().getDecorView(), R.id.dialog));
        // Position 8 counts the grid row, 奥迪, the four B brands, 长安 and 大众 before 丰田.
        assertEquals(8, brandList.getSelectedItemPosition());
        brandList.performItemClick(null, 8, 0);
        CarTypeActivity types = follow(brands, CarTypeActivity.class);
        ListView typeList = (ListView) types.findViewById(R.id.lauto_model_listView);
        waitUntil("types", () -> typeList.getAdapter().getCount() == 2);
        typeList.performItemClick(null, 0, 0);
        CarStyleActivity styles = follow(types, CarStyleActivity.class);
        ListView styleList = (ListView) styles.findViewById(R.id.lauto_style_listView);
        waitUntil("styles", () -> styleList.getAdapter().getCount() == 2);
        assertEquals(List.of("2021款 1.8L 双擎先锋版"), texts(row(styleList, 1)));
        // Row 1 holds the style text checked above and is the one chosen.
        styleList.performItemClick(null, 1, 0);
        // Each screen hands the car back to the one that opened it.
        Activity[] chain = {styles, types, brands, cache, quickBuy};
        // Each finished screen's result code and intent are delivered to the screen before it,
        // from styles back to QuickBuy: four hand-offs for five screens.
        for (int i = 0; i + 1 < chain.length; i++) {
            assertTrue(chain[i].isFinishing());
            shadowOf(chain[i + 1]).receiveResult(chain[i].getIntent(), shadowOf(chain[i]).getResultCode(),
                    shadowOf(chain[i]).getResultIntent());
        }
        idle();
        // The style reaching QuickBuy shows the car passed through every hand-off.
        assertTrue(texts(quickBuy.getWindow().getDecorView()).contains("2021款 1.8L 双擎先锋版"));
    }

    /** A brand not in the list is typed with its type and style, as booking asks after the plate. */
    @Test
    public void typedBrandTypeAndStyle() throws Exception {
        startApp();
        // Opened with the plate-number flag, so the plate is asked first and the next step leads
        // to the brand list.
        CacheCarActivity cache = Robolectric.buildActivity(CacheCarActivity.class, new Intent()
                .putExtra(CacheCarActivity.extraIsAddPlateNumber, true)).setup().get();
        ((EditText) cache.findViewById(R.id.belongs_number)).setText("A12345");
        cache.findViewById(R.id.next_step).performClick();
        CarBrandActivity brands = follow(cache, CarBrandActivity.class);
        ((EditText) brands.findViewById(R.id.car_brand_input_edit)).setText("宾利  慕尚 2020款 长轴");
        brands.findViewById(R.id.title_rightBtn).performClick();
        CarArchiveInfo car = (CarArchiveInfo) shadowOf(brands).getResultIntent()
                .getSerializableExtra(CacheCarActivity.extraCarArchiveInfo);
        assertEquals(List.of("宾利", "慕尚", "2020款 长轴"), List.of(car.getmBrand(), car.getmCarType(), car.getmCarStyle()));
    }

    @Test
    public void noPhotoAndNoCars() throws Exception {
        // Every seeded car row is removed before start so the list loads empty.
        for (JSONObject car : backend.store.rows("Cars")) {
            backend.store.delete("Cars", car);
        }
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        MyCarsActivity myCars = openMyCars(home, 0);
        assertTrue(myCars.findViewById(R.id.my_car_no_order_tips).isShown());
        myCars.findViewById(R.id.title_rightBtn).performClick();
        AddCarRegistrationActivity add = follow(myCars, AddCarRegistrationActivity.class);
        // Saving without a photo only shows the toast and keeps the screen open.
        add.findViewById(R.id.profile_car_info_save).performClick();
        assertEquals("请选择行驶证照片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
