/*
 * Covers the look-up side of money transfer against the stub server's seeded records: an inquiry
 * by transfer id, the date-range report, a refund of a failed transfer, and the registration form
 * refusing to send without a name. Transfer ids are read from the server state rather than written
 * into the tests, so the tests follow whatever numbering the seed uses.
 */
package com.brideno.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.mtdmr.MoneyTransferHome;
import com.brideno.mtdmr.MoneyTransferRefund;
import com.brideno.mtdmr.MoneyTransferRegistration;
import com.brideno.mtdmr.MoneyTransferReport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** Inquiry, report, refund and the registration form's checks. */
public class MoneyTransferRecordsTest extends MoneyTestBase {

    @Test
    public void transferIsInquiredByTrnId() {
        // Takes the NO of the first transfer whose STATUS is Success; String.valueOf keeps it as
        // text whether the record holds a number or a string.
        String tid = String.valueOf(record("mttransfer", "STATUS", "Success").get("NO"));
        MoneyTransferHome home = Robolectric.buildActivity(MoneyTransferHome.class).setup().get();
        home.findViewById(R.id.mt_enquiry).performClick();
        waitFor(() -> dialogText().contains("Submit"));
        type(inDialog(R.id.mt_inquiry_trnid), tid);
        inDialog(R.id.btn_submit).performClick();
        waitFor(() -> dialogText().contains("TRN ID " + tid));
        assertTrue(dialogText().contains("Sunita Devi (State Bank of India A/c 30012345678) by IMPS - Success"));
    }

    @Test
    public void reportListsTheTransfersOfTheChosenDateRange() {
        MoneyTransferReport a = Robolectric.buildActivity(MoneyTransferReport.class).setup().get();
        ViewPager pager = a.findViewById(R.id.mt_report_pager);
        waitFor(() -> pager.getAdapter() != null);
        // Before a range is chosen the pager holds one page; choosing a range brings it to two,
        // which the wait below relies on.
        assertEquals(1, pager.getAdapter().getCount());
        LocalDate from = LocalDate.now().minusDays(15), to = LocalDate.now();
        // The test calls the date callback directly with a null picker; months are zero-based
        // here, so March, month value 3, is passed as 2.
        a.onDateSet(null, from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth(), to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        waitFor(() -> pager.getAdapter().getCount() == 2);
        // texts flattens every TextView under the pager into one string, so this waits until some
        // row shows a Failed transfer.
        waitFor(() -> texts(pager).contains("Failed"));
        assertTrue(texts(pager).contains("Ravi Kumar (9876500001)"));
    }

    @Test
    public void failedTransferIsRefundedToTheBalance() {
        String tid = String.valueOf(record("mttransfer", "STATUS", "Failed").get("NO"));
        MoneyTransferRefund a = Robolectric.buildActivity(MoneyTransferRefund.class).setup().get();
        type(a.findViewById(R.id.mt_refund_trnid), tid);
        a.findViewById(R.id.mt_refund_submit).performClick();
        waitFor(() -> dialogText().contains("refunded"));
        // The refund returns Rs 1515.00 to the main balance, so the seeded 5000.00 becomes 6515.00
        // while the second part, 3000.00, stays as it was.
        assertTrue(dialogText().contains("Rs 1515.00 of TRN ID " + tid));
        assertEquals("6515.00|3000.00", ResponseString.getBal());
        assertEquals("Refunded", record("mttransfer", "NO", tid).get("STATUS"));
    }

    @Test
    public void registrationWithoutSenderNameIsRefused() {
        MoneyTransferRegistration a = Robolectric.buildActivity(MoneyTransferRegistration.class).setup().get();
        // Waits for the state field to show its default, so the form has finished loading before
        // register is pressed.
        waitFor(() -> "Rajasthan".contentEquals(((TextView) a.findViewById(R.id.senderState)).getText()));
        type(a.findViewById(R.id.cust_mobno), "9876500078");
        a.findViewById(R.id.bottomDialog_register).performClick();
        assertTrue(dialogText().contains("Kindly Provide Sender Name"));
        // No ECENR request may reach the server: the missing-name check has to stop the form
        // before any network call.
        assertEquals(0, requests("ECENR"));
    }
}
