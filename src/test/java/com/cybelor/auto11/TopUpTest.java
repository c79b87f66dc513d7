/*
 * Drives the app under Robolectric through the top-up centre reached from the e-wallet: online,
 * wash and card top-ups, the oil card flow and phone top-ups, including a refused coupon and a
 * cancelled unpaid order. Each test signs in as demo and walks the screens by clicking views and
 * taking up each activity the click starts. It waits on the texts each screen shows, then checks
 * the rows the backend's store holds. The screen-reading steps shown, type, openWallet, pay and
 * next are imported statically from WalletTest, so both classes share one set of them.
 */
package com.cybelor.auto11;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cybelor.auto11.deposit.activity.DepositActivity;
import com.cybelor.auto11.deposit.activity.DepositDescActivity;
import com.cybelor.auto11.deposit.activity.DepositDetailActivity;
import com.cybelor.auto11.oilcard.OilCardActivity;
import com.cybelor.auto11.oilcard.OilCardHistoryActivity;
import com.cybelor.auto11.oilcard.OilOrderDetailActivity;
import com.cybelor.auto11.oilcard.OilRechargeActivity;
import com.cybelor.auto11.oilcard.RechargeActivity;
import com.cybelor.auto11.phone.activity.PhoneRechargeActivity;
import com.cybelor.auto11.phone.activity.PhoneRechargeDetailActivity;
import com.cybelor.auto11.phone.activity.PhoneRechargeRecordActivity;
import com.cybelor.auto11.profile.activity.MyEWalletActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;

import static com.cybelor.auto11.WalletTest.next;
import static com.cybelor.auto11.WalletTest.pay;
import static com.cybelor.auto11.WalletTest.openWallet;
import static com.cybelor.auto11.WalletTest.shown;
import static com.cybelor.auto11.WalletTest.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The top-up centre (online, recharge card), oil card and phone top-up. */
public class TopUpTest extends AppTestCase {

    @Test
    public void walletTopUp() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        MyEWalletActivity wallet = openWallet(home);
        wallet.findViewById(R.id.my_wallet_transfer).performClick();
        DepositActivity deposit = follow(wallet, DepositActivity.class);
        deposit.findViewById(R.id.deposit_home_online_region).performClick();
        DepositDetailActivity online = follow(deposit, DepositDetailActivity.class);
        // The options and the masked account arrive from a request, so the test waits for both
        // texts before touching the list.
        waitUntil("top-up options and account", () -> shown(online).contains("充300元送50元红包")
                && shown(online).contains("138****0001"));
        // In online mode the card number field and the exchange navigation stay hidden; the card
        // fields are used by the card top-up further down.
        assertTrue(!online.findViewById(R.id.deposit_detail_card_num).isShown()
                && !online.findViewById(R.id.exchange_navigation).isShown());
        // Picks the 300-yuan option by its visible text; tap must find it, and idle lets its click
        // handler run before submit.
        assertTrue(tap(online.getWindow().getDecorView(), "充300元送50元红包"));
        idle();
        online.findViewById(R.id.deposit_detail_submmit).performClick();
        // Submitting opens the cashier, whose amount must match the chosen 300-yuan option.
        WXPayEntryActivity cashier = next(online, WXPayEntryActivity.class);
        assertTrue(shown(cashier).contains("¥300.00"));
        // The bill made for this top-up is the first store row with Type 5, and its WalletMax must
        // be 0.
        JSONObject bill = backend.store.where("Bills", "Type", 5).get(0);
        assertEquals(0, bill.getInt("WalletMax"));

        // The deposit centre is still alive underneath, so its wash region is clicked again
        // without reopening the wallet.
        deposit.findViewById(R.id.deposit_home_wash).performClick();
        DepositDetailActivity wash = follow(deposit, DepositDetailActivity.class);
        waitUntil("wash top-up options", () -> shown(wash).contains("充200元送洗车4次"));
        wash.findViewById(R.id.deposit_detail_submmit).performClick();
        assertTrue(shown(next(wash, WXPayEntryActivity.class)).contains("¥200.00"));

