/*
 * Drives HomeActivity under Robolectric after a real login against the stub server inherited from
 * AppTestBase, then checks what the screen shows, which activities and services it starts, what
 * the server records and what Room ends up holding. Each test first calls login with a member
 * constant, then builds Home through home() or through an ActivityController when it needs
 * explicit lifecycle steps. Replies that arrive asynchronously are awaited with the inherited
 * waitFor, which takes a condition, while delayed main-thread work is pushed forward by idling the
 * main looper. The helpers page, layout and label turn the menu ViewPager into laid-out grid
 * cells, so clicks and label reads reach real bound views.
 */
package com.brideno.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.data.AppDatabase;
import com.brideno.data.DatabaseClient;
import com.brideno.home.HomeActivity;
import com.brideno.home.NewsTickerActivity;
import com.brideno.login.LoginActivity;
import com.brideno.recharge.OperatorList;
import com.brideno.services.MemberListService;
import com.brideno.services.PaymentModeService;
import com.brideno.services.ServiceListService;
import com.brideno.topup.TopupTransfer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Home after a real login: menus per member type, news, advert, login log, the list services, exit. */
public class HomeActivityTest extends AppTestBase {

    /**
     * The Robolectric application, shared by the tests for permission grants, the location
     * service, the queue of started services and the Room client.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, so Home's startup fetches,
     * popups and service starts have begun before any test inspects it.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The grid of menu page `page`, laid out; its labels in order. */
    private static List<View> page(HomeActivity h, int page) {
        ViewPager pager = h.findViewById(R.id.pager);
        // Finds the page fragment by the tag FragmentPagerAdapter gives its items, built from the
        // pager id and the position. If the page has not been created yet, or the adapter tags
        // differently, f is null and the next line throws.
        Fragment f = h.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        RecyclerView rv = f.getView().findViewById(R.id.menu_recycler);
        // RecyclerView only binds holders for rows that fit inside its laid-out area. The
        // 3000-pixel height leaves room for every cell, for example the twelve the retailer test
        // reads on page 0, so no lookup below returns null.
        layout(rv, 3000);
        List<View> cells = new ArrayList<>();
        // Holders are looked up by adapter position, so the list follows adapter order, not the
        // order of on-screen children.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) cells.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return cells;
    }

