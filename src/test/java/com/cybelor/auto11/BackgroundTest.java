/*
 * Drives the app through Robolectric against a backend whose rows (`backend.store`) the tests seed
 * first and read back after. It covers work with no screen of its own: the privacy dialog at first
 * start, push registration and notification clicks, uploading kept user events on exit, and
 * downloading a Tinker patch or an app update. Most checks poll with waitUntil because the work
 * finishes after the calls that start it. Started activities are read off the shadow queue in
 * start order. The two private helpers search every dialog Robolectric recorded, dismissed ones
 * included.
 */
package com.cybelor.auto11;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.base.cache.CommonPrefs;
import com.cybelor.auto11.base.cache.PrivacyPrefs;
import com.cybelor.auto11.boutique.activity.BoutiqueDetailActivity;
import com.tencent.tinker.lib.tinker.Tinker;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy agreement at start, and the work with no screen (push, event upload, patch, update). */
public class BackgroundTest extends AppTestCase {

    /** The first start asks for the privacy agreement; refusing leaves the app; once agreed, it is not asked again. */
    @Test
    public void privacyIsAskedUntilAgreed() throws Exception {
        // Built directly rather than through startApp, after which the privacy is agreed, so the
        // dialog stays showing for the test to refuse.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        Dialog privacy = privacyDialog();
        assertTrue(texts(privacy.getWindow().getDecorView()).contains("个人信息保护指引"));
        // Refusing must both finish the activity and leave the agreement unrecorded, which is why
        // the next start shows the dialog again.
        privacy.findViewById(R.id.btn_neg).performClick();
        idle();
        assertTrue(first.isFinishing());
        assertFalse(PrivacyPrefs.isPrivacyAgreed());

        startApp();
        // privacyDialogsShown counts every dialog shown in this test, dismissed ones too, so 2
        // means the refused dialog plus the one answered during startApp.
        assertEquals(2, privacyDialogsShown());
        assertTrue(PrivacyPrefs.isPrivacyAgreed());
        // Another HomeActivity after agreement must not raise a third dialog, so the count stays
        // at 2.
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        assertEquals(2, privacyDialogsShown());
    }

