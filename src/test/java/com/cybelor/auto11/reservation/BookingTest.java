/*
 * Covers booking a service, the user's reservation list, quick buy with the service market, and
 * the older confirm screen, all signed in as demo. Tests start from a home tile or the profile tab
 * and move from screen to screen with follow. When a screen must be controlled directly, the test
 * builds the next activity from the intent it was started with. Each flow ends by checking the
 * backend's Reservations or Cars rows, or intent extras, along with visible text.
 * bookServiceAndPay installs the HostMicrophone shadow so the voice note leaves a file to upload,
 * and the static helpers find views by their text, click list items and pass results back from
 * child screens.
 */
package com.cybelor.auto11.reservation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.auto11.AppTestCase;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.entity.ReservationInfo_V2;
import com.cybelor.auto11.car.activity.CacheCarActivity;
import com.cybelor.auto11.car.activity.CarBrandActivity;
import com.cybelor.auto11.car.activity.CarStyleActivity;
import com.cybelor.auto11.car.activity.CarTypeActivity;
import com.cybelor.auto11.car.activity.MyCarsActivity;
import com.cybelor.auto11.market.activity.MarketProductActivity;
import com.cybelor.auto11.market.activity.MarketProductCheckedActivity;
import com.cybelor.auto11.market.activity.QuickBuyActivity;
import com.cybelor.auto11.order.activity.OrderConfirmActivity;
import com.cybelor.auto11.reservation.activity.MyReservationActivity;
import com.cybelor.auto11.reservation.activity.MyReservationDetailActivity;
import com.cybelor.auto11.reservation.activity.ReservationConfirmActiviy;
import com.cybelor.auto11.reservation.activity.ReservationMeetActivity;
import com.cybelor.auto11.reservation.activity.Reservation_V2ConfirmActiviy;
import com.cybelor.auto11.reservation.activity.ResvSelectCarActivity;
import com.cybelor.auto11.reservation.activity.ResvSelectCategoryActivity;
import com.cybelor.auto11.reservation.activity.ResvSelectProductActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a service, my reservations, quick buy and the service market. */
public class BookingTest extends AppTestCase {

    /**
     * Product names as the lists show them; they are used to find rows and to show that MOBIL is
     * missing from the market for the car picked there.
     */
    private static final String MOBIL = "美孚1号全合成机油 0W-40 4L+机滤更换";
    private static final String CASTROL = "嘉实多全合成机油 5W-30 4L+机滤更换";
    private static final String CAR = "川A12345 2019款 1.5L 自动舒适版";

    /** A service for the car, store, time, a voice note and a coupon; paid in the cashier. */
    @Test
    @Config(shadows = HostMicrophone.class)
    public void bookServiceAndPay() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        HomeInfoPrefs.saveAreaPid("C5101"); // the city the home screen settled on (成都)
        openTile(home, "ResvSelectCategory");
        ResvSelectCategoryActivity category = follow(home, ResvSelectCategoryActivity.class);
        waitFor(category, "更换机油机滤");
        // Tapping the category's text selects it; the save button then moves on to the car picker.
        tap(decor(category), "更换机油机滤");
        category.findViewById(R.id.service_item_save).performClick();

        ResvSelectCarActivity car = follow(category, ResvSelectCarActivity.class);
        waitFor(car, CAR);
        car.findViewById(R.id.reservation_save).performClick();

        ResvSelectProductActivity product = follow(car, ResvSelectProductActivity.class);
        // near climbs from the product's text to its row, so the radio checked belongs to MOBIL
        // and not to another product.
        waitFor(product, MOBIL);
        ((CheckBox) near(find(decor(product), MOBIL), R.id.service_market_product_radio)).setChecked(true);
        product.findViewById(R.id.service_matching_buy_now_but).performClick();
        // The first dialog button continues to the meet screen here, while the second, in
        // quickBuyAndServiceMarket, leads to OrderConfirmActivity.
        dialogView(R.id.custom_select_dlg_btn1).performClick();

