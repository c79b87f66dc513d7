/*
 * Exercises the e-wallet screens and holds the package-private static steps that TopUpTest reuses.
 * Tests sign in, open the wallet from the profile tab and fill forms with type. They read each SMS
 * code straight out of the backend's store and wait on screen or dialog texts. Some then check the
 * store's rows. Navigation helpers return the activity reached, and dialog helpers act on every
 * dialog Robolectric has recorded.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.auto11.deposit.activity.DepositActivity;
import com.cybelor.auto11.deposit.activity.DepositDetailActivity;
import com.cybelor.auto11.profile.activity.MyBillListActivity;
import com.cybelor.auto11.profile.activity.MyEWalletActivationActivity;
import com.cybelor.auto11.profile.activity.MyEWalletActivity;
import com.cybelor.auto11.profile.activity.MyEWalletBillDetailActivity;
import com.cybelor.auto11.profile.activity.MyRedWalletTransferActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-wallet (balances, activation, statements, red-wallet transfer). */
public class WalletTest extends AppTestCase {

    @Test
    public void balancesStatementsAndTransfer() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        MyEWalletActivity wallet = openWallet(home);
        // The demo wallet must show its three balances, 500.00, 50.00 and 30.00, at once.
        assertTrue(texts(wallet.getWindow().getDecorView()).containsAll(asList("500.00", "50.00", "30.00")));

        // The home data must report the 50.00 red-wallet amount before the transfer tile is
        // opened.
        refreshHome(home, "\"red-wallet-money\":50.00");
        openTile(home, "MyRedWalletTransfer");
        MyRedWalletTransferActivity transfer = follow(home, MyRedWalletTransferActivity.class);
        // The transfer screen shows the red-wallet balance as the rmb sign followed by 50.0, with
        // one decimal.
        assertTrue(texts(decor(transfer)).contains(transfer.getString(R.string.rmb) + "50.0"));
        type(transfer, R.id.my_e_wallet_bound_phone, "13800000001");
        transfer.findViewById(R.id.profile_wallet_sms_verification_mess).performClick();
        // Asking for a code puts it in the backend's store; the test waits for it there and types
        // it back, as a user would from the SMS.
        waitUntil("SMS code", () -> backend.store.smsCode("13800000001") != null);
        type(transfer, R.id.my_e_wallet_to_account, "lisi");
        type(transfer, R.id.my_e_wallet_transfer_amount, "20");
        type(transfer, R.id.my_e_wallet_payment_password, "123456");
        type(transfer, R.id.my_e_wallet_sms_verification_text, backend.store.smsCode("13800000001"));
        // Transfers 20 of the 50 in the red wallet to lisi.
        transfer.findViewById(R.id.wallet_transfer_save).performClick();
        waitUntil("transfer", () -> dialogTexts().contains("转账成功"));

