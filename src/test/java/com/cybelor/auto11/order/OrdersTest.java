/*
 * Drives the order screens end to end under Robolectric while signed in as the demo user, checking
 * each outcome both on screen and in the backend store that the base test case exposes. Every test
 * reaches MyOrderActivity through openOrders and waits for known order codes in the list. It then
 * acts on a row by tapping a button inside it, follows the screen that starts and asserts either
 * the row text or stored order fields. review registers the Photos provider before the album opens
 * so the album has a picture to select. The order and status helpers read stored orders by code,
 * so assertions see what the app sent rather than only what it shows.
 */
package com.cybelor.auto11.order;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cybelor.auto11.AppTestCase;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.base.widget.selectmultipleimages.AlbumActivity;
import com.cybelor.auto11.boutique.activity.AddCommentActivity;
import com.cybelor.auto11.order.activity.MyOrderActivity;
import com.cybelor.auto11.order.activity.MyOrderDetailActivity;
import com.cybelor.auto11.order.activity.MyOrderReturnDetailActivity;
import com.cybelor.auto11.order.activity.ReturnReplaceApplyActivity;
import com.cybelor.auto11.order.activity.ReturnWayActivity;
import com.cybelor.auto11.order.activity.MyOrderTrackingActivity;
import com.cybelor.auto11.reservation.activity.ResvSelectCarActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, return or replace, reviews. */
public class OrdersTest extends AppTestCase {

    /** List, tracking, receipt, cancel, delete, pay, detail and booking the service. */
    @Test
    public void myOrders() throws Exception {
        final MyOrderActivity orders = openOrders(R.id.profile_home_my_order);
        final ListView list = (ListView) orders.findViewById(R.id.my_order_content);
        // Nothing is asserted until the first order code appears, because the list fills only
        // after its data arrives.
        waitUntil("orders", () -> rows(list).contains("O1001"));
        assertTrue(rows(list).containsAll(Arrays.asList("O1002", "O1003", "O1004", "O1005", "O1006")));
        // O1002 to O1006 must all be listed, yet O2001 must not be, so the list is more than every
        // stored order.
        assertFalse(rows(list).contains("O2001"));
        // The unpaid tab fills a separate ListView, so its rows are awaited on my_order_no_pay
        // rather than on the all-orders list.
        orders.findViewById(R.id.my_order_obligation).performClick();
        final ListView bills = (ListView) orders.findViewById(R.id.my_order_no_pay);
        waitUntil("bills", () -> rows(bills).contains("¥118.0"));
        assertTrue(rows(bills).contains("¥90.0"));
        orders.findViewById(R.id.my_order_all).performClick();
        // The test waits for the all-orders list to be visible again as well as filled, since
        // every later tap targets rows of this list.
        waitUntil("orders again", () -> list.getVisibility() == View.VISIBLE && rows(list).contains("O1001"));

        tap(list, "O1002", R.id.my_order_tracking_button);
        MyOrderTrackingActivity track = follow(orders, MyOrderTrackingActivity.class);
        waitUntil("tracking", () -> texts(decor(track)).contains("SF1400213578"));
        assertTrue(texts(decor(track)).contains("快件已到达成都武侯营业点，派送员正在派送"));

        // Confirming receipt turns the row text to 已完成 and the stored Status to 6; both are
        // checked so screen and backend agree.
        tap(list, "O1002", R.id.my_order_confirm_button);
        tapInDialog("确定");
        waitUntil("receipt", () -> texts(row(list, "O1002")).contains("已完成"));
        assertEquals(6, status("O1002"));

        // Cancelling needs a reason picked in the dialog, and afterwards the stored Status reads
        // 7.
        tap(list, "O1006", R.id.my_order_cancel_button);
        tapInDialog("我不想买了");
        waitUntil("cancel", () -> texts(row(list, "O1006")).contains("已取消"));
        assertEquals(7, status("O1006"));

        tap(list, "O1004", R.id.delete_order_btn);
        tapInDialog("删除");
        // The row disappears from the list, but the order stays in the store with Deleted set,
        // which is why order("O1004") still finds it.
        waitUntil("delete", () -> row(list, "O1004") == null);
        assertTrue(order("O1004").getBoolean("Deleted"));

        tap(list, "O1001", R.id.my_order_pay_button);
        payByWallet(next(orders, WXPayEntryActivity.class));
        // The payment shows up only as the stored Status reaching 1, so the test waits on the
        // backend rather than on a screen.
        waitUntil("paid", () -> status("O1001") == 1);

        tap(list, "O1003", R.id.my_order_single_prod_region);
        MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
        waitUntil("detail", () -> texts(decor(detail)).contains("精致洗车套餐"));
        // The detail's booking button opens the car picker and hands the order's store to the
        // shared BookingDataManager singleton, so the store pid is read from there rather than
        // from an intent.
        detail.findViewById(R.id.my_order_reservation_button).performClick();
        next(detail, ResvSelectCarActivity.class);
        assertEquals("S01", BookingDataManager.getInstance().getStore().getmStorePid());
    }

