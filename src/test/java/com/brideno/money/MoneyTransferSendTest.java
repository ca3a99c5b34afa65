package com.brideno.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.mtdmr.MoneyTransferHome;
import com.brideno.mtdmr.MoneyTransferSend;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoneyTransferSendTest extends MoneyTestBase {

    @Test
    public void senderLogsInByMobileAndSeesLimitAndRecipients() {
        MoneyTransferSend a = sendScreen(SENDER);
        RecyclerView list = recipients(a);
        assertEquals("Ravi Kumar", ((TextView) a.findViewById(R.id.sender_name)).getText().toString());
        assertEquals("24000.00/25000.00", ((TextView) a.findViewById(R.id.sender_limit)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void unknownSenderEnrolsWithItsOtp() {
        MoneyTransferSend a = sendScreen("9876500077");
        waitFor(() -> dialogText().contains("not registered"));
        clickDialogButton("OK");
        type(inDialog(R.id.cust_name), "Asha Mehta");
        a.onDateSet(null, 1992, 6, 14, 1992, 6, 14);
        inDialog(R.id.senderState).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        inDialog(R.id.bottomDialog_register).performClick();
        waitFor(() -> dialogText().contains("OTP has been sent to 9876500077"));
        clickDialogButton("Yes");
        type(inDialog(R.id.benOTP), otp());
        inDialog(R.id.bottomDialog_submit).performClick();
        recipients(a);
        waitFor(() -> "Asha Mehta".contentEquals(((TextView) a.findViewById(R.id.sender_name)).getText()));
        assertEquals("0", record("mtsender", "CM", "9876500077").get("CST"));
        assertEquals("Delhi", record("mtsender", "CM", "9876500077").get("STATE"));
    }

    @Test
    public void verifiedRecipientIsDeletedWithTheSendersOtp() {
        MoneyTransferSend a = sendScreen(SENDER);
        RecyclerView list = recipients(a);
        row(list, "Mohan Lal").findViewById(R.id.rec_delete).performClick();
        waitFor(() -> dialogText().contains("Delete Beneficiary OTP"));
        type(inDialog(R.id.benOTP), otp());
        inDialog(R.id.bottomDialog_submit).performClick();
        waitFor(() -> dialogText().contains("Recepient OTP"));
        type(inDialog(R.id.otp), otp());
        inDialog(R.id.btnVerify).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("1", record("mtrecipient", "RNM", "Mohan Lal").get("DELETED"));
    }

    @Test
    public void impsTransferShowsTheChargeAndLowersBalanceAndLimit() {
        MoneyTransferSend a = sendScreen(SENDER);
        row(recipients(a), "Sunita Devi").performClick();
        type(inDialog(R.id.send_amount), "500");
        inDialog(R.id.bottomDialog_send).performClick();
        waitFor(() -> dialogText().contains("Charge : 10.00"));
        assertTrue(dialogText().contains("TrnMode : IMPS"));
        clickDialogButton("Yes");
        waitFor(() -> dialogText().contains("Transaction successful"));
        assertTrue(dialogText().contains("remaining limit Rs 23500.00"));
        assertEquals("4490.00|3000.00", ResponseString.getBal());
        assertEquals("Success", record("mttransfer", "AMOUNT", "500.00").get("STATUS"));
        clickDialogButton("OK");
        assertEquals(MoneyTransferHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountAboveTheSendersRemainingLimitIsRefused() {
        MoneyTransferSend a = sendScreen(SENDER);
        row(recipients(a), "Sunita Devi").performClick();
        type(inDialog(R.id.send_amount), "24500");
        inDialog(R.id.bottomDialog_send).performClick();
        waitFor(() -> dialogText().contains("exceeds the sender's remaining limit of Rs 24000.00"));
        assertEquals(0, requests("ETRN"));
        assertEquals("5000.00|3000.00", ResponseString.getBal());
    }
}
