/*
 * Drives the recharge screens through Robolectric against the stub server. Operators are first
 * loaded by running the service-list service, as after login; then an operator grid is opened by
 * its src number, a tile is tapped, and the intent the tap started launches the payment screen.
 * Tests fill the form, confirm the dialog and check the server's recharge records, the shared
 * balance string and the toast, or check that validation stopped the request. Raw replies scripted
 * on the server cover empty and unreadable answers, and a small content provider answers the
 * contact picker's query.
 */
package com.brideno.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.services.ServiceListService;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.Req;

/** Operator grids, prepaid / DTH / postpaid payments and their look-ups, through the screens. */
public class RechargeTest extends AppTestBase {

    /**
     * Every test needs a logged-in retailer and the operator list, since the grids show the
     * operators loaded here.
     */
    @Before
    public void loggedInWithServices() throws Exception {
        login(RETAILER);
        loadServices();
    }

    /** The operators reach Room the way the app loads them after login: the ServiceList service (GSL). */
    static void loadServices() {
        // startCommand(0, 1) runs the service once with start id 1; the wait ends when the service
        // stops itself, which marks the load as finished.
        ServiceController<ServiceListService> c = Robolectric.buildService(ServiceListService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
    }

    /** Opens the operator grid of src, taps the tile named operator and returns the intent the tap started. */
    static Intent tapOperator(int src, String operator) {
        // The grid reads its source as an int array extra named src, so the single value is
        // wrapped in an array.
        OperatorList grid = Robolectric.buildActivity(OperatorList.class, new Intent().putExtra("src", new int[]{src})).setup().get();
        RecyclerView rv = grid.findViewById(R.id.menu_recycler);
        // Rows exist only once the adapter has laid them out, so the wait covers both the adapter
        // and at least one child.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        // Only attached children are searched, so the operator's tile has to be among the rows
        // laid out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.menu_name);
            if (name.getText().toString().equals(operator)) {
                rv.getChildAt(i).performClick();
                // The next started intent is the one the tap fired, and its extras are what the
                // payment screen receives.
                return shadowOf(grid).getNextStartedActivity();
            }
        }
        throw new AssertionError(operator + " not in grid " + src);
    }

