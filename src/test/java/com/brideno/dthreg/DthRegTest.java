/*
 * Drives the DTH connection booking screen and the member registration screen through Robolectric,
 * against the test server that AppTestBase exposes as server. Each test logs in, builds the
 * activity, and waits for its spinners to be filled from server replies. It then picks rows by
 * their visible label, types fields and taps submit. pick and settle carry the flow: a selection
 * can fire a further list request, so settle idles the main looper until the server's request
 * count stops growing, and a late reply cannot overwrite a later choice. Assertions read the
 * dialog text, the count of requests of one type, or the server's recorded balances and records.
 */
package com.brideno.dthreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brideno.AppTestBase;
import com.brideno.Beans.MemberListGeSe;
import com.brideno.R;
import com.brideno.data.DatabaseClient;
import com.brideno.recharge.DTHActivation_connection;
import com.brideno.register.RegistrationActivity;
import com.brideno.services.MemberListService;
import com.brideno.services.ServiceListService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/** DTH connection booking and member registration, through the screens. */
public class DthRegTest extends AppTestBase {

    /**
     * Logs in as a retailer and runs ServiceListService until it stops itself. It then opens the
     * DTH screen with extra src set to {2}, and returns only once the operator spinner holds 5
     * rows.
     */
    private DTHActivation_connection openDth() throws Exception {
        login(RETAILER);
        ServiceController<ServiceListService> c = Robolectric.buildService(ServiceListService.class).create().startCommand(0, 1);
        // Waiting for stopSelf means the service's work has finished before the activity is built,
        // which the 5-row wait below relies on.
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        DTHActivation_connection a = Robolectric.buildActivity(DTHActivation_connection.class,
                new Intent().putExtra("src", new int[]{2})).setup().get();
        Spinner opr = a.findViewById(R.id.oprList);
        waitFor(() -> opr.getAdapter() != null && opr.getAdapter().getCount() == 5);
        return a;
    }

    /** Selects the row of spinner id whose text is label, then idles until listeners and replies have run. */
    private void pick(Activity a, int id, String label) {
        Spinner s = a.findViewById(id);
        // More than one row means the list reply has arrived, so a spinner holding only its first
        // row is not searched too early.
        waitFor(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            // Rows are created fresh through the adapter; some adapters return a bare TextView,
            // others a layout whose label sits in spinner_name.
            View row = s.getAdapter().getView(i, null, s);
            TextView t = row instanceof TextView ? (TextView) row : row.findViewById(R.id.spinner_name);
            if (t.getText().toString().equals(label)) {
                s.setSelection(i);
                // settle is needed because the selection listener may send a request whose reply
                // fills the next spinner.
                waitFor(() -> s.getSelectedItemPosition() >= 0);
                settle();
                return;
            }
        }
        // Reached only when no row's text equals label exactly, so the test fails and names the
        // missing label.
        throw new AssertionError(label + " not offered");
    }

