package com.cybelor.auto11;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.cybelor.auto11.wxapi.WXPayEntryActivity;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.HomeInfo;
import com.cybelor.auto11.base.entity.HomeModulInfo_V2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way Android starts it, against the backend stand-in: the stand-in is started on a
 * loopback port and the app's own setting file points the app at it before the Application (named
 * in the manifest) is created; then HomeActivity is launched.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestCase {

    protected BackendServer backend;

    /**
     * The external storage: one folder from test to test, as a device's stays from start to start
     * (the app keeps its folders, AppStorage, in static fields, and FileProvider its roots).
     */
    private static Path external;

    @Before
    public void startBackend() throws Exception {
        forgetCachedPrefs();
        if (external == null) {
            external = Files.createTempDirectory("auto11-external");
        }
        ShadowEnvironment.setExternalStorageDirectory(external);
        backend = BackendServer.start();
        // The app's private files folder (Robolectric's data folder for the package).
        File config = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.cybelor.auto11-dataDir")
                .resolve("files/auto11_config_data.tmp").toFile();
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(("server_uri=" + backend.baseUrl() + ";\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The app's caches (base.cache) keep the SharedPreferences of the first Application in static
     * fields, which outlive a test; each test starts a new Application with empty preferences. Like
     * a new process, it starts with no error dialog showing.
     */
    private static void forgetCachedPrefs() throws Exception {
        Field errorShowing = Class.forName("com.cybelor.auto11.base.ErrorMessageHelper").getDeclaredField("errorShowing");
        errorShowing.setAccessible(true);
        errorShowing.set(null, false);
        for (String name : new File("target/classes/com/cybelor/auto11/base/cache").list()) {
            if (name.endsWith(".class") && !name.contains("$")) {
                Class<?> cache = Class.forName("com.cybelor.auto11.base.cache." + name.replace(".class", ""));
                for (Field field : cache.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == SharedPreferences.class) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The app keeps the signed-in user in static caches, which outlive a test: log out as the
        // app does on an expired token, so that the next test starts logged out.
        if (Auto11ApplicationLike.getUserManager() != null) {
            Auto11ApplicationLike.getUserManager().setUserInfo(new com.cybelor.auto11.base.entity.UserInfo());
            com.cybelor.auto11.base.cache.UserInfoCache.clear();
        }
    }

    /** The Application from the manifest, then the launcher activity; the user agrees to the privacy dialog. */
    protected HomeActivity startApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        Dialog privacy = privacyDialog();
        if (privacy != null) {
            privacy.findViewById(R.id.btn_pos).performClick();
            idle();
        }
        return home;
    }

    /** The privacy agreement dialog that is showing, or null. */
    protected static Dialog privacyDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_pos) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Logs in through the login gate as a user would: checkLogin opens LoginActivity, the user name
     * tab takes the seeded user's name and password, and the screen closes when the stand-in has
     * answered. Gives the login screen (what it started next: the screen the login leads to).
     */
    protected static LoginActivity signIn(HomeActivity home, String userName, String password) throws Exception {
        home.checkLogin();
        final LoginActivity login = follow(home, LoginActivity.class);
        login.findViewById(R.id.login_username_mode).performClick();
        idle();
        ((android.widget.EditText) login.findViewById(R.id.login_username_edit)).setText(userName);
        ((android.widget.EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        login.findViewById(R.id.login_by_username_button).performClick();
        waitUntil("login", login::isFinishing);
        return login;
    }

    /**
     * Taps the home tile (core function or shortcut) whose route names the page (a page type, or the
     * end of the address an H5 route opens), as the tile does.
     */
    protected static void openTile(HomeActivity home, String part) throws Exception {
        waitUntil("home tiles", () -> HomeInfoPrefs.getHomeInfo() != null);
        HomeInfo info = HomeInfoPrefs.getHomeInfo();
        List<HomeModulInfo_V2> tiles = new ArrayList<HomeModulInfo_V2>(info.getmCoreFunctionImgs());
        tiles.addAll(info.getmActionImgs());
        for (HomeModulInfo_V2 tile : tiles) {
            if (tile.getmPageParam().contains(part + "\"")) {
                ModuleNavigator.navigate(home, tile);
                idle();
                return;
            }
        }
        fail("no home tile for " + part);
    }

    /**
     * The user pulls the home screen down, as after logging in: it loads its tiles again, now for
     * the signed-in user; waits until a shortcut's route holds the text.
     */
    protected static void refreshHome(HomeActivity home, String text) throws Exception {
        home.selectTab(R.id.home_radio);
        idle();
        ((FragmentHome) home.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh(null);
        waitUntil("the user's tiles", () -> HomeInfoPrefs.getHomeInfo().getmActionImgs().stream()
                .anyMatch(tile -> tile.getmPageParam().contains(text)));
    }

    /** The view of that id in the dialog shown last, once such a dialog shows. */
    protected static View dialogView(int id) throws Exception {
        waitUntil("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Taps what shows the text: the view itself or the nearest of its parents that takes taps. */
    protected static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View target = root;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** At the cashier: pays from the wallet and red wallet as the cashier fills them in, with the pay password. */
    protected static void payWithWallet(WXPayEntryActivity cashier) throws Exception {
        shadowOf(cashier.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        waitUntil("the wallet", () -> ((EditText) cashier.findViewById(R.id.pay_order_ewallet_money_edit)).length()
                + ((EditText) cashier.findViewById(R.id.pay_order_red_ewallet_money_edit)).length() > 0);
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        ((EditText) dialogView(R.id.custom_dlg_edit)).setText("123456");
        dialogView(R.id.custom_dlg_btn_ok).performClick();
    }

    /** Hands the result that a finished activity set to the activity that started it for a result. */
    protected static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Runs what is queued on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds: answers come from the stand-in on other threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Launches the activity that `from` started last, with its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from, intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** The intent as the system hands it over: written to a parcel and read back (extras are copies). */
    protected static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The view under root that shows the text (the last one found), or null. */
    protected static View find(View root, String text) {
        View found = null;
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && ((TextView) root).getText().toString().trim().equals(text)) {
            found = root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View inner = find(((ViewGroup) root).getChildAt(i), text);
                found = inner == null ? found : inner;
            }
        }
        return found;
    }

    /** The row of a list that shows the text, made afresh from its adapter (rows off screen have no view). */
    protected static View row(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The texts of every row of a list. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> found = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            found.addAll(texts(adapter.getView(i, null, list)));
        }
        return found;
    }

    /** The activity that `from` starts once the stand-in has answered. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    /** Taps a view of the list row that shows the text. */
    protected static void tap(AdapterView<?> list, String text, int id) {
        View row = row(list, text);
        assertNotNull("no row " + text + " in " + rows(list), row);
        row.findViewById(id).performClick();
        idle();
    }

    protected static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Closes the error messages still open (the app shows one at a time: while one is open, later
     * errors are not shown).
     */
    protected static void closeErrors() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View ok = dialog.findViewById(R.id.custom_dlg_btn_ok);
            if (dialog.isShowing() && ok != null && ok.getVisibility() == View.VISIBLE) {
                ok.performClick();
            }
        }
        idle();
    }

    /** Taps what the dialog shown last shows under the text (the view, or the row around it that takes taps). */
    protected static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + texts(dialog.getWindow().getDecorView()), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The texts of the dialog shown last. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** The texts that a view tree shows. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                found.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
