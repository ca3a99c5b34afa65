/*
 * Adds a recipient through its screen against the stub server and verifies it with the OTP the
 * server stored. The sender mobile is put into the shared sender bean first, because the base
 * setup clears it before each test. The test passes when the activity finishes with RESULT_OK and
 * the server's recipient record is marked verified with its bank name filled in.
 */
package com.brideno.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brideno.R;
import com.brideno.mtbeans.SenderDetailGeSe;
import com.brideno.mtdmr.MoneyTransferAddRecepient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class MoneyTransferAddRecepientTest extends MoneyTestBase {

    @Test
    public void recipientIsAddedAndVerifiedWithItsOtp() {
        SenderDetailGeSe.setSenderMobno(SENDER);
        MoneyTransferAddRecepient a = Robolectric.buildActivity(MoneyTransferAddRecepient.class).setup().get();
        type(a.findViewById(R.id.rec_add_name), "Deepak Jain");
        type(a.findViewById(R.id.rec_add_mobile), "9876512345");
        type(a.findViewById(R.id.rec_add_ifsc), "PUNB0123400");
        type(a.findViewById(R.id.rec_add_acno), "1234567890123");
        a.findViewById(R.id.rec_add_submit).performClick();
        waitFor(() -> dialogText().contains("Recepient OTP"));
        // an OTP with a leading zero is sent as typed
        List<Map<String, Object>> otps = server.state().records("mtotp");
        // The newest stored OTP is replaced with a zero-led code and the same text is typed, so
        // the check only passes if "012345" reaches the server unchanged rather than as the number
        // 12345.
        otps.get(otps.size() - 1).put("OTP", "012345");
        type(inDialog(R.id.otp), "012345");
        inDialog(R.id.btnVerify).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", record("mtrecipient", "RNM", "Deepak Jain").get("OVS"));
        assertEquals("Punjab National Bank", record("mtrecipient", "RNM", "Deepak Jain").get("RBNM"));
    }
}