    /** A replacement of an order line, brought back to a store; then listed with its detail. */
    @Test
    public void returnOrReplace() throws Exception {
        final MyOrderActivity orders = openOrders(R.id.profile_home_my_order);
        final ListView list = (ListView) orders.findViewById(R.id.my_order_content);
        waitUntil("orders", () -> rows(list).contains("O1007"));
        // O1007 holds several products, so its row is opened through the multi-product region
        // rather than the single-product one.
        tap(list, "O1007", R.id.my_order_muitl_prod_region);
        final MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
        waitUntil("detail", () -> texts(decor(detail)).contains("全合成机油 5W-30 4L"));
        ViewGroup lines = (ViewGroup) detail.findViewById(R.id.my_order_detail_product_linearlayout);
        // Child 1 of the product layout is the second order line; its exchange view opens the
        // return-or-replace form for that line alone.
        lines.getChildAt(1).findViewById(R.id.product_exchange_view).performClick();
        final ReturnReplaceApplyActivity apply = follow(detail, ReturnReplaceApplyActivity.class);
        // The form is ready once the line's amount of 298.0 is shown.
        waitUntil("refund", () -> texts(decor(apply)).contains("298.0"));

        // radio2 is the choice the backend stores as Type 2, as asserted below.
        apply.findViewById(R.id.radio2).performClick();
        apply.findViewById(R.id.return_reason_view).performClick();
        // The reason picker needs two taps: the reason first, then 确定 to close the picker.
        tapInDialog("规格不合适");
        tapInDialog("确定");
        apply.findViewById(R.id.return_way_view).performClick();
        final ReturnWayActivity way = follow(apply, ReturnWayActivity.class);
        way.findViewById(R.id.select_store).performClick();
        waitUntil("stores", () -> dialogTexts().contains("汽车十一武侯店"));
        // The store picker's OK takes the store it currently shows, which the name check on the
        // next line expects to be 汽车十一武侯店.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        assertEquals("汽车十一武侯店", ((TextView) way.findViewById(R.id.store_name_txt)).getText().toString());
        way.findViewById(R.id.return_way_ok_btn).performClick();
        // The way screen's result is handed to apply by hand. Without it, apply would not know the
        // return way and store, and ReturnWay 1 and StorePid S01 would be missing from the
        // request.
        shadowOf(apply).receiveResult(way.getIntent(), shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
        ((EditText) apply.findViewById(R.id.exchanges_explanation_text)).setText("买成了5W-30，需要换成5W-40");
        apply.findViewById(R.id.exchange_apply).performClick();
        waitUntil("applied", () -> dialogTexts().contains("申请已提交，请等待审核"));
        // get(0) expects this to be the only row in ReturnReplaces at this point.
        JSONObject request = backend.store.rows("ReturnReplaces").get(0);
        assertEquals(2, request.getInt("Type"));
        assertEquals("规格不合适", request.getString("Reason"));
        assertEquals(1, request.getInt("ReturnWay"));
        assertEquals("S01", request.getString("StorePid"));

        orders.findViewById(R.id.my_order_returns).performClick();
        // The returns tab reuses the same list view, so the product name is awaited in list rather
        // than in another view.
        waitUntil("returns", () -> rows(list).contains("全合成机油 5W-30 4L"));
        row(list, "全合成机油 5W-30 4L").findViewById(R.id.my_return_single_prod_region).performClick();
        final MyOrderReturnDetailActivity shown = follow(orders, MyOrderReturnDetailActivity.class);
        waitUntil("return detail", () -> texts(decor(shown)).contains("规格不合适"));
        assertTrue(texts(decor(shown)).contains("买成了5W-30，需要换成5W-40"));
    }

    /** A dissatisfied review with a poor-comment tag and a photo from the album. */
    @Test
    public void review() throws Exception {
        // The photo is a real file under external storage, a copy of an app drawable, so the
        // uploaded bytes can later be compared with it byte for byte.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/tyre.png");
        photo.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable-xhdpi/common_default_img.png").toPath(), photo.toPath());
        // paths is set before the provider is registered under the media authority, so album
        // queries get exactly this one file.
        Photos.paths = new String[]{photo.getPath()};
        Robolectric.setupContentProvider(Photos.class, "media");

        final MyOrderActivity orders = openOrders(R.id.profile_home_my_order);
        final ListView list = (ListView) orders.findViewById(R.id.my_order_content);
        waitUntil("orders", () -> rows(list).contains("O1005"));
        tap(list, "O1005", R.id.my_order_comment_button);
        final AddCommentActivity add = follow(orders, AddCommentActivity.class);
        waitUntil("review", () -> texts(decor(add)).contains("舒适型轮胎 205/55 R16"));
        add.findViewById(R.id.add_comment_dissatisfied_view).performClick();
        waitUntil("tags", () -> dialogTexts().contains("发货太慢"));
        tapInDialog("发货太慢");
        tapInDialog("完成");

        add.findViewById(R.id.add_comment_images_add_view).performClick();
        // Intents cross to the other screen as parcels: the album gets its own copy of the list.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                parceled(shadowOf(add).getNextStartedActivity())).setup().get();
        GridView photos = (GridView) album.findViewById(R.id.myGrid);
        // The grid cell at position 1 is built straight from the adapter and its toggle clicked;
        // the upload count of 1 below confirms a single selection.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.ok_button).performClick();
        // The album's result is parceled before delivery, matching how its start intent was
        // passed.
        shadowOf(add).receiveResult(album.getIntent(), Activity.RESULT_OK, parceled(shadowOf(album).getResultIntent()));
        final GridView shown = (GridView) add.findViewById(R.id.add_comment_images_layout);
        waitUntil("uploaded", () -> shown.getAdapter().getCount() == 1);

        ((EditText) add.findViewById(R.id.add_comment_evaluation_table_view)).setText("轮胎质量不错，就是发货太慢");
        add.findViewById(R.id.order_add_comment_save).performClick();
        tapInDialog("确定");
        waitUntil("reviewed", () -> dialogTexts().contains("评价成功，感谢您的反馈"));
        // The comment is found by product code P0006, the tyre shown on the form.
        JSONObject comment = backend.store.find("Comments", "ProductCode", "P0006");
        // Tapping the dissatisfied view is what makes Satisfaction come out as 1.
        assertEquals(1, comment.getInt("Satisfaction"));
        assertTrue(comment.getJSONArray("PoorComment").toString().contains("发货太慢"));
        // The image URL is absolute; removing the backend origin leaves the path under which the
        // upload was stored, and those bytes must equal the copied photo.
        String url = comment.getJSONArray("Images").getJSONObject(0).getString("ImageOriginal");
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()),
                backend.store.upload(url.substring(backend.origin().length()))));
        // A finished review clears IsCanComment, so the same order cannot be reviewed twice.
        assertFalse(order("O1005").getBoolean("IsCanComment"));
    }

    /** Error paths: an empty review is refused; an order gone from the stand-in (10001) reloads the list. */
    @Test
    public void orderErrors() throws Exception {
        final MyOrderActivity orders = openOrders(R.id.profile_home_my_order);
        final ListView list = (ListView) orders.findViewById(R.id.my_order_content);
        waitUntil("orders", () -> rows(list).contains("O1005"));
        tap(list, "O1005", R.id.my_order_comment_button);
        final AddCommentActivity add = follow(orders, AddCommentActivity.class);
        waitUntil("review", () -> texts(decor(add)).contains("舒适型轮胎 205/55 R16"));
        closeErrors();
        // The row count is taken before the save, so the check below proves the refused review
        // sent nothing.
        int comments = backend.store.rows("Comments").size();
        // No text is entered, so saving after the confirm dialog is refused with 评价内容不能为空.
        add.findViewById(R.id.order_add_comment_save).performClick();
        tapInDialog("确定");
        waitUntil("refused", () -> dialogTexts().contains("评价内容不能为空"));
        tapInDialog("确定");
        assertEquals(comments, backend.store.rows("Comments").size());

        // Opening the detail takes the list to the background, so resuming it later triggers a
        // fresh load.
        tap(list, "O1003", R.id.my_order_single_prod_region);
        follow(orders, MyOrderDetailActivity.class);
        // The order is flagged Deleted directly in the store, behind the app's back, and the
        // resumed list must then leave it out.
        order("O1003").put("Deleted", true);
        // Resuming the activity by hand is what makes it reload, since no screen is closed to
        // bring it back.
        new Instrumentation().callActivityOnResume(orders);
        waitUntil("reloaded", () -> !rows(list).contains("O1003"));
        assertTrue(rows(list).contains("O1005"));
    }

    /** The device's pictures, as the media store lists them. */
    public static class Photos extends ContentProvider {
        /**
         * Static so the test can set the paths before Robolectric creates the provider instance;
         * when left empty, queries return a cursor with no rows.
         */
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is given, whatever projection, selection or sort is asked; each
            // path becomes one row, in array order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded, so queries are sent to it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write-side methods change nothing: insert returns null, and delete and update report
         * zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens one profile entry: start the app, sign in as demo, switch to the profile tab, then
     * click the entry whose id is passed in. idle runs between the tab and the entry so the
     * profile views exist before the click.
     */
    private MyOrderActivity openOrders(int entry) throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(entry).performClick();
        return follow(home, MyOrderActivity.class);
    }

    /** Pays the cashier's bill from the wallet with the seeded pay password. */
    private static void payByWallet(final WXPayEntryActivity cashier) throws Exception {
        // READ_PHONE_STATE is granted before submitting, and the submit waits until the wallet
        // amount field is filled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final EditText wallet = (EditText) cashier.findViewById(R.id.pay_order_ewallet_money_edit);
        waitUntil("wallet", () -> wallet.getText().length() > 0);
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_edit)).setText("123456");
        tapInDialog("确定");
    }

    /**
     * Looks up the stored order by OrderCode, so callers read the backend's fields directly.
     */
    private JSONObject order(String code) throws Exception {
        return backend.store.find("Orders", "OrderCode", code);
    }

    private int status(String code) throws Exception {
        // getInt throws a JSONException when the order lacks Status, which fails the test instead
        // of returning a default.
        return order(code).getInt("Status");
    }
}
