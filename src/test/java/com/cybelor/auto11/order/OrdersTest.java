package com.cybelor.auto11.order;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cybelor.auto11.AppTestCase;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.context.BookingDataManager;
import com.cybelor.auto11.order.activity.MyOrderActivity;
import com.cybelor.auto11.order.activity.MyOrderDetailActivity;
import com.cybelor.auto11.order.activity.MyOrderTrackingActivity;
import com.cybelor.auto11.reservation.activity.ResvSelectCarActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20–22: my orders, return or replace, reviews. */
public class OrdersTest extends AppTestCase {

    /** Job 20: list, tracking, receipt, cancel, delete, pay, detail and booking the service. */
    @Test
    public void myOrders() throws Exception {
        final MyOrderActivity orders = openOrders(R.id.profile_home_my_order);
        final ListView list = (ListView) orders.findViewById(R.id.my_order_content);
        waitUntil("orders", () -> rows(list).contains("O1001"));
        assertTrue(rows(list).containsAll(java.util.Arrays.asList("O1002", "O1003", "O1004", "O1005", "O1006")));
        assertFalse(rows(list).contains("O2001"));
        orders.findViewById(R.id.my_order_obligation).performClick();
        final ListView bills = (ListView) orders.findViewById(R.id.my_order_no_pay);
        waitUntil("bills", () -> rows(bills).contains("¥118.0"));
        assertTrue(rows(bills).contains("¥90.0"));
        orders.findViewById(R.id.my_order_all).performClick();
        waitUntil("orders again", () -> list.getVisibility() == View.VISIBLE && rows(list).contains("O1001"));

        tap(list, "O1002", R.id.my_order_tracking_button);
        MyOrderTrackingActivity track = follow(orders, MyOrderTrackingActivity.class);
        waitUntil("tracking", () -> texts(decor(track)).contains("SF1400213578"));
        assertTrue(texts(decor(track)).contains("快件已到达成都武侯营业点，派送员正在派送"));

        tap(list, "O1002", R.id.my_order_confirm_button);
        tapInDialog("确定");
        waitUntil("receipt", () -> status("O1002") == 6);
        assertTrue(texts(row(list, "O1002")).contains("已完成"));

        tap(list, "O1006", R.id.my_order_cancel_button);
        tapInDialog("我不想买了");
        waitUntil("cancel", () -> status("O1006") == 7);
        assertTrue(texts(row(list, "O1006")).contains("已取消"));

        tap(list, "O1004", R.id.delete_order_btn);
        tapInDialog("删除");
        waitUntil("delete", () -> row(list, "O1004") == null);
        assertTrue(order("O1004").getBoolean("Deleted"));

        tap(list, "O1001", R.id.my_order_pay_button);
        payByWallet(next(orders, WXPayEntryActivity.class));
        waitUntil("paid", () -> status("O1001") == 1);

        tap(list, "O1003", R.id.my_order_single_prod_region);
        MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
        waitUntil("detail", () -> texts(decor(detail)).contains("精致洗车套餐"));
        detail.findViewById(R.id.my_order_reservation_button).performClick();
        next(detail, ResvSelectCarActivity.class);
        assertEquals("S01", BookingDataManager.getInstance().getStore().getmStorePid());
    }

    private MyOrderActivity openOrders(int entry) throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(entry).performClick();
        return follow(home, MyOrderActivity.class);
    }

    /** The activity that `from` starts once the stand-in has answered. */
    static <T extends android.app.Activity> T next(final android.app.Activity from, Class<T> type) throws Exception {
        waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    /** Taps a view of the list row that shows the text. */
    private static void tap(ListView list, String text, int id) {
        row(list, text).findViewById(id).performClick();
        idle();
    }

    /** Pays the cashier's bill from the wallet with the seeded pay password. */
    private static void payByWallet(final WXPayEntryActivity cashier) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final EditText wallet = (EditText) cashier.findViewById(R.id.pay_order_ewallet_money_edit);
        waitUntil("wallet", () -> wallet.getText().length() > 0);
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_edit)).setText("123456");
        tapInDialog("确定");
    }

    private JSONObject order(String code) throws Exception {
        return backend.store.find("Orders", "OrderCode", code);
    }

    private int status(String code) throws Exception {
        return order(code).getInt("Status");
    }

    private static View decor(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
