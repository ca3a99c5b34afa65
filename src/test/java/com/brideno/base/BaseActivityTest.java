/*
 * Checks the drawer and toolbar actions that BaseActivity gives every screen, using
 * ContactUsActivity after a real login against the test server. Drawer rows are clicked by adapter
 * position: 0 home, 1 balance, 2 call back, 3 notifications, 4 contact us, 5 logout. Results are
 * read from started intents, dialog texts, view texts and the server's recorded requests and
 * state.
 */
package com.brideno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.IcIcIUPI;
import com.brideno.NotificationList;
import com.brideno.R;
import com.brideno.home.HomeActivity;
import com.brideno.login.LoginActivity;
import com.brideno.settings.ProfileUpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import stubserver.Req;

/** BaseActivity's drawer and toolbar jobs, on a logged-in retailer's screen (ContactUsActivity hosts them). */
public class BaseActivityTest extends AppTestBase {

    /**
     * Logs the retailer in, then runs ContactUsActivity through create, start and resume so the
     * drawer and toolbar exist.
     */
    private ContactUsActivity open() throws Exception {
        login(RETAILER);
        return Robolectric.buildActivity(ContactUsActivity.class).setup().get();
    }

    /**
     * RecyclerView creates its view holders only during layout, so the list is measured and laid
     * out by hand before a row is looked up and clicked.
     */
    private static void drawer(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.nav_drawer_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 1200);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the activity's queue, so each call sees a different start;
     * gives null when nothing was started.
     */
    private static Class<?> started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    /**
     * Counts the requests of one REQTYPE that the server has received so far.
     */
    private long requests(String type) {
        return server.requests().stream().map(Req::type).filter(type::equals).count();
    }