    /** Push: the device's id is registered; a clicked notification opens its page with HomeActivity below it. */
    @Test
    public void pushClickOpensItsPage() throws Exception {
        HomeActivity home = startApp();
        // The device row is matched by the registration id the application holds, so this passes
        // only once the id has been obtained and sent to the backend.
        waitUntil("registered", () -> backend.store.find("Devices", "PushRegId", Auto11ApplicationLike.getRegId()) != null);
        // Drains what startup queued; the loop body is empty because getNextStartedActivity itself
        // removes each entry.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the start left
        }
        MiPushMessage message = new MiPushMessage();
        message.setNotified(true);
        // BusinessInfo carries the page type and its Params; the productCode inside Params must
        // come through as the intent extra of the same name.
        message.getExtra().put("BusinessInfo", "{\"PageType\":\"ProductDetail\",\"Params\":{\"productCode\":\"P0003\"}}");
        click(message);
        // Intents come off the queue in start order: the product page first, then HomeActivity,
        // which the next read expects.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BoutiqueDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("P0003", page.getStringExtra("productCode"));
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // a notification without a page opens nothing
        message.getExtra().clear();
        click(message);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Events: leaving HomeActivity (back twice) uploads the events the app kept, then forgets them. */
    @Test
    public void exitUploadsTheKeptEvents() throws Exception {
        HomeActivity home = startApp();
        SharedPreferences prefs = home.getSharedPreferences(CommonPrefs.COMMON_PREFERENCES, 0);
        // Seeds one kept event under the preferences key the events are stored in; EventExtraInfo
        // is checked later to show the field reaches the backend unchanged.
        prefs.edit().putString(CommonPrefs.USER_EVENT, "[{\"EventPid\":\"E1\",\"EventLabel\":\"MineBtnPressed\","
                + "\"EventExtraInfo\":\"在线客服\",\"EventDate\":\"2024-05-01 10:00:00\",\"EventCount\":1}]").commit();
        // The first back press only shows the press-again toast; the second finishes HomeActivity,
        // after which the upload is awaited.
        home.onBackPressed();
        assertEquals("再按一次返回键退出 i车i生活", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        waitUntil("uploaded", () -> backend.store.find("UserEvents", "EventPid", "E1") != null);
        assertEquals("在线客服", backend.store.find("UserEvents", "EventPid", "E1").getString("EventExtraInfo"));
        // The key must end up removed (null), not merely emptied, once the upload has gone
        // through.
        waitUntil("forgotten", () -> prefs.getString(CommonPrefs.USER_EVENT, null) == null);
    }

    /** An event kept while the upload is on its way is not forgotten with the ones that went up. */
    @Test
    public void eventKeptDuringTheUploadStays() throws Exception {
        HomeActivity home = startApp();
        SharedPreferences prefs = home.getSharedPreferences(CommonPrefs.COMMON_PREFERENCES, 0);
        String first = "{\"EventPid\":\"E1\",\"EventLabel\":\"MineBtnPressed\",\"EventCount\":1}";
        prefs.edit().putString(CommonPrefs.USER_EVENT, "[" + first + "]").commit();
        // The stand-in answers no call while the store is held: the upload stays on its way.
        synchronized (backend.store) {
            home.onBackPressed();
            home.onBackPressed();
            idle();
            prefs.edit().putString(CommonPrefs.USER_EVENT, "[" + first + ",{\"EventPid\":\"E2\",\"EventLabel\":\"MineBtnPressed\",\"EventCount\":1}]").commit();
        }
        // Both conditions are polled together because the preferences change only after the
        // backend has stored E1.
        waitUntil("E1 uploaded and forgotten", () -> backend.store.find("UserEvents", "EventPid", "E1") != null
                && !String.valueOf(prefs.getString(CommonPrefs.USER_EVENT, null)).contains("E1"));
        // E2 was not in the list that was sent, so it must neither reach the backend nor be
        // dropped from the preferences.
        assertNull(backend.store.find("UserEvents", "EventPid", "E2"));
        assertTrue(String.valueOf(prefs.getString(CommonPrefs.USER_EVENT, null)).contains("\"E2\""));
    }

    /** Patch: a newer patch is downloaded at start and handed to Tinker. */
    @Test
    public void newPatchGoesToTinker() throws Exception {
        byte[] patch = "patch 2".getBytes(StandardCharsets.UTF_8);
        // keepUpload stores the bytes and returns the download path written into the Patches row;
        // version 2 is what marks the patch as newer.
        backend.store.insert("Patches", new JSONObject().put("VersionNumber", 2).put("DownloadPath", backend.store.keepUpload(patch)));
        startApp();
        // The test expects the name 1_2.patch both in Tinker's patch directory and in the app's
        // own patch folder, each with the downloaded bytes unchanged.
        File kept = new File(Tinker.with(RuntimeEnvironment.getApplication()).getPatchDirectory(), "1_2.patch");
        waitUntil("patch handed to Tinker", kept::exists);
        assertArrayEquals(patch, Files.readAllBytes(kept.toPath()));
        assertArrayEquals(patch, Files.readAllBytes(new File(AppStorage.PATCH_DIR, "1_2.patch").toPath()));
    }

    /** Update: a newer release asks the user; the package is downloaded to its folder and handed to the installer. */
    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        byte[] apk = "apk 2".getBytes(StandardCharsets.UTF_8);
        backend.store.insert("Versions", new JSONObject().put("VersionNumber", 2).put("VersionString", "2.0")
                .put("Content", "新功能").put("BundlePath", backend.store.keepUpload(apk)));
        HomeActivity home = startApp();
        waitUntil("update dialog", () -> update() != null);
        update().findViewById(R.id.custom_dlg_btn_ok).performClick();
        // peekNextStartedActivity leaves the intent queued so the poll can repeat; the ACTION_VIEW
        // check passes over other starts, and getNextStartedActivity below takes the intent to
        // read its type.
        waitUntil("installer", () -> shadowOf(home).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(home).peekNextStartedActivity().getAction()));
        assertEquals("application/vnd.android.package-archive", shadowOf(home).getNextStartedActivity().getType());
        // The package is expected in the temp folder under a name carrying version 2 from the row,
        // byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(new File(AppStorage.TEMP_DIR, "auto11_2.apk").toPath()));
    }

    /** At start: no patch cleans Tinker's; a forced update that cannot be downloaded says so and asks again. */
    @Test
    public void startRules() throws Exception {
        // ForceUpdate is true and BundlePath points at a file never kept with keepUpload, so the
        // download after OK fails.
        backend.store.insert("Versions", new JSONObject().put("VersionNumber", 3).put("VersionString", "3.0")
                .put("Content", "必须更新").put("ForceUpdate", true).put("BundlePath", backend.origin() + "/files/none.apk"));
        Application app = RuntimeEnvironment.getApplication();
        // A leftover patch with no Patches row seeded; start must remove the whole directory,
        // which is why the poll checks the parent and not the file.
        File old = new File(Tinker.with(app).getPatchDirectory(), "1_1.patch");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1});
        startApp();
        waitUntil("patch cleaned", () -> !old.getParentFile().exists());

        waitUntil("update dialog", () -> update() != null);
        Dialog first = update();
        // A forced update hides the cancel button, leaving OK as the only choice.
        assertEquals(View.GONE, first.findViewById(R.id.custom_dlg_btn_cancel).getVisibility());
        first.findViewById(R.id.custom_dlg_btn_ok).performClick();
        waitUntil("failed", () -> app.getString(R.string.err_msg_download).equals(ShadowToast.getTextOfLatestToast()));
        // update() skips dialogs no longer showing, so a non-null result other than first proves a
        // new dialog was raised after the failure.
        waitUntil("asked again", () -> update() != null && update() != first);
    }

    /**
     * Delivers the message as the push library's receive broadcast, limited to the app's package,
     * then idles so the receiver runs before the caller reads started activities.
     */
    private void click(MiPushMessage message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, message));
        idle();
    }

    /** The update dialog that shows, or null. */
    private static Dialog update() {
        // getShownDialogs keeps dismissed dialogs as well; the isShowing check leaves them out,
        // and the title view is looked up only in showing ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.title) : null;
            // Only the prefix is compared, so any title beginning with it matches whatever
            // follows.
            if (title != null && title.getText().toString().startsWith("发现新版本")) {
                return dialog;
            }
        }
        return null;
    }

    private static long privacyDialogsShown() {
        // A dialog counts as a privacy dialog when it has a btn_pos view; dismissed ones stay
        // counted, so the result only grows within a test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_pos) != null).count();
    }
}