        ReservationMeetActivity meet = follow(product, ReservationMeetActivity.class);
        chooseStore(meet);
        // The discount of ¥20.00 appears only after a store is chosen.
        waitFor(meet, "- ¥ 20.00");
        meet.findViewById(R.id.order_confirm_coupon_item).performClick();
        // The coupon list is read from the intent the coupon item started, without opening that
        // screen.
        List<?> offered = (List<?>) shadowOf(meet).getNextStartedActivity().getSerializableExtra("available_coupon_data");
        assertEquals(1, offered.size()); // the maintenance coupon, not the oil-card or phone top-up ones
        meet.findViewById(R.id.radio_resv_gostore).performClick();
        // Dialogs recorded so far are cleared, so the next lookup finds the date picker's OK
        // button and not the store picker's.
        ShadowDialog.reset();
        meet.findViewById(R.id.store_date_edit_text_view).performClick();
        dialogView(R.id.bottom_2wheel_dalog_ok).performClick();
        recordVoiceNote(meet);
        meet.findViewById(R.id.reservation_save).performClick();

        Reservation_V2ConfirmActiviy confirm = follow(meet, Reservation_V2ConfirmActiviy.class);
        // ¥448.00 is the amount after the coupon, and the cashier must show the same figure.
        assertEquals("¥448.00", text(confirm, R.id.reservation_order_confirm_realmoney));
        confirm.findViewById(R.id.reservation_order_confirm_account_but).performClick();

        WXPayEntryActivity cashier = next(confirm, WXPayEntryActivity.class);
        waitFor(cashier, "¥448.00");
        payWithWallet(cashier);
        waitUntil("paid", () -> dialogTexts().contains("支付成功"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        MyReservationActivity mine = follow(cashier, MyReservationActivity.class);
        List<JSONObject> all = backend.store.rows("Reservations");
        // The last Reservations row is the one just booked; its code is awaited in the list.
        JSONObject booked = all.get(all.size() - 1);
        waitFor(mine, booked.getString("ReservationCode"));
        assertTrue(texts(decor(mine)).contains("等待接单"));
        // An audio URL starting with the backend origin shows that the recorded file was uploaded.
        assertTrue(booked.getJSONArray("MutilmediaContent").getJSONObject(0).getString("AudioUrl")
                .startsWith(backend.origin()));
    }

    /** My reservations from the profile tab: the detail, then cancel and delete in the list. */
    @Test
    public void myReservations() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        MyReservationActivity mine = openMyReservations(home);
        waitFor(mine, "R80002");
        clickItem(mine.findViewById(R.id.my_reservation_content), "R80002");
        MyReservationDetailActivity detail = follow(mine, MyReservationDetailActivity.class);
        assertTrue(texts(decor(detail)).containsAll(Arrays.asList("汽车十一高新店", "冷车启动时发动机有异响，想检查一下")));

        AdapterView<?> list = mine.findViewById(R.id.my_reservation_content);
        tap(list, "R80002", R.id.my_reservation_item_cancel_button);
        // The first OK confirms the cancel; the second dismisses the 预约已取消 notice.
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        waitUntil("cancelled", () -> dialogTexts().contains("预约已取消"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        // A cancelled reservation is kept in the store with Status equal to STATUS_INVALID.
        assertEquals(ReservationInfo_V2.STATUS_INVALID,
                backend.store.find("Reservations", "ReservationCode", "R80002").getInt("Status"));
        tap(list, "R80002", R.id.delete_reservation_view);
        tapInDialog("删除");
        waitUntil("deleted", () -> !rows(list).contains("R80002"));
        // Unlike a cancel, a delete removes the row from the store, so find returns null.
        assertNull(backend.store.find("Reservations", "ReservationCode", "R80002"));
    }

    /**
     * Quick buy offers the services of the last finished reservation again; the service
     * market matches services to a car picked by brand, type and style.
     */
    @Test
    public void quickBuyAndServiceMarket() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "QuickBuy");
        QuickBuyActivity quick = follow(home, QuickBuyActivity.class);
        waitFor(quick, CASTROL);
        // All offered services are checked, and the next intent carries them as a string holding
        // S0101 and S0201.
        quick.findViewById(R.id.quick_all_check_button).performClick();
        quick.findViewById(R.id.shopping_cart_account_buy_but).performClick();
        Intent checkout = shadowOf(quick).getNextStartedActivity();
        String again = checkout.getStringExtra("OrderConfirmProductInfo");
        assertTrue(again.contains("S0101") && again.contains("S0201"));
        // The confirm screen is built from that intent to check that the service prices add up to
        // 433.00.
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, checkout).setup().get();
        waitUntil("service prices", () -> "433.00".equals(text(confirm, R.id.order_confirm_sum_TextView)));