        // The card number is typed in lower case here, while the errors test in WalletTest types
        // it in upper case.
        deposit.findViewById(R.id.deposit_home_card_region).performClick();
        DepositDetailActivity card = follow(deposit, DepositDetailActivity.class);
        type(card, R.id.deposit_detail_card_num, "czk00010001");
        type(card, R.id.deposit_detail_card_password, "880731");
        card.findViewById(R.id.deposit_detail_submmit).performClick();
        // The card top-up goes through no cashier; its outcome is reported in a dialog.
        waitUntil("card top-up", () -> dialogTexts().contains("充值成功"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        // Confirming the success dialog must finish the card screen.
        assertTrue(card.isFinishing());
        // Reopening the wallet refetches the balance, which must now read 600.00 after the card
        // top-up.
        assertTrue(shown(openWallet(home)).contains("600.00"));
        // The description page is reached from a home tile rather than from the deposit centre.
        openTile(home, "DepositDesc");
        assertTrue(shown(follow(home, DepositDescActivity.class)).contains("说明"));
    }

    @Test
    public void oilCard() throws Exception {
        DepositActivity deposit = depositCentre();
        deposit.findViewById(R.id.oil_card_region).performClick();
        OilCardActivity brands = follow(deposit, OilCardActivity.class);
        waitUntil("oil card brands", () -> shown(brands).contains("中国石化"));
        brands.findViewById(R.id.china_shiyou).performClick();
        OilRechargeActivity recharge = follow(brands, OilRechargeActivity.class);
        // The amounts grid and the coupon arrive asynchronously; both texts must show before an
        // amount is picked.
        waitUntil("amounts and coupon", () -> shown(recharge).containsAll(asList("100元", "-¥5.00元")));
        ((EditText) recharge.findViewById(R.id.edit_card_no)).setText("1000113100012345678");
        GridView amounts = (GridView) recharge.findViewById(R.id.grid_pro);
        // Clicking the first grid item recomputes the price with the coupon applied, which must
        // read 93.00.
        amounts.performItemClick(null, 0, 0);
        assertTrue(shown(recharge).contains("¥93.00元"));
        recharge.findViewById(R.id.pay_btn).performClick();
        // Paying first asks for confirmation in a custom dialog; OK leads on to the confirm
        // screen.
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        RechargeActivity confirm = follow(recharge, RechargeActivity.class);
        confirm.findViewById(R.id.pay_btn).performClick();
        WXPayEntryActivity cashier = next(confirm, WXPayEntryActivity.class);
        // pay returns once the cashier has finished or shows its paid message.
        pay(cashier);
        // returnResult hands the cashier's outcome back to the confirm screen that started it.
        returnResult(confirm, cashier);
        confirm.findViewById(R.id.order_query_btn).performClick();
        // Robolectric starts no activity by itself, so the intent the order button started is
        // taken from the confirm screen's shadow.
        Intent orders = shadowOf(confirm).getNextStartedActivity();
        // The intent goes to the existing recharge screen through onNewIntent instead of building
        // a new activity, and the order list then shows there.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(recharge, orders); // singleTask
        waitUntil("order list", () -> shown(recharge).contains("充值成功"));
        ((ListView) recharge.findViewById(R.id.my_order_content)).performItemClick(null, 1, 0);
        // The clicked list row opens the detail of the paid order, which must show the card number
        // and the 93.00 price.
        OilOrderDetailActivity detail = follow(recharge, OilOrderDetailActivity.class);
        waitUntil("order detail", () -> shown(detail).containsAll(asList("1000113100012345678", "93.00")));
        recharge.findViewById(R.id.history_card).performClick();
        OilCardHistoryActivity history = follow(recharge, OilCardHistoryActivity.class);
        // The history lists the card just used and a second card already on the account.
        waitUntil("cards used", () -> shown(history).containsAll(asList("1000113100012345678", "1000113100009876543")));
        // Edit mode reveals the delete control, so tap must succeed before delete is clicked.
        assertTrue(tap(history.getWindow().getDecorView(), "编辑"));
        idle();
        history.findViewById(R.id.delete_view).performClick();
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        // Deleting runs through a request, so the test waits until the used card's number is gone.
        waitUntil("card deleted", () -> !shown(history).contains("1000113100012345678"));
        // After the oil order was paid from the wallet, demo's WalletMoney must be 457.0 within
        // 0.001.
        assertEquals(457.0, backend.store.find("Wallets", "UserPid", "U1001").getDouble("WalletMoney"), 0.001);
    }

    @Test
    public void phone() throws Exception {
        DepositActivity deposit = depositCentre();
        deposit.findViewById(R.id.phone_region).performClick();
        PhoneRechargeActivity phone = follow(deposit, PhoneRechargeActivity.class);
        // The carrier title and the coupon text show once the number's carrier and the coupons
        // have loaded.
        waitUntil("amounts and coupon", () -> shown(phone).containsAll(asList("充值号码（中国移动)", "-¥2.00元")));
        ((GridView) phone.findViewById(R.id.grid_pro)).performItemClick(null, 1, 0);
        assertTrue(shown(phone).contains("¥47.80元"));
        phone.findViewById(R.id.pay_btn).performClick();
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        WXPayEntryActivity cashier = next(phone, WXPayEntryActivity.class);
        pay(cashier);
        // After paying, the result goes back to the phone screen, which then opens the record
        // list.
        returnResult(phone, cashier);
        PhoneRechargeRecordActivity records = follow(phone, PhoneRechargeRecordActivity.class);
        waitUntil("records", () -> shown(records).containsAll(asList("中国移动13800000001充值50元", "充值成功")));
    }

    /** The 满50 coupon is refused on 30 yuan; an unpaid phone order is cancelled from its detail; its bill is voided. */
    @Test
    public void cancelPhoneOrder() throws Exception {
        DepositActivity deposit = depositCentre();
        deposit.findViewById(R.id.phone_region).performClick();
        PhoneRechargeActivity phone = follow(deposit, PhoneRechargeActivity.class);
        waitUntil("amounts and coupon", () -> shown(phone).containsAll(asList("充值号码（中国移动)", "-¥2.00元")));
        ((GridView) phone.findViewById(R.id.grid_pro)).performItemClick(null, 0, 0);
        phone.findViewById(R.id.pay_btn).performClick();
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        waitUntil("coupon refused", () -> dialogTexts().contains("未满足优惠券使用条件"));
        // Dismissing the refusal leaves the phone screen open for another choice.
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        ((GridView) phone.findViewById(R.id.grid_pro)).performItemClick(null, 1, 0);
        phone.findViewById(R.id.pay_btn).performClick();
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        // The cashier is opened but never paid, so the order stays unpaid.
        next(phone, WXPayEntryActivity.class);
        // The title's right button opens the record list directly.
        phone.findViewById(R.id.title_rightBtn).performClick();
        PhoneRechargeRecordActivity records = follow(phone, PhoneRechargeRecordActivity.class);
        waitUntil("unpaid order", () -> shown(records).contains("等待付款"));
        ((ListView) records.findViewById(R.id.phone_recharge_listview)).performItemClick(null, 1, 0);
        PhoneRechargeDetailActivity detail = follow(records, PhoneRechargeDetailActivity.class);
        waitUntil("order detail", () -> shown(detail).contains("47.80"));
        assertTrue(tap(detail.getWindow().getDecorView(), "取消订单"));
        idle();
        waitUntil("cancelled", () -> shown(detail).contains("订单作废"));
        // After cancelling, the phone bill (Type 6) must have Status 2 and coupon C9002 must have
        // Status 0.
        assertEquals(2, backend.store.where("Bills", "Type", 6).get(0).getInt("Status"));
        assertEquals(0, backend.store.find("Coupons", "Pid", "C9002").getInt("Status"));
    }

    /**
     * Shared start for the oil card and phone tests: signs in as demo and opens the deposit centre
     * through the wallet's transfer button.
     */
    private DepositActivity depositCentre() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        MyEWalletActivity wallet = openWallet(home);
        wallet.findViewById(R.id.my_wallet_transfer).performClick();
        return follow(wallet, DepositActivity.class);
    }
}
