/*
 * Opens the home screen after a login and taps menu items by their label on a chosen pager page,
 * then checks what each item does. The items show dialogs built from login values, open a link,
 * list notifications, or open the M-Offer dialog that moves part of the discount into the balance.
 * The home helper sets BaseActivity.required before building the activity, so the screen behaves
 * as on a later visit. The tap helper switches the pager, lets the main looper run, lays out that
 * page's RecyclerView and clicks the item whose name matches, failing if none does.
 */
package com.brideno.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.NotificationList;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.home.HomeFragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Member;
import stubserver.Req;

/** Home menu items of this area: customer care, supervisor details, live support, notifications and m-offer. */
public class HomeItemsTest extends AppTestBase {

    private HomeActivity home() throws Exception {
        login(RETAILER);
        BaseActivity.required = 1; // a later Home visit of the session: no news request, no advert
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps the home menu item labelled label on its page. */
    private static void tap(HomeActivity h, int page, String label) {
        ((ViewPager) h.findViewById(R.id.pager)).setCurrentItem(page, false);
        // Running the main looper lets the pager create the page's fragment before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : h.getSupportFragmentManager().getFragments()) {
            // Each HomeFragment carries its page index in its arguments; fragments of other pages
            // are skipped.
            if (!(f instanceof HomeFragment) || f.getArguments().getInt("position") != page) continue;
            RecyclerView rv = f.getView().findViewById(R.id.menu_recycler);
            // A RecyclerView creates item views only when measured and laid out; an item beyond
            // 2000 pixels would not be found.
            rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 600, 2000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View item = rv.getChildAt(i);
                if (label.contentEquals(((TextView) item.findViewById(R.id.menu_name)).getText())) {
                    item.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Raised when no laid-out item on the page has that label.
        throw new AssertionError("no home item " + label);
    }

    private long requests(String type) {
        return server.requests().stream().map(Req::type).filter(type::equals).count();
    }

    @Test
    public void customerCareAndSupervisorDetailsShowTheLoginValues() throws Exception {
        HomeActivity h = home();
        tap(h, 2, "Customer Care");
        // Both values come from the login data, one per line.
        assertTrue(dialogText(), dialogText().contains("1800000000\ncare@portal.example"));
        tap(h, 2, "Supervisor Details");
        assertTrue(dialogText(), dialogText().contains("Firm : Verma Distributors\nName : Rakesh Verma\nMobile : " + DISTRIBUTOR));
    }

    @Test
    public void liveSupportOpensItsLink() throws Exception {
        HomeActivity h = home();
        tap(h, 2, "Live Support");
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://wa.me/910000000000", i.getDataString());
    }

    @Test
    public void notificationsListTheMembersMessagesNewestFirst() throws Exception {
        HomeActivity h = home();
        tap(h, 2, "Notifications");
        Intent i = shadowOf(h).getNextStartedActivity();
        NotificationList n = Robolectric.buildActivity(NotificationList.class, i).setup().get();
        ListView list = n.findViewById(R.id.list_report);
        waitFor(() -> list.getAdapter() != null);
        // The two messages are listed newest first.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("DTH recharges earn 3% discount this month.", ((TextView) row.findViewById(R.id.news_text)).getText().toString());
        // The adapter's item is the message string itself.
        assertEquals("Welcome! Your account is active.", list.getAdapter().getItem(1));
    }

    @Test
    public void mOfferRedeemsPartOfTheDiscountIntoTheBalance() throws Exception {
        HomeActivity h = home();
        tap(h, 1, "M-Offer");
        DialogFragment d = (DialogFragment) h.getFragmentManager().findFragmentByTag("dialog");
        View v = d.getView();
        // The available discount, shown with two decimals.
        assertEquals("125.50", ((TextView) v.findViewById(R.id.dialog_oid)).getText().toString());
        ((TextView) v.findViewById(R.id.remarks)).setText("25.5");
        v.findViewById(R.id.btnReject).performClick();
        waitFor(() -> h.getFragmentManager().findFragmentByTag("dialog") == null);
        Member m = server.state().member(RETAILER);
        // 125.5 - 25.5 = 100.0 is left as discount; the balance grows by 25.5, from 5000.0 to
        // 5025.5.
        assertEquals(100.0, m.discount, 0.001);
        assertEquals(5025.5, m.balance, 0.001);
        // The stored balance string keeps two fields split by '|'; only the first changes, and the
        // second stays 3000.00.
        assertEquals("5025.50|3000.00", ResponseString.getBal());
        assertEquals("100.00", ResponseString.getCommision());
        // The toolbar subtitle shows the new balance.
        assertTrue(((TextView) h.findViewById(R.id.toolbar_sub_title)).getText().toString().contains("5025.50"));
    }

    @Test
    public void mOfferClosedBeforeItsRequestFailsLeavesHomeUsable() throws Exception {
        HomeActivity h = home();
        tap(h, 1, "M-Offer");
        DialogFragment d = (DialogFragment) h.getFragmentManager().findFragmentByTag("dialog");
        ((TextView) d.getView().findViewById(R.id.remarks)).setText("25.5");
        // The server URL is pointed at a closed local port, so the redeem request fails.
        System.setProperty("server.url", "http://127.0.0.1:1");
        d.getView().findViewById(R.id.btnReject).performClick();
        // Dismissing right after the click means the failure arrives after the dialog is gone.
        d.dismiss();
        h.getFragmentManager().executePendingTransactions();
        // No error dialog appears, and the discount on the server stays at 125.5.
        waitFor(() -> dialogText().isEmpty());
        assertEquals(125.5, server.state().member(RETAILER).discount, 0.001);
    }

    @Test
    public void mOfferRefusesNoAmountAndMoreThanTheDiscount() throws Exception {
        HomeActivity h = home();
        tap(h, 1, "M-Offer");
        View v = ((DialogFragment) h.getFragmentManager().findFragmentByTag("dialog")).getView();
        TextInputLayout til = v.findViewById(R.id.inputlayoutId);
        ((TextView) v.findViewById(R.id.remarks)).setText("");
        v.findViewById(R.id.btnReject).performClick();
        // A missing amount is shown as the field's error, not as a dialog.
        assertEquals(h.getString(R.string.plsenteramnt), til.getError().toString());
        ((TextView) v.findViewById(R.id.remarks)).setText("200");
        v.findViewById(R.id.btnReject).performClick();
        // 200 exceeds 125.5; the limit is printed without a trailing zero.
        assertEquals("Amount not more than 125.5", til.getError().toString());
        assertEquals(0, requests("RED"));
        // a discount used up elsewhere meanwhile: the server refuses and the dialog stays
        server.state().member(RETAILER).discount = 10;
        ((TextView) v.findViewById(R.id.remarks)).setText("50");
        v.findViewById(R.id.btnReject).performClick();
        // Here the server's message prints the limit with two decimals; the amount field is
        // cleared and the dialog stays open.
        waitFor(() -> dialogText().contains("Amount is more than the available discount 10.00"));
        assertEquals("", ((TextView) v.findViewById(R.id.remarks)).getText().toString());
        assertEquals(10.0, server.state().member(RETAILER).discount, 0.001);
        assertTrue(h.getFragmentManager().findFragmentByTag("dialog") != null);
    }
}
