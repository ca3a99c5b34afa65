/*
 * Sender enrolment screen that works in two steps. onCreate fills the form and prefills address,
 * city and pincode from the member's firm details. It also builds the OTP view once for reuse and
 * starts loading the states. register validates the form, stores the sender's name and mobile in
 * SenderDetailGeSe, and sends the enrolment; success opens the OTP bottom dialog. That dialog
 * submits or re-requests the sender OTP through AsyncMTSubmitOTP, and otpCall turns the reply into
 * dialogs, finishing with RESULT_OK after an accepted OTP.
 */
package com.brideno.mtdmr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.mtAsync.AsyncMTSenderEnroll;
import com.brideno.mtAsync.AsyncMTSubmitOTP;
import com.brideno.mtAsync.mtcall;
import com.brideno.mtbeans.SenderDetailGeSe;
import com.brideno.utils.CommonUtils;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

import jrizani.jrspinner.JRSpinner;

/**
 * Enrols a money-transfer sender: the registration form, then the OTP the server sends the sender.
 * Returns RESULT_OK once the OTP is accepted.
 */
public class MoneyTransferRegistration extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * editOTP belongs to otpView, not to the activity layout.
     */
    private EditText editMob, editName, editAddress, editArea, editDistrict, editPincode, editCity, editOTP;
    private TextView txtDob;
    private JRSpinner stateSpinner;
    /**
     * Empty until GetStateList succeeds; the spinner listener reads it at the tapped position.
     */
    private String[] states = new String[0];
    /**
     * Empty means no state is chosen, and register refuses to send while it is empty. It is set by
     * a spinner tap or by the state-list preselect.
     */
    private String stateName = "";
    /**
     * Built anew on each successful enrolment, always around the same otpView.
     */
    private BottomDialog otpDialog;
    /**
     * Inflated once and reused by every OTP dialog, so an OTP typed earlier stays in editOTP.
     */
    private View otpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.moneytransfer_registration, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle(getResources().getString(R.string.ntd_registration));

        editMob = findViewById(R.id.cust_mobno);
        editName = findViewById(R.id.cust_name);
        txtDob = findViewById(R.id.sender_dob);
        editAddress = findViewById(R.id.SenderAddr1);
        editArea = findViewById(R.id.SenderArea);
        editDistrict = findViewById(R.id.SenderDistrict);
        editPincode = findViewById(R.id.SenderPincode);
        editCity = findViewById(R.id.SenderCity);
        stateSpinner = findViewById(R.id.senderState);
        txtDob.setHint("Date Of Birth");
        editAddress.setText(ResponseString.getFirmAddress());
        editCity.setText(ResponseString.getFirmCity());
        editPincode.setText(ResponseString.getPincode());
        // Keeps only the state name; the server's STID is not stored.
        stateSpinner.setOnItemClickListener(position -> stateName = states[position]);
        txtDob.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            // Opens on the current day and month of the year 18 years back. Only the start date of
            // this range picker is used, in onDateSet.
            DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR) - 18, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                    .show(getFragmentManager(), "Datepickerdialog");
        });
        // Leaves without setting a result.
        findViewById(R.id.bottomDialog_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.bottomDialog_register).setOnClickListener(v -> register());

        otpView = inflater.inflate(R.layout.ntd_db_otp_custom_layout, null);
        editOTP = otpView.findViewById(R.id.benOTP);
        // Only closes the dialog; the sender stays in SenderDetailGeSe and the screen stays open.
        otpView.findViewById(R.id.bottomDialog_cancel).setOnClickListener(v -> otpDialog.dismiss());
        otpView.findViewById(R.id.bottomDialog_submit).setOnClickListener(v -> submitOTP());
        otpView.findViewById(R.id.resendDBOTPTxt).setOnClickListener(v -> {
            showLoading();
            // otp 0 adds no OTP tag, so this asks for a new sender OTP. otpCall(false) then
            // reports success without closing anything.
            new AsyncMTSubmitOTP(this, otpCall(false), 0).onPreExecute("EKO_ResendCOTP");
        });
        // Runs alongside user input; until it replies, the spinner has no items and stateName
        // stays empty.
        GetStateList();
    }

    private void register() {
        // fields and names are parallel arrays. The first empty field wins and gets focus, so an
        // empty name and city report only the name.
        EditText[] fields = {editMob, editName, editAddress, editArea, editDistrict, editPincode, editCity};
        String[] names = {"Sender Mobile No.", "Sender Name", "Sender Address", "Sender Area", "Sender District", "Sender Pincode", "Sender City"};
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().toString().trim().isEmpty()) {
                ShowErrorDialog(this, "Kindly Provide " + names[i], null);
                fields[i].requestFocus();
                return;
            }
        }
        // Checked only after the emptiness loop: 10 characters after trimming, digits not checked.
        if (editMob.getText().toString().trim().length() != 10) {
            ShowErrorDialog(this, "Kindly Provide 10 Digit Sender Mobile No.", null);
            return;
        } else if (txtDob.getText().toString().isEmpty()) {
            ShowErrorDialog(this, "Kindly Provide Date Of Birth", null);
            return;
        } else if (stateName.isEmpty()) {
            ShowErrorDialog(this, "Kindly Select Sender State", null);
            return;
        }
        // The later OTP calls build their header from SenderDetailGeSe, so these must be set
        // before the OTP dialog opens. The request id is cleared so that no earlier sender's LOGID
        // is sent.
        SenderDetailGeSe.setSenderName(editName.getText().toString().trim());
        SenderDetailGeSe.setSenderMobno(editMob.getText().toString().trim());
        SenderDetailGeSe.setEKORequestId("");
        showLoading();
        new AsyncMTSenderEnroll(this, s -> {
            hideLoading();
            if (ResponseString.getStcode() == 0) {
                otpDialog = new BottomDialog.Builder(this)
                        .setTitle("Add Customer OTP")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setCustomView(otpView)
                        .build();
                otpDialog.show();
            } else {
                ShowErrorDialog(this, ResponseString.getStmsg(), null);
            }
            // Runs whether the enrolment succeeded or failed.
            MTBasePage.nullKYCDetails();
        }, editAddress.getText().toString().trim(), editPincode.getText().toString().trim(), editCity.getText().toString().trim(),
                editDistrict.getText().toString().trim(), editArea.getText().toString().trim(), stateName, txtDob.getText().toString())
                .onPreExecute("EKO_CustomerEnroll");
    }

    private void submitOTP() {
        String otp = editOTP.getText().toString().trim();
        // Only emptiness is checked; length and digits are left to the server.
        if (otp.isEmpty()) {
            ShowErrorDialog(this, "Kindly Enter OTP", null);
            return;
        }
        showLoading();
        // The String constructor keeps the OTP as typed; the int one would turn "0123" into 123.
        new AsyncMTSubmitOTP(this, otpCall(true), otp).onPreExecute("EKO_SubmitCOTP");
    }

    /** submit: the OTP was sent for checking (else a new OTP was asked for). */
    private mtcall otpCall(boolean submit) {
        return new mtcall() {
            // Left empty; only onMessage handles these replies.
            @Override
            public void run(int from) {
            }

            @Override
            public void onMessage(String message) {
                hideLoading();
                // Any non-zero status, including the 1 that MTRequest sets on a failed call, shows
                // the message as an error. The OTP dialog stays open for another try.
                if (ResponseString.getStcode() != 0) {
                    ShowErrorDialog(MoneyTransferRegistration.this, message, null);
                } else if (submit) {
                    // The OTP dialog closes first. The screen finishes only when the success
                    // dialog runs its callback.
                    otpDialog.dismiss();
                    ShowSuccessDialog(MoneyTransferRegistration.this, message, () -> {
                        setResult(RESULT_OK);
                        finish();
                    });
                } else {
                    // After a resend, the OTP dialog stays open so the new OTP can be entered.
                    ShowSuccessDialog(MoneyTransferRegistration.this, message, null);
                }
            }
        };
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // monthOfYear is zero-based, hence the +1, and there is no zero padding, so day 7 with
        // monthOfYear 0 gives "7/1/" followed by the year.
        txtDob.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
    }

    private void GetStateList() {
        // Sends only the member credentials; no sender needs to be set for the state list.
        String xml = "<MRREQ><REQTYPE>GSTL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        Rx2AndroidNetworking.post("  https://www.remit-service.example/mRechargeWSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(xml, "GetStateList").getBytes())
                .setPriority(Priority.HIGH)
                .setTag("GetStateList")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resobj = GetJSON(response).getJSONObject("MRRESP");
                            // With a non-zero STCODE, STMSG holds the error text; with 0 it holds
                            // the state list.
                            if (resobj.getInt("STCODE") != 0) {
                                ShowErrorDialog(MoneyTransferRegistration.this, resobj.getString("STMSG"), null);
                                return;
                            }
                            Object stmsg = resobj.get("STMSG");
                            // A single state may arrive as a bare object; wrapping it lets one
                            // loop read both shapes.
                            JSONArray array = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                            states = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                states[i] = array.getJSONObject(i).getString("STNM");
                                // Preselects the member's state by matching STID against
                                // ResponseString.getStateID. If several match, the last wins; if
                                // none match, stateName keeps its earlier value.
                                if (array.getJSONObject(i).getInt("STID") == ResponseString.getStateID()) {
                                    stateName = states[i];
                                }
                            }
                            stateSpinner.setItems(states);
                            // Shows the preselected name so the user does not have to pick the
                            // state.
                            stateSpinner.setText(stateName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Leaves the spinner without new items; register keeps refusing until
                            // a state name is set.
                            ShowErrorDialog(MoneyTransferRegistration.this, getResources().getString(R.string.common_error), null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Same outcome as an unreadable reply: the common error, and no states to
                        // choose from.
                        ShowErrorDialog(MoneyTransferRegistration.this, getResources().getString(R.string.common_error), null);
                    }
                });
    }
}