    @Test
    public void drawerHomeOpensHomeScreen() throws Exception {
        ContactUsActivity a = open();
        drawer(a, 0);
        assertEquals(HomeActivity.class, started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeBackInFrontShowsAndRefreshesItsOwnBalance() throws Exception {
        login(RETAILER);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop();
        ContactUsActivity other = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        server.state().member(RETAILER).balance = 4321.5;
        drawer(other, 1);
        waitFor(() -> dialogText().contains("Your Current Balance is 4321.50"));
        assertEquals("Bal: 4321.50|3000.00", text(other, R.id.nav_header_balance));
        HomeActivity h = home.restart().resume().get();
        assertEquals("Bal: 4321.50|3000.00", text(h, R.id.toolbar_sub_title));
        server.state().member(RETAILER).balance = 1234.5;
        server.state().member(RETAILER).discount = 12.25;
        menu(h, R.id.toolbar_refersh);
        waitFor(() -> dialogText().contains("Your Current Balance is 1234.50"));
        assertEquals("Bal: 1234.50|3000.00", text(h, R.id.toolbar_sub_title));
        assertEquals("Bal: 1234.50|3000.00", text(h, R.id.nav_header_balance));
        assertEquals("Disc: 12.25", text(h, R.id.nav_header_discountamount));
    }

    @Test
    public void aClosedScreenIsNotKeptByTheBalanceViews() throws Exception {
        login(RETAILER);
        Robolectric.buildActivity(ContactUsActivity.class).setup().pause().stop().destroy();
        for (Field f : BaseActivity.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !View.class.isAssignableFrom(f.getType())) continue;
            f.setAccessible(true);
            assertNull(f.getName(), f.get(null));
        }
    }

    @Test
    public void clickToCallAsksConfirmationThenRegistersCallBack() throws Exception {
        ContactUsActivity a = open();
        drawer(a, 2);
        waitFor(() -> dialogText().contains("call back requests today"));
        clickDialogButton(a.getString(R.string.dialog_yes_button));
        waitFor(() -> dialogText().contains("Call back request registered"));
        assertEquals(1, server.state().records("callback", server.state().member(RETAILER)).size());
    }

    @Test
    public void drawerNotificationsOpensNotificationList() throws Exception {
        ContactUsActivity a = open();
        drawer(a, 3);
        assertEquals(NotificationList.class, started(a));
    }

    @Test
    public void contactUsShowsCustomerCareOfLogin() throws Exception {
        ContactUsActivity a = open();
        drawer(a, 4);
        assertEquals(ContactUsActivity.class, started(a));
        Map<String, String> company = server.state().table("company").get(0);
        assertEquals(company.get("CUSTCARENO"), text(a, R.id.contact_custcare));
        assertEquals(company.get("CUEMAIL"), text(a, R.id.contact_email));
    }

    @Test
    public void drawerLogoutGoesToLogin() throws Exception {
        ContactUsActivity a = open();
        drawer(a, 5);
        assertEquals(LoginActivity.class, started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void toolbarExitGoesToLogin() throws Exception {
        ContactUsActivity a = open();
        menu(a, R.id.toolbar_exit);
        assertEquals(LoginActivity.class, started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void toolbarAddMoneyOpensUpi() throws Exception {
        ContactUsActivity a = open();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.toolbar_addmoney).isVisible());
        menu(a, R.id.toolbar_addmoney);
        assertEquals(IcIcIUPI.class, started(a));
    }

    @Test
    public void parentMemberGetsParentMenu() throws Exception {
        login(DISTRIBUTOR);
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.Menu m = ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        assertTrue(m.findItem(R.id.toolbar_refersh) != null && m.findItem(R.id.toolbar_addmoney) == null);
    }

    @Test
    public void miniStatementListsLastRechargesAndRefreshAsksAgain() throws Exception {
        ContactUsActivity a = open();
        Map<String, Object> r = server.state().recordRecharge(server.state().member(RETAILER),
                Map.of("SERVICEID", "1", "CUSTNO", "9876543210", "AMOUNT", "50", "OPRID", "OP778"));
        menu(a, R.id.toolbar_ministatement);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = a.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        RecyclerView list = dialog.findViewById(R.id.listLastRecharge);
        list.measure(0, 0);
        list.layout(0, 0, 600, 1200);
        View row = list.getChildAt(0);
        assertEquals("Trn No : " + r.get("NO"), ((TextView) row.findViewById(R.id.trnNo)).getText().toString());
        assertEquals("OP778", ((TextView) row.findViewById(R.id.oprid)).getText().toString());
        assertEquals("9876543210", ((TextView) row.findViewById(R.id.mobNo)).getText().toString());
        dialog.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> requests("LASTRECH") == 2 && a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }

    @Test
    public void errorReplyEndsInErrorDialog() throws Exception {
        ContactUsActivity a = open();
        ResponseString.setSmspwd("0000");
        drawer(a, 1);
        waitFor(() -> dialogText().contains("Invalid credentials"));
        assertEquals("Bal: " + ResponseString.getBal(), text(a, R.id.toolbar_sub_title));
    }

    @Test
    public void unreachableServerEndsInErrorDialog() throws Exception {
        ContactUsActivity a = open();
        // Requests are pointed at port 1 on localhost, where the connection is expected to fail,
        // so the reply goes down the error path with the generic message.
        System.setProperty("server.url", "http://127.0.0.1:1");
        menu(a, R.id.toolbar_ministatement);
        waitFor(() -> dialogText().contains(a.getString(R.string.api_default_error)));
    }

    @Test
    public void editProfileSavesPickedPictureWhereDrawerReadsIt() throws Exception {
        ContactUsActivity a = open();
        a.findViewById(R.id.nav_header_edit_profile).performClick();
        assertEquals(ProfileUpdateActivity.class, started(a));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileUpdateActivity p = Robolectric.buildActivity(ProfileUpdateActivity.class).setup().get();
        p.findViewById(R.id.btn_choose_picture).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(p.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        File saved = new File(Environment.getExternalStorageDirectory(), "TopUpPortal/p" + ResponseString.getMemberId() + ".png");
        assertTrue(saved.getPath(), saved.exists());
        assertTrue(dialogText().contains(p.getString(R.string.picture_saved)));
    }
}
