/*
 * Drives the car-wash and subsidy-swap screens end to end as the demo user, whose backend rows are
 * keyed by UserPid U1001. Backend state is changed directly, through WashController or
 * backend.store, as a store's scan or a new purchase would change it. The UI is then polled until
 * it shows the change, and store rows are read back to confirm what the app sent. QR pictures
 * passed to QrCodeActivity are checked by decoding their Base64 PNG with ZXing. Dialogs are
 * answered through their OK button, and the cashier step finishes with payWithWallet.
 */
package com.cybelor.auto11.washcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cybelor.auto11.AppTestCase;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.QrCodeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.washcar.activity.AllWashEvaluateActivity;
import com.cybelor.auto11.washcar.activity.BuyDetailFragment;
import com.cybelor.auto11.washcar.activity.DetailActivity;
import com.cybelor.auto11.washcar.activity.EvaluateActivity;
import com.cybelor.auto11.washcar.activity.ExchangeActivity;
import com.cybelor.auto11.washcar.activity.ExchangeSubsidyActivity;
import com.cybelor.auto11.washcar.activity.WashCarActivity;
import com.cybelor.auto11.washcar.activity.WashCarNavigationActivity;
import com.cybelor.auto11.washcar.activity.WriteEvaluateActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.WashController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car wash and swapping the parking subsidy for washes. */
public class CarWashTest extends AppTestCase {

