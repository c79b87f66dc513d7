/*
 * Robolectric tests of the home screen: its tiles, shortcuts and products, and the ModuleNavigator
 * route table that maps a page parameter to a screen. They also cover the located and picked city
 * and QR codes read from an album image. Most checks read intents from the shadow's
 * started-activity queue without launching the screens, and follow is used only where a screen
 * must run. scan and deliver work as a pair on that queue: peekNextStartedActivityForResult keeps
 * the request without taking it, so that follow can still start the screen. The peeked intent is
 * later used to hand the finished screen's result back to home.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationSetting;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.region.activity.SelectCityActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tiles and the route table, the city, the QR scan. */
public class HomeTest extends AppTestCase {

    /** Every configured tile opens its screen; the product grid opens a product. */
    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        // today's advert (not in the seed, so that other tests' screens are not covered by it)
        backend.store.insert("Advs", new JSONObject().put("Type", 2)
                .put("ImgUrl", backend.origin() + "/img/def.png").put("ContentURL", backend.origin() + "/web/activity1.html"));
        // The advert is inserted before the app starts so that the home data loaded at start
        // includes it.
        HomeActivity home = startApp();
        GridView core = (GridView) home.findViewById(R.id.core_func_gridview);
        RecyclerView shortcuts = (RecyclerView) home.findViewById(R.id.home_small_shortcut_recycler_view);
        GridView products = (GridView) home.findViewById(R.id.products_gridview);
        // Both grids fill from the server asynchronously, so they are polled until they have
        // items.
        waitUntil("home data", () -> core.getAdapter().getCount() > 0 && products.getAdapter().getCount() > 0);
        // Each poll advances the clock by 100 ms so the animation's frames run until the headline
        // text is on screen.
        waitUntil("headline", () -> { // the headline rises in by an animation: its frames need the clock to run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return texts(home.getWindow().getDecorView()).contains("汽车十一门店春季保养优惠进行中");
        });
        // The day's advert dialog appears only after sign-in; the dialog is picked out by its view
        // pager.
        signIn(home, "demo", "demo123");
        // the day's advert pops up and opens its page
        Dialog advert = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.dialog_myvp) != null).findFirst().get();
        ((ViewGroup) advert.findViewById(R.id.dialog_myvp)).getChildAt(0).performClick();
        // Tapping the advert's first page starts the web page with the advert's ContentURL.
        Intent advertPage = shadowOf(home).getNextStartedActivity();
        assertEquals(backend.origin() + "/web/activity1.html",
                ((ActivityInfo) advertPage.getSerializableExtra("activity_info")).getmActivityURL());
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < core.getAdapter().getCount(); i++) {
            // Each click starts one intent, read off the queue at once, so every tile adds exactly
            // one screen name to the set.
            core.performItemClick(core.getAdapter().getView(i, null, core), i, i);
            opened.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        }
        // Refreshes the home data for the signed-in user and waits for the given text, whose
        // red-wallet amount of 50.00 the shortcut loop checks.
        refreshHome(home, "\"red-wallet-money\":50.00");
        RecyclerView.Adapter adapter = shortcuts.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is created and bound for each position directly, rather than relying on the
            // RecyclerView having laid out its children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(shortcuts, 0);
            adapter.bindViewHolder(holder, i);
            holder.itemView.findViewById(R.id.sshortcut_layout).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            opened.add(intent.getComponent().getShortClassName());
            // Only the red-wallet shortcut carries this extra; it must hold the 50.00 from the
            // refreshed home data.
            if (intent.hasExtra("red-wallet-money")) {
                assertEquals(50.0f, intent.getFloatExtra("red-wallet-money", 0), 0.001);
            }
        }
        for (String screen : new String[]{"boutique.activity.BoutiqueNavigationActivity",
                "promotion.activity.PromoProductListActivity", "profile.activity.MyAttentionActivity",
                "market.activity.QuickBuyActivity", "reservation.activity.ResvSelectCategoryActivity",
                "etc.EtcMainActivity", "insurance.activity.InsuranceMainActivity",
                "trafficrule.activity.VehicleItemActivity", "washcar.activity.WashCarActivity", "PandaActivity",
                "car.activity.CarAllActivity", "insurance.activity.InsuranceSingleActivity",
                "easyparking.map.activity.PanoramaDemoActivityMain", "deposit.activity.DepositDescActivity",
                "profile.activity.MyRedWalletTransferActivity", "reservation.activity.ReservationConfirmActiviy",
                "easyparking.HorzScrollWithImageActivity"}) {
            // Short class names are relative to the app package and start with a dot. The set may
            // hold more screens than the ones listed.
            assertTrue(screen, opened.contains("." + screen));
        }
        // A tile opens its screen for real.
        for (int i = 0; i < core.getAdapter().getCount(); i++) {
            // Picks the tile whose page parameter names EtcMain, so that follow can start that
            // screen for real.
            if (((HomeModulInfo_V2) core.getAdapter().getItem(i)).getmPageParam().contains("EtcMain")) {
                core.performItemClick(core.getAdapter().getView(i, null, core), i, i);
            }
        }
        follow(home, com.cybelor.auto11.etc.EtcMainActivity.class);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        Intent product = shadowOf(home).getNextStartedActivity();
        // The first product of the grid is P0001.
        assertEquals("P0001", product.getStringExtra("productCode"));
    }

    /** A pull that the server answers "session expired" ends; logged in again, the next pull loads the user's tiles. */
    @Test
    public void pullAfterExpiredSession() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // Ending the session on the server makes the next pull come back as "session expired".
        backend.store.logout(Auto11ApplicationLike.getUserManager().getUserInfo().getmUserToken());
        ((FragmentHome) home.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh(null);
        // The pull ends with the expired-session message in a dialog.
        waitUntil("expired", () -> dialogTexts().contains(home.getString(R.string.err_msg_user_exp)));
        closeErrors();
        signIn(home, "demo", "demo123");
        // After signing in again, the refresh loads the user's own home data.
        refreshHome(home, "\"red-wallet-money\":50.00");
    }

    /** The route table's rules: a tile needing login, a parameter it cannot read, a page this version lacks. */
    @Test
    public void routeRules() throws Exception {
        HomeActivity home = startApp();
        HomeModulInfo_V2 module = new HomeModulInfo_V2();
        // No one is signed in, so a tile that needs login opens the login screen instead of the
        // ETC home.
        module.setmPageParam("{\"PageType\":\"EtcMain\"}");
        ModuleNavigator.navigate(home, module);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A parameter that is not JSON cannot be read: a toast reports it and no screen starts.
        module.setmPageParam("ProductDetail?ProductCode=P0001");
        ModuleNavigator.navigate(home, module);
        assertEquals("参数有错", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // An unknown PageType opens a dialog asking for an update and starts no screen.
        module.setmPageParam("{\"PageType\":\"NewFeature\"}");
        ModuleNavigator.navigate(home, module);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.shortcut_remind_update)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The home screen takes the located city; the picker searches and picks another. */
    @Test
    public void cityIsLocatedAndPicked() throws Exception {
        // The location library reads this fixed position from a system property; the finally block
        // clears it so that other tests run without a location.
        System.setProperty(LocationSetting.PROPERTY, "31.468,104.679,四川省,绵阳市,涪城区,四川省绵阳市涪城区临园路东段66号");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            HomeActivity home = startApp();
            TextView cityButton = (TextView) home.findViewById(R.id.home_area_btn);
            // The located city is stored as area code C5107, and the button shows its short name.
            waitUntil("located city", () -> "C5107".equals(HomeInfoPrefs.getAreaPid()));
            assertEquals("绵阳", cityButton.getText().toString());

            cityButton.performClick();
            // The request is peeked, not taken, so follow can still start the picker; it is kept
            // to deliver the result.
            Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
            SelectCityActivity picker = follow(home, SelectCityActivity.class);
            ListView cities = (ListView) picker.findViewById(R.id.auto_city_listView);
            // The city list loads asynchronously and holds 8 rows when done.
            waitUntil("cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() == 8);
            // the list fills the screen beside the index bar
            assertTrue(cities.getHeight() > picker.findViewById(R.id.sidrbar).getHeight() / 2);
            // the located city heads the list
            assertTrue(texts(cities.getAdapter().getView(0, null, cities)).contains("绵阳"));
            ((EditText) picker.findViewById(R.id.search_edit)).setText("贵");
            // The search filters the list as the text changes, leaving 2 rows for "贵".
            assertEquals(2, cities.getAdapter().getCount());
            // The row at position 1 is Guiyang, as the assertions below show: the button text and
            // area code C5201.
            cities.performItemClick(null, 1, 1);
            waitUntil("picked", picker::isFinishing);
            // The home screen only updates once the picker's result is handed back.
            deliver(home, request, picker);
            assertEquals("贵阳", cityButton.getText().toString());
            assertEquals("C5201", HomeInfoPrefs.getAreaPid());
        } finally {
            System.clearProperty(LocationSetting.PROPERTY);
        }
    }

    /** A tap on the picker's hot-city header, outside its grid, picks no city. */
    @Test
    public void cityPickerHeaderTap() throws Exception {
        HomeActivity home = startApp();
        home.findViewById(R.id.home_area_btn).performClick();
        SelectCityActivity picker = follow(home, SelectCityActivity.class);
        ListView cities = (ListView) picker.findViewById(R.id.auto_city_listView);
        // One header view, the hot-city header, is added once the list is ready.
        waitUntil("hot cities", () -> cities.getAdapter() != null && cities.getHeaderViewsCount() == 1);
        // Position 0 is that header, outside the grid of hot cities, so the click must not pick a
        // city or finish the picker.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        idle();
        assertFalse(picker.isFinishing());
    }

    /** A scanned URL opens the web page; other text goes through the route table. */
    @Test
    public void scanQrCode() throws Exception {
        // The capture screen needs the camera permission to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = startApp();
        // A fixed address: zxing misreads a few of the images that the stand-in's random port gives.
        String url = "http://localhost/web/activity1.html";
        Intent page = scan(home, url);
        // Text that is a URL opens the web detail screen with that address.
        assertEquals(ActivityInfoDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, ((ActivityInfo) page.getSerializableExtra("activity_info")).getmActivityURL());

        // Text in JSON is routed by its PageType, and its Params become intent extras, here
        // CategoryId "2".
        Intent route = scan(home, "{\"PageType\":\"BoutiqueHome\",\"Params\":{\"CategoryId\":\"2\"}}");
        assertEquals("2", route.getStringExtra("CategoryId"));
        assertTrue(route.getComponent().getClassName().endsWith("BoutiqueHomeActivity"));
    }

    /**
     * Taps the scan button, picks an image of a QR code holding text, and hands the result back.
     * Gives the screen the home started then (the album pick and other intents for no screen of
     * the app are passed over).
     */
    private Intent scan(HomeActivity home, String text) throws Exception {
        home.findViewById(R.id.home_help_btn).performClick();
        // The request is peeked so that follow can start the capture screen, and is kept to
        // deliver its result to home.
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        Auto11CaptureActivity capture = follow(home, Auto11CaptureActivity.class);
        capture.findViewById(R.id.capture_album_btn).performClick();
        // The album pick is taken off the capture screen's queue; its intent is the request
        // answered below.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // Encodes the text as a 300 × 300 QR matrix and paints it pixel by pixel: a set module is
        // black (0), any other is white (0xFFFFFF).
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        // Returns the PNG file as the picked image; the capture screen decodes it and finishes at
        // once, as the next line checks.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(capture.isFinishing());
        deliver(home, request, capture);
        Intent started;
        // Skips intents that name no component, such as the album pick, until one names a screen
        // of the app or the queue is empty.
        do {
            started = shadowOf(home).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        // The latest toast is in the message because a failed decode or route reports itself
        // through one.
        assertNotNull("no screen was started (toast: " + ShadowToast.getTextOfLatestToast() + ")", started);
        return started;
    }

    /** Hands the result of a finished activity to the one that started it for a result. */
    static void deliver(Activity to, Intent request, Activity from) {
        // Uses the result code and intent that the finished activity set, then idles so that the
        // receiving screen handles them.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }
}
