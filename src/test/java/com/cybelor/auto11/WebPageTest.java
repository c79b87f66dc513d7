/*
 * Tests the H5 activity page: a hot activity's or an advert's address is loaded into the page's
 * web view, and the bridge objects the app registers on it are called by reflection, since
 * Robolectric's web view runs no script. Answers to the page appear as javascript: URLs loaded
 * into the web view, and navigations appear as intents on the page's shadow. The tests therefore
 * read both ShadowWebView and shadowOf(page). The new-car gift tests follow the bridge into the
 * package confirm screen, pick a store and a time from wheel dialogs and check the reservation
 * stored in the backend.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.base.entity.BillInfo;
import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.coupon.activity.CouponReceiveActivity;
import com.cybelor.auto11.order.activity.OrderConfirmPackageActivity;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.Bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 pages and the calls their script makes on the app's bridge; the new-car gift. */
public class WebPageTest extends AppTestCase {

    /** A hot activity opens its page; the page's bridge calls run the app's code. */
    @Test
    public void pageBridgeRunsAppCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // The page is served at the backend's origin; openHotActivity finds the tile whose intent
        // carries this url.
        String url = backend.origin() + "/web/activity1.html";
        ActivityInfoDetailActivity page = openHotActivity(home, url);
        ShadowWebView web = shadowOf(web(page));
        assertEquals(url, web.getLastLoadedUrl());
        // Reads the same address over HTTP to check the backend serves the page's content, which
        // the shadow web view never fetches.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("春季保养优惠"));
        }
        // The first bridge is already registered once the page is set up.
        Object bridge = web.getJavascriptInterface("JSBridgeFunction");
        // as the page loads, the chrome client adds the app's second bridge
        web.getWebChromeClient().onProgressChanged(web(page), 100);
        js(web.getJavascriptInterface("Auto11JSBridge"), "toast", "欢迎参加活动");
        assertEquals("欢迎参加活动", ShadowToast.getTextOfLatestToast());

        // The answer comes back as a loaded javascript: URL calling the page's callback with JSON,
        // and for the backend's own page it includes the user's Pid.
        js(bridge, "JsGetClientInfo");
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:JsGetClientInfoCallBack(")
                && web.getLastLoadedUrl().contains("\"UserPid\":\"U1001\""));

        js(bridge, "JsShowProductDetail", "P0003");
        // Opening a product starts an activity whose productCode extra is the given code.
        assertEquals("P0003", shadowOf(page).getNextStartedActivity().getStringExtra("productCode"));

        // the page's server made a bill; the page asks the app to pay it
        String bill = Bills.create(backend.store, "U1001", 2, 88.0, "活动报名费", "H5").getString("BillCode");
        // Case 2 takes JSON with a BillCode; the cashier starts only after a request, so the test
        // polls with peek, which leaves the intent for getNextStartedActivity.
        js(bridge, "JsJumpPageInfo", "2", new JSONObject().put("BillCode", bill).toString());
        waitUntil("cashier", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), cashier.getComponent().getClassName());
        // The bill handed to the cashier must carry the 88.0 the bill was created with.
        assertEquals(88.0, ((BillInfo) cashier.getSerializableExtra("pay-bill-info")).getmMoney(), 0.001);
        // the page's top-ups: wash (case 0) and online (case 1) open the cashier with their bills
        for (String[] topUp : new String[][] {{"0", "W01", "200"}, {"1", "R01", "100"}}) {
            js(bridge, "JsJumpPageInfo", topUp[0], new JSONObject().put("Pid", topUp[1]).toString());
            waitUntil("top-up cashier", () -> shadowOf(page).peekNextStartedActivity() != null);
            BillInfo topUpBill = (BillInfo) shadowOf(page).getNextStartedActivity().getSerializableExtra("pay-bill-info");
            assertEquals(Double.parseDouble(topUp[2]), topUpBill.getmMoney(), 0.001);
        }

        js(bridge, "shareWithType", "1", "春季保养", "到店保养享九折", url);
        // The share sheet is the newest dialog; its WeChat-friend button hands off to the SDK.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.wechat_f).performClick();
        idle();
        // WeChat's SDK hands the web page message to WeChat
        Intent wechat = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The shared link is read from the extra the SDK puts in the intent and must be the page
        // url.
        assertEquals(url, wechat.getStringExtra("_wxwebpageobject_webpageUrl"));

        // PageType MyOrder passes its Params as extras, here order_status 1, and the page then
        // finishes.
        js(bridge, "JsJumpToPage", "{\"PageType\":\"MyOrder\",\"Params\":{\"order_status\":1}}");
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("order_status", 0));
        assertTrue(page.isFinishing());

        // A link for an app that is not installed leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // True means the web view does not load the weixin: link itself.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(web(page), "weixin://dl/business/?t=spring"));
    }

    /** A page of another site, opened from the home screen, gets the client's info but not the user's. */
    @Test
    public void otherSitePageGetsNoUserInfo() throws Exception {
        String url = "https://news.example/spring.html";
        // The row points at an outside address; openHotActivity waits for one pager tile per row,
        // so the row is added before the app starts.
        backend.store.insert("HotActivityImgs", new JSONObject().put("ImgUrl", backend.origin() + "/img/def.png")
                .put("PageParam", "{\"PageType\":\"H5\",\"Params\":{\"url\":\"" + url + "\"}}"));
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        ActivityInfoDetailActivity page = openHotActivity(home, url);
        ShadowWebView web = shadowOf(web(page));
        Object bridge = web.getJavascriptInterface("JSBridgeFunction");
        // For another site's page, JsGetUserInfo loads nothing, so the last loaded URL is still
        // the page.
        js(bridge, "JsGetUserInfo");
        assertEquals(url, web.getLastLoadedUrl());
        js(bridge, "JsGetClientInfo");
        String answer = web.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:JsGetClientInfoCallBack(") && answer.contains("\"ClientType\""));
        // The client-info answer still arrives but holds no token, Pid or user name.
        assertFalse(answer, answer.contains("UserToken") || answer.contains("U1001") || answer.contains("UserName"));
    }

    /** A wash activity among the coupon centre's adverts opens its page with the user's head in the address. */
    @Test
    public void washActivityPageGetsTheHead() throws Exception {
        String url = backend.origin() + "/web/activity1.html";
        // An advert row of the wash type in the table the coupon centre shows.
        backend.store.insert("CouponAds", new JSONObject().put("Type", ActivityInfo.TYPE_WAHSCAR)
                .put("ActivityURL", url).put("ActivityImageURL", backend.origin() + "/img/def.png"));
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        // Opens the coupon centre through the home tile whose page param names CouponReceive,
        // going through ModuleNavigator as a tap would.
        for (HomeModulInfo_V2 tile : HomeInfoPrefs.getHomeInfo().getmHotAtivityImgs()) {
            if (tile.getmPageParam().contains("CouponReceive")) {
                ModuleNavigator.navigate(home, tile);
            }
        }
        CouponReceiveActivity centre = follow(home, CouponReceiveActivity.class);
        // adViews is private, so it is read by reflection; the list fills once the adverts load.
        Field adverts = CouponReceiveActivity.class.getDeclaredField("adViews");
        adverts.setAccessible(true);
        waitUntil("advert", () -> adverts.get(centre) != null && !((List<?>) adverts.get(centre)).isEmpty());
        ((View) ((List<?>) adverts.get(centre)).get(0)).performClick();
        String loaded = shadowOf(web(follow(centre, ActivityInfoDetailActivity.class))).getLastLoadedUrl();
        // The address gets ?p= appended, and its URL-decoded form must contain the signed-in
        // user's token.
        assertTrue(loaded, loaded.startsWith(url + "?p=") && URLDecoder.decode(loaded, "UTF-8")
                .contains(Auto11ApplicationLike.getUserManager().getUserInfo().getmUserToken()));
    }

    /** As on a device, the page calls the bridge on the web view's own thread: the share button shows all the same. */
    @Test
    public void bridgeCalledOnThePageThread() throws Exception {
        // No sign-in is needed here; only the share button's visibility is checked.
        HomeActivity home = startApp();
        ActivityInfoDetailActivity page = openHotActivity(home, backend.origin() + "/web/activity1.html");
        Object bridge = shadowOf(web(page)).getJavascriptInterface("JSBridgeFunction");
        Throwable[] thrown = new Throwable[1];
        // The thread is named JavaBridge, like the thread a device runs bridge calls on, so the
        // call comes from off the main looper.
        Thread javaBridge = new Thread(() -> {
            try {
                bridge.getClass().getMethod("JsShowShareBtn", boolean.class).invoke(bridge, true);
            } catch (Exception e) {
                // invoke wraps whatever the method throws in InvocationTargetException; getCause
                // keeps the method's own exception.
                thrown[0] = e.getCause();
            }
        }, "JavaBridge");
        javaBridge.start();
        // join waits for the call, then idle runs any work it posted to the main looper before the
        // button is checked.
        javaBridge.join();
        idle();
        assertNull(thrown[0]);
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_rightBtn).getVisibility());
    }

    /** The gift page's button books the gift at a store on a date; the fee goes to the cashier. */
    @Test
    public void newCarGiftIsPickedUp() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        ActivityInfoDetailActivity page = openHotActivity(home, backend.origin() + "/web/newcar.html");
        Object bridge = shadowOf(web(page)).getJavascriptInterface("JSBridgeFunction");
        // The gift call starts the confirm screen only after a request, hence the wait on the next
        // started activity.
        js(bridge, "PickUpGiftByJs");
        waitUntil("gift", () -> shadowOf(page).peekNextStartedActivity() != null);
        OrderConfirmPackageActivity confirm = follow(page, OrderConfirmPackageActivity.class);
        // P0002 45.00 × 1 + P0004 59.00 × 2
        assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("空气滤清器", "车载充电器",
                confirm.getString(R.string.rmb) + "163.00")));

        confirm.findViewById(R.id.take_store_view).performClick();
        // The store picker is the first dialog with the wheel OK button; confirming it as it
        // stands selects the store whose name is checked next.
        Dialog stores = picked(null);
        assertEquals("汽车十一武侯店", ((TextView) confirm.findViewById(R.id.store_name)).getText().toString());
        confirm.findViewById(R.id.take_time_view).performClick();
        // Passing the store picker as before makes the wait hold out for the time picker, a
        // different dialog.
        picked(stores);
        ((EditText) confirm.findViewById(R.id.word_edittext)).setText("周末上午到店");
        confirm.findViewById(R.id.order_confirm_account_btn).performClick();
        waitUntil("cashier", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(confirm).getNextStartedActivity();
        // The gift fee opens the cashier with pay-type 1003 and a 20.0 bill.
        assertEquals(1003, cashier.getIntExtra("pay-type", 0));
        assertEquals(20.0, ((BillInfo) cashier.getSerializableExtra("pay-bill-info")).getmMoney(), 0.001);
        // The reservation is stored for U1001 with store S01 and the typed remark.
        JSONObject booked = backend.store.find("GiftReservations", "UserPid", "U1001");
        assertEquals("S01", booked.getString("StorePid"));
        assertEquals("周末上午到店", booked.getString("Remark"));

        // the gift is taken: asking again says there is none
        js(bridge, "PickUpGiftByJs");
        waitUntil("no gift", () -> page.getString(R.string.car_no_gift).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A gift booking refused once is sent again without the remark the user then cleared. */
    @Test
    public void newCarGiftRemarkCleared() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        ActivityInfoDetailActivity page = openHotActivity(home, backend.origin() + "/web/newcar.html");
        js(shadowOf(web(page)).getJavascriptInterface("JSBridgeFunction"), "PickUpGiftByJs");
        waitUntil("gift", () -> shadowOf(page).peekNextStartedActivity() != null);
        OrderConfirmPackageActivity confirm = follow(page, OrderConfirmPackageActivity.class);
        confirm.findViewById(R.id.take_store_view).performClick();
        Dialog stores = picked(null);
        confirm.findViewById(R.id.take_time_view).performClick();
        picked(stores);
        JSONObject store = backend.store.find("Stores", "StorePid", "S01");
        // The store's gift types are kept so they can be put back after the refusal.
        JSONArray types = store.getJSONArray("Types");
        store.put("Types", new JSONArray()); // the store stops handing out gifts for a while
        ((EditText) confirm.findViewById(R.id.word_edittext)).setText("周末上午到店");
        confirm.findViewById(R.id.order_confirm_account_btn).performClick();
        waitUntil("refused", () -> dialogTexts().contains("该门店不能提取礼包"));
        // closeErrors dismisses the refusal so the same confirm screen can submit again.
        closeErrors();
        store.put("Types", types);
        ((EditText) confirm.findViewById(R.id.word_edittext)).setText("");
        confirm.findViewById(R.id.order_confirm_account_btn).performClick();
        waitUntil("booked", () -> backend.store.find("GiftReservations", "UserPid", "U1001") != null);
        assertEquals("", backend.store.find("GiftReservations", "UserPid", "U1001").getString("Remark"));
    }

    /** Waits for a picker other than the one before (the request's progress dialog shows first) and confirms it. */
    static Dialog picked(Dialog before) throws Exception {
        // before is compared by identity; the progress dialog that shows first lacks the wheel OK
        // button and fails the second check, and with before null the first wheel dialog passes.
        waitUntil("picker", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.bottom_2wheel_dalog_ok) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.bottom_2wheel_dalog_ok).performClick();
        // Returned so the next call can wait for a newer picker.
        return picker;
    }

    /** Opens the home screen's hot activity whose page is url. */
    ActivityInfoDetailActivity openHotActivity(HomeActivity home, String url) throws Exception {
        ViewPager hot = (ViewPager) home.findViewById(R.id.home_activity_ad);
        // views is read reflectively from the pager's own class, since it is not part of
        // ViewPager's API.
        java.lang.reflect.Field viewsField = hot.getClass().getDeclaredField("views");
        viewsField.setAccessible(true);
        // Waits for one tile per HotActivityImgs row, so rows added to the store before startApp
        // are included.
        waitUntil("hot activities", () -> viewsField.get(hot) != null
                && ((List<?>) viewsField.get(hot)).size() == backend.store.rows("HotActivityImgs").size());
        for (Object tile : (List<?>) viewsField.get(hot)) {
            ((android.view.View) tile).performClick();
            // Each click's intent is consumed, so tiles that do not match leave no pending intent
            // behind.
            Intent intent = shadowOf(home).getNextStartedActivity();
            if (url.equals(intent.getStringExtra("url"))) {
                // The matching intent builds the page directly; setup runs create, start and
                // resume, and idle lets the page's first work run.
                ActivityInfoDetailActivity page = Robolectric.buildActivity(ActivityInfoDetailActivity.class, intent)
                        .setup().get();
                idle();
                return page;
            }
        }
        throw new AssertionError("no hot activity opens " + url);
    }

    /** The system web view inside the page's X5 web view. */
    static android.webkit.WebView web(ActivityInfoDetailActivity page) {
        // The view at this id is an X5 web view; its first child is cast to android.webkit.WebView
        // so shadowOf yields a ShadowWebView.
        ViewGroup x5 = (ViewGroup) page.findViewById(R.id.activity_detail_webview);
        return (android.webkit.WebView) x5.getChildAt(0);
    }

    /** Calls a bridge method as the page's script does (the web view here runs no script). */
    static void js(Object bridge, String name, String... args) throws Exception {
        // getMethods lists public methods, inherited ones included; the first whose name and
        // parameter count match is called with the strings as arguments.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(bridge, (Object[]) args);
                // idle runs what the call posted to the main looper before the caller checks
                // results.
                idle();
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }
}
