/*
 * Registers complaints through the app against a stub server, then reads them back through the
 * status search and report screens and through the complaint dialog of a mini statement row.
 * Helpers read view text, set fields directly, count the stub server's requests by type and fetch
 * the retailer's complaint records from server state. The search helper clicks search, waits for
 * the report intent and builds the report activity from it, so the report gets whatever the status
 * screen put in that intent. Each test logs in first; some seed server records before building a
 * screen, so that screen loads them.
 */
package com.brideno.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.R;
import com.brideno.base.ContactUsActivity;
import com.brideno.recharge.ComplainRegistation;
import com.brideno.recharge.ComplaintStatus;
import com.brideno.recharge.ComplaintStatusReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Req;

/** Complaint registration, its status search and report, and the complaint of a mini statement row. */
public class ComplaintTest extends AppTestBase {

    /**
     * Works on any root view, including adapter rows built off-screen, so list rows can be checked
     * without laying out the list.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets text directly, with no key events; the screens read their fields only when a button is
     * clicked.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Counts the requests the stub server received with this type code; a count of 0 proves that
     * validation on the device stopped before any network call.
     */
    private long requests(String type) {
        return server.requests().stream().map(Req::type).filter(type::equals).count();
    }

    /**
     * Records are indexed in the order they were added, so a seeded complaint sits before any
     * registered during the test.
     */
    private List<Map<String, Object>> complaints() {
        return server.state().records("complaint", server.state().member(RETAILER));
    }

    /** Submits the status search and returns the report screen it opens. */
    private ComplaintStatusReport search(ComplaintStatus s) {
        s.findViewById(R.id.btn_cstatus).performClick();
        // The search runs asynchronously, so the started intent is only there after the reply
        // arrives.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(ComplaintStatusReport.class.getName(), next.getComponent().getClassName());
        // The status screen finishes itself once it starts the report.
        assertTrue(s.isFinishing());
        return Robolectric.buildActivity(ComplaintStatusReport.class, next).setup().get();
    }

    private static View row(ComplaintStatusReport r, int i) {
        ListView lv = r.findViewById(R.id.listComplaintStatus);
        // Passing no convertView builds a fresh row straight from the adapter, independent of the
        // ListView's layout.
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void registerComplaintThenFindItByNumberAndByDate() throws Exception {
        login(RETAILER);
        // Seeds an older, closed complaint with a reply, dated 2020-01-15, which the date search
        // must leave out and the all-complaints search must include.
        server.state().add("complaint", server.state().member(RETAILER), Map.of("CTYPE", "4", "COMPLAINTTYPE", "Other",
                "DESCRIPTION", "old one", "STATUS", "Closed", "REPLY", "Done")).put("DATE", "2020-01-15");
        ComplainRegistation a = Robolectric.buildActivity(ComplainRegistation.class).setup().get();
        ((Spinner) a.findViewById(R.id.compspinner)).setSelection(2);
        // The '&' checks that the text reaches the server unchanged.
        type(a, R.id.compdtls, "Recharge of 9876543210 went to the wrong number & operator");
        type(a, R.id.ePin, PIN);
        a.findViewById(R.id.button1).performClick();
        waitFor(() -> dialogText().contains("Complaint registered"));
        // Index 1 because the seeded complaint holds index 0.
        Map<String, Object> c = complaints().get(1);
        // Spinner position 2 is stored as CTYPE "2" and shown in the report as "Wrong Recharge".
        assertEquals("2", c.get("CTYPE"));
        assertEquals("Recharge of 9876543210 went to the wrong number & operator", c.get("DESCRIPTION"));
        assertTrue(dialogText().contains("Complaint ID: " + c.get("NO")));

        ComplaintStatus s = Robolectric.buildActivity(ComplaintStatus.class).setup().get();
        type(s, R.id.complaint_id, String.valueOf(c.get("NO")));
        ComplaintStatusReport r = search(s);
        assertEquals(1, ((ListView) r.findViewById(R.id.listComplaintStatus)).getAdapter().getCount());
        View v = row(r, 0);
        assertEquals(String.valueOf(c.get("NO")), text(v, R.id.cs_id));
        assertEquals("Wrong Recharge", text(v, R.id.cs_type));
        assertEquals("Pending", text(v, R.id.cs_status));

        // by date: the picker opens on today; the complaint of 2020 is left out
        ComplaintStatus d = Robolectric.buildActivity(ComplaintStatus.class).setup().get();
        d.findViewById(R.id.setstatusdate).performClick();
        // Confirming the picker without moving it selects today, so only the complaint registered
        // just now matches.
        d.toDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field becomes digits/digits/four digits with a trailing space; the regex requires
        // that space.
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.setstatusdate).matches("\\d{1,2}/\\d{1,2}/\\d{4} "));
        r = search(d);
        assertEquals(1, ((ListView) r.findViewById(R.id.listComplaintStatus)).getAdapter().getCount());
        assertEquals(String.valueOf(c.get("NO")), text(row(r, 0), R.id.cs_id));