    /**
     * Idles the main looper until the stand-in has had no new request for half a second, so that every list a
     * choice asked for has arrived before the next choice (a late offer list would replace the chosen offer).
     */
    private void settle() {
        // seen starts at -1 so the first pass always counts as a change and starts the quiet
        // timer; for example, counts of 3, 4, 4, 4 restart the timer at 3 and 4, then return once
        // 4 has held for over 500 ms.
        int seen = -1;
        long quietSince = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = server.requests().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                // A last idle runs callbacks that replies posted during the quiet stretch.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the caller see the interrupt; settle then
                // returns without waiting any longer.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Tata Play, SD Box, New Connection, Hindi and its offer SD Starter 1 Month. */
    private void pickSdStarter(Activity a) {
        pick(a, R.id.oprList, "Tata Play");
        pick(a, R.id.boxType, "SD Box");
        pick(a, R.id.connectionType, "New Connection");
        pick(a, R.id.languange, "Hindi");
        pick(a, R.id.offerPack, "SD Starter 1 Month");
    }

    /**
     * Fills each customer field the booking form checks. The state spinner takes row 1, the first
     * row after its first entry.
     */
    private void fillCustomer(Activity a) {
        type(a, R.id.fname, "Ravi");
        type(a, R.id.lname, "Kumar");
        type(a, R.id.mobile, "9876543210");
        type(a, R.id.pincode, "302001");
        type(a, R.id.address, "12 Lake Road");
        type(a, R.id.city, "Jaipur");
        ((Spinner) a.findViewById(R.id.state)).setSelection(1);
    }

    /**
     * Counts the requests of one type sent so far; tests use a count of 0 to prove a refused form
     * sent nothing.
     */
    private long sent(String type) {
        return server.requests().stream().filter(r -> r.type().equals(type)).count();
    }

    @Test
    public void booksConnectionThroughOperatorBoxConnectionLanguageAndOffer() throws Exception {
        DTHActivation_connection a = openDth();
        pickSdStarter(a);
        waitFor(() -> a.findViewById(R.id.offer_layout).getVisibility() == View.VISIBLE);
        assertEquals("1499.00", ((TextView) a.findViewById(R.id.oamount)).getText().toString());
        // Tapping the two control doubles the debit checked below.
        a.findViewById(R.id.two).performClick();
        fillCustomer(a);

        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> dialogText().contains("DTH connection booked"));

        // The retailer starts with 5000, and the 1499 offer is debited twice: 5000 - 2998 = 2002.
        assertEquals(5000 - 2 * 1499, server.state().member(RETAILER).balance, 0.001);
        // The first recharge record must hold these exact SERVICEID, OID and STID strings.
        Map<String, Object> r = server.state().records("recharge").get(0);
        assertEquals("5", r.get("SERVICEID"));
        assertEquals("101", r.get("OID"));
        assertEquals("1", r.get("STID"));
    }

    @Test
    public void dthRefusesMissingSelectionOrNameBeforeSending() throws Exception {
        DTHActivation_connection a = openDth();
        fillCustomer(a);
        // With nothing chosen the selection check fails first.
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> dialogText().contains("Please Select All Details"));

