package com.brideno.money;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.R;
import com.brideno.mtbeans.RecepientDetailGeSe;
import com.brideno.mtbeans.SenderDetailGeSe;
import com.brideno.mtdmr.MoneyTransferSend;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A logged-in retailer and helpers for the money-transfer screens (seeded sender 9876500001, data.txt). */
abstract class MoneyTestBase extends AppTestBase {
    static final String SENDER = "9876500001";

    @Before
    public void retailer() throws Exception {
        login(RETAILER);
        SenderDetailGeSe.setSenderMobno("");
        SenderDetailGeSe.setEKORequestId("");
        RecepientDetailGeSe.setCurrentRecepientNo("");
        RecepientDetailGeSe.setRecepientArray(new ArrayList<>());
    }

    /** The send screen after typing sender's mobile and tapping Submit. */
    static MoneyTransferSend sendScreen(String sender) {
        MoneyTransferSend a = Robolectric.buildActivity(MoneyTransferSend.class).setup().get();
        ((TextView) a.findViewById(R.id.senderMob)).setText(sender);
        a.findViewById(R.id.btnSubmit).performClick();
        return a;
    }

    /** The sender's recipient rows, once the list is shown. */
    static RecyclerView recipients(MoneyTransferSend a) {
        waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return a.findViewById(R.id.recycler_view_recycler_view);
    }

    /** The row view of the recipient named name. */
    static View row(RecyclerView list, String name) {
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.contentEquals(((TextView) v.findViewById(R.id.rec_name)).getText())) return v;
        }
        throw new AssertionError("no row " + name);
    }

    /** The view id of the newest showing dialog that holds one. */
    static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) return v;
        }
        throw new AssertionError("no dialog view " + id + " in " + dialogText());
    }

    static void type(View v, String text) {
        ((TextView) v).setText(text);
    }

    /** The newest OTP the server sent. */
    String otp() {
        List<Map<String, Object>> otps = server.state().records("mtotp");
        return String.valueOf(otps.get(otps.size() - 1).get("OTP"));
    }

    /** The server's record of kind whose key is value. */
    Map<String, Object> record(String kind, String key, String value) {
        for (Map<String, Object> r : server.state().records(kind)) if (value.equals(String.valueOf(r.get(key)))) return r;
        throw new AssertionError("no " + kind + " with " + key + "=" + value);
    }

    /** How many requests of reqType the server got. */
    long requests(String reqType) {
        return server.requests().stream().filter(r -> r.type().equals(reqType)).count();
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
