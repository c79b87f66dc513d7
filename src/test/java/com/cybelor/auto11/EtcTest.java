/*
 * Robolectric tests that drive the ETC screens against the backend store and the EtcReader shadow,
 * from binding a card to loading, querying and repairing a load. Each test signs in through
 * etcHome and switches the reader on with a card number. It then opens a reader screen through
 * connect and, where it recharges, pays in the cashier with the WalletTest helpers. It ends by
 * checking the card's Balance in backend.store, in fen. Shared static state ties the steps
 * together: EtcReader's switch and failNextLoad flag, and the BtConnManager instance read by
 * reflection. Because of that, close must wait for the instance to clear before the next connect,
 * and releaseReader resets both after every test.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.cybelor.auto11.etc.BtConnManager;
import com.cybelor.auto11.etc.EtcAddCardActivity;
import com.cybelor.auto11.etc.EtcCardDetailActivity;
import com.cybelor.auto11.etc.EtcCardQueryActivity;
import com.cybelor.auto11.etc.EtcDealRecordActivity;
import com.cybelor.auto11.etc.EtcMainActivity;
import com.cybelor.auto11.etc.EtcManagerActivity;
import com.cybelor.auto11.etc.EtcRechargeActivity;
import com.cybelor.auto11.etc.EtcScaDeviceActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.EtcReader;

import static com.cybelor.auto11.WalletTest.answerDialogs;
import static com.cybelor.auto11.WalletTest.next;
import static com.cybelor.auto11.WalletTest.pay;
import static com.cybelor.auto11.WalletTest.shown;
import static com.cybelor.auto11.WalletTest.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ETC cards (manage, recharge and load over Bluetooth, query, records), with the card reader
 * stand-in EtcReader (a device named "sdlan …" holding a card of the stand-in server's EtcCards).
 */
@Config(shadows = EtcReader.class)
public class EtcTest extends AppTestCase {

    /**
     * The signed-in user's bound card, starting at 12000 fen (shown as 120.00). It is shown masked
     * as "**** **** **** 5678" in the card list and grouped in fours on the recharge screen.
     */
    private static final String CARD = "15012301000012345678";

    /**
     * Runs after each test, even a failed one, so that the reader switch and the static manager do
     * not carry over into the next test.
     */
    @After
    public void releaseReader() throws Exception {
        EtcReader.switchOff();
        BtConnManager manager = manager();
        // The field is null when no screen holds a reader connection, for example when a test
        // ended through close.
        if (manager != null) {
            manager.destroy();
        }
    }