    /** The user leaves the code screen and comes back; the store's scan still shows. */
    @Test
    public void codeScreenSeesTheScanAfterComingBack() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "WashCar");
        WashCarActivity wash = follow(home, WashCarActivity.class);
        // A fast-wash count of 2 is where the demo account starts, and waiting for it shows that
        // the account has loaded.
        waitUntil("my washes", () -> "2".equals(((TextView) wash.findViewById(R.id.wash_end_count)).getText().toString()));
        wash.findViewById(R.id.fast_wash).performClick();
        waitUntil("the code", () -> shadowOf(wash).peekNextStartedActivity() != null);
        // The QR screen is built by hand from the started intent, so that its lifecycle can be
        // driven step by step below.
        ActivityController<QrCodeActivity> qr = Robolectric.buildActivity(QrCodeActivity.class,
                shadowOf(wash).getNextStartedActivity()).setup();
        // Pause, stop, restart and resume mimic leaving and coming back, so the scan below reaches
        // a screen that has already gone through that cycle.
        qr.pause().stop().restart().start().resume();

        // The scan is made at the backend with the code's key and store S01.
        WashController.scan(backend.store, qr.get().getIntent().getStringExtra("key_qc_pid"), "S01");
        // Two seconds of main-looper time pass, so work posted with a delay on that looper can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitUntil("the scan", () -> qr.get().findViewById(R.id.result_layout).isShown());
    }

    /** Show the wash QR code, the store scans it, confirm the wash and review it. */
    @Test
    public void washWithTheQrCodeAndReviewIt() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "WashCar");
        WashCarActivity wash = follow(home, WashCarActivity.class);
        TextView fast = (TextView) wash.findViewById(R.id.wash_end_count);
        waitUntil("my washes", () -> "2".equals(fast.getText().toString()));
        wash.findViewById(R.id.fast_wash).performClick();
        waitUntil("the code", () -> shadowOf(wash).peekNextStartedActivity() != null);
        QrCodeActivity qr = follow(wash, QrCodeActivity.class);
        String key = qr.getIntent().getStringExtra("key_qc_pid");
        // The key extra must equal the text held in the QR picture.
        assertEquals(key, decodeQr(qr.getIntent().getStringExtra("key_pic_data")));

        // the store scans it; the code screen shows the wash done and the count drops
        WashController.scan(backend.store, key, "S01");
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitUntil("the scan", () -> qr.findViewById(R.id.result_layout).isShown());
        // The wash screen's count, read from the view captured earlier, must drop from 2 to 1.
        waitUntil("one fast wash left", () -> "1".equals(fast.getText().toString()));

        // the use is confirmed and reviewed in the wash details
        wash.findViewById(R.id.detail_text).performClick();
        DetailActivity detail = follow(wash, DetailActivity.class);
        ListView uses = (ListView) detail.findViewById(R.id.listview);
        waitUntil("the uses", () -> texts(uses).contains(detail.getString(R.string.washcar_confirm)));
        // Tapping confirm opens a dialog, which is accepted below; the row then offers the review
        // button.
        tap(uses, detail.getString(R.string.washcar_confirm));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        waitUntil("the confirmation", () -> texts(uses).contains(detail.getString(R.string.list_view_use_button_go)));
        tap(uses, detail.getString(R.string.list_view_use_button_go));
        WriteEvaluateActivity write = follow(detail, WriteEvaluateActivity.class);
        ((EditText) write.findViewById(R.id.suggestion)).setText("洗得干净，速度很快");
        write.findViewById(R.id.service_item_save).performClick();
        waitUntil("the review", () -> write.findViewById(R.id.evaluate_ok).isShown());
        // Row 1 of WashEvaluations is the new review; only its text was filled in, so Scour 5 is
        // what the form sent untouched.
        JSONObject review = backend.store.rows("WashEvaluations").get(1);
        assertEquals(5, review.getInt("Scour"));
        assertEquals("S01", review.getString("StorePid"));

        // the store's reviews show it, from the wash stores on the map
        shadowOf(wash.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine location was granted just above, before the map screen opens.
        wash.findViewById(R.id.navigation).performClick();
        WashCarNavigationActivity map = follow(wash, WashCarNavigationActivity.class);
        MapView mapView = (MapView) map.findViewById(R.id.navigation_map_View);
        // At least four overlays are awaited, and the store named on top is the one the reviews
        // list is opened for.
        waitUntil("the wash stores", () -> mapView.getMap().getOverlays().size() >= 4);
        assertEquals("汽车十一武侯店", ((TextView) map.findViewById(R.id.navigation_name)).getText().toString());
        map.findViewById(R.id.all_evaluate_view).performClick();
        AllWashEvaluateActivity reviews = follow(map, AllWashEvaluateActivity.class);
        ListView reviewList = (ListView) reviews.findViewById(R.id.listview);
        waitUntil("the reviews", () -> texts(reviewList).contains("洗得干净，速度很快"));
    }

    /** Swap a standard wash for fast ones; the records: an earlier review, washes got, exchanged, bought. */
    @Test
    public void exchangeWashesAndSeeAReview() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "WashCar");
        WashCarActivity wash = follow(home, WashCarActivity.class);
        waitUntil("my washes", () -> "2".equals(((TextView) wash.findViewById(R.id.wash_end_count)).getText().toString()));
        wash.findViewById(R.id.exchange_button).performClick();
        ExchangeActivity exchange = follow(wash, ExchangeActivity.class);
        // tap's result is the wait condition, so the option is tapped as soon as the options have
        // loaded.
        waitUntil("the options", () -> tap(exchange.findViewById(R.id.deposit_detail_online_region), "1次精洗兑换2次快洗"));
        exchange.findViewById(R.id.exchange_button).performClick();
        // The first OK confirms the swap, and the second dismisses the result dialog.
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        // One standard wash becomes two fast ones, so FastWashTimes goes from 2 to 4.
        waitUntil("the exchange", () -> backend.store.find("WashAccounts", "UserPid", "U1001").getInt("FastWashTimes") == 4);
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        waitUntil("the new count", () -> "4".equals(((TextView) exchange.findViewById(R.id.RemainderTimes_text)).getText().toString()));

        wash.findViewById(R.id.detail_text).performClick();
        DetailActivity detail = follow(wash, DetailActivity.class);
        ListView uses = (ListView) detail.findViewById(R.id.listview);
        // The list loads later, so tapping the review entry is retried until it succeeds.
        waitUntil("the uses", () -> tap(uses, detail.getString(R.string.washcar_evaluate_title)));
        EvaluateActivity seen = follow(detail, EvaluateActivity.class);
        waitUntil("the review", () -> texts(seen.getWindow().getDecorView()).contains("洗得很干净，服务热情"));
        // the other tabs: washes got, exchanged, bought
        detail.findViewById(R.id.text_one).performClick();
        // Each tab click swaps the content of detail_frame, which is read for that tab's record.
        waitUntil("the washes got", () -> texts(detail.findViewById(R.id.detail_frame)).contains("分享获得快洗2次"));
        detail.findViewById(R.id.text_three).performClick();
        waitUntil("the exchanges", () -> texts(detail.findViewById(R.id.detail_frame)).contains("兑换1次精洗兑换2次快洗"));
        detail.findViewById(R.id.text_four).performClick();
        waitUntil("the washes bought", () -> texts(detail.findViewById(R.id.detail_frame)).contains("购买精洗2次"));
        // paid washes are bought in the wallet's wash top-up
        wash.findViewById(R.id.wash_pay).performClick();
        // The top-up is started with deposit-type 2.
        assertEquals(2, shadowOf(wash).getNextStartedActivity().getIntExtra("deposit-type", 0));
    }

    /** Pulling the bought washes down reloads them from the start, so a new purchase shows. */
    @Test
    public void pullRefreshShowsNewBoughtWashes() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "WashCar");
        WashCarActivity wash = follow(home, WashCarActivity.class);
        wash.findViewById(R.id.detail_text).performClick();
        DetailActivity detail = follow(wash, DetailActivity.class);
        detail.findViewById(R.id.text_four).performClick();
        waitUntil("the washes bought", () -> texts(detail.findViewById(R.id.detail_frame)).contains("购买精洗2次"));
        // The purchase is written to the store directly, so only a reload can show it.
        WashController.add(backend.store, "U1001", 0, 3, 3, "[购买]精洗3次");
        // onRefresh is called on the BuyDetailFragment, as a pull-down would call it.
        detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BuyDetailFragment).forEach(f -> ((BuyDetailFragment) f).onRefresh());
        waitUntil("the new purchase", () -> texts(detail.findViewById(R.id.detail_frame)).contains("购买精洗3次"));
    }

    /** No washes left and an empty review are told before anything is sent; a swap needs standard washes. */
    @Test
    public void noWashesLeftAndAnEmptyReview() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // WashTimes is zeroed in the store before the wash screen loads, so the standard count
        // shows 0.
        backend.store.find("WashAccounts", "UserPid", "U1001").put("WashTimes", 0);
        openTile(home, "WashCar");
        WashCarActivity wash = follow(home, WashCarActivity.class);
        waitUntil("my washes", () -> "0".equals(((TextView) wash.findViewById(R.id.wash_get_count)).getText().toString()));
        wash.findViewById(R.id.standard_wash).performClick();
        // The standard-wash tap is refused with a toast, checked before the exchange flow.
        assertEquals("没有可用标洗次数", ShadowToast.getTextOfLatestToast());
        wash.findViewById(R.id.exchange_button).performClick();
        ExchangeActivity exchange = follow(wash, ExchangeActivity.class);
        waitUntil("the options", () -> tap(exchange.findViewById(R.id.deposit_detail_online_region), "1次精洗兑换2次快洗"));
        exchange.findViewById(R.id.exchange_button).performClick();
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        // With no standard washes left, the swap's answer dialog holds the refusal message.
        waitUntil("the refusal", () -> texts(dialogView(R.id.custom_dlg_msg).getRootView()).contains("精洗次数不足，无法兑换"));

        // The review screen is opened directly, with record WR3 from the store parsed into a
        // CarWashRecord extra.
        Intent review = new Intent(wash, WriteEvaluateActivity.class);
        review.putExtra("CarWashRecord", com.cybelor.auto11.utlis.JsonUtils.parseObject(
                com.cybelor.auto11.base.entity.CarWashRecord.class, backend.store.find("WashRecords", "CarWashRecordPid", "WR3")));
        WriteEvaluateActivity write = Robolectric.buildActivity(WriteEvaluateActivity.class, review).setup().get();
        write.findViewById(R.id.service_item_save).performClick();
        // Saving with no text gives the toast about the minimum review length.
        assertEquals("评论不可小于5个字，请认真填写哦~", ShadowToast.getTextOfLatestToast());
    }

    /** A notification opens the subsidy swap; the subsidy pays for one option, the cashier the rest of another. */
    @Test
    public void swapTheParkingSubsidyForWashes() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // A second HomeActivity, launched with the TargetActivity extra as a notification's intent
        // would be, is expected to forward to the subsidy swap.
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class,
                new Intent(home, HomeActivity.class).putExtra("TargetActivity", "ExchangeSubsidy")).setup().get();
        ExchangeSubsidyActivity swap = follow(opened, ExchangeSubsidyActivity.class);
        TextView subsidy = (TextView) swap.findViewById(R.id.RemainderTimes_text);
        // The demo wallet starts with a subsidy of 30.0.
        waitUntil("my subsidy", () -> "30.0".equals(subsidy.getText().toString()));
        tap(swap.findViewById(R.id.deposit_detail_online_region), "20元补贴换2次快洗");
        swap.findViewById(R.id.exchange_button).performClick();
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        waitUntil("the swap", () -> texts(dialogView(R.id.custom_dlg_msg).getRootView()).contains("停车补贴兑换洗车成功"));
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        // The 20 option leaves 30.0 − 20 = 10.0.
        waitUntil("the subsidy left", () -> "10.0".equals(subsidy.getText().toString()));

        // The 50 option costs more than the 10.0 left, so after confirming, the cashier opens for
        // the rest.
        tap(swap.findViewById(R.id.deposit_detail_online_region), "50元补贴换3次精洗");
        swap.findViewById(R.id.exchange_button).performClick();
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        waitUntil("the cashier", () -> shadowOf(swap).peekNextStartedActivity() != null);
        WXPayEntryActivity cashier = follow(swap, WXPayEntryActivity.class);
        payWithWallet(cashier);
        JSONObject account = backend.store.find("WashAccounts", "UserPid", "U1001");
        // After payment the expected state is WashTimes 4, FastWashTimes 4 and ParkingMoney 0.0,
        // the subsidy fully spent.
        waitUntil("the washes", () -> account.getInt("WashTimes") == 4);
        assertEquals(4, account.getInt("FastWashTimes"));
        assertEquals(0.0, backend.store.find("Wallets", "UserPid", "U1001").getDouble("ParkingMoney"), 0.001);
        dialogView(R.id.custom_dlg_btn_ok).performClick();
        WashCarActivity wash = follow(cashier, WashCarActivity.class);
        // Dismissing the success dialog leads to the wash screen, where the standard count shows
        // 4.
        waitUntil("the new counts", () -> "4".equals(((TextView) wash.findViewById(R.id.wash_get_count)).getText().toString()));
    }

    /** The text a QR picture (Base64 PNG) holds. */
    private static String decodeQr(String picData) throws Exception {
        // The Base64 text is decoded to PNG bytes and read by ImageIO; the pixels are taken as
        // ARGB ints row by row with stride equal to the width, then go through luminance,
        // HybridBinarizer and QRCodeReader, which throws if no code is found.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(picData)));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }
}