    static RechargeActivity recharge(int src, String operator) {
        return Robolectric.buildActivity(RechargeActivity.class, tapOperator(src, operator)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private List<Map<String, Object>> recharges() {
        return server.state().records("recharge");
    }

    /**
     * True as soon as the server has received one request of the given type.
     */
    private boolean sent(String type) {
        for (Req r : server.requests()) if (r.type().equals(type)) return true;
        return false;
    }

    @Test
    public void eachGridOpensItsScreenWithTheTappedOperator() {
        // Each case holds src, tile name, expected screen class, serid and scode; serid is also
        // expected as the integer oprid, so "2" has to come back as 2.
        Object[][] cases = {{1, "Jio", RechargeActivity.class, "2", "JO"}, {26, "Consumer Finance EMI", UtilitySerActivity.class, "20", "CFE"}};
        for (Object[] c : cases) {
            Intent i = tapOperator((int) c[0], (String) c[1]);
            assertEquals(((Class<?>) c[2]).getName(), i.getComponent().getClassName());
            assertEquals(c[3], i.getStringExtra("serid"));
            assertEquals(c[4], i.getStringExtra("scode"));
            assertEquals(c[1], i.getStringExtra("sername"));
            assertEquals(Integer.parseInt((String) c[3]), i.getIntExtra("oprid", 0));
            // The src array is passed on to the next screen with the same first value.
            assertEquals(c[0], i.getIntArrayExtra("src")[0]);
        }
        OperatorList emi = Robolectric.buildActivity(OperatorList.class, new Intent().putExtra("src", new int[]{26})).setup().get();
        // src 26 gives the grid the EMI Payment title.
        assertEquals("EMI Payment", ((TextView) emi.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** Fills and submits the payment form, confirms, and waits until the screen closes. */
    private RechargeActivity pay(int src, String operator, int numberField, String number, String amount) {
        RechargeActivity a = recharge(src, operator);
        type(a, numberField, number);
        type(a, R.id.et_amount, amount);
        ((TextInputLayout) a.findViewById(R.id.TIL_Smspin)).getEditText().setText(PIN);
        a.findViewById(R.id.btnSubmit).performClick();
        // The confirm dialog must repeat the typed number before Yes is pressed; the dialog text
        // is also the failure message.
        assertTrue(dialogText(), dialogText().contains(number));
        clickDialogButton("Yes");
        // A successful payment closes the screen, so finishing is the end point to wait for.
        waitFor(a::isFinishing);
        return a;
    }

    private void assertPaid(String sid, String custNo, String balance) {
        // The newest recharge record is the last one in the list.
        Map<String, Object> r = recharges().get(recharges().size() - 1);
        assertEquals(sid, r.get("SERVICEID"));
        assertEquals(custNo, r.get("CUSTNO"));
        // The balance string is main|second, and only the main part moves on a recharge, so the
        // second stays 3000.00.
        assertEquals(balance + "|3000.00", ResponseString.getBal());
        // The server's member balance must agree with the app's to within 0.001.
        assertEquals(Double.parseDouble(balance), server.state().member(RETAILER).balance, 0.001);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("successful. Txn No " + r.get("NO")));
    }

    @Test
    public void mobileRechargeDebitsAndShowsTheServerMessage() {
        RechargeActivity a = pay(1, "Airtel", R.id.et_mobile, "9876543210", "149");
        // From 5000.00, a recharge of 149 leaves 4851.00, booked under service id 1.
        assertPaid("1", "9876543210", "4851.00");
        assertEquals("Bal: 4851.00|3000.00", ((TextView) a.findViewById(R.id.toolbar_sub_title)).getText().toString());
    }

    @Test
    public void dthRechargeDebitsAndShowsTheServerMessage() {
        pay(2, "Tata Play", R.id.et_custmoreid, "1234567890", "350");
        // 350 taken from 5000.00 leaves 4650.00, booked under service id 5.
        assertPaid("5", "1234567890", "4650.00");
    }

    @Test
    public void postpaidPaymentDebitsAndShowsTheServerMessage() {
        pay(3, "Airtel Postpaid", R.id.et_mobile, "9812345678", "599");
        // 5000.00 less 599 leaves 4401.00, booked under service id 9.
        assertPaid("9", "9812345678", "4401.00");
    }

    @Test
    public void aRefusedRechargeShowsTheServerMessageAndKeepsTheBalance() {
        RechargeActivity a = recharge(1, "Airtel");
        type(a, R.id.et_mobile, "9876543210");
        // 6000 is more than the 5000.00 balance, so the server refuses the recharge.
        type(a, R.id.et_amount, "6000");
        ((TextInputLayout) a.findViewById(R.id.TIL_Smspin)).getEditText().setText(PIN);
        a.findViewById(R.id.btnSubmit).performClick();
        clickDialogButton("Yes");
        waitFor(() -> dialogText().contains("Insufficient balance"));
        // A refused recharge keeps the screen open, writes no record and leaves the balance
        // unchanged.
        assertFalse(a.isFinishing());
        assertEquals("5000.00|3000.00", ResponseString.getBal());
        assertTrue(recharges().isEmpty());
    }

    @Test
    public void anUnreadableRechargeReplyIsReported() {
        RechargeActivity a = recharge(1, "Airtel");
        type(a, R.id.et_mobile, "9876543210");
        type(a, R.id.et_amount, "149");
        ((TextInputLayout) a.findViewById(R.id.TIL_Smspin)).getEditText().setText(PIN);
        // Two replies are tried, an empty body and a JSON reply with no STCODE; each must bring
        // the generic error message and clear the loading indicator.
        for (String reply : new String[]{"", "{\"MRRESP\":{\"STMSG\":\"Recharge successful\"}}"}) {
            server.answerRaw("MRCH", reply);
            a.findViewById(R.id.btnSubmit).performClick();
            clickDialogButton("Yes");
            waitFor(() -> dialogText().contains(a.getString(R.string.error_occured)));
            assertFalse(loading());
            // OK closes the error dialog, so the next round starts from the form.
            clickDialogButton("OK");
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void rOfferFillsTheAmount() {
        RechargeActivity a = recharge(1, "Airtel");
        type(a, R.id.et_mobile, "9876543210");
        a.findViewById(R.id.roffer).performClick();
        // Waits until the latest dialog is the offer list itself, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.product_listview) != null);
        ListView offers = ShadowDialog.getLatestDialog().findViewById(R.id.product_listview);
        assertEquals(3, offers.getCount());
        // Picking the second offer fills its price, 299, into the amount field.
        offers.performItemClick(null, 1, 1);
        assertEquals("299", ((EditText) a.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void anEmptyLookupReplyIsReported() {
        RechargeActivity a = recharge(1, "Airtel");
        type(a, R.id.et_mobile, "9876543210");
        // An empty GPROD reply must show the generic error and leave no loading indicator.
        server.answerRaw("GPROD", "");
        a.findViewById(R.id.roffer).performClick();
        waitFor(() -> dialogText().contains(a.getString(R.string.error_occured)));
        assertFalse(loading());
    }

    @Test
    public void dthCustomerInfoFillsTheAmount() {
        RechargeActivity a = recharge(2, "Tata Play");
        type(a, R.id.et_custmoreid, "1234567890");
        // The customer-info look-up shows the customer's details in a dialog and fills in the
        // amount due.
        a.findViewById(R.id.btncstmrinfo).performClick();
        waitFor(() -> dialogText().contains("Ravi Kumar"));
        assertEquals("350", ((EditText) a.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void postpaidBillInfoShowsTheBill() {
        RechargeActivity a = recharge(3, "Airtel Postpaid");
        type(a, R.id.et_mobile, "9812345678");
        a.findViewById(R.id.btnviewplan).performClick();
        waitFor(() -> dialogText().contains("Kiran Mehta"));
        // The bill dialog shows the amount with two decimals.
        assertTrue(dialogText(), dialogText().contains("Bill Amount : 599.00"));
    }

    /** The picked contact: one phone row, whatever the Uri. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection and adds one row of three values in that
            // order, so the projection has to name exactly three columns or MatrixCursor refuses
            // the row.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Asha", "+91 98765-01234", null});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the phone item type.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactPickerFillsTheMobileField() {
        // Registering under the contacts authority sends the picker's query to Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RechargeActivity a = recharge(1, "Airtel");
        EditText mobile = a.findViewById(R.id.et_mobile);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at the field's right end, x = getRight() - 1, is what opens the
        // contact picker; no ACTION_DOWN comes before it.
        mobile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, mobile.getRight() - 1, 1, 0));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result points at data row 7, but the provider returns the same row for any Uri.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
        // "+91 98765-01234" has to arrive as the ten digits 9876501234, without the country code,
        // spaces or dash.
        assertEquals("9876501234", mobile.getText().toString());
    }

    @Test
    public void emptyOrShortNumbersAreRefusedBeforeSending() {
        // Each case holds src, operator, number field, number typed and expected message; both
        // five digits and empty input must be refused.
        Object[][] cases = {{1, "Airtel", R.id.et_mobile, "98765", "Enter 10 Digit Mobile No."},
                {1, "Airtel", R.id.et_mobile, "", "Enter Mobile No."},
                {2, "Tata Play", R.id.et_custmoreid, "", "Please enter the customer id"},
                {3, "Airtel Postpaid", R.id.et_mobile, "", "Enter Mobile No."}};
        for (Object[] c : cases) {
            RechargeActivity a = recharge((int) c[0], (String) c[1]);
            type(a, (int) c[2], (String) c[3]);
            type(a, R.id.et_amount, "100");
            a.findViewById(R.id.btnSubmit).performClick();
            assertTrue(dialogText(), dialogText().contains((String) c[4]));
            clickDialogButton("OK");
        }
        // None of the three payment request types may have reached the server.
        assertFalse(sent("MRCH") || sent("DRCH") || sent("PPB"));
        assertTrue(recharges().isEmpty());
    }
}
