/*
 * Checks the report screens against the stub server. Each test seeds records into the server
 * state, opens a screen and polls its list until the expected rows show, then checks the
 * parameters of the request sent. Lists are read as text: rows lays a view out at a fixed size so
 * a RecyclerView binds its rows, and text joins every visible TextView under it with bars. Dialogs
 * are searched through latestDialogView together with withText and all. Tests that need a stored
 * service or member list first run the list service with runService.
 */
package com.brideno.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.R;
import com.brideno.services.MemberListService;
import com.brideno.services.ServiceListService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;
import stubserver.State;
import stubserver.StubServer;

public class ReportsTest extends AppTestBase {

    private State st() {
        return server.state();
    }

    private Member member(String mobile) {
        return st().member(mobile);
    }

    private Map<String, Object> recharge(String mobile, String sid, String custNo, String amount, String status) {
        // Stores a recharge for the given member and returns the stored row. The row's NO is the
        // transaction number that later tests look up.
        return st().recordRecharge(member(mobile), Reply.row("SERVICEID", sid, "CUSTNO", custNo, "AMOUNT", amount, "STATUS", status));
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent is replaced by an empty one. setup() takes the activity through create,
        // start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
    }

    /** The last request of the type the stand-in received. */
    private Req last(String type) {
        Req found = null;
        // Later matches overwrite earlier ones, so the newest request wins. The result is null
        // when none of the type was sent.
        for (Req r : server.requests()) if (r.type().equals(type)) found = r;
        return found;
    }

    /** The visible texts under v, joined by "|". */
    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view drops its whole subtree. Every TextView, including EditTexts and
        // Buttons, adds its text and a bar even when empty, depth first, so a row with the texts A
        // and B yields A|B|.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The text of a list's rows once the reply has filled it and contains want. */
    private static String rows(View list, String want) {
        return rows(list, t -> t.contains(want));
    }

    private static String rows(View list, Predicate<String> ok) {
        // A one-element array lets the lambda pass the last text it read back out.
        String[] shown = {""};
        waitFor(() -> {
            // A RecyclerView binds rows only once laid out. Each poll therefore measures and lays
            // out the list at 1080 by 5000 pixels before rereading its text, so rows from a late
            // reply are bound too.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            shown[0] = text(list);
            return ok.test(shown[0]);
        });
        return shown[0];
    }

