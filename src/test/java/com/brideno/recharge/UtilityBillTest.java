/*
 * Drives the utility bill screen against the stub server. The server's field list becomes a form
 * of tagged views inside detail_container. The fetch button sends the entered values as one DATA
 * string and can fill the amount field from the reply, and submit pays the bill. Tests open the
 * screen through open, find fields by tag with field, and read what was sent through last.
 */
package com.brideno.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brideno.AppTestBase;
import com.brideno.R;
import com.brideno.widgets.FloatingEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import stubserver.Req;

/** A utility bill form built from the server's fields: fetch the bill, pay it. */
public class UtilityBillTest extends AppTestBase {

    /**
     * Runs before each test. It logs in a retailer, loads the services and grants location
     * permission. It then sets one fixed location as last known for the GPS, network and passive
     * providers, so any provider the screen reads returns it. Its latitude is what the bill fetch
     * later sends as LA.
     */
    @Before
    public void loggedInWithServicesAndLocation() throws Exception {
        login(RETAILER);
        RechargeTest.loadServices();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(26.91);
        here.setLongitude(75.79);
        here.setAccuracy(20);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
            shadowOf(lm).setLastKnownLocation(p, here);
    }

    /** Opens the bill form of operator (from the src grid) and waits until the views with tags are there. */
    private static UtilitySerActivity open(int src, String operator, String... tags) {
        UtilitySerActivity a = Robolectric.buildActivity(UtilitySerActivity.class, RechargeTest.tapOperator(src, operator)).setup().get();
        LinearLayout form = a.findViewById(R.id.detail_container);
        // The form's views are added only after the field list reply arrives, so setup() returning
        // is not enough. This polls until every tag is found, and returns at once when no tags are
        // given.
        waitFor(() -> {
            for (String t : tags) if (form.findViewWithTag(t) == null) return false;
            return true;
        });
        return a;
    }

    private static <T extends View> T field(UtilitySerActivity a, String tag) {
        // Looks the tag up only under detail_container and returns null when it is absent. T is
        // unchecked, so asking for the wrong type fails with a ClassCastException where the result
        // is assigned.
        return a.findViewById(R.id.detail_container).findViewWithTag(tag);
    }

    private Req last(String type) {
        Req found = null;
        // Later matches overwrite earlier ones, so the newest request of the type wins. The result
        // is null when none was sent, which the empty-account test relies on.
        for (Req r : server.requests()) if (r.type().equals(type)) found = r;
        return found;
    }

    @Test
    public void aFormThatCannotBeLoadedIsReported() {
        Intent board = RechargeTest.tapOperator(14, "State Electricity Board");
        // An empty body and a success code with no STMSG must both end in the parse error dialog,
        // which is closed before the next pass builds the screen again.
        for (String reply : new String[]{"", "{\"MRRESP\":{\"STCODE\":0}}"}) {
            server.answerRaw("UBGFL", reply);
            Robolectric.buildActivity(UtilitySerActivity.class, board).setup();
            waitFor(() -> dialogText().contains("Data Parsing Error"));
            clickDialogButton("OK");
        }
        // With server.url pointing where no reply comes, the field list request fails outright and
        // is reported with the generic API error, not the parse error.
        System.setProperty("server.url", "http://127.0.0.1:1");
        UtilitySerActivity a = Robolectric.buildActivity(UtilitySerActivity.class, board).setup().get();
        waitFor(() -> dialogText().contains(a.getString(R.string.api_default_error)));
    }

