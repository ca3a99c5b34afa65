/*
 * Exercises the send screen from the sender's mobile login through recipient management to a
 * transfer, using the helpers of MoneyTestBase and the stub server's seeded sender. Each test
 * types a mobile, waits for the screen's dialogs by their text, answers OTP prompts with the code
 * the server stored, and then checks both the screen and the server's records. Some tests first
 * edit a seeded record or script a raw reply, so the screen meets a case the seed does not hold,
 * such as an unverified sender or a login reply without recipients.
 */
package com.brideno.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.mtdmr.MoneyTransferHome;
import com.brideno.mtdmr.MoneyTransferSend;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class MoneyTransferSendTest extends MoneyTestBase {

    @Test
    public void senderLogsInByMobileAndSeesLimitAndRecipients() {
        MoneyTransferSend a = sendScreen(SENDER);
        RecyclerView list = recipients(a);
        assertEquals("Ravi Kumar", ((TextView) a.findViewById(R.id.sender_name)).getText().toString());
        // The limit reads remaining over total: 24000.00 of 25000.00 is left for the seeded
        // sender.
        assertEquals("24000.00/25000.00", ((TextView) a.findViewById(R.id.sender_limit)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void unknownSenderEnrolsWithItsOtp() {
        // This mobile has no sender record, so the screen reports it as not registered, and after
        // OK the registration dialog is the one filled in below.
        MoneyTransferSend a = sendScreen("9876500077");
        waitFor(() -> dialogText().contains("not registered"));
        clickDialogButton("OK");
        type(inDialog(R.id.cust_name), "Asha Mehta");
        // The date callback is called directly with the same day as start and end; months are
        // zero-based, so 6 stands for July.
        a.onDateSet(null, 1992, 6, 14, 1992, 6, 14);
        inDialog(R.id.senderState).performClick();
        // Picks the second entry of the state list, which the last assertion expects to be Delhi.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        inDialog(R.id.bottomDialog_register).performClick();
        waitFor(() -> dialogText().contains("OTP has been sent to 9876500077"));
        clickDialogButton("Yes");
        type(inDialog(R.id.benOTP), otp());
        inDialog(R.id.bottomDialog_submit).performClick();
        recipients(a);
        waitFor(() -> "Asha Mehta".contentEquals(((TextView) a.findViewById(R.id.sender_name)).getText()));
        // CST 0 is the verified status, the same pairing the raw login reply below uses with CSTD
        // Verified, so the OTP step has completed the enrolment.
        assertEquals("0", record("mtsender", "CM", "9876500077").get("CST"));
        assertEquals("Delhi", record("mtsender", "CM", "9876500077").get("STATE"));
    }

    @Test
    public void unverifiedSenderVerifiesWithOtpAndSeesEachRecipientOnce() {
        // Setting CST to 1 makes the seeded sender unverified, so the login asks for the customer
        // OTP first.
        record("mtsender", "CM", SENDER).put("CST", "1");
        MoneyTransferSend a = sendScreen(SENDER);
        waitFor(() -> dialogText().contains("Add Customer OTP"));
        // A one-digit code cannot match, which drives the Invalid OTP path before the right code
        // is given.
        type(inDialog(R.id.benOTP), "1");
        inDialog(R.id.bottomDialog_submit).performClick();
        waitFor(() -> dialogText().contains("Invalid OTP"));
        // a refused OTP leaves no loading indicator over the screen
        assertFalse(loading());
        // an OTP with a leading zero is sent as typed
        List<Map<String, Object>> otps = server.state().records("mtotp");
        otps.get(otps.size() - 1).put("OTP", "012345");
        type(inDialog(R.id.benOTP), "012345");
        inDialog(R.id.bottomDialog_submit).performClick();
        RecyclerView list = recipients(a);
        // Waits both for the server to mark the sender verified and for the list to get its
        // adapter; three rows then shows each recipient once, even after the login went through
        // the OTP step.
        waitFor(() -> "0".equals(record("mtsender", "CM", SENDER).get("CST")) && list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void submitAgainAfterLoginWithoutRecipientBlockLeavesButtonUsable() {
        // The scripted ECSL reply holds the sender's details but no recipient block, which is the
        // case this test puts the screen in.
        server.answerRaw("ECSL", "{\"MRRESP\":{\"STCODE\":0,\"STMSG\":{\"LOGID\":\"7\",\"CNO\":\"1\",\"CMNO\":\"" + SENDER
                + "\",\"CNM\":\"Ravi Kumar\",\"CST\":\"0\",\"CSTD\":\"Verified\",\"REMAINING\":\"24000.00\",\"CURR\":\"INR\","
                + "\"RVC\":\"0\",\"USED\":\"1000.00\",\"LIMIT\":\"25000.00\"}}}");
        MoneyTransferSend a = sendScreen(SENDER);
        waitFor(() -> "Ravi Kumar".contentEquals(((TextView) a.findViewById(R.id.sender_name)).getText()));
        // Advancing the main looper by three seconds lets delayed work from the first submit run
        // before the button is pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        a.findViewById(R.id.btnSubmit).performClick();
        // After the second press the button must still be enabled, so a login reply without
        // recipients does not leave Submit unusable.
        assertTrue(a.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void verifiedRecipientIsDeletedWithTheSendersOtp() {
        MoneyTransferSend a = sendScreen(SENDER);
        RecyclerView list = recipients(a);
        // Deleting takes two OTP prompts, first the sender's and then the recipient's, each
        // answered with the newest OTP the server stored.
        row(list, "Mohan Lal").findViewById(R.id.rec_delete).performClick();
        waitFor(() -> dialogText().contains("Delete Beneficiary OTP"));
        type(inDialog(R.id.benOTP), otp());
        inDialog(R.id.bottomDialog_submit).performClick();
        waitFor(() -> dialogText().contains("Recepient OTP"));
        type(inDialog(R.id.otp), otp());
        inDialog(R.id.btnVerify).performClick();
        // Three seeded recipients less the deleted one leaves two rows, and the server keeps the
        // record, flagged DELETED, instead of removing it.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("1", record("mtrecipient", "RNM", "Mohan Lal").get("DELETED"));
    }

    @Test
    public void impsTransferShowsTheChargeAndLowersBalanceAndLimit() {
        MoneyTransferSend a = sendScreen(SENDER);
        row(recipients(a), "Sunita Devi").performClick();
        type(inDialog(R.id.send_amount), "500");
        inDialog(R.id.bottomDialog_send).performClick();
        // An amount of 500 carries a charge of 10.00, so the retailer's 5000.00 drops by 510 to
        // 4490.00 and the sender's limit drops from 24000.00 to 23500.00.
        waitFor(() -> dialogText().contains("Charge : 10.00"));
        assertTrue(dialogText().contains("TrnMode : IMPS"));
        clickDialogButton("Yes");
        waitFor(() -> dialogText().contains("Transaction successful"));
        assertTrue(dialogText().contains("remaining limit Rs 23500.00"));
        assertEquals("4490.00|3000.00", ResponseString.getBal());
        // The transfer record is found by its amount, which is stored with two decimals as 500.00.
        assertEquals("Success", record("mttransfer", "AMOUNT", "500.00").get("STATUS"));
        clickDialogButton("OK");
        // Closing the success dialog goes back to the home screen.
        assertEquals(MoneyTransferHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountAboveTheSendersRemainingLimitIsRefused() {
        MoneyTransferSend a = sendScreen(SENDER);
        row(recipients(a), "Sunita Devi").performClick();
        type(inDialog(R.id.send_amount), "24500");
        inDialog(R.id.bottomDialog_send).performClick();
        // 24500 is above the 24000.00 left, so the screen refuses before sending: no ETRN request
        // is made and the balance stays at the seeded 5000.00.
        waitFor(() -> dialogText().contains("exceeds the sender's remaining limit of Rs 24000.00"));
        assertEquals(0, requests("ETRN"));
        assertEquals("5000.00|3000.00", ResponseString.getBal());
    }
}