        pick(a, R.id.oprList, "Dish TV");
        pick(a, R.id.boxType, "HD Box");
        pick(a, R.id.connectionType, "New Connection");
        pick(a, R.id.languange, "Bengali");
        pick(a, R.id.offerPack, "Dish HD Family");
        // With every choice made, the emptied first name is now the failing field; neither refusal
        // may send DATR.
        type(a, R.id.fname, "");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> dialogText().contains(a.getString(R.string.plsenterfname)));
        assertEquals(0, sent("DATR"));
    }


    @Test
    public void dthWithNoOperatorsOffersOnlyThePrompt() throws Exception {
        // ServiceListService is not run here, so the operator spinner gets only its single prompt
        // row.
        login(RETAILER);
        DTHActivation_connection a = Robolectric.buildActivity(DTHActivation_connection.class,
                new Intent().putExtra("src", new int[]{2})).setup().get();
        Spinner opr = a.findViewById(R.id.oprList);
        waitFor(() -> opr.getAdapter() != null);
        assertEquals(1, opr.getAdapter().getCount());
    }

    @Test
    public void anOfferOfTheEarlierBoxTypeIsNotSent() throws Exception {
        DTHActivation_connection a = openDth();
        pickSdStarter(a);
        // Changing the box type after the offer was chosen clears that offer, so submit reports
        // missing details instead of sending the old one.
        pick(a, R.id.boxType, "HD Box");
        fillCustomer(a);
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> dialogText().contains("Please Select All Details"));
        assertEquals(0, sent("DATR"));
    }

    @Test
    public void anUnreadableBookingReplyIsReported() throws Exception {
        DTHActivation_connection a = openDth();
        pickSdStarter(a);
        fillCustomer(a);
        // Two replies are tried in turn: an empty body, and JSON holding only a message. Both must
        // end in the default error with loading stopped.
        for (String reply : new String[]{"", "{\"MRRESP\":{\"STMSG\":\"DTH connection booked\"}}"}) {
            server.answerRaw("DATR", reply);
            a.findViewById(R.id.btn_submit).performClick();
            waitFor(() -> dialogText().contains(a.getString(R.string.api_default_error)));
            assertFalse(loading());
            // Closing the dialog lets the next pass check a fresh dialog text.
            clickDialogButton("OK");
        }
    }

    @Test
    public void anUnreadableListReplyIsReported() throws Exception {
        DTHActivation_connection a = openDth();
        // The raw reply is set before the selection, because selecting an operator is what sends
        // DAGBCL.
        server.answerRaw("DAGBCL", "");
        Spinner opr = a.findViewById(R.id.oprList);
        opr.setSelection(1);
        waitFor(() -> dialogText().contains(a.getString(R.string.api_default_error)));
        assertFalse(loading());
    }

    /**
     * Logs in as distributor, waits until the four spinners have rows, checks that the scheme
     * spinner is shown, and fills the text fields. State and scheme are left for each test to
     * pick.
     */
    private RegistrationActivity openRegistration() throws Exception {
        login(DISTRIBUTOR);
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        for (int id : new int[]{R.id.patternOption, R.id.groupOption, R.id.stateOption, R.id.sScheme}) {
            Spinner s = a.findViewById(id);
            waitFor(() -> s.getAdapter() != null && s.getAdapter().getCount() > 0);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.sScheme).getVisibility());
        type(a, R.id.et_firmname, "Kapoor Mobiles");
        type(a, R.id.et_firstname, "Sunil");
        type(a, R.id.et_lastname, "Kapoor");
        type(a, R.id.et_mobile, "9812345678");
        type(a, R.id.et_address, "5 Mall Road");
        type(a, R.id.et_pincode, "302004");
        return a;
    }

    @Test
    public void registeredMemberIsInTheMemberList() throws Exception {
        RegistrationActivity a = openRegistration();
        pick(a, R.id.stateOption, "Delhi");
        pick(a, R.id.sScheme, "Gold Retailer (Rs 1000)");
        a.findViewById(R.id.btnRegistration).performClick();
        waitFor(() -> dialogText().contains("registered with code"));

        // A successful registration starts MemberListService. The test runs it with that same
        // intent and waits for it to stop before reading the local member table.
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(MemberListService.class.getName(), service.getComponent().getClassName());
        ServiceController<MemberListService> c = Robolectric.buildService(MemberListService.class, service).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
        // The query runs on a separate executor, and get() blocks until its list returns.
        List<MemberListGeSe> members = Executors.newSingleThreadExecutor()
                .submit(() -> DatabaseClient.getInstance(a).getAppDatabase().memberModel().getAll()).get();
        assertTrue(members.stream().anyMatch(m -> m.getMOBILENO().equals("9812345678") && m.getFIRMNAME().equals("Kapoor Mobiles")));
        // The server stores the picked state and scheme as ids "2" and "3".
        assertEquals("2", server.state().member("9812345678").prop("STATEID"));
        assertEquals("3", server.state().member("9812345678").prop("SCMID"));
    }

    @Test
    public void registrationRefusesShortMobileBeforeSending() throws Exception {
        RegistrationActivity a = openRegistration();
        type(a, R.id.et_mobile, "98123");
        a.findViewById(R.id.btnRegistration).performClick();
        waitFor(() -> dialogText().contains("Enter 10 Digit Mobile No"));
        // The button stays enabled, so the user can correct the number and submit again.
        assertTrue(a.findViewById(R.id.btnRegistration).isEnabled());
        assertEquals(0, sent("MREG"));
    }

    @Test
    public void registrationFailingOnTheNetworkCanBeSentAgain() throws Exception {
        RegistrationActivity a = openRegistration();
        pick(a, R.id.sScheme, "Gold Retailer (Rs 1000)");
        // Points the app at a loopback port where nothing listens, so the request fails with a
        // network error rather than a server reply.
        System.setProperty("server.url", "http://127.0.0.1:1");
        a.findViewById(R.id.btnRegistration).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(a.getString(R.string.api_default_error)));
        assertTrue(a.findViewById(R.id.btnRegistration).isEnabled());
    }
}
