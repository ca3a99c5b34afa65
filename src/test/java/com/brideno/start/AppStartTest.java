/*
 * Logs in through the real launcher screen and opens Home, without the shared test base. The
 * server and Picasso are therefore set up and torn down inside the test itself. Login is polled
 * until the screen finishes or shows a field error or a dialog. Home is then built from the intent
 * the login screen started, and polled until its footer text arrives.
 */
package com.brideno.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brideno.AppTestBase;
import com.brideno.R;
import com.brideno.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric from its launcher: the launcher activity logs in (-Dlogin.mobile, -Dlogin.password;
 * default the seeded retailer) against the server at -Dserver.url (when not given, a stand-in started here) and
 * opens Home, whose firm, balance and news it prints. A refused login fails at once with what the login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Tests the condition, and fails once 20 seconds have passed. Otherwise it idles the main
        // looper and sleeps 20 ms before testing again, and the failure message names server.url.
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("no answer from " + System.getProperty("server.url"), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherLogsInAndOpensHome() throws Exception {
        StubServer own = null;
        // A server is started here only when server.url is unset or empty. Port 0 lets it take any
        // free port, which is then written into server.url.
        if (System.getProperty("server.url", "").isEmpty()) {
            own = new StubServer(0).start();
            System.setProperty("server.url", "http://127.0.0.1:" + own.port());
        }
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher class is read from the package's launch intent, so the test follows
            // whichever activity is declared as the launcher.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
            EditText mobile = login.findViewById(R.id.et_mobile), password = login.findViewById(R.id.et_password);
            mobile.setText(System.getProperty("login.mobile", "9999900001"));
            password.setText(System.getProperty("login.password", "pass123"));
            login.findViewById(R.id.btn_login).performClick();
            // The wait ends on success (the screen finishing), a field error, or any dialog
            // showing the OK button text.
            idleUntil(() -> login.isFinishing() || mobile.getError() != null || password.getError() != null
                    || AppTestBase.dialogText().contains(login.getString(R.string.dialog_ok_button)));
            if (!login.isFinishing()) {
                // A field error is reported first. Otherwise the second bar-separated piece of the
                // dialog text is reported.
                fail("login refused: " + (mobile.getError() != null ? mobile.getError() : password.getError() != null
                        ? password.getError() : AppTestBase.dialogText().split("\\|")[1]));
            }

            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            TextView news = home.findViewById(R.id.homefooter);
            // Home's footer fills only from a later reply, so its text is polled for.
            idleUntil(() -> news.getText().length() > 0);
            System.out.println("Home: " + ((TextView) home.findViewById(R.id.toolbar_title)).getText() + " | "
                    + ((TextView) home.findViewById(R.id.toolbar_sub_title)).getText() + " | news: " + news.getText());
        } finally {
            // Runs whether the test passes or fails. server.url is cleared only when this test set
            // it, so a given URL stays in place.
            AppTestBase.dropPicasso();
            if (own != null) {
                own.stop();
                System.clearProperty("server.url");
            }
        }
    }
}