        // The right tab lists the user's car and lets another car be added.
        quick.findViewById(R.id.bg_radiobutton_right_quick).performClick();
        waitFor(quick, CAR);
        quick.findViewById(R.id.add_car_info).performClick();
        CacheCarActivity cache = follow(quick, CacheCarActivity.class);
        CarBrandActivity brand = follow(cache, CarBrandActivity.class);
        waitFor(brand, "丰田");
        clickItem(brand.findViewById(R.id.grid_hotbrand), "丰田");
        CarTypeActivity type = follow(brand, CarTypeActivity.class);
        waitFor(type, "卡罗拉");
        clickItem(type.findViewById(R.id.lauto_model_listView), "卡罗拉");
        CarStyleActivity style = follow(type, CarStyleActivity.class);
        waitFor(style, "2021款 1.2T 精英版");
        clickItem(style.findViewById(R.id.lauto_style_listView), "2021款 1.2T 精英版");
        // Results go back innermost first. Each returnTo expects the child to be finishing, which
        // type, brand and cache reach only after getting their own child's result.
        returnTo(type, style);
        returnTo(brand, type);
        returnTo(cache, brand);
        returnTo(quick, cache);
        // The newly added car is picked and then a service category, before the market opens.
        tap(decor(quick), "2021款 1.2T 精英版");
        tap(decor(quick), "更换机油机滤");
        quick.findViewById(R.id.service_item_save).performClick();

