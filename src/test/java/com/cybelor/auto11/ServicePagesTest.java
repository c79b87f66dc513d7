/*
 * Checks service screens reached from home: the finance web pages built from the located position,
 * a web page's file input answered through the host's chooser, the online service number and its
 * dial intent, the rescue hotline's confirmation and permission dialogs, and the panorama screen
 * opening. answer waits for a showing custom dialog with an exact message and presses one of its
 * buttons; the hotline test calls it in the order the app shows its dialogs.
 */
package com.cybelor.auto11;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybelor.auto11.boutique.activity.OnlineCustomerActivity;
import com.cybelor.auto11.easyparking.map.activity.PanoramaDemoActivityMain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finance pages, the online customer service, the rescue hotline; the panorama screen. */
public class ServicePagesTest extends AppTestCase {

    /** The finance tile opens the pages the stand-in names, with the place located; a page's file input gets a picked file. */
    @Test
    public void financePagesTakeTheLocationAndAPickedFile() throws Exception {
        // Coarse location is granted before the app starts, so the position can be taken at
        // startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = startApp();
        // Waits for the application's stored LatLng to hold latitude 30.5728, the value the
        // finance URLs carry as lat.
        waitUntil("located", () -> Auto11ApplicationLike.getmLatLng() != null
                && Auto11ApplicationLike.getmLatLng().latitude == 30.5728);
        openTile(home, "Panda");
        PandaActivity panda = follow(home, PandaActivity.class);
        // The WebView is the first child placed in the pf_webview container.
        WebView web = (WebView) ((ViewGroup) panda.findViewById(R.id.pf_webview)).getChildAt(0);
        String home1000 = backend.origin() + "/finance/home.html?lat=30.5728&lng=104.0668";
        // Expected: the backend origin, the page path, and the located lat and lng as query
        // parameters.
        waitUntil("home page", () -> home1000.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("金融首页", ((TextView) panda.findViewById(R.id.pf_home)).getText().toString());
        assertEquals("我的金融", ((TextView) panda.findViewById(R.id.pf_my)).getText().toString());
        // The page is also fetched over HTTP from the backend to check its content.
        try (InputStream in = new URL(home1000).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("上传行驶证照片"));
        }
        // the page's file input asks the host for a file; the user picks a photo
        Uri[][] picked = new Uri[1][];
        // onShowFileChooser is called on the client directly, as the page's file input would call
        // it; the callback stores whatever array the host hands back.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(panda).getNextStartedActivityForResult();
        // The host answers by starting a chooser for result.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(panda).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The picked Uri reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{photo}, picked[0]);

        panda.findViewById(R.id.pf_my).performClick();
        // The 我的金融 tab loads my.html with the same coordinates.
        waitUntil("my page", () -> (backend.origin() + "/finance/my.html?lat=30.5728&lng=104.0668")
                .equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** The profile tab's online service shows the service phone the stand-in keeps and dials it. */
    @Test
    public void onlineServiceDialsTheServicePhone() throws Exception {
        HomeActivity home = startApp();
        home.findViewById(R.id.my_profile_radio).performClick();
        // idle() lets the tab switch take effect before its views are clicked.
        idle();
        home.findViewById(R.id.profile_my_online_service).performClick();
        OnlineCustomerActivity service = follow(home, OnlineCustomerActivity.class);
        TextView phone = (TextView) service.findViewById(R.id.online_customer_phone);
        // The number is loaded from the backend, so the check waits for it.
        waitUntil("service phone", () -> "4008001111".equals(phone.getText().toString()));
        service.findViewById(R.id.online_customer_call).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler, so no phone permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001111", dial.getDataString());
    }

    /** The hotline asks first, explains the phone permission (declined: no call), then calls. */
    @Test
    public void rescueHotlineCalls() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        // Drains every intent left by sign-in, so the later null check sees only what the hotline
        // starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the login left
        }
        home.findViewById(R.id.profile_home_attention).performClick();
        // The first dialog shows the number from the string resource and is confirmed.
        answer(home.getString(R.string.auto11_ico_illegal_tel), R.id.custom_dlg_btn_ok);
        // Without CALL_PHONE an explanation follows; cancelling it must start nothing.
        answer("拨打救援电话，i车i生活需要申请您的电话权限。", R.id.custom_dlg_btn_cancel);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Once the permission is granted the explanation no longer comes, so only the number
        // dialog is answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.profile_home_attention).performClick();
        answer(home.getString(R.string.auto11_ico_illegal_tel), R.id.custom_dlg_btn_ok);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    /** The panorama tile opens its screen. */
    @Test
    public void panoramaOpens() throws Exception {
        HomeActivity home = startApp();
        openTile(home, "PanoramaDemo");
        // The panorama screen must still be open after it starts.
        assertFalse(follow(home, PanoramaDemoActivityMain.class).isFinishing());
    }

    /** Answers the custom dialog that shows the message with one of its buttons. */
    private static void answer(String message, int button) throws Exception {
        // A dialog counts only while showing, and only when its custom_dlg_msg text equals the
        // message exactly, so a dismissed or different dialog does not end the wait.
        waitUntil(message, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.custom_dlg_msg) != null
                    && message.equals(((TextView) dialog.findViewById(R.id.custom_dlg_msg)).getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // idle() lets the button's work run before the caller goes on.
        idle();
    }
}