    /** The view whose text matches the regular expression label. */
    private static View withText(View v, String label) {
        // matches needs the whole text to fit the pattern, so Airtel-\d+ matches only a text of
        // Airtel, a dash and digits. A view is tested before its children, and the first hit in
        // depth-first order is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().matches(label)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        // v itself is included. Matches are appended to the caller's list in depth-first order,
        // and that same list is returned.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** The latest dialog's views, laid out. */
    private static View latestDialogView() {
        // This fails when no dialog has been shown yet, which is why the waits check
        // getLatestDialog first. AT_MOST lets the dialog take its own height up to 1920 pixels,
        // and the layout then uses that measured height.
        View v = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    /** Clicks the tile of the reports menu (shown in a host activity) labelled label. */
    private FragmentActivity reportTile(String label) {
        // The menu dialog needs a fragment host, so a bare FragmentActivity holds it. The host is
        // returned so the test can read the activity that the tile starts.
        FragmentActivity host = open(FragmentActivity.class, null);
        new ReportListDialog().show(host.getSupportFragmentManager(), "dialog");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(latestDialogView(), label) != null);
        ((View) withText(latestDialogView(), label).getParent()).performClick();
        return host;
    }

    /** Runs a list service (as HomeActivity does after login) until it has stored its list. */
    private void runService(Class<? extends android.app.Service> cls) {
        // Flags 0 and start id 1 run it as a started service. The wait ends once the service calls
        // stopSelf.
        ServiceController<? extends android.app.Service> c = Robolectric.buildService(cls).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Day and month carry no leading zeros, and Calendar months count from zero, hence the +1.
        // The result is compared with the FDT the report sends.
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    @Test
    public void rechargeReportListsTodaysRechargesAndFiltersByServiceAndStatus() throws Exception {
        login(RETAILER);
        // The filter dialog's service chips come from the stored service list, so that list must
        // be stored before the report opens.
        runService(ServiceListService.class);
        recharge(RETAILER, "1", "9876500001", "100", "Success");
        recharge(RETAILER, "1", "9876500002", "40", "Failed");
        recharge(RETAILER, "2", "9876500003", "200", "Success");
        RechargeReportActivity a = open(RechargeReportActivity.class, null);
        RecyclerView list = a.findViewById(R.id.rcReportList);
        // Waits for the newest seeded recharge, then checks the other two are shown as well. The
        // unfiltered report asks from today.
        String all = rows(list, "9876500003");
        assertTrue(all, all.contains("9876500001") && all.contains("9876500002"));
        assertEquals(today(), last("TRNREP").get("FDT"));

        a.findViewById(R.id.fab_filter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && withText(latestDialogView(), "Airtel-\\d+") != null);
        for (String chip : new String[]{"Today's Trn", "Airtel-\\d+", "Success"}) withText(latestDialogView(), chip).performClick();
        latestDialogView().findViewById(R.id.imgbtn_apply).performClick();
        // A TRNREP with STATUS Success shows the filtered request went out. Rows are then polled
        // until the service 2 recharge is gone, proving the new reply replaced the old list,
        // before checking that the failed one is absent too.
        waitFor(() -> last("TRNREP").get("STATUS").equals("Success"));
        String filtered = rows(list, t -> t.contains("9876500001") && !t.contains("9876500003")); // the reply has come
        assertFalse(filtered, filtered.contains("9876500002"));
        assertEquals("AT", last("TRNREP").get("SERSMSCODE"));
    }

    @Test
    public void aRangeThatEndsBeforeItStartsIsRefused() throws Exception {
        login(RETAILER);
        RechargeReportActivity a = open(RechargeReportActivity.class, null);
        // The first report request must have gone out before the filter is opened.
        waitFor(() -> last("TRNREP") != null);
        a.findViewById(R.id.fab_filter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogView().findViewById(R.id.imgbtn_apply) != null);
        latestDialogView().findViewById(R.id.imgbtn_apply).performClick(); // no date preset: the range picker opens
        waitFor(() -> !all(latestDialogView(), DatePicker.class, new ArrayList<>()).isEmpty());
        // The range picker holds two DatePickers. The second is set to yesterday while the first
        // keeps its initial value, and OK must then be refused with the range message.
        List<DatePicker> pickers = all(latestDialogView(), DatePicker.class, new ArrayList<>());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        pickers.get(1).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        clickDialogButton("OK");
        waitFor(() -> dialogText().contains("to date is before the from date"));
    }

    @Test
    public void rechargeStatusByTransactionNumber() throws Exception {
        login(RETAILER);
        recharge(RETAILER, "3", "9876500011", "149", "Success");
        // Only the second recharge's number is entered. The result must show its amount as Rs :
        // 350.00 and must not show the other recharge.
        Object no = recharge(RETAILER, "5", "9876500022", "350", "Success").get("NO");
        RechargeStatus a = open(RechargeStatus.class, null);
        EditText trnno = a.findViewById(R.id.trnno);
        trnno.setText(String.valueOf(no));
        a.findViewById(R.id.btn_trnstatus).performClick();
        String shown = rows(a.findViewById(R.id.listTrnReport), "9876500022");
        assertTrue(shown, shown.contains("Rs : 350.00") && shown.contains("Success") && !shown.contains("9876500011"));
        // UID carries the logged-in member's mobile.
        assertEquals(RETAILER, last("TRNST").get("UID"));
    }

    @Test
    public void anUnknownTransactionNumberShowsTheServersMessage() throws Exception {
        login(RETAILER);
        RechargeStatus a = open(RechargeStatus.class, null);
        ((EditText) a.findViewById(R.id.trn_custMob)).setText("9876599999");
        a.findViewById(R.id.btn_trnstatus).performClick();
        waitFor(() -> dialogText().contains("Transaction Not Found"));
        // Searching by customer mobile instead of transaction number sends it as CNO. The server's
        // not-found text is shown unchanged.
        assertEquals("9876599999", last("TRNST").get("CNO"));
    }

    @Test
    public void statusLookupWithTheServerUnreachableShowsTheError() throws Exception {
        login(RETAILER);
        RechargeStatus a = open(RechargeStatus.class, null);
        ((EditText) a.findViewById(R.id.trnno)).setText("1");
        // server.url changes only after the screen has opened, so just the status request fails.
        System.setProperty("server.url", "http://127.0.0.1:1");
        a.findViewById(R.id.btn_trnstatus).performClick();
        waitFor(() -> dialogText().contains(a.getString(R.string.error_occured)));
    }

    @Test
    public void statusReplyWithoutItsFieldsShowsTheError() throws Exception {
        login(RETAILER);
        // An empty STMSG object parses, but it lacks the fields a status row needs. The screen
        // shows the same error as when the server is unreachable.
        server.answerRaw("TRNST", "{\"MRRESP\":{\"STCODE\":0,\"STMSG\":{}}}");
        RechargeStatus a = open(RechargeStatus.class, null);
        ((EditText) a.findViewById(R.id.trnno)).setText("1");
        a.findViewById(R.id.btn_trnstatus).performClick();
        waitFor(() -> dialogText().contains(a.getString(R.string.error_occured)));
    }

    /** The screen's request ended in the default error message, which is then closed. */
    private static void errorShown(Activity a) {
        waitFor(() -> dialogText().contains(a.getString(R.string.api_default_error)));
        clickDialogButton(a.getString(R.string.dialog_ok_button));
    }

    @Test
    public void reportsWithTheServerUnreachableShowTheError() throws Exception {
        login(RETAILER);
        recharge(RETAILER, "1", "9876500061", "30", "Success");
        RechargeReportActivity r = open(RechargeReportActivity.class, null);
        // The first load succeeds, so the error that follows comes from a later request, not the
        // opening one.
        rows(r.findViewById(R.id.rcReportList), "9876500061");
        System.setProperty("server.url", "http://127.0.0.1:1");
        // Calls the picker's callback directly, as choosing a range would, so a fresh request goes
        // to the unreachable server.
        r.onDateSet(null, 2024, 0, 1, 2024, 0, 31); // a new range
        errorShown(r);
        // Both screens request on opening, so each one shows the error without any further action.
        errorShown(open(AEPSReport.class, null));
        errorShown(open(MemberListActivity.class, null));
    }

    @Test
    public void aRechargeRowWithoutAnIconDropsTheIconItsRecycledRowShowed() throws Exception {
        login(RETAILER);
        File icons = new File(Environment.getExternalStorageDirectory(), "BrideNo");
        icons.mkdirs();
        // Only service 1 gets an icon file, and service 2 has none.
        Files.write(new File(icons, "1.jpg").toPath(), StubServer.png("service 1", 64)); // service 1's downloaded icon
        // Eight service 2 recharges, with numbers ending 10 to 17, come first, then eight of
        // service 1 ending 18 to 25. Listed newest first, the list starts with service 1 rows and
        // ends with service 2 rows.
        for (int i = 0; i < 16; i++) recharge(RETAILER, i < 8 ? "2" : "1", "98765002" + (10 + i), "10", "Success");
        RechargeReportActivity a = open(RechargeReportActivity.class, null);
        RecyclerView list = a.findViewById(R.id.rcReportList);
        rows(list, "9876500225"); // the newest, of service 1, on top
        // Shrinking the list to 400 pixels leaves only a few rows attached, so scrolling has to
        // rebind recycled rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        Object[] icon = {null};
        // Advances the main looper in 250 ms steps until the top row shows an icon loaded by
        // Picasso. That drawable is cast to BitmapDrawable, and its bitmap is kept.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Drawable d = ((ImageView) list.getChildAt(0).findViewById(R.id.opr_image)).getDrawable();
            icon[0] = d != null && d.getClass().getSimpleName().equals("PicassoDrawable") ? ((BitmapDrawable) d).getBitmap() : null;
            return icon[0] != null;
        });
        list.scrollBy(0, 20000); // to the rows of service 2, bound to recycled rows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The oldest recharge, ending 10, must now be visible, so the bottom of the list is shown.
        assertTrue(text(list), text(list).contains("9876500210"));
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable d = ((ImageView) list.getChildAt(i).findViewById(R.id.opr_image)).getDrawable();
            // No visible row may still hold that exact bitmap object. Each of them is a service 2
            // row bound to a recycled view.
            assertFalse("row " + i, d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == icon[0]);
        }
    }

    @Test
    public void aepsReportListsTheSettlements() throws Exception {
        login(RETAILER);
        st().add("aeps", member(RETAILER), Reply.row("AMOUNT", "1500", "STYPE", "Bank", "ACNO", "30011223344",
                "BANK", "State Bank", "REF", "UTR7788", "STATUS", "Success", "MSG", "Settled to bank"));
        AEPSReport a = open(AEPSReport.class, null);
        String shown = rows(a.findViewById(R.id.rcReportList), "UTR7788");
        // The amount seeded as 1500 must show as 1500.00, alongside its bank and message.
        assertTrue(shown, shown.contains("1500.00") && shown.contains("Settled to bank") && shown.contains("State Bank"));
    }

    @Test
    public void discountLedgerShowsTheDiscountOfEachRecharge() throws Exception {
        login(RETAILER);
        recharge(RETAILER, "1", "9876500031", "200", "Success");
        DiscountLedgerActivity a = open(DiscountLedgerActivity.class, null);
        String shown = rows(a.findViewById(R.id.rcReportList), "Discount on Airtel 9876500031");
        // The ledger line for the 200 recharge must show both 5.00 and 125.50.
        assertTrue(shown, shown.contains("5.00") && shown.contains("125.50"));
    }

    @Test
    public void memberLedgerOfAChosenMember() throws Exception {
        login(DISTRIBUTOR);
        // The member autocomplete reads the stored member list, so MemberListService runs first.
        runService(MemberListService.class);
        recharge(RETAILER2, "2", "9876500041", "75", "Success");
        MemberLedgerActivity a = open(MemberLedgerActivity.class, null);
        AutoCompleteTextView box = a.findViewById(R.id.member_autocomplete);
        waitFor(() -> box.getAdapter() != null);
        box.setText("Gupta");
        waitFor(() -> box.getAdapter().getCount() == 1);
        // Typing Gupta must narrow the suggestions to one. The listener is then called directly
        // with position 0 and a null parent and view.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        String shown = rows(a.findViewById(R.id.rcReportList), "Recharge Jio 9876500041");
        assertTrue(shown, shown.contains("75.00") && shown.contains("1500.00"));
        // The chosen member's code goes out as MEMBERCODE.
        assertEquals("RT1003", last("LEDGER").get("MEMBERCODE"));
    }

    @Test
    public void ownLedgerOpensWithTodaysLines() throws Exception {
        login(RETAILER);
        recharge(RETAILER, "1", "9876500051", "60", "Success");
        LedgerReportActivity a = open(LedgerReportActivity.class, null);
        String shown = rows(a.findViewById(R.id.rcReportList), "Recharge Airtel 9876500051");
        assertTrue(shown, shown.contains("60.00") && shown.contains("5000.00"));
        // The own ledger sends MEMBERCODE as an empty string.
        assertEquals("", last("LEDGER").get("MEMBERCODE"));
    }

    @Test
    public void discountMatrixOfEachType() throws Exception {
        login(RETAILER);
        String[] first = {"Service|Airtel|Discount|2.50|Type|%", "Slab|100 - 1000|Charge|10.00|Charge Type|Flat",
                "Slab|100 - 1000|Commission|2.00|Commission Type|Flat"};
        // Each pass opens a fresh menu and clicks the entry at the type's index in the dialog's
        // only ListView. The started intent carries that index as a string, which the matrix
        // screen sends as TYPE, and the first expected row of each type is waited for.
        for (int type = 0; type < 3; type++) {
            FragmentActivity host = reportTile("Discount Matrix");
            int pos = type;
            waitFor(() -> all(latestDialogView(), ListView.class, new ArrayList<>()).size() == 1);
            ListView types = all(latestDialogView(), ListView.class, new ArrayList<>()).get(0);
            types.performItemClick(null, pos, pos);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(String.valueOf(type), started.getStringExtra("type"));
            DiscountMatrix m = open(DiscountMatrix.class, started);
            String shown = rows(m.findViewById(R.id.list_report), first[type]);
            assertEquals(String.valueOf(type), last("GDM").get("TYPE"));
            // Only type 0 also checks a second service row.
            assertTrue(shown, type != 0 || shown.contains("Service|Jio|Discount|2.00"));
        }
    }

    @Test
    public void distributorDiscountMatrixOfEachPattern() throws Exception {
        login(DISTRIBUTOR);
        // Opening the matrix with type 0 directly skips the menu.
        DiscountMatrix m = open(DiscountMatrix.class, new Intent().putExtra("type", "0"));
        Spinner patterns = m.findViewById(R.id.patternList);
        waitFor(() -> patterns.getAdapter() != null);
        assertEquals("Retailer Gold-2", patterns.getAdapter().getItem(1));
        // Before any choice, the screen shows the rows of the spinner's first pattern.
        rows(m.findViewById(R.id.list_report), "Service|BSNL|Discount|4.00"); // the first pattern, chosen at first
        patterns.setSelection(1);
        String shown = rows(m.findViewById(R.id.list_report), "Service|Airtel|Discount|3.00");
        assertTrue(shown, shown.contains("Service|Vi|Discount|3.50") && !shown.contains("BSNL"));
        // Choosing position 1 sends PATID 2.
        assertEquals("2", last("GDM").get("PATID"));
    }

    @Test
    public void discountMatrixRefusedByTheServerShowsItsMessage() throws Exception {
        login(RETAILER);
        // STCODE 1 with a text STMSG must bring up that text in a dialog.
        server.answerRaw("GDM", "{\"MRRESP\":{\"STCODE\":1,\"STMSG\":\"No discount pattern assigned\"}}");
        open(DiscountMatrix.class, new Intent().putExtra("type", "0"));
        waitFor(() -> dialogText().contains("No discount pattern assigned"));
    }

    @Test
    public void memberOutstandingOfTheRegularWallet() throws Exception {
        login(DISTRIBUTOR);
        // Seeds a 700 transfer from the distributor to member id 3.
        st().add("transfer", member(DISTRIBUTOR), Reply.row("TOID", 3, "AMOUNT", "700"));
        FragmentActivity host = reportTile("Member Outstanding");
        clickDialogButton("OK");
        Intent started = shadowOf(host).getNextStartedActivity();
        // OK on the wallet prompt starts the report, and the intent must carry selctedwallet 1.
        assertEquals(1, started.getIntExtra("selctedwallet", 0));
        MemberOutstanding a = open(MemberOutstanding.class, started);
        String shown = rows(a.findViewById(R.id.memlist), "Gupta Telecom");
        assertTrue(shown, shown.contains("700.00") && shown.contains("500.00"));
        // The total outstanding must read 500.00.
        assertEquals("500.00", ((TextView) a.findViewById(R.id.txt_ttloutstanding)).getText().toString());
    }

    @Test
    public void memberListShowsTheStoredMembers() throws Exception {
        login(DISTRIBUTOR);
        // The stored member list is what MemberList shows.
        runService(MemberListService.class);
        MemberList a = open(MemberList.class, null);
        String shown = rows(a.findViewById(R.id.report_list), "Gupta Telecom");
        assertTrue(shown, shown.contains("Sharma Mobile Point") && shown.contains("RT1003"));
    }

    @Test
    public void memberListWithNothingStoredShowsTheServersTable() throws Exception {
        login(DISTRIBUTOR);
        MemberList a = open(MemberList.class, null);
        // With no stored members, MemberList finishes itself and starts MemberListActivity, which
        // loads its table from the server.
        waitFor(a::isFinishing);
        MemberListActivity t = open(MemberListActivity.class, shadowOf(a).getNextStartedActivity());
        String shown = rows(t.findViewById(R.id.discount_table), "Gupta Telecom");
        assertTrue(shown, shown.contains("Neha Gupta") && shown.contains("500.0"));
    }

    @Test
    public void topupReceiveListShowsTheTopupsReceived() throws Exception {
        login(RETAILER);
        Map<String, Object> q = st().add("topupreq", member(RETAILER), Reply.row("AMOUNT", "1000", "PAYMODE", "NEFT", "STATUS", "Approved"));
        // The approved request is matched by a transfer carrying its REQNO, and the second stays
        // pending. Both must be listed, with the sender's name.
        st().add("transfer", member(DISTRIBUTOR), Reply.row("TOID", 1, "AMOUNT", "1000", "REQNO", q.get("NO")));
        st().add("topupreq", member(RETAILER), Reply.row("AMOUNT", "250", "PAYMODE", "UPI", "STATUS", "Pending"));
        TopupReceiveRptActivity a = open(TopupReceiveRptActivity.class, null);
        String shown = rows(a.findViewById(R.id.rcReportList), "Verma Distributors");
        assertTrue(shown, shown.contains("NEFT") && shown.contains("1000.00") && shown.contains("Pending"));
        ((EditText) a.findViewById(R.id.edt_search)).setText("pend");
        // The lower-case search pend must leave only the pending UPI request.
        rows(a.findViewById(R.id.rcReportList), t -> t.contains("UPI") && !t.contains("NEFT"));
    }

    @Test
    public void topupListShowsTheTopupsGiven() throws Exception {
        login(DISTRIBUTOR);
        st().add("transfer", member(DISTRIBUTOR), Reply.row("TOID", 3, "AMOUNT", "450", "WALLET", "2"));
        TopupListRptActivity a = open(TopupListRptActivity.class, null);
        String shown = rows(a.findViewById(R.id.rcReportList), "Gupta Telecom");
        // WALLET 2 must be shown as DMR Wallet.
        assertTrue(shown, shown.contains("450.00") && shown.contains("DMR Wallet"));
    }
}