    private static void layout(View v, int height) {
        // Both specs are EXACTLY, at 900 pixels wide and the given height. Measure has to run
        // before layout, or layout has no sizes to place children with.
        v.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 900, height);
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.menu_name)).getText().toString();
    }

    private static String text(HomeActivity h, int id) {
        return ((TextView) h.findViewById(id)).getText().toString();
    }

    /** Room refuses the main thread. */
    private static <T> T off(Callable<T> c) {
        try {
            // Each call creates its own single-thread executor and blocks on get(). Any failure,
            // including the ExecutionException that wraps an exception thrown by the callable, is
            // rethrown unchecked, so the waitFor lambdas need no checked-exception handling.
            return Executors.newSingleThreadExecutor().submit(c).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The retailer's toolbar carries the firm name and the two-part balance string as the server
     * sends it. There are three menu pages, and the first cell starts OperatorList.
     */
    @Test
    public void retailerHomeShowsFirmBalanceAndRetailerMenus() throws Exception {
        login(RETAILER);
        HomeActivity h = home();
        assertEquals("Sharma Mobile Point", text(h, R.id.toolbar_title));
        assertEquals("Bal: 5000.00|3000.00", text(h, R.id.toolbar_sub_title));
        ViewGroup slider = h.findViewById(R.id.banner_slider1);
        // The banner slider only creates its slide views once it is measured and laid out. The
        // first child of its first child is taken as the first slide's image.
        layout(slider, 400);
        ImageView slide = (ImageView) ((ViewGroup) slider.getChildAt(0)).getChildAt(0);
        // served idles the looper on each poll, so simulated time moves forward until the slide's
        // image reply has been applied.
        waitFor(() -> served(slide));
        assertEquals(3, ((ViewPager) h.findViewById(R.id.pager)).getAdapter().getCount());
        List<View> cells = page(h, 0);
        assertEquals("Prepaid", label(cells.get(0)));
        // Index 11 is the twelfth cell, so page 0 must hold at least twelve menu entries.
        assertEquals("Recharge Status", label(cells.get(11)));
        cells.get(0).performClick();
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(OperatorList.class.getName(), next.getComponent().getClassName());
        // The prepaid cell passes "src" as an int array, here the single value 1.
        assertArrayEquals(new int[]{1}, next.getIntArrayExtra("src"));
    }

    /**
     * The distributor gets two menu pages instead of three. The second cell on the first page
     * opens TopupTransfer.
     */
    @Test
    public void distributorHomeShowsTheDistributorMenus() throws Exception {
        login(DISTRIBUTOR);
        HomeActivity h = home();
        assertEquals("Verma Distributors", text(h, R.id.toolbar_title));
        assertEquals(2, ((ViewPager) h.findViewById(R.id.pager)).getAdapter().getCount());
        List<View> cells = page(h, 0);
        assertEquals("Registration", label(cells.get(0)));
        cells.get(1).performClick();
        assertEquals(TopupTransfer.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsTickerAndNewsList() throws Exception {
        login(RETAILER);
        HomeActivity h = home();
        // The footer shows all three news items joined into one line, each followed by "..".
        // Waiting for the exact text proves the startup news fetch has been answered.
        waitFor(() -> text(h, R.id.homefooter).equals("Electricity bill payments are now live..Service downtime on Sunday 2 AM to 4 AM..Refer a retailer and earn a bonus.."));
        h.findViewById(R.id.homefooter).performClick();
        // Tapping the footer starts a fresh news fetch. Home only starts the list screen and
        // finishes after that reply arrives, so this wait keeps the intent check from running too
        // early.
        waitFor(h::isFinishing); // once the tap's own fetch has answered
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(NewsTickerActivity.class.getName(), next.getComponent().getClassName());
        // The intent Home started is passed on, so NewsTickerActivity gets any extras Home put
        // into it.
        NewsTickerActivity n = Robolectric.buildActivity(NewsTickerActivity.class, next).setup().get();
        ListView list = n.findViewById(R.id.list_news);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // The list holds the items separately and without the ".." separators the ticker adds.
        assertEquals("Refer a retailer and earn a bonus", list.getAdapter().getItem(2));
        n.onBackPressed();
        // Back from the news list starts Home again rather than only finishing.
        assertEquals(HomeActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picasso showed the server's 96-pixel image (not the 24-pixel placeholder); it delivers after 200 ms. */
    private static boolean served(ImageView iv) {
        // Each call adds 250 ms of main-looper time before checking. Inside waitFor this repeats
        // until the bitmap with the expected width is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 96;
    }

    private static long adverts() {
        // Counts every shown dialog whose content contains the advert image view. Dialogs that
        // have been closed stay in this list, so the count only grows within a test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ivpopupimage) != null).count();
    }

    /**
     * Once the ticker has loaded, the stub's reply to GNL requests is swapped for status 1 with a
     * message. The tap must then show that message and leave Home open, so the tap acts on its own
     * fetch and not on the data loaded earlier.
     */
    @Test
    public void newsTapFollowsTheReplyOfItsOwnFetch() throws Exception {
        login(RETAILER);
        HomeActivity h = home();
        waitFor(() -> !text(h, R.id.homefooter).isEmpty());
        server.answerRaw("GNL", "{\"MRRESP\":{\"STCODE\":1,\"STMSG\":\"News is not available now\"}}");
        h.findViewById(R.id.homefooter).performClick();
        waitFor(() -> dialogText().contains("News is not available now"));
        assertTrue(!h.isFinishing());
    }


    @Test
    public void unreachableAepsParametersEndInErrorDialogWithoutSpinner() throws Exception {
        login(RETAILER);
        HomeActivity h = home();
        // The startup loading spinner has to be gone first, or the final check could not tell
        // which request left it showing.
        waitFor(() -> !loading());
        // Points later requests at port 1 on loopback, where nothing normally listens, so the
        // connection fails.
        System.setProperty("server.url", "http://127.0.0.1:1");
        // The test relies on onClearControl sending a request to server.url. The failure must end
        // in the generic error dialog with the spinner hidden again.
        h.onClearControl();
        waitFor(() -> dialogText().contains("Error Occured, Please try again later"));
        assertTrue(!loading());
    }

    @Test
    public void closingHomeStopsTheLocationRequest() throws Exception {
        // The member property LOCATION set to "1" before login is what this test expects to make
        // Home ask for location updates. The permissions are granted before the activity is built,
        // so the request is made during setup.
        server.state().member(RETAILER).props.put("LOCATION", "1");
        login(RETAILER);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Exactly one listener must be registered, so a repeated registration would also fail
        // here.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        // Running the whole pause, stop, destroy sequence must leave the location manager with no
        // listeners.
        c.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void advertPopsUpOncePerLogin() throws Exception {
        login(RETAILER);
        home();
        assertEquals(1, adverts());
        // Same filter as adverts(), taking the first match to reach the dialog itself.
        Dialog ad = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ivpopupimage) != null).findFirst().get();
        waitFor(() -> served(ad.findViewById(R.id.ivpopupimage)));
        ad.findViewById(R.id.ivcancel).performClick();
        assertTrue(!ad.isShowing());
        home();
        assertEquals(1, adverts());
        login(RETAILER);
        home();
        assertEquals(2, adverts());
    }

    @Test
    public void updateLogIsSentOncePermissionsAreGranted() throws Exception {
        login(RETAILER);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(server.state().records("loginlog").isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // permissionNessasory is a static field on BaseActivity, so its value stays shared across
        // activities for as long as the process runs.
        waitFor(() -> BaseActivity.permissionNessasory == 1);
        List<Map<String, Object>> log = server.state().records("loginlog");
        assertEquals(1, log.size());
        assertEquals(ResponseString.getLoginlogId(), log.get(0).get("LID"));
    }

    @Test
    public void aRejectedUpdateLogLogsOut() throws Exception {
        login(RETAILER);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Giving the member a new login log id on the server makes the id held by the client
        // stale, so the server rejects the update log.
        server.state().member(RETAILER).loginLogId = server.state().next(); // logged in elsewhere since
        HomeActivity h = home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> dialogText().contains("Session expired, login again"));
        clickDialogButton("OK");
        assertEquals(LoginActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        // The rejected log must not have been stored, and confirming the dialog must send the user
        // back to LoginActivity.
        assertTrue(server.state().records("loginlog").isEmpty());
    }

    @Test
    public void retailerListsFillRoom() throws Exception {
        login(RETAILER);
        home();
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null) started.add(i);
            return started.size() == 2;
        });
        for (Intent i : started) {
            Class<? extends Service> cls = i.getComponent().getClassName().equals(ServiceListService.class.getName())
                    ? ServiceListService.class : PaymentModeService.class;
            // startCommand takes flags 0 and start id 1, enough for a service that stops itself
            // when done.
            Robolectric.buildService(cls, i).create().startCommand(0, 1);
        }
        AppDatabase db = DatabaseClient.getInstance(app).getAppDatabase();
        // Row counts in Room must equal the sizes of the stub's services and paymodes tables. Each
        // read runs off the main thread through off.
        waitFor(() -> off(() -> db.serviceListModel().getAll().size()) == server.state().table("services").size()
                && off(() -> db.paymentmodeModel().getAll().size()) == server.state().table("paymodes").size());
        assertEquals("Cash", off(() -> db.paymentmodeModel().getAll().get(0).getNAME()));
    }

    @Test
    public void distributorMemberListFillsRoom() throws Exception {
        login(DISTRIBUTOR);
        home();
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null && i.getComponent().getClassName().equals(MemberListService.class.getName())) started.add(i);
            return !started.isEmpty();
        });
        MemberListService s = Robolectric.buildService(MemberListService.class, started.get(0)).create().startCommand(0, 1).get();
        AppDatabase db = DatabaseClient.getInstance(app).getAppDatabase();
        waitFor(() -> shadowOf(s).isStoppedBySelf());
        List<String> firms = new ArrayList<>();
        off(() -> db.memberModel().getAll()).forEach(m -> firms.add(m.getFIRMNAME()));
        assertEquals(List.of("Sharma Mobile Point", "Gupta Telecom"), firms);
    }

    @Test
    public void backPressAsksToExit() throws Exception {
        login(RETAILER);
        HomeActivity h = home();
        h.onBackPressed();
        assertTrue(dialogText().contains("Do you want to exit?"));
        clickDialogButton(h.getString(R.string.dialog_yes_button));
        assertEquals(LoginActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        assertTrue(h.isFinishing());
    }
}