    @Test
    public void manageRechargeQueryRecords() throws Exception {
        EtcMainActivity main = etcHome();
        main.findViewById(R.id.etc_mag_layout).performClick();
        EtcManagerActivity cards = follow(main, EtcManagerActivity.class);
        // waitUntil polls until the list shows the bound card, masked to its last four digits, and
        // its kind.
        waitUntil("bound cards", () -> shown(cards).containsAll(asList("**** **** **** 5678", "储值卡")));
        cards.findViewById(R.id.title_rightBtn).performClick();
        EtcAddCardActivity add = follow(cards, EtcAddCardActivity.class);
        // A second card number; its last four digits 4321 are what the masked row for it shows
        // below.
        type(add, R.id.card_no_edit, "15012301000087654321");
        type(add, R.id.car_no_edit, "川A54321");
        add.findViewById(R.id.bind_btn).performClick();
        // The add screen finishes once the server accepts the binding; only then is its result
        // ready to hand back.
        waitUntil("card bound", add::isFinishing);
        returnResult(cards, add);
        waitUntil("new card listed", () -> shown(cards).contains("**** **** **** 4321"));
        // tap must find a view with this text, so the assertion also proves the new row exists.
        assertTrue(tap(cards.getWindow().getDecorView(), "**** **** **** 4321"));
        idle();
        assertTrue(shown(follow(cards, EtcCardDetailActivity.class)).contains("卡号：15012301000087654321"));

        // The reader must be on before connect, whose wait on EtcReader.advertise is where the
        // reader gets found.
        EtcReader.switchOn(backend, CARD);
        ActivityController<EtcRechargeActivity> recharge = connect(main, main.findViewById(R.id.etc_recharge_layout), EtcRechargeActivity.class);
        Activity screen = recharge.get();
        // The card's number in groups of four, its balance of 12000 fen as 120.00, and the first
        // amount of the grid.
        waitUntil("card and amounts", () -> shown(screen).containsAll(asList("1501 2301 0000 1234 5678", "120.00", "50元")));
        ((GridView) screen.findViewById(R.id.money_grid)).performItemClick(null, 0, 0);
        // Grid position 0 is the 50元 amount, as the balance check below confirms.
        screen.findViewById(R.id.recharge_btn).performClick();
        WXPayEntryActivity cashier = next(screen, WXPayEntryActivity.class);
        pay(cashier);
        returnResult(screen, cashier);
        waitUntil("loaded", () -> shown(screen).contains("恭喜您\n已成功充值金额到您的ETC卡中！"));
        // 12000 fen at the start plus 50 yuan × 100 gives 17000 fen.
        assertEquals(17000, backend.store.find("EtcCards", "CardNo", CARD).getLong("Balance"));
        // Closed before the next connect, so that the next screen starts without a leftover
        // manager instance.
        close(recharge);

        // The device screen connects through conn_btn (see connect) and then starts the query
        // screen by itself.
        ActivityController<EtcScaDeviceActivity> scan = connect(main, main.findViewById(R.id.etc_query_layout), EtcScaDeviceActivity.class);
        EtcCardQueryActivity query = next(scan.get(), EtcCardQueryActivity.class);
        // 170.00 is the 17000 fen left by the load above, read back from the card.
        waitUntil("card read", () -> shown(query).containsAll(asList("余额：170.00", "启用日期：2020-01-01")));
        close(scan);

        main.findViewById(R.id.etc_deal_record_layout).performClick();
        EtcDealRecordActivity records = follow(main, EtcDealRecordActivity.class);
        // The record of the load above: the card number and its 50-yuan amount.
        waitUntil("records", () -> shown(records).containsAll(asList("充值卡：" + CARD, "50.0")));
    }

    /** A card of the QianTong kind (class 5201) is loaded by the commands the server sends. */
    @Test
    public void qianTongCard() throws Exception {
        EtcMainActivity main = etcHome();
        // A card number whose first four digits are 5201, the class named in the comment above.
        EtcReader.switchOn(backend, "52012301000011112222");
        Activity screen = connect(main, main.findViewById(R.id.etc_recharge_layout), EtcRechargeActivity.class).get();
        // This card starts at 80.00, that is 8000 fen, and the grid's second item is 100元.
        waitUntil("card and amounts", () -> shown(screen).containsAll(asList("80.00", "100元")));
        ((GridView) screen.findViewById(R.id.money_grid)).performItemClick(null, 1, 0);
        screen.findViewById(R.id.recharge_btn).performClick();
        WXPayEntryActivity cashier = next(screen, WXPayEntryActivity.class);
        pay(cashier);
        returnResult(screen, cashier);
        waitUntil("loaded", () -> shown(screen).contains("恭喜您\n已成功充值金额到您的ETC卡中！"));
        // 8000 fen plus 100 yuan × 100 gives 18000 fen.
        assertEquals(18000, backend.store.find("EtcCards", "CardNo", "52012301000011112222").getLong("Balance"));
    }

    /** A typed amount: a lone "." on the way does not end the screen, and 1.13 loads 113 fen. */
    @Test
    public void typedAmount() throws Exception {
        EtcMainActivity main = etcHome();
        EtcReader.switchOn(backend, CARD);
        Activity screen = connect(main, main.findViewById(R.id.etc_recharge_layout), EtcRechargeActivity.class).get();
        waitUntil("card and amounts", () -> shown(screen).containsAll(asList("120.00", "50元")));
        // Typing a bare "." first checks that an amount with no digits yet is accepted without the
        // screen ending.
        type(screen, R.id.money_edit, ".");
        // 1.13 yuan is 113 fen.
        type(screen, R.id.money_edit, "1.13");
        screen.findViewById(R.id.recharge_btn).performClick();
        WXPayEntryActivity cashier = next(screen, WXPayEntryActivity.class);
        pay(cashier);
        returnResult(screen, cashier);
        waitUntil("loaded", () -> shown(screen).contains("恭喜您\n已成功充值金额到您的ETC卡中！"));
        // 12000 fen plus 113 fen gives 12113.
        assertEquals(12113, backend.store.find("EtcCards", "CardNo", CARD).getLong("Balance"));
    }

