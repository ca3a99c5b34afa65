/*
 * Works through the balance screens against the stub server from AppTestBase: debit from a member,
 * balance requests and their acceptance or rejection by the parent, topup transfer, vouchers, and
 * the company bank table. Screens that pick a member need the member list in Room first, so those
 * tests run MemberListService themselves before opening the screen. Each flow is checked on both
 * sides: the dialog text the screen shows, then the server's balances, records and last request of
 * a type, plus the balance kept in ResponseString. Refusal tests assert that the matching request
 * type never reached the server.
 */
package com.brideno.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BankDetailsActivity;
import com.brideno.services.MemberListService;
import com.brideno.services.PaymentModeService;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;

import stubserver.Member;
import stubserver.Req;

/** Balance requests, topup transfer, member debit, vouchers and the company bank table, through the screens. */
public class TopupTest extends AppTestBase {

    private Member member(String mobile) {
        // Reads the live server-side member, so balances reflect every change made so far in the
        // test.
        return server.state().member(mobile);
    }

    private Req last(String type) {
        // Returns the last request of the given type, or null if none was sent. Refusal tests use
        // the null to prove nothing was submitted.
        Req found = null;
        for (Req r : server.requests()) if (r.type().equals(type)) found = r;
        return found;
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // Each screen gets an empty Intent, so it runs without extras.
        return Robolectric.buildActivity(cls, new Intent()).setup().get();
    }

    /** The balance request screen, started as the home item "balance request" does. */
    private static TopupRequest openRequest() {
        return Robolectric.buildActivity(TopupRequest.class, new Intent().putExtra("pagetype", "topuprequest")).setup().get();
    }

