/*
 * Walks the signed-in user through bills and instalments against seeded backend rows, reusing
 * WalletTest's helpers to open the profile tab, read shown texts, follow the next started activity
 * and pay at the cashier. The bill list test chains filtering, long-press delete and payment on
 * one list screen whose status filter stays set between steps. The other tests open a bill detail
 * straight from a backend row, or pay an instalment and switch tabs to see it move. Checks poll
 * because the screens change only after the backend answers.
 */
package com.cybelor.auto11;

import android.content.Intent;
import android.view.View;

import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.instalment.activity.InstalmentActivity;
import com.cybelor.auto11.instalment.activity.InstalmentDetailActivity;
import com.cybelor.auto11.profile.activity.MyBillDetailsActivity;
import com.cybelor.auto11.profile.activity.MyBillListActivity;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.cybelor.auto11.WalletTest.next;
import static com.cybelor.auto11.WalletTest.pay;
import static com.cybelor.auto11.WalletTest.profile;
import static com.cybelor.auto11.WalletTest.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bill list (filter, delete, pay), a work-order bill's detail and instalment repayments. */
public class BillsTest extends AppTestCase {

    @Test
    public void bills() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        profile(home).findViewById(R.id.profile_my_bill).performClick();
        MyBillListActivity list = follow(home, MyBillListActivity.class);

        // The first load mixes kinds and states: a work-order bill, a voided one and a ¥15.0
        // amount must all be on screen before any filter is set.
        waitUntil("bills", () -> shown(list).containsAll(asList("工单消费", "已作废", "¥15.0")));

        list.findViewById(R.id.title_rightBtn).performClick();
        waitUntil("status filters", () -> texts(list.findViewById(R.id.dialog_all)).contains("已作废"));
        assertTrue(tap(list.findViewById(R.id.dialog_all), "已作废"));
        idle();
        // Filtering to voided drops the work-order bill, which is how the wait knows the filtered
        // list has replaced the first one.
        waitUntil("voided bills", () -> !shown(list).contains("工单消费"));
        // The long press goes to the status text's parent, the row view; after OK the ¥20.0 amount
        // disappears, so that was the voided bill.
        View voided = WalletTest.withText(list.findViewById(R.id.refresh_view), "已作废");
        ((View) voided.getParent()).performLongClick();
        idle();
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        waitUntil("deleted", () -> !shown(list).contains("¥20.0"));

        list.findViewById(R.id.title_rightBtn).performClick();
        assertTrue(tap(list.findViewById(R.id.dialog_all), "待支付"));
        idle();
        waitUntil("unpaid bills", () -> shown(list).contains("¥15.0"));
        // findViewById returns the first match in the view tree, so this is the pay button of the
        // first unpaid row.
        list.findViewById(R.id.button_text).performClick();
        WXPayEntryActivity cashier = next(list, WXPayEntryActivity.class);
        pay(cashier);
        assertTrue(dialogTexts().contains("支付成功"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        waitUntil("paid bill gone from unpaid", () -> !shown(list).contains("¥15.0"));
        // The backend row must also have moved to Status 1, so the change is not only on screen.
        assertEquals(1, backend.store.find("Bills", "BillCode", "B0901").getInt("Status"));

        // A product bill paid from its detail: the detail reloads it as paid.
        assertTrue(tap(list.findViewById(R.id.refresh_view), "¥90.0"));
        MyBillDetailsActivity detail = next(list, MyBillDetailsActivity.class);
        waitUntil("its order", () -> shown(detail).contains("O1001"));
        detail.findViewById(R.id.button_pay).performClick();
        pay(next(detail, WXPayEntryActivity.class));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        waitUntil("paid bill", () -> shown(detail).contains("已完成"));
    }

    /** A work-order bill's detail (the list opens only product bills' details) shows its work order. */
    @Test
    public void workOrderBill() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // The bill is parsed from the backend row into BillInfo and passed under the bill-info
        // extra, skipping the list.
        BillInfo bill = JsonUtils.parseObject(BillInfo.class, backend.store.find("Bills", "BillCode", "B0801"));
        MyBillDetailsActivity detail = Robolectric.buildActivity(MyBillDetailsActivity.class,
                new Intent(home, MyBillDetailsActivity.class).putExtra("bill-info", bill)).setup().get();
        waitUntil("its work order", () -> shown(detail).containsAll(asList("工单消费", "GD2024091200001", "汽车十一武侯店")));
    }

    @Test
    public void instalments() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        profile(home).findViewById(R.id.profile_instalment).performClick();
        InstalmentActivity instalments = follow(home, InstalmentActivity.class);
        // Instalment 2 of 3 is due and three days overdue; its ¥200.00 is the amount the cashier
        // shows after the repay button.
        waitUntil("instalments to pay", () -> shown(instalments).containsAll(asList("第2期/共3期", "已逾期3天")));
        assertTrue(shown(instalments).contains("¥200.00"));

        // Opening instalment 3's order detail leaves the instalments screen alive behind it for
        // the repayment below.
        assertTrue(tap(instalments.getWindow().getDecorView(), "第3期/共3期"));
        idle();
        InstalmentDetailActivity detail = follow(instalments, InstalmentDetailActivity.class);
        waitUntil("order", () -> shown(detail).containsAll(asList("FQ20240801", "维修工单分期", "600.00")));

        instalments.findViewById(R.id.refund_btn).performClick();
        WXPayEntryActivity cashier = next(instalments, WXPayEntryActivity.class);
        assertTrue(shown(cashier).contains("¥200.00"));
        pay(cashier);
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        // tab1 lists paid instalments and tab0 those left to pay; the paid one must move across
        // and take its overdue text with it.
        instalments.findViewById(R.id.tab1).performClick();
        waitUntil("paid instalments", () -> shown(instalments).contains("第2期/共3期"));
        instalments.findViewById(R.id.tab0).performClick();
        waitUntil("left to pay", () -> !shown(instalments).contains("第2期/共3期"));
        assertFalse(shown(instalments).contains("已逾期3天"));
    }
}