        wallet = openWallet(home);
        // After the transfer the red wallet reads 50 − 20 = 30.00.
        assertTrue(texts(wallet.getWindow().getDecorView()).contains("30.00"));
        wallet.findViewById(R.id.title_rightBtn).performClick();
        // The title's right button opens the statements, whose tabs switch between wallet, red
        // wallet and compensation fund.
        MyEWalletBillDetailActivity deals = follow(wallet, MyEWalletBillDetailActivity.class);
        waitUntil("wallet statements", () -> texts(deals.getWindow().getDecorView()).contains("在线充值"));
        deals.findViewById(R.id.profile_e_red_wallet).performClick();
        waitUntil("red wallet statements", () -> texts(deals.getWindow().getDecorView())
                .containsAll(asList("转账给lisi", "-20.00", "活动红包")));
        deals.findViewById(R.id.profile_wallet_compensation_fund).performClick();
        waitUntil("compensation fund statements", () -> texts(deals.getWindow().getDecorView()).contains("停车补贴"));
    }

    @Test
    public void activation() throws Exception {
        HomeActivity home = startApp();
        // zhangsan's wallet starts inactive, unlike demo's.
        signIn(home, "zhangsan", "zhang123");
        MyEWalletActivity wallet = openWallet(home);
        assertTrue(texts(wallet.getWindow().getDecorView()).contains("未激活"));
        wallet.findViewById(R.id.activation_wallet).performClick();
        MyEWalletActivationActivity activation = follow(wallet, MyEWalletActivationActivity.class);
        type(activation, R.id.my_e_wallet_activation_bound_phone, "13800000002");
        activation.findViewById(R.id.profile_wallet_sms_verification_btn).performClick();
        waitUntil("SMS code", () -> backend.store.smsCode("13800000002") != null);
        type(activation, R.id.my_e_wallet_activation_sms_verification_text, backend.store.smsCode("13800000002"));
        type(activation, R.id.my_e_wallet_activation_payment_password, "246810");
        type(activation, R.id.my_e_wallet_activation_payment_password_confirm, "246810");
        // Saves with the SMS code and a payment password typed twice the same.
        activation.findViewById(R.id.walle_activationt_transfer_save).performClick();
        waitUntil("activation", () -> dialogTexts().contains("钱包激活成功"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        // OK on the success dialog must finish the activation screen.
        assertTrue(activation.isFinishing());
        // The activation result goes back to the wallet, which must then show a 0.00 balance.
        returnResult(wallet, activation);
        MyEWalletActivity shown = wallet;
        waitUntil("active wallet", () -> texts(shown.getWindow().getDecorView()).contains("0.00"));
        // The store's wallet row for U1003 must now have Status 1.
        assertEquals(1, backend.store.find("Wallets", "UserPid", "U1003").getInt("Status"));
    }

    /** Error paths: a wrong card password, an inactive or a frozen wallet, a transfer beyond the red wallet. */
    @Test
    public void errors() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        DepositDetailActivity card = openCardTopUp(home);
        // Clears any dialog still open after reaching the card screen before the first submit.
        answerDialogs();
        type(card, R.id.deposit_detail_card_num, "CZK00010001");
        type(card, R.id.deposit_detail_card_password, "000000");
        card.findViewById(R.id.deposit_detail_submmit).performClick();
        // Password 000000 must be refused for this card number.
        waitUntil("wrong card password", () -> dialogTexts().contains("充值卡卡号或密码错误"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();
        // The right password with zhangsan as target account is refused because that account's
        // wallet is inactive.
        type(card, R.id.deposit_detail_account, "zhangsan");
        type(card, R.id.deposit_detail_card_password, "880731");
        card.findViewById(R.id.deposit_detail_submmit).performClick();
        waitUntil("inactive wallet", () -> dialogTexts().contains("该账号的钱包未激活"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();

        openTile(home, "MyRedWalletTransfer");
        MyRedWalletTransferActivity transfer = follow(home, MyRedWalletTransferActivity.class);
        type(transfer, R.id.my_e_wallet_bound_phone, "13800000001");
        transfer.findViewById(R.id.profile_wallet_sms_verification_mess).performClick();
        waitUntil("SMS code", () -> backend.store.smsCode("13800000001") != null);
        type(transfer, R.id.my_e_wallet_to_account, "lisi");
        // 100 is more than the 50 in demo's red wallet, so the transfer must be refused.
        type(transfer, R.id.my_e_wallet_transfer_amount, "100");
        type(transfer, R.id.my_e_wallet_payment_password, "123456");
        type(transfer, R.id.my_e_wallet_sms_verification_text, backend.store.smsCode("13800000001"));
        transfer.findViewById(R.id.wallet_transfer_save).performClick();
        waitUntil("amount beyond the red wallet", () -> dialogTexts().contains("转账金额超出红包余额"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        idle();

        // The wallet is frozen directly in the store row: Status 3 is what the cashier later
        // reports as frozen.
        backend.store.find("Wallets", "UserPid", "U1001").put("Status", 3);
        // An unpaid bill in the bill list leads to the cashier through its pay button.
        profile(home).findViewById(R.id.profile_my_bill).performClick();
        MyBillListActivity bills = follow(home, MyBillListActivity.class);
        waitUntil("unpaid bill", () -> shown(bills).contains("去支付"));
        bills.findViewById(R.id.button_text).performClick();
        WXPayEntryActivity cashier = follow(bills, WXPayEntryActivity.class);
        // The phone-state permission is granted on the application before the cashier's wallet
        // info is awaited.
        shadowOf(cashier.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Submit is clicked only after the balance text is filled, that is after the wallet info
        // has arrived.
        waitUntil("wallet info", () -> !texts(cashier.findViewById(R.id.pay_ewallet_balance_sum_text)).isEmpty());
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        idle();
        // The frozen message must show as soon as idle has run the submit.
        assertTrue(dialogTexts().contains("您的钱包已被冻结"));
    }

    /** The card top-up shows whose the account is; leaving the account field unchanged shows it again. */
    @Test
    public void accountHolderShowsAgainAfterTheField() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        DepositDetailActivity card = openCardTopUp(home);
        // The masked holder text shows once the account lookup has answered.
        waitUntil("the holder", () -> shown(card).contains("***户"));
        card.findViewById(R.id.deposit_detail_account).requestFocus();
        // Focusing the account field hides the holder; moving focus on without editing must show
        // it again.
        assertFalse(shown(card).contains("***户"));
        card.findViewById(R.id.deposit_detail_card_num).requestFocus();
        assertTrue(shown(card).contains("***户"));
    }

    /** The wallet › top up › by top-up card. */
    static DepositDetailActivity openCardTopUp(HomeActivity home) throws Exception {
        MyEWalletActivity wallet = openWallet(home);
        wallet.findViewById(R.id.my_wallet_transfer).performClick();
        DepositActivity deposit = follow(wallet, DepositActivity.class);
        // The card region of the deposit centre opens the card form of the detail screen.
        deposit.findViewById(R.id.deposit_home_card_region).performClick();
        return follow(deposit, DepositDetailActivity.class);
    }

    /** The profile tab's assets row opens the wallet; it shows what the stand-in answered. */
    static MyEWalletActivity openWallet(HomeActivity home) throws Exception {
        profile(home).findViewById(R.id.profile_home_my_assets).performClick();
        MyEWalletActivity wallet = follow(home, MyEWalletActivity.class);
        // Waits for the sum text to be filled, that is for the wallet request to finish, before
        // callers read or click.
        waitUntil("wallet", () -> !texts(wallet.findViewById(R.id.my_wallet_sum_text)).isEmpty());
        return wallet;
    }

    /** The profile tab. */
    static View profile(HomeActivity home) {
        // Switches to the profile tab by its radio button; idle lets the switch run, and the decor
        // view is returned so callers search the whole window.
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        return home.getWindow().getDecorView();
    }

    /** Pays at the cashier from the wallet; returns when the cashier has closed or says it is paid. */
    static void pay(WXPayEntryActivity cashier) throws Exception {
        // payWithWallet chooses wallet payment; the wait accepts either end because the cashier
        // may close or show a success dialog.
        payWithWallet(cashier);
        waitUntil("payment", () -> cashier.isFinishing() || dialogTexts().contains("支付成功"));
    }

    /** Answers the error dialogs still open (the app shows one at a time). */
    static void answerDialogs() {
        // getShownDialogs may include dialogs already dismissed, so only those still showing that
        // have the custom OK button are answered.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View ok = dialog.getWindow().findViewById(R.id.custom_dlg_btn_ok);
            if (dialog.isShowing() && ok != null) {
                ok.performClick();
            }
        }
        // idle runs the OK click handlers before the caller goes on.
        idle();
    }

    /**
     * Depth-first search from view for the first shown TextView whose trimmed text equals text;
     * children are searched in order and null comes back when none match; isShown also requires
     * every ancestor to be visible.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text directly; the id must name an EditText or the cast throws.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads only the activity's own window; dialogs have windows of their own and are not
     * included.
     */
    static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