    /** Runs a list service (as HomeActivity does after login) until it has stored its list. */
    private static void runService(Class<? extends android.app.Service> cls) {
        // Runs the service directly and waits until it stops itself, which these tests treat as
        // the list being stored.
        ServiceController<? extends android.app.Service> c = Robolectric.buildService(cls).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void pin(Activity a) {
        ((TextInputLayout) a.findViewById(R.id.TIL_Smspin)).getEditText().setText(PIN);
    }

    /** Types firm into the member box and picks the one suggestion, as a user does. */
    private static void pickMember(Activity a, String firm) {
        AutoCompleteTextView ac = a.findViewById(R.id.member_autocomplete);
        // The adapter is only set once the member list has been read from Room, so typing earlier
        // would find no suggestions.
        waitFor(() -> ac.getAdapter() != null);
        ac.setText(firm);
        // Typing filters on a background thread; waiting for exactly one match means the item
        // click below chooses the intended member at position 0.
        waitFor(() -> ac.getAdapter().getCount() == 1);
        ac.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    private static void submitAndConfirm(Activity a, String expect) {
        // Submitting asks for confirmation. Yes is clicked straight away, and the server's reply
        // is awaited in the result dialog.
        a.findViewById(R.id.btnSubmit).performClick();
        clickDialogButton("Yes");
        waitFor(() -> dialogText().contains(expect));
    }

    @Test
    public void debitTakesDmrBalanceFromMemberToParent() throws Exception {
        login(DISTRIBUTOR);
        runService(MemberListService.class);
        MemberDebit a = open(MemberDebit.class);
        a.findViewById(R.id.rDmr).performClick();
        pickMember(a, "Sharma Mobile");
        type(a, R.id.et_amount, "300");
        type(a, R.id.et_reason, "excess topup");
        pin(a);
        submitAndConfirm(a, "Rs. 300.00 debited from Sharma Mobile Point");
        assertEquals(1700, member(RETAILER).dmrBalance, 0.001);
        assertEquals(10300, member(DISTRIBUTOR).dmrBalance, 0.001);
        assertEquals(5000, member(RETAILER).balance, 0.001);
        assertEquals("10300.00", ResponseString.getDMROS());
        assertEquals("2", server.state().records("debit").get(0).get("WALLET"));
    }

    @Test
    public void debitRefusesMissingMemberOrAmount() throws Exception {
        login(DISTRIBUTOR);
        runService(MemberListService.class);
        MemberDebit a = open(MemberDebit.class);
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Select Member"));
        pickMember(a, "Gupta");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Enter Amount"));
        // An amount of just "." must count as no amount. After all three refusals no DEB request
        // has been sent.
        type(a, R.id.et_amount, ".");
        type(a, R.id.et_reason, "excess topup");
        pin(a);
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Enter Amount"));
        assertNull(last("DEB"));
    }

    @Test
    public void requestIsListedToParentAcceptedOrRejected() throws Exception {
        login(RETAILER);
        runService(PaymentModeService.class);
        TopupRequest a = openRequest();
        Spinner mode = a.findViewById(R.id.spinner_paymode);
        // The payment mode spinner is filled from Room, stored by PaymentModeService above, so
        // selection 1 only exists once its adapter is set.
        waitFor(() -> mode.getAdapter() != null);
        for (String amount : new String[]{"500", "300"}) {
            type(a, R.id.et_amount, amount);
            mode.setSelection(1);
            type(a, R.id.et_refno, "UTR" + amount);
            pin(a);
            a.findViewById(R.id.btnSubmit).performClick();
            waitFor(() -> dialogText().contains("Balance request of Rs. " + amount + ".00 sent"));
        }
        assertEquals("NEFT", last("TOPREQ").get("PAYMODE"));
        assertEquals("State Bank", last("TOPREQ").get("BANK"));

        login(DISTRIBUTOR);
        TopupRequestList list = open(TopupRequestList.class);
        RecyclerView rv = list.findViewById(R.id.rcReportList);
        for (String action : new String[]{"Accept", "Reject"}) {
            // Two requests are pending before the accept and one before the reject, so the row at
            // position 0 is a different request each time.
            int pending = action.equals("Accept") ? 2 : 1;
            waitFor(() -> rv.getAdapter().getItemCount() == pending);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 5000);
            View row = rv.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Sharma Mobile Point", ((TextView) row.findViewById(R.id.firm_name)).getText().toString());
            // the 500 request, then the 300 one, each with the member's 1% TOPUPDISC added
            assertEquals(action.equals("Accept") ? "505.00" : "303.00", ((TextView) row.findViewById(R.id.trl_topup)).getText().toString());
            ((EditText) row.findViewById(R.id.edtRemarks)).setText(action + "ed by test");
            row.findViewById(R.id.btntopup).performClick();
            clickDialogButton(action);
            waitFor(() -> dialogText().contains(action.equals("Accept") ? "accepted: Rs. 505.00" : "rejected"));
            clickDialogButton("OK");
        }
        // Once both requests are handled, the list is empty and shows its no-data view.
        waitFor(() -> list.findViewById(R.id.txtNodata).getVisibility() == View.VISIBLE);
        assertEquals(5505, member(RETAILER).balance, 0.001);
        assertEquals(49495, member(DISTRIBUTOR).balance, 0.001);
        assertEquals("49495.00", ResponseString.getBal());
        Map<String, Object> transfer = server.state().records("transfer").get(0);
        assertEquals("505.00", transfer.get("AMOUNT"));
        assertEquals("Approved", server.state().records("topupreq").get(0).get("STATUS"));
        assertEquals("Rejected", server.state().records("topupreq").get(1).get("STATUS"));
        assertEquals("Rejected by test", server.state().records("topupreq").get(1).get("ACTREMARKS"));
    }

    @Test
    public void remarksTypedInARowDoNotFollowItsViewToOtherRequests() throws Exception {
        for (int i = 0; i < 8; i++) {
            server.state().add("topupreq", member(RETAILER), Map.of("AMOUNT", "100.00", "PAYMODE", "NEFT", "BANK", "State Bank",
                    "REFNO", "UTR" + i, "STATUS", "Pending", "WALLET", "1"));
        }
        login(DISTRIBUTOR);
        RecyclerView rv = open(TopupRequestList.class).findViewById(R.id.rcReportList);
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 400);
        ((EditText) rv.getChildAt(0).findViewById(R.id.edtRemarks)).setText("only for the first");
        for (int step = 0; step < 16 && rv.canScrollVertically(1); step++) {
            rv.scrollBy(0, 200);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                // Position 0 is skipped because that row is meant to keep its text.
                if (rv.getChildAdapterPosition(row) > 0) {
                    assertEquals("", ((EditText) row.findViewById(R.id.edtRemarks)).getText().toString());
                }
            }
        }
    }

    @Test
    public void requestRefusesEmptyAmountOrPayMode() throws Exception {
        login(RETAILER);
        TopupRequest a = openRequest();
        pin(a);
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Enter Amount"));
        type(a, R.id.et_amount, "100");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Select Payment Mode"));
        assertNull(last("TOPREQ"));
    }

    @Test
    public void transferCreditsChosenMember() throws Exception {
        login(DISTRIBUTOR);
        runService(MemberListService.class);
        TopupTransfer a = open(TopupTransfer.class);
        pickMember(a, "Gupta");
        type(a, R.id.et_amount, "250");
        type(a, R.id.et_remarks, "weekly");
        pin(a);
        submitAndConfirm(a, "Rs. 250.00 transferred to Gupta Telecom");
        assertEquals(1750, member(RETAILER2).balance, 0.001);
        assertEquals(750, member(RETAILER2).outstanding, 0.001);
        assertEquals(49750, member(DISTRIBUTOR).balance, 0.001);
        assertEquals("49750.00", ResponseString.getBal());
        assertEquals("", ((TextView) a.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void transferRefusesMissingMemberOrAmount() throws Exception {
        login(DISTRIBUTOR);
        runService(MemberListService.class);
        TopupTransfer a = open(TopupTransfer.class);
        type(a, R.id.et_amount, "100");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Select Member"));
        // The amount is cleared before the member is picked, so the second refusal is about the
        // amount.
        type(a, R.id.et_amount, "");
        pickMember(a, "Gupta");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Enter Amount"));
        assertNull(last("TT"));
    }

    @Test
    public void voucherUpToOutstandingIsFoundInSummary() throws Exception {
        login(DISTRIBUTOR);
        runService(MemberListService.class);
        VoucherEntry a = open(VoucherEntry.class);
        pickMember(a, "Gupta");
        type(a, R.id.et_amount, "900");
        pin(a);
        submitAndConfirm(a, "exceeds the outstanding of Rs. 500.00");
        type(a, R.id.et_amount, "200");
        type(a, R.id.et_remarks, "cash");
        pin(a);
        submitAndConfirm(a, "Rs. 200.00 received from Gupta Telecom. Outstanding Rs. 300.00");
        assertEquals(1, server.state().records("voucher").size());

        VoucherSummary s = open(VoucherSummary.class);
        ListView lv = s.findViewById(R.id.list_report);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        String row = String.valueOf(lv.getAdapter().getItem(0));
        assertTrue(row, row.contains("Gupta Telecom (RT1003)") && row.contains("Rs. 200.00   cash"));
    }

    @Test
    public void voucherRefusesMissingMemberOrAmount() throws Exception {
        login(DISTRIBUTOR);
        runService(MemberListService.class);
        VoucherEntry a = open(VoucherEntry.class);
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Select Member"));
        pickMember(a, "Gupta");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Enter Amount"));
        assertNull(last("VE"));
    }

    @Test
    public void bankScreensShowCompanyBankTableWithAccountType() throws Exception {
        login(RETAILER);
        open(BankDetailsActivity.class);
        waitFor(() -> dialogText().contains("State Bank"));
        String table = dialogText();
        assertTrue(table, table.contains("A/C Type|") && table.contains("30011223344|Jaipur Main|SBIN0000001|Current|"));
        assertTrue(table, table.contains("Union Bank|Portal Head Office|50022334455|MI Road|UBIN0000002|Current|"));
    }
}
