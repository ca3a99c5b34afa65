/*
 * Builds the balance request form: the bank spinner is filled at once from the stored login reply,
 * while the payment mode spinner is filled later by a background database read. The submit handler
 * checks amount, both selections, the SMS pin and the network in that order, stopping at the first
 * failure with an error dialog, then hands the values to SendRequest. SendRequest posts a TOPREQ
 * SOAP call and, on a success status, clears the typed fields while keeping both spinner choices.
 */
package com.brideno.topup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.brideno.Beans.EKOBankGeSe;
import com.brideno.Beans.PaymentModeListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.SpinnerAdapter;
import com.brideno.adapter.TopupBankAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.data.prefs.AppPreferencesHelper;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member asks its parent for balance: amount, payment mode (PayModeList table), the company bank paid into (the
 * login reply's BDETAILS), reference and remarks. Started from the home item "balance request" with the extra
 * "pagetype"="topuprequest".
 */
public class TopupRequest extends BaseActivity {
    TextInputLayout TIL_Smspin;
    EditText editAmt, editRefNo, editRemarks;
    Spinner spPayMode, spBank;
    /**
     * Names shown in the payment mode spinner; filled only in AsyncPayModeList.onPostExecute.
     */
    private final List<String> payModes = new ArrayList<>();
    /**
     * The bank spinner's adapter is built on this list, so LoadBanks must run before that adapter
     * is set.
     */
    private final List<EKOBankGeSe> banks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.topup_request, null, false);
        containerLayout.addView(contentView, 0);

        UpdateToolbarTitle("Balance Request");

        editAmt = findViewById(R.id.et_amount);
        editRefNo = findViewById(R.id.et_refno);
        editRemarks = findViewById(R.id.et_remarks);
        spPayMode = findViewById(R.id.spinner_paymode);
        spBank = findViewById(R.id.spinner_bank);
        TIL_Smspin = findViewById(R.id.TIL_Smspin);
        RoundedButton btnSubmit = findViewById(R.id.btnSubmit);

        ValidateSMSPin(TIL_Smspin);
        LoadBanks();
        spBank.setAdapter(new TopupBankAdapter(this, R.layout.spinner_raw, banks));
        // Until this read finishes the payment mode spinner has no adapter, so an early submit
        // gets "Select Payment Mode".
        new AsyncPayModeList().execute();

        btnSubmit.setOnClickListener(view -> {
            if (editAmt.getText().toString().isEmpty()) {
                ShowErrorDialog(this, "Enter Amount", null);
                editAmt.requestFocus();
                return;
            }
            if (spPayMode.getSelectedItem() == null) {
                ShowErrorDialog(this, "Select Payment Mode", null);
                return;
            }
            if (spBank.getSelectedItem() == null) {
                ShowErrorDialog(this, "Select Bank", null);
                return;
            }
            // An empty string means the pin passed; any other value is the message to show.
            String validate = ValidateSMSPin(TIL_Smspin);
            if (!validate.isEmpty()) {
                ShowErrorDialog(this, validate, null);
                return;
            }
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            // The casts assume the pay mode adapter yields Strings and the bank adapter yields
            // EKOBankGeSe items.
            SendRequest(Double.parseDouble(editAmt.getText().toString()), (String) spPayMode.getSelectedItem(),
                    (EKOBankGeSe) spBank.getSelectedItem());
        });
    }

    /** The company banks of the login reply (MRRESP.BDETAILS, an array or one object) kept in the preferences. */
    private void LoadBanks() {
        try {
            // If the saved text does not parse or lacks MRRESP or BDETAILS, the exception is
            // caught below and no bank is added.
            JSONObject object = new JSONObject(new AppPreferencesHelper(this)
                    .getStrValue(AppPreferencesHelper.PREF_KEY_CURRENT_LOG)).getJSONObject("MRRESP");
            Object bdetails = object.get("BDETAILS");
            JSONArray jsonArray = new JSONArray();
            // Wraps a single bank object in an array so one loop serves both reply shapes; any
            // other type leaves the array empty.
            if (bdetails instanceof JSONArray) jsonArray = (JSONArray) bdetails;
            else if (bdetails instanceof JSONObject) jsonArray.put(bdetails);
            for (int i = 0; i < jsonArray.length(); i++) {
                EKOBankGeSe bank = new EKOBankGeSe();
                // BNAME becomes the bank name and ANO the code, later sent as BANK and ACNO.
                bank.setBankName(jsonArray.getJSONObject(i).getString("BNAME"));
                bank.setBankcode(jsonArray.getJSONObject(i).getString("ANO"));
                banks.add(bank);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SendRequest(double amt, String payMode, EKOBankGeSe bank) {
        showLoading();
        final String tag = "TopupRequest";
        // Free-text fields go through htmlEncode so characters such as < and & cannot break the
        // XML; amt is a double, so an entry of 500 is sent as 500.0.
        String PARAM = "<MRREQ><REQTYPE>TOPREQ</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                "</SMSPWD><AMOUNT>" + amt + "</AMOUNT><PAYMODE>" + TextUtils.htmlEncode(payMode) +
                "</PAYMODE><BANK>" + TextUtils.htmlEncode(bank.getBankName()) + "</BANK><ACNO>" + bank.getBankcode() +
                "</ACNO><REFNO>" + TextUtils.htmlEncode(editRefNo.getText().toString().trim()) +
                "</REFNO><REMARKS>" + TextUtils.htmlEncode(editRemarks.getText().toString().trim()) +
                "</REMARKS></MRREQ>";
        // The tag both names the SOAP call passed to soapRequestdata and tags the network request.
        String xml = CommonUtils.soapRequestdata(PARAM, tag);
        // The body bytes use the platform default charset, which is UTF-8 on Android.
        Rx2AndroidNetworking.post("  https://www.service.example/WSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(xml.getBytes())
                .setPriority(Priority.HIGH)
                .setTag(tag)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject = GetJSON(response);
                        if (mainObject != null) {
                            try {
                                JSONObject maindata = mainObject.getJSONObject("MRRESP");
                                // STCODE 0 means success; either way STMSG carries the text shown.
                                if (maindata.getInt("STCODE") == 0) {
                                    ShowSuccessDialog(TopupRequest.this, maindata.getString("STMSG"), null);
                                    // Only the typed fields and the pin are cleared; the spinner
                                    // choices stay for a possible next request.
                                    editAmt.setText("");
                                    editRefNo.setText("");
                                    editRemarks.setText("");
                                    Objects.requireNonNull(TIL_Smspin.getEditText()).setText("");
                                } else {
                                    ShowErrorDialog(TopupRequest.this, maindata.getString("STMSG"), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            ShowErrorDialog(TopupRequest.this, "Data Parsing Error", null);
                        // Runs after success, failure status, a caught parse error or a null reply
                        // alike.
                        hideLoading();
                    }

                    @Override
                    public void onError(ANError anError) {
                        ShowErrorDialog(TopupRequest.this, getResources().getString(R.string.api_default_error), null);
                        hideLoading();
                    }
                });
    }

    /** Reads the payment modes from the local database off the main thread and fills the spinner. */
    private class AsyncPayModeList extends AsyncTask<Void, Void, List<PaymentModeListGeSe>> {
        @Override
        protected List<PaymentModeListGeSe> doInBackground(Void... params) {
            // doInBackground runs on a worker thread, keeping the query off the main thread;
            // onPostExecute then touches the views on the main thread.
            return DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .paymentmodeModel()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<PaymentModeListGeSe> modes) {
            // Appends to payModes, which this task, run once per onCreate, fills from empty.
            for (PaymentModeListGeSe mode : modes) payModes.add(mode.getNAME());
            spPayMode.setAdapter(new SpinnerAdapter(TopupRequest.this, R.layout.spinner_raw, R.id.desc, payModes));
        }
    }
}