    /** Error paths: no reader found, a card not bound, a load not written and then repaired. */
    @Test
    public void noReaderUnboundCardAndRepair() throws Exception {
        EtcMainActivity main = etcHome();
        // No switchOn here, so the scan started below finds nothing.
        main.findViewById(R.id.etc_recharge_layout).performClick();
        ActivityController<EtcRechargeActivity> recharge = open(main, EtcRechargeActivity.class);
        recharge.get().findViewById(R.id.recharge_btn).performClick();
        waitUntil("scanning", () -> shown(recharge.get()).contains("正在扫描ETC蓝牙设备..."));
        // Advances the main looper's clock by ten seconds, the scan's length, so that the scan
        // times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shown(recharge.get()).contains("没有找到ETC蓝牙设备"));
        close(recharge);

        // This card is not in the bound list of this test, so the recharge screen refuses it with
        // a dialog.
        EtcReader.switchOn(backend, "15012301000087654321");
        answerDialogs();
        ActivityController<EtcRechargeActivity> unbound = connect(main, main.findViewById(R.id.etc_recharge_layout),
                EtcRechargeActivity.class);
        waitUntil("not bound", () -> dialogTexts().contains("该ETC卡未绑定，请先在ETC管理中添加"));
        close(unbound);
        answerDialogs();

        // A card whose card file is not of the length the app reads: the query screen says so.
        backend.store.insert("EtcCards", new JSONObject(backend.store.find("EtcCards", "CardNo", CARD).toString())
                .put("CardNo", "15012301000099990000").put("Issuer", "5343000000000000".repeat(5)));
        // The inserted row copies CARD's row and changes only its number and its Issuer, 5 × 16 =
        // 80 characters long.
        EtcReader.switchOn(backend, "15012301000099990000");
        ActivityController<EtcScaDeviceActivity> unread = connect(main, main.findViewById(R.id.etc_query_layout),
                EtcScaDeviceActivity.class);
        next(unread.get(), EtcCardQueryActivity.class);
        // The query screen reports the unreadable card file through this toast.
        waitUntil("read error", () -> ShadowToast.showedToast("0015读卡出错了"));
        close(unread);

        EtcReader.switchOn(backend, CARD);
        // Makes the next load onto the card fail after the payment has gone through.
        EtcReader.failNextLoad = true;
        ActivityController<EtcRechargeActivity> failing = connect(main, main.findViewById(R.id.etc_recharge_layout),
                EtcRechargeActivity.class);
        Activity screen = failing.get();
        waitUntil("amounts", () -> shown(screen).contains("50元"));
        ((GridView) screen.findViewById(R.id.money_grid)).performItemClick(null, 0, 0);
        screen.findViewById(R.id.recharge_btn).performClick();
        WXPayEntryActivity cashier = next(screen, WXPayEntryActivity.class);
        pay(cashier);
        returnResult(screen, cashier);
        // The paid order stays unconfirmed, and the toast points to the deal records for the
        // repair.
        waitUntil("load not confirmed", () -> ShadowToast.showedToast("[圈存确认]圈存未成功，请在交易明细中修复"));
        assertTrue(ShadowToast.showedToast("写卡失败"));
        // The balance stays at 12000 fen because nothing was written to the card.
        assertEquals(12000, backend.store.find("EtcCards", "CardNo", CARD).getLong("Balance"));
        close(failing);

        main.findViewById(R.id.etc_deal_record_layout).performClick();
        EtcDealRecordActivity records = follow(main, EtcDealRecordActivity.class);
        waitUntil("the order to repair", () -> shown(records).contains("修复"));
        // The repair button on the records screen starts the recharge screen for the unconfirmed
        // paid order, through the same connect steps.
        ActivityController<EtcRechargeActivity> repair = connect(records,
                WalletTest.withText(records.getWindow().getDecorView(), "修复"), EtcRechargeActivity.class);
        waitUntil("the paid order", () -> shown(repair.get()).contains("50.0"));
        // transfer_btn writes the paid 50 yuan onto the card without a new payment.
        repair.get().findViewById(R.id.transfer_btn).performClick();
        waitUntil("repaired", () -> shown(repair.get()).contains("恭喜您\n圈存成功！"));
        // 12000 fen plus the repaired 5000 gives 17000.
        assertEquals(17000, backend.store.find("EtcCards", "CardNo", CARD).getLong("Balance"));
    }

