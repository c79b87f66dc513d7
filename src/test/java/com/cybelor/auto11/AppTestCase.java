package com.cybelor.auto11;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelor.auto11.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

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

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        File config = new File(Environment.getExternalStorageDirectory(), "auto11_config_data.tmp");
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(("server_uri=" + backend.baseUrl() + ";\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void stopBackend() {
        // The app keeps the signed-in user and "an error dialog is open" in statics that outlive a
        // test: each test ends with its dialogs answered and starts logged out.
        answerDialogs();
        Auto11ApplicationLike.getUserManager().setUserInfo(new com.cybelor.auto11.base.entity.UserInfo());
        backend.stop();
    }

    /** The Application from the manifest, then the launcher activity. */
    protected HomeActivity startApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /**
     * Logs in through the login gate as a user would: checkLogin opens LoginActivity, the user name
     * tab takes the seeded user's name and password, and the screen closes when the stand-in has
     * answered.
     */
    protected static void signIn(HomeActivity home, String userName, String password) throws Exception {
        home.checkLogin();
        final LoginActivity login = follow(home, LoginActivity.class);
        login.findViewById(R.id.login_username_mode).performClick();
        idle();
        ((android.widget.EditText) login.findViewById(R.id.login_username_edit)).setText(userName);
        ((android.widget.EditText) login.findViewById(R.id.login_password_edit)).setText(password);
        login.findViewById(R.id.login_by_username_button).performClick();
        waitUntil("login", login::isFinishing);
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

    /** Answers the dialogs still open (the app shows one error dialog at a time). */
    protected static void answerDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View ok = dialog.getWindow().findViewById(R.id.custom_dlg_btn_ok);
            if (dialog.isShowing() && ok != null) {
                ok.performClick();
            }
        }
        idle();
    }

    /** The texts of the dialog shown last (DialogHelper's dialogs). */
    protected static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps a button (or other view) of the dialog shown last. */
    protected static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
        idle();
    }

    /**
     * Pays the cashier's bill from the wallet as the cashier fills it in (red wallet first), typing
     * the pay password; returns when the cashier has closed or shows its next message (not a
     * progress dialog).
     */
    protected static void payWithWallet(WXPayEntryActivity cashier, String password) throws Exception {
        shadowOf(cashier.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final TextView sum = (TextView) cashier.findViewById(R.id.pay_ewallet_balance_sum_text);
        waitUntil("wallet info", () -> sum.getText().length() > 0);
        cashier.findViewById(R.id.pay_submit_btn).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.getWindow().findViewById(R.id.custom_dlg_edit)).setText(password);
        tapDialog(R.id.custom_dlg_btn_ok);
        waitUntil("payment", () -> cashier.isFinishing() || ShadowDialog.getLatestDialog() != input
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dlg_msg) != null);
    }

    /** Hands the result that a finished activity set to the activity that started it for a result. */
    protected static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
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
