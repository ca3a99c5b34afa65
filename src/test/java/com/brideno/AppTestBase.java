package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brideno.Beans.ResponseString;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.home.HomeActivity;
import com.brideno.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.Picasso;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh server stand-in per test (MyApplication sends every request to it through
 * the "server.url" property), a clean session, and helpers to log in and to wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded members (stubs/server/data.txt): a retailer, its distributor, a second retailer. */
    protected static final String RETAILER = "9999900001", DISTRIBUTOR = "9999900002", RETAILER2 = "9999900003";
    protected static final String PASSWORD = "pass123", PIN = "1234";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        System.setProperty("server.url", "http://127.0.0.1:" + server.port());
        resetSession();
        // As on a device: storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
        DatabaseClient.destroyInstance();
        resetSession();
        dropPicasso();
    }

    /** Each test's application sets Picasso's singleton, as a device does once per process: drop it after the test. */
    public static void dropPicasso() {
        try {
            Field f = Picasso.class.getDeclaredField("singleton");
            f.setAccessible(true);
            Picasso old = (Picasso) f.get(null);
            f.set(null, null);
            if (old != null) old.shutdown();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs mobile in (password PASSWORD) through the launcher, LoginActivity: a real LOGIN request whose reply fills
     * ResponseString and PREF_KEY_CURRENT_LOG; LoginActivity then starts HomeActivity (not created here).
     */
    protected void login(String mobile) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_password)).setText(PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> a.isFinishing() || dialogText().contains(a.getString(R.string.dialog_ok_button)));
        assertEquals("login failed: " + dialogText(), HomeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper (replies, dialogs) until condition holds; fails after about 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The texts of the latest dialog shown (title, message, buttons), joined by "|"; "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** Whether a loading indicator (a ProgressDialog) is showing. */
    protected static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Clicks the button labelled label in the latest dialog. */
    protected static void clickDialogButton(String label) {
        View b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (b == null) {
            fail("no button " + label + " in " + dialogText());
        }
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Forgets the logged-in member and BaseActivity's per-login state (statics outlive a test). */
    protected static void resetSession() {
        try {
            for (Field f : ResponseString.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(null, f.getType() == String.class ? "" : f.getType() == boolean.class ? false : 0);
            }
            for (Field f : BaseActivity.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && View.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        BaseActivity.required = 0;
        BaseActivity.permissionNessasory = 0;
        BaseActivity.newsInfo = "";
    }
}