    /** No reader about: the scan ends after its ten seconds, though the heartbeat (every 8 s) asks for it again meanwhile. */
    @Test
    public void scanEndsThoughTheHeartbeatAsksAgain() throws Exception {
        EtcMainActivity main = etcHome();
        main.findViewById(R.id.etc_recharge_layout).performClick();
        ActivityController<EtcRechargeActivity> recharge = open(main, EtcRechargeActivity.class);
        recharge.get().findViewById(R.id.recharge_btn).performClick();
        waitUntil("scanning", () -> shown(recharge.get()).contains("正在扫描ETC蓝牙设备..."));
        // The manager logs this under its tag when a heartbeat asks for a scan while one is still
        // running. Waiting for it shows the scan was requested again before it ended.
        waitUntil("the next heartbeat", () -> ShadowLog.getLogsForTag("BtConnManager").stream()
                .anyMatch(log -> log.msg.equals("the le scan is already on")));
        // Ten more seconds of clock must still end the scan, despite the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shown(recharge.get()).contains("没有找到ETC蓝牙设备"));
        close(recharge);
    }

    /** Signs in and opens the ETC home by its tile; the host has Bluetooth LE and its permissions. */
    private EtcMainActivity etcHome() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // Bluetooth LE support, an enabled adapter and the scan, connect and location permissions
        // are all set before the ETC tile is opened.
        shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) home.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The tile is found by its page parameter; follow then starts the screen it launched.
        openTile(home, "EtcMain");
        return follow(home, EtcMainActivity.class);
    }

    /** Opens a reader screen by a tap, starts the connection and lets the reader be found. */
    private <T extends Activity> ActivityController<T> connect(Activity from, View tap, Class<T> type) throws Exception {
        tap.performClick();
        ActivityController<T> screen = open(from, type);
        // Each screen starts its connection from a different button: the device screen has
        // conn_btn, while the recharge screen, also used for repairs, has recharge_btn.
        screen.get().findViewById(type == EtcScaDeviceActivity.class ? R.id.conn_btn : R.id.recharge_btn).performClick();
        // Polls until the reader shadow has announced itself to the scan begun from this context;
        // idle then runs the connection callbacks it queued.
        waitUntil("the reader is found", () -> EtcReader.advertise(from));
        idle();
        return screen;
    }

    /** The screen `from` started, kept by its controller so that it can be left (destroyed) later. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so the same started screen cannot
        // be opened twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the real intent with its extras, and the controller is kept so
        // close can take it through its lifecycle.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        return screen;
    }

    /** Leaves a reader screen: its onDestroy releases the reader on a thread of its own. */
    private void close(ActivityController<?> screen) throws Exception {
        // Pausing and stopping come before destroy, in the order the platform uses.
        screen.pause().stop().destroy();
        // The release runs on another thread, so the test waits until the static instance is
        // cleared. Otherwise the next connect could meet the old manager.
        waitUntil("reader released", () -> manager() == null);
    }

    private static BtConnManager manager() throws Exception {
        // Reads BtConnManager's private static field instance by reflection; a null field means no
        // manager is held.
        Field instance = BtConnManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return (BtConnManager) instance.get(null);
    }
}
