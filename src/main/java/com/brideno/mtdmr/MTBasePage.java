/*
 * Shared helpers for the money transfer screens: parallel menu icon and label arrays, a reset of
 * the static KYC details bean, launchers for the registration, report, refund and send activities
 * and for the inquiry dialog, and a dp-to-pixel conversion. The activity launchers use
 * startActivityForResult with request codes from Constants, so the calling activity can tell in
 * onActivityResult which screen returned.
 */
package com.brideno.mtdmr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brideno.Beans.EKOBankGeSe;
import com.brideno.Constants;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.mtbeans.AddKYCDetailGeSe;

import java.util.ArrayList;

public class MTBasePage extends BaseActivity {

    /**
     * Runs parallel to gridViewStrings: the icon at index i goes with the label at index i, so
     * both arrays must keep four entries in the same order.
     */
    public static int[] gridViewImages = {R.drawable.mtregistration,
            R.drawable.send_money,
            R.drawable.ic_refund,
            R.drawable.mtreport};

    public static String[] gridViewStrings = {"Sender Enroll",
            "Send Money",
            "Refund",
            "Report"};

    /**
     * Returns a new empty list on every call; the context is not read.
     */
    public ArrayList<EKOBankGeSe> GetEKOBankList(Context context) {


        ArrayList<EKOBankGeSe> array = new ArrayList<EKOBankGeSe>();
        return array;
    }

    /**
     * Sets the static KYC bean to the without-KYC status, sets the listed proof, photo, PDF file
     * name, PIN and UCN fields to empty strings, and selects proof position 0, so the next KYC
     * entry starts blank.
     */
    public static void nullKYCDetails() {
        AddKYCDetailGeSe.setKYC(Constants.withoutKYC_status);
        AddKYCDetailGeSe.setProof1Ext("");
        AddKYCDetailGeSe.setProof2Ext("");
        AddKYCDetailGeSe.setProof3Ext("");

        AddKYCDetailGeSe.setProof1("");
        AddKYCDetailGeSe.setProof2("");
        AddKYCDetailGeSe.setCustPhoto("");
        AddKYCDetailGeSe.setProofValue("");
        AddKYCDetailGeSe.setProofType("");

        AddKYCDetailGeSe.setPDFFileName1("");
        AddKYCDetailGeSe.setPDFFileName2("");
        AddKYCDetailGeSe.setPDFFileName3("");

        AddKYCDetailGeSe.setProofPinPwd("");
        AddKYCDetailGeSe.setUCN("");

        AddKYCDetailGeSe.setSelectedProofPosition(0);

    }

    public static void startAddKYCActivity(Activity activity) {
    }

    public static void startRegistrationActivity(Activity activity) {
        Intent intent = new Intent(activity, MoneyTransferRegistration.class);
        activity.startActivityForResult(intent, Constants.MT_Reg_RequestCode);

    }

    /**
     * Uses the framework fragment manager, which matches the android.app.DialogFragment base of
     * CustomDialogMTInquiry, and shows the dialog under the tag "dialog".
     */
    public static void startEnquiryActivity(Activity activity) {
        CustomDialogMTInquiry customDialogMTInquiry = new CustomDialogMTInquiry();
        customDialogMTInquiry.show(activity.getFragmentManager(), "dialog");

    }

    public static void startMTReportActivity(Activity activity, String tag) {
        Intent intent = new Intent(activity, MoneyTransferReport.class);
        // The caller's tag reaches the report screen as the "tag" extra.
        intent.putExtra("tag", tag);
        activity.startActivityForResult(intent, Constants.MT_Report_RequestCode);
    }

    public static void startMTRefundActivity(Activity activity) {
        Intent intent = new Intent(activity, MoneyTransferRefund.class);
        activity.startActivityForResult(intent, Constants.MT_Refund_RequestCode);
    }

    public static void startMTSendActivity(Activity activity) {
        Intent intent = new Intent(activity, MoneyTransferSend.class);
        activity.startActivityForResult(intent, Constants.MT_Send_RequestCode);
    }

    /**
     * Multiplies by the screen density without rounding: for example, 16 dp at density 2.0 gives
     * 32.0 pixels, and 10 dp at 1.5 gives 15.0.
     */
    public static float dpToPixels(int dps, Context context) {
        return dps * context.getResources().getDisplayMetrics().density;
    }

}