        MarketProductActivity market = follow(quick, MarketProductActivity.class);
        // The market's groups are awaited, then group 0 is expanded; idle lays out its children so
        // the product texts can be found.
        waitUntil("services", () -> market.getExpandableListAdapter() != null);
        market.getExpandableListView().expandGroup(0);
        idle();
        // The MOBIL service is not matched to this car, while CASTROL is.
        assertNull(find(decor(market), MOBIL));
        ((CheckBox) near(find(decor(market), CASTROL), R.id.service_market_product_radio)).setChecked(true);
        market.findViewById(R.id.service_product_check_linearlayout).performClick();
        MarketProductCheckedActivity checked = follow(market, MarketProductCheckedActivity.class);
        checked.findViewById(R.id.service_matching_buy_now_but).performClick();
        dialogView(R.id.custom_select_dlg_btn2).performClick();
        Intent order = shadowOf(checked).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getStringExtra("OrderConfirmProductInfo").contains("S0101"));
    }

    /** The older confirm screen, opened by its route, submits the form it was given; the list shows it. */
    @Test
    public void olderConfirmScreen() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        refreshHome(home, "川A12345");
        openTile(home, "ReservationConfirm");
        ReservationConfirmActiviy old = follow(home, ReservationConfirmActiviy.class);
        assertTrue(texts(decor(old)).containsAll(Arrays.asList("川A12345", "汽车十一武侯店", "常规保养，到店后请门店报价")));
        // The older screen submits what it was given, with no fields filled in by the test.
        old.findViewById(R.id.reservation_submit_save).performClick();
        waitUntil("submitted", () -> dialogTexts().contains("预约成功"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        assertTrue(old.isFinishing());
        List<JSONObject> all = backend.store.rows("Reservations");
        String code = all.get(all.size() - 1).getString("ReservationCode");
        MyReservationActivity mine = openMyReservations(home);
        waitFor(mine, code);
        // The new reservation's row reads 报价中.
        assertTrue(texts(row((AdapterView<?>) mine.findViewById(R.id.my_reservation_content), code)).contains("报价中"));
    }

    /** Error paths: no time chosen at the store; no car (11002) leads to the car list. */
    @Test
    public void errorPaths() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "ResvSelectCategory");
        ResvSelectCategoryActivity category = follow(home, ResvSelectCategoryActivity.class);
        waitFor(category, "更换机油机滤");
        // The other-service button skips the service choice and goes straight to the car picker.
        category.findViewById(R.id.service_category_other_btn).performClick();
        ResvSelectCarActivity car = follow(category, ResvSelectCarActivity.class);
        waitFor(car, CAR);
        car.findViewById(R.id.reservation_save).performClick();
        ReservationMeetActivity meet = follow(car, ReservationMeetActivity.class);
        chooseStore(meet);
        meet.findViewById(R.id.radio_resv_gostore).performClick();
        // The store was chosen and going to the store picked, but no time was set, so saving is
        // refused.
        meet.findViewById(R.id.reservation_save).performClick();
        assertTrue(dialogTexts().contains("请选择到店时间"));

        // The user's only car is gone (removed on another phone): quick buy needs one.
        backend.store.delete("Cars", backend.store.find("Cars", "Pid", "CAR1001"));
        openTile(home, "QuickBuy");
        QuickBuyActivity quick = follow(home, QuickBuyActivity.class);
        waitUntil("need a car", () -> dialogTexts().contains("请先添加您的车辆"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        // Confirming the no-car dialog starts the car list.
        assertEquals(MyCarsActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }

    /** No car to book for: save asks for one; turned meanwhile, the screen keeps the reservation begun. */
    @Test
    public void saveWithoutCarThenTurn() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        backend.store.delete("Cars", backend.store.find("Cars", "Pid", "CAR1001"));
        openTile(home, "ResvSelectCategory");
        ResvSelectCategoryActivity category = follow(home, ResvSelectCategoryActivity.class);
        waitFor(category, "更换机油机滤");
        category.findViewById(R.id.service_category_other_btn).performClick();
        // The car screen is built through a controller so it can be recreated later in the test.
        ActivityController<ResvSelectCarActivity> car = Robolectric.buildActivity(ResvSelectCarActivity.class,
                shadowOf(category).getNextStartedActivity()).setup();
        // idle lets the car list load; it has no cars, since CAR1001 was deleted.
        idle();
        car.get().findViewById(R.id.reservation_save).performClick();
        assertTrue(dialogTexts().contains("请选择车辆"));
        // Recreating the screen rebuilds the activity; the content type of 1 set by the
        // other-service button must still be held by BookingDataManager.
        car.recreate();
        assertEquals(1, BookingDataManager.getInstance().getReservation().getmReservationContentType());
    }

    /**
     * Switches to the profile tab and opens the reservation list; idle runs first so the profile
     * views exist before the click.
     */
    private static MyReservationActivity openMyReservations(HomeActivity home) {
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(R.id.profile_my_appointment).performClick();
        return follow(home, MyReservationActivity.class);
    }

    /** The contact comes from the last reservation; the first store of the picker is taken. */
    private static void chooseStore(ReservationMeetActivity meet) throws Exception {
        // The contact name is filled from the last reservation; waiting for it means the screen's
        // data has loaded before a store is picked.
        waitUntil("contact", () -> "示例用户".equals(text(meet, R.id.reservation_person_edit)));
        meet.findViewById(R.id.store_name_edit_text_view).performClick();
        dialogView(R.id.bottom_2wheel_dalog_ok).performClick();
    }

    /** The voice note: the user holds the speak button for a while. */
    private static void recordVoiceNote(Activity a) {
        // RECORD_AUDIO is granted before the speak button is used.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.findViewById(R.id.voice_ico_btn_speak).performClick();
        View speak = a.findViewById(R.id.mutil_inpit_btn_speak);
        // Down at time 0 and up at 3000 ms make a hold of three seconds.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** The host's microphone: a recording stopped leaves three seconds of AMR sound in its file. */
    @Implements(MediaRecorder.class)
    public static class HostMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The recorder is stopped first, then its output file gets a short AMR-headed byte
            // sequence.
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 4, 5, 6});
            } catch (IOException e) {
                // stop declares no IOException, so a failed write is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
            // Registering a duration of 3000 ms for the file lets ShadowMediaPlayer treat it as
            // three seconds of sound.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitFor(Activity a, String text) throws Exception {
        // Passes once any view in the screen's decor shows the text.
        waitUntil(text, () -> find(decor(a), text) != null);
    }

    /** Taps the item of a list (headers aside) that shows the text. */
    private static void clickItem(View list, String text) {
        AdapterView<?> items = (AdapterView<?>) list;
        // ListView header views take the first positions and are skipped. With one header, the
        // child at position 0 is passed over even if it shows the text.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        // Only the children laid out now are searched; an item scrolled out of view counts as not
        // listed.
        for (int i = 0; i < items.getChildCount(); i++) {
            int pos = items.getPositionForView(items.getChildAt(i));
            if (pos >= headers && find(items.getChildAt(i), text) != null) {
                items.performItemClick(items.getChildAt(i), pos, items.getItemIdAtPosition(pos));
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** The screen that started another for a result gets what it gave back. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** The view of an id in the row around a view. */
    private static View near(View v, int id) {
        // Climbs one parent at a time until a view holds the id; the loop has no other exit, so it
        // fails at the root if none does.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }
}
