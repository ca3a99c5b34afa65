/*
 * Tests AEPS wallet settlement and the AEPS cash withdrawal entry on Home against the test server.
 * open logs in as a retailer and waits for the bank spinner. The settlement tests fill the form,
 * read the quote dialog, confirm with Yes, and check balances on screen, in server state and in
 * the last aeps record. The Home tests find the AEPS-Cash Withdrawal item on menu page 1, and
 * sdkStart drains for-result starts until the SDK activity appears. That activity is then run and
 * its result fed back to Home, which must fetch the balance again.
 */
package com.brideno.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.AEPSSettlement;
import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.co.eko.ekopay.EkoPayActivity;
import stubserver.Req;

/** AEPS: settlement of the AEPS wallet (quote, confirmation, balance) and cash withdrawal through the SDK. */
public class AepsTest extends AppTestBase {

    private AEPSSettlement open() throws Exception {
        login(RETAILER);
        AEPSSettlement a = Robolectric.buildActivity(AEPSSettlement.class, new Intent()).setup().get();
        waitFor(() -> ((Spinner) a.findViewById(R.id.bankOption)).getAdapter() != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private long count(String type) {
        return server.requests().stream().map(Req::type).filter(type::equals).count();
    }

    @Test
    public void settlesToFirstBankAfterQuoteAndShowsBalances() throws Exception {
        AEPSSettlement a = open();
        // 3000.00 is the retailer's AEPS balance before any settlement.
        assertEquals("3000.00", text(a, R.id.avamount));
        Spinner banks = a.findViewById(R.id.bankOption);
        assertEquals(3, banks.getAdapter().getCount()); // "Select Bank" + the member's two banks
        a.findViewById(R.id.rd_bank).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bankLayout).getVisibility());
        // Row 1 is the member's first bank, and selecting it fills the account number.
        banks.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("32145678901", text(a, R.id.acno));
        type(a, R.id.samount, "1000");
        type(a, R.id.remarks, "weekly");
        a.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> dialogText().contains("Transfer Amount"));
        // Quote for 1000 at 0.50%: a 5.00 deduction leaves 995.00 to transfer.
        assertTrue(dialogText(), dialogText().contains("Type : Bank\nAmount : 1000.0\nDisc(%) : 0.50\nDisc(Rs) : 5.00\nTransfer Amount : 995.00"));
        assertEquals(3000, server.state().member(RETAILER).aepsBalance, 0.001); // a quote moves nothing
        clickDialogButton("Yes");
        // Confirming moves 1000 out of the AEPS wallet (3000 - 1000 = 2000) while the main wallet
        // stays at 5000.
        waitFor(() -> dialogText().contains("Your Current Balance is 5000.00|2000.00"));
        assertEquals("2000.00", text(a, R.id.avamount));
        assertEquals("Bal: 5000.00|2000.00", text(a, R.id.toolbar_sub_title));
        assertEquals(2000, server.state().member(RETAILER).aepsBalance, 0.001);
        List<Map<String, Object>> recs = server.state().records("aeps");
        // The newest record is the last one in the list.
        Map<String, Object> r = recs.get(recs.size() - 1);
        assertEquals("1000.00", r.get("AMOUNT"));
        assertEquals("Bank", r.get("STYPE"));
        assertEquals("State Bank of India", r.get("BANK"));
        assertEquals("32145678901", r.get("ACNO"));
        assertEquals("Success", r.get("STATUS"));
        assertEquals("weekly", r.get("REMARKS"));
    }

    @Test
    public void refusesMissingOrInvalidAmountAndMissingBank() throws Exception {
        AEPSSettlement a = open();
        // These are refused locally in turn: empty, 0.5 as too small, 3500 as more than the 3000
        // shown, a lone '.', and bank mode with no bank chosen. None of them sends ASR.
        type(a, R.id.samount, "");
        a.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Please Enter Settlement Amount"));
        type(a, R.id.samount, "0.5");
        a.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Please Enter Valid Settlement Amount"));
        type(a, R.id.samount, "3500");
        a.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Insufficient Available Amount for Settlement"));
        type(a, R.id.samount, ".");
        a.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Please Enter Valid Settlement Amount"));
        type(a, R.id.samount, "500");
        a.findViewById(R.id.rd_bank).performClick();
        a.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Please Select Bank"));
        assertEquals(0, count("ASR"));
        // more than the AEPS wallet holds now: the server refuses the quote
        server.state().member(RETAILER).aepsBalance = 2500;
        a.findViewById(R.id.rd_wallet).performClick();
        type(a, R.id.samount, "2800");
        a.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> dialogText().contains("Insufficient AEPS balance (Rs. 2500.00)"));
        assertEquals(0, count("ASCR"));
        assertTrue(server.state().records("aeps").isEmpty());
    }

    private HomeActivity home(String mobile) throws Exception {
        login(mobile);
        BaseActivity.required = 1; // a later Home visit of the session: no news request, no advert
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) h.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : h.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeFragment) || f.getArguments().getInt("position") != 1) continue;
            RecyclerView rv = f.getView().findViewById(R.id.menu_recycler);
            // Measuring and laying out the list creates its child rows so they can be searched.
            rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 600, 2000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View item = rv.getChildAt(i);
                if ("AEPS-Cash Withdrawal".contentEquals(((TextView) item.findViewById(R.id.menu_name)).getText())) {
                    // Tapping returns at the first match; Home then checks activation and may
                    // start the SDK.
                    item.performClick();
                    return h;
                }
            }
        }
        throw new AssertionError("no AEPS-Cash Withdrawal item");
    }

    @Test
    public void cashWithdrawalStartsSdkAndRefreshesBalance() throws Exception {
        HomeActivity h = home(RETAILER);
        // A one-slot array lets the lambda store the found start so it is read after waitFor.
        ShadowActivity.IntentForResult[] started = {null};
        waitFor(() -> (started[0] = sdkStart(h)) != null);
        ShadowActivity.IntentForResult sdk = started[0];
        assertEquals(10923, sdk.requestCode);
        assertEquals("aeps", sdk.intent.getStringExtra("product"));
        assertEquals("20810200", sdk.intent.getStringExtra("user_code"));
        assertEquals("Portal Retail", sdk.intent.getStringExtra("partner_name"));
        // callback_url must begin with the server URL the test configured.
        assertTrue(sdk.intent.getStringExtra("callback_url").startsWith(System.getProperty("server.url")));
        // the SDK stand-in runs its transaction and returns
        EkoPayActivity eko = Robolectric.buildActivity(EkoPayActivity.class, sdk.intent).setup().get();
        // Changing the server balance after the SDK started proves the balance shown later comes
        // from a new BAL request.
        server.state().member(RETAILER).balance = 5250; // the server's balance changed meanwhile
        ArrayList<View> complete = new ArrayList<>();
        // The SDK activity's Complete button is found by its text and tapped to set its result.
        eko.getWindow().getDecorView().findViewsWithText(complete, "Complete", View.FIND_VIEWS_WITH_TEXT);
        complete.get(0).performClick();
        long before = count("BAL");
        // Hands the SDK's result code and intent to Home as the system would on return.
        shadowOf(h).receiveResult(sdk.intent, shadowOf(eko).getResultCode(), shadowOf(eko).getResultIntent());
        waitFor(() -> dialogText().contains("Your Current Balance is 5250.00"));
        assertEquals(before + 1, count("BAL"));
        assertEquals("5250.00|3000.00", ResponseString.getBal());
    }

    @Test
    public void cashWithdrawalRefusedWhenNotActivated() throws Exception {
        HomeActivity h = home(RETAILER2);
        // RETAILER2 has no AEPS wallet, so the subtitle shows one balance.
        assertEquals("Bal: 1500.00", text(h, R.id.toolbar_sub_title)); // no AEPS wallet: a plain balance
        waitFor(() -> dialogText().contains("AEPS service is not activated for your account"));
        assertNull(sdkStart(h));
    }

    /** The next start of the AEPS SDK for a result (skipping the permission request Home makes), or null. */
    private static ShadowActivity.IntentForResult sdkStart(HomeActivity h) {
        ShadowActivity.IntentForResult r;
        // Each call removes one started intent from the queue; non-SDK starts are skipped and null
        // ends the search.
        while ((r = shadowOf(h).getNextStartedActivityForResult()) != null) {
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(EkoPayActivity.class.getName())) {
                return r;
            }
        }
        return null;
    }
}