    @Test
    public void formFromTheServerFetchesTheBillAndPaysIt() {
        UtilitySerActivity a = open(14, "State Electricity Board", "FIELD1301", "FIELD1302", "FIELD1303", "FIELDPIN");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btninfo).getVisibility());
        ((FloatingEditText) field(a, "FIELD1301")).setText("5566778899");
        SegmentedControl<?> type = field(a, "FIELD1302");
        ((ViewGroup) type.getChildAt(0)).getChildAt(1).performClick(); // "Commercial"

        a.findViewById(R.id.btninfo).performClick();
        waitFor(() -> dialogText().contains("Lata Singh"));
        assertTrue(dialogText(), dialogText().contains("Bill Amount : 860.50"));
        assertEquals("860.50", ((FloatingEditText) field(a, "FIELD1303")).getText());
        // Every field goes out as id|value, joined by $. This gives the account number, C for the
        // chosen type, and an empty 1303 because the amount is only filled from this reply.
        assertEquals("1301|5566778899$1302|C$1303|", last("UBVB").get("DATA"));
        assertEquals("26.91", last("UBVB").get("LA"));
        clickDialogButton("OK");

        ((FloatingEditText) field(a, "FIELDPIN")).setText(PIN);
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(a::isFinishing);
        // The first stored recharge must carry service id 13 and the fetched amount. The balance
        // must drop from 5000 by 860.50, to 4139.50.
        Map<String, Object> paid = server.state().records("recharge").get(0);
        assertEquals("13", paid.get("SERVICEID"));
        assertEquals("5566778899", paid.get("CUSTNO"));
        assertEquals("860.50", paid.get("AMOUNT"));
        assertEquals(5000 - 860.50, server.state().member(RETAILER).balance, 0.001);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("successful. Txn No " + paid.get("NO")));
    }

    @Test
    public void anEmptyAccountIsRefusedBeforeSending() {
        UtilitySerActivity a = open(11, "City Gas Network", "FIELD1401", "FIELD1402", "FIELDPIN");
        // No wait is needed here. With BP Number empty, both buttons show the prompt without
        // sending anything, so neither UBVB nor UBBP is ever recorded.
        a.findViewById(R.id.btninfo).performClick();
        assertTrue(dialogText(), dialogText().contains("Enter BP Number"));
        clickDialogButton("OK");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText(), dialogText().contains("Enter BP Number"));
        assertEquals(null, last("UBVB"));
        assertEquals(null, last("UBBP"));
    }

    /** Clicks segment i of the choice field tagged tag (one row: fewer than seven options). */
    private static void choose(UtilitySerActivity a, String tag, int i) {
        SegmentedControl<?> c = field(a, tag);
        ((ViewGroup) c.getChildAt(0)).getChildAt(i).performClick();
    }

    @Test
    public void eachChoiceFieldSendsAnOptionOfItsOwnList() {
        UtilitySerActivity a = open(14, "City Power Board", "FIELD1201", "FIELD1203", "FIELD1204", "FIELDPIN");
        ((FloatingEditText) field(a, "FIELD1201")).setText("100200300400");
        choose(a, "FIELD1203", 2); // "Industrial" of three
        choose(a, "FIELD1204", 1); // "Three Phase" of two
        a.findViewById(R.id.btninfo).performClick();
        waitFor(() -> dialogText().contains("Ramesh Gupta"));
        // Indexes map into each field's own options: index 2 of FIELD1203 sends IND and index 1 of
        // FIELD1204 sends 3P. FIELD1202 is never filled, so it goes out empty.
        assertEquals("1201|100200300400$1202|$1203|IND$1204|3P", last("UBVB").get("DATA"));
    }

    @Test
    public void anOptionalChoiceLeftOpenIsSentEmpty() {
        UtilitySerActivity a = open(14, "City Power Board", "FIELD1201", "FIELD1203", "FIELD1204", "FIELDPIN");
        ((FloatingEditText) field(a, "FIELD1201")).setText("100200300400");
        choose(a, "FIELD1203", 0);
        a.findViewById(R.id.btninfo).performClick();
        waitFor(() -> dialogText().contains("Ramesh Gupta"));
        // FIELD1204 was never clicked, so it is sent as 1204| with nothing after the bar rather
        // than being refused.
        assertEquals("1201|100200300400$1202|$1203|DOM$1204|", last("UBVB").get("DATA"));
    }

    @Test
    public void aBillFetchedForAFormWithoutAmountFieldIsShown() {
        // STMSG here is a single field object, not a list, so the form has only BP Number and the
        // PIN. The fetched bill amount must still appear in the dialog.
        server.answerRaw("UBGFL", "{\"MRRESP\":{\"STCODE\":0,\"ISVBE\":1,\"STMSG\":{\"FLDID\":\"1401\",\"FLDNAME\":\"BP Number\","
                + "\"FLDTYPE\":\"Numeric\",\"MAXLEN\":10,\"ISPF\":1,\"ISAF\":0,\"ISMND\":1}}}");
        UtilitySerActivity a = open(11, "City Gas Network", "FIELD1401", "FIELDPIN");
        ((FloatingEditText) field(a, "FIELD1401")).setText("2233445566");
        a.findViewById(R.id.btninfo).performClick();
        waitFor(() -> dialogText().contains("Vikas Jain"));
        assertTrue(dialogText(), dialogText().contains("Bill Amount : 455.00"));
    }
}