        // neither number nor date, "don't remember" ticked: all of them, newest first
        ComplaintStatus all = Robolectric.buildActivity(ComplaintStatus.class).setup().get();
        ((android.widget.CheckBox) all.findViewById(R.id.chknotRem)).setChecked(true);
        r = search(all);
        assertEquals(2, ((ListView) r.findViewById(R.id.listComplaintStatus)).getAdapter().getCount());
        // Row 1 is the seeded 2020 complaint, with reply "Done", which shows that rows come newest
        // first.
        assertEquals("Done", text(row(r, 1), R.id.cs_reply));
    }

    @Test
    public void registrationRefusesNoTypeNoDetailsAndWrongPin() throws Exception {
        login(RETAILER);
        ComplainRegistation a = Robolectric.buildActivity(ComplainRegistation.class).setup().get();
        a.findViewById(R.id.button1).performClick();
        // Checks run in this order: type, then details, then pin, each stopping the submit with
        // its own message.
        assertTrue(dialogText().contains(a.getString(R.string.plsslctcmplnttype)));
        ((Spinner) a.findViewById(R.id.compspinner)).setSelection(1);
        a.findViewById(R.id.button1).performClick();
        assertTrue(dialogText().contains(a.getString(R.string.plsslctcmplnt)));
        type(a, R.id.compdtls, "No balance");
        // "9999" differs from the logged-in pin, so the screen refuses it before sending.
        type(a, R.id.ePin, "9999");
        a.findViewById(R.id.button1).performClick();
        assertTrue(dialogText().contains(a.getString(R.string.pinentercorrect)));
        assertEquals(0, requests("CMP"));
    }

    @Test
    public void anUnreadableRegistrationReplyIsReported() throws Exception {
        login(RETAILER);
        ComplainRegistation a = Robolectric.buildActivity(ComplainRegistation.class).setup().get();
        ((Spinner) a.findViewById(R.id.compspinner)).setSelection(1);
        type(a, R.id.compdtls, "No balance");
        type(a, R.id.ePin, PIN);
        // An empty body and a JSON body the app does not accept as a registration result; both
        // must end in the default error.
        for (String reply : new String[]{"", "{\"MRRESP\":{\"STMSG\":\"Complaint registered\"}}"}) {
            server.answerRaw("CMP", reply);
            a.findViewById(R.id.button1).performClick();
            waitFor(() -> dialogText().contains(a.getString(R.string.api_default_error)));
            // The loading indicator must also be cleared on this error path, or the screen would
            // stay blocked.
            assertFalse(loading());
            // Closing the dialog keeps the next round's wait from matching this round's message.
            clickDialogButton("OK");
        }
    }

    @Test
    public void statusSearchRefusesWrongFieldCombinationsAndUnknownNumber() throws Exception {
        login(RETAILER);
        ComplaintStatus s = Robolectric.buildActivity(ComplaintStatus.class).setup().get();
        s.findViewById(R.id.btn_cstatus).performClick();
        // No number, date or tick at all.
        assertTrue(dialogText().contains("Please fill any one"));
        type(s, R.id.complaint_id, "5");
        type(s, R.id.setstatusdate, "1/1/2024 ");
        s.findViewById(R.id.btn_cstatus).performClick();
        // A number and a date together are refused.
        assertTrue(dialogText().contains("Please fill only one"));
        type(s, R.id.setstatusdate, "");
        ((android.widget.CheckBox) s.findViewById(R.id.chknotRem)).setChecked(true);
        s.findViewById(R.id.btn_cstatus).performClick();
        // A number with "don't remember" ticked is refused as well.
        assertTrue(dialogText().contains("Please Remove the value"));
        assertEquals(0, requests("CMS"));
        ((android.widget.CheckBox) s.findViewById(R.id.chknotRem)).setChecked(false);
        s.findViewById(R.id.btn_cstatus).performClick();
        // A number alone is sent; the stub has no complaint 5, so the search ends in a dialog and
        // starts no report.
        waitFor(() -> dialogText().contains("No Record Found"));
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }

    /** Taps the complaint icon of the mini statement's first row and returns the complaint dialog's view. */
    private static View complaintDialog(ContactUsActivity a, RecyclerView list) {
        // Works only on a list that miniStatement has laid out, since an unlaid RecyclerView has
        // no children.
        list.getChildAt(0).findViewById(R.id.cmplnt_image).performClick();
        // The complaint dialog sits in the platform fragment manager, while the mini statement
        // sits in the support one, both under the tag "dialog".
        waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") != null);
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getView();
    }

    /** Opens the mini statement from the toolbar and returns its laid-out list. */
    private static RecyclerView miniStatement(ContactUsActivity a) {
        shadowOf(a).clickMenuItem(R.id.toolbar_ministatement);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        RecyclerView list = a.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.listLastRecharge);
        // A RecyclerView binds no rows until it is measured and laid out; 600 by 1200 is room
        // enough for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1200);
        return list;
    }

    @Test
    public void complainAboutMiniStatementRow() throws Exception {
        login(RETAILER);
        // A recorded recharge gives the mini statement a row with a known transaction number and
        // customer number.
        Map<String, Object> trn = server.state().recordRecharge(server.state().member(RETAILER),
                Map.of("SERVICEID", "2", "CUSTNO", "9876543210", "AMOUNT", "149"));
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        RecyclerView list = miniStatement(a);
        View d = complaintDialog(a, list);
        assertEquals("Trn No : " + trn.get("NO"), text(d, R.id.trnno));
        assertEquals("9876543210", text(d, R.id.mobileno));
        Spinner remarks = d.findViewById(R.id.number_spinner);
        // Position 0 is a prompt, not a remark.
        assertEquals("--- Select Remark ---", remarks.getSelectedItem());
        remarks.setSelection(2);
        waitFor(() -> true);
        d.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") == null);
        Map<String, Object> c = complaints().get(0);
        assertEquals("1", c.get("CTYPE"));
        // The remark text is joined straight to the transaction label with no separator, e.g.
        // "Wrong Operator Recharge" + "Trn No : N"; position 2 is stored as CTYPE "1".
        assertEquals("Wrong Operator RechargeTrn No : " + trn.get("NO"), c.get("DESCRIPTION"));
        assertEquals("Complaint registered. Complaint ID: " + c.get("NO"), ShadowToast.getTextOfLatestToast());

        // no remark chosen: the prompt is not sent as the remark
        complaintDialog(a, list).findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> complaints().size() == 2);
        assertEquals("Trn No : " + trn.get("NO"), complaints().get(1).get("DESCRIPTION"));
    }

    @Test
    public void complaintDialogOutlivesARotation() throws Exception {
        login(RETAILER);
        Map<String, Object> trn = server.state().recordRecharge(server.state().member(RETAILER),
                Map.of("SERVICEID", "2", "CUSTNO", "9876543210", "AMOUNT", "149"));
        ActivityController<ContactUsActivity> c = Robolectric.buildActivity(ContactUsActivity.class).setup();
        complaintDialog(c.get(), miniStatement(c.get()));
        // recreate destroys and rebuilds the activity; the dialog fragment must be restored by the
        // fragment manager and rebuild its view for the same transaction.
        c.recreate();
        ContactUsActivity a = c.get();
        waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") != null);
        View d = ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Trn No : " + trn.get("NO"), text(d, R.id.trnno));
        ((Spinner) d.findViewById(R.id.number_spinner)).setSelection(1);
        waitFor(() -> true);
        d.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") == null);
        // Spinner position 1 gives the remark "Customer Not Get Balance".
        assertEquals("Customer Not Get BalanceTrn No : " + trn.get("NO"), complaints().get(0).get("DESCRIPTION"));
        assertEquals("Complaint registered. Complaint ID: " + complaints().get(0).get("NO"), ShadowToast.getTextOfLatestToast());
    }
}
