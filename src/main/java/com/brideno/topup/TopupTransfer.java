/*
 * Runs the transfer form: a background read of the stored member list feeds an autocomplete, and
 * picking a suggestion records the member code and firm in fields. The submit handler checks
 * member, amount, SMS pin and network in turn, then asks for confirmation before SendTransfer
 * posts a TT SOAP call with the chosen wallet. On success the reply's balances are stored, the
 * balance displays are refreshed and the form is reset for the next transfer.
 */
package com.brideno.topup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.brideno.Beans.MemberListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.MemberAutoAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.List;
import java.util.Objects;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONObject;

/**
 * The parent credits a chosen down-line member (home item "topup transfer"), the counterpart of MemberDebit.
 */
public class TopupTransfer extends BaseActivity {
    TextInputLayout TIL_Smspin;
    AutoCompleteTextView member_autocomplete;
    private MemberAutoAdapter adapter;
    EditText editAmt, editRemarks;
    /**
     * The regular-balance radio button; its checked state alone decides the wallet value.
     */
    RadioButton rWallet;
    /** 1 the regular balance, 2 the DMR balance; sent as WT. */
    int wallet = 1;
    /**
     * Set only when a suggestion is picked; typing a name without picking one leaves selMCode
     * empty and blocks the submit.
     */
    String selMCode = "", selectedFirm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.topup_transfer, null, false);
        containerLayout.addView(contentView, 0);

        UpdateToolbarTitle("Topup Transfer");

        rWallet = findViewById(R.id.rRegular);
        RadioGroup rdGroup = findViewById(R.id.wallet_group);
        member_autocomplete = findViewById(R.id.member_autocomplete);
        editAmt = findViewById(R.id.et_amount);
        editRemarks = findViewById(R.id.et_remarks);
        TIL_Smspin = findViewById(R.id.TIL_Smspin);
        RoundedButton btnSubmit = findViewById(R.id.btnSubmit);

        ValidateSMSPin(TIL_Smspin);
        // The wallet choice appears only when the DMR flag is 2; otherwise wallet stays 1 and the
        // regular balance is used.
        rdGroup.setVisibility(ResponseString.getDMR() == 2 ? View.VISIBLE : View.GONE);
        // Checking the regular button sets 1; unchecking it, which happens when the other radio in
        // the group is chosen, sets 2.
        rWallet.setOnCheckedChangeListener((buttonView, isChecked) -> wallet = isChecked ? 1 : 2);

        member_autocomplete.setOnItemClickListener((parent, view, position, id) -> {
            // The count guard skips the lookup when the adapter holds no items.
            if (adapter.getCount() > 0) {
                MemberListGeSe selected = adapter.getItem(position);
                selMCode = selected.getMEMBERCODE();
                selectedFirm = selected.getFIRMNAME();
            }
        });

        new AsyncMemberList().execute();

        btnSubmit.setOnClickListener(view -> {
            // Both checks are needed, since the code can still be set after the box was cleared.
            if (selMCode.isEmpty() || member_autocomplete.getText().toString().isEmpty()) {
                ShowErrorDialog(this, "Select Member", null);
                member_autocomplete.requestFocus();
                return;
            }
            if (editAmt.getText().toString().isEmpty()) {
                ShowErrorDialog(this, "Enter Amount", null);
                editAmt.requestFocus();
                return;
            }
            String validate = ValidateSMSPin(TIL_Smspin);
            if (!validate.isEmpty()) {
                ShowErrorDialog(this, validate, null);
                return;
            }
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            // The amount is parsed now and captured by the callback; the message shows the text as
            // typed, so 250 appears as 250 while 250.0 is sent.
            final double amt = Double.parseDouble(editAmt.getText().toString());
            final String message = "Are you sure you want to transfer money? \n" +
                    "MCode : " + selMCode + "\n" +
                    "Firm : " + selectedFirm + "\n" +
                    "Amount : " + editAmt.getText().toString();
            // Only confirming sends the transfer; the null second callback means cancelling does
            // nothing.
            ShowConfirmationDialog(this, message, () -> SendTransfer(amt), null);
        });
    }

    private void SendTransfer(double amt) {
        showLoading();
        final String tag = "TopupTransfer";
        // For member M100, 250 typed and the DMR wallet chosen, the body carries MEMBERCODE M100,
        // AMOUNT 250.0 and WT 2; only the remarks are HTML-encoded.
        String PARAM = "<MRREQ><REQTYPE>TT</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                "</SMSPWD><MEMBERCODE>" + selMCode.trim() + "</MEMBERCODE><AMOUNT>" + amt +
                "</AMOUNT><REMARKS>" + TextUtils.htmlEncode(editRemarks.getText().toString().trim()) +
                "</REMARKS><WT>" + wallet + "</WT></MRREQ>";
        String xml = CommonUtils.soapRequestdata(PARAM, tag);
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
                                if (maindata.getInt("STCODE") == 0) {
                                    // STCODE 0 is success; the new BALANCE, DOS and OS then
                                    // replace the values in ResponseString before SetHomeBal and
                                    // UpdateBalance run.
                                    ShowSuccessDialog(TopupTransfer.this, maindata.getString("STMSG"), null);
                                    ResponseString.setBal(maindata.getString("BALANCE"));
                                    ResponseString.setDMROS(maindata.getString("DOS"));
                                    ResponseString.setOutstanding(maindata.getString("OS"));
                                    SetHomeBal(getBaseContext());
                                    UpdateBalance();
                                    // The pin, amount, remarks and member box are cleared and
                                    // selMCode emptied, so a repeat submit needs a new pick;
                                    // selectedFirm and the wallet choice are left as they were.
                                    Objects.requireNonNull(TIL_Smspin.getEditText()).setText("");
                                    editAmt.setText("");
                                    editRemarks.setText("");
                                    member_autocomplete.setText("");
                                    selMCode = "";
                                } else {
                                    ShowErrorDialog(TopupTransfer.this, maindata.getString("STMSG"), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            ShowErrorDialog(TopupTransfer.this, "Data Parsing Error", null);
                        // Runs on every onResponse path, after the dialogs are shown.
                        hideLoading();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Nothing is reset on a network error, so the same transfer can be
                        // retried.
                        ShowErrorDialog(TopupTransfer.this, getResources().getString(R.string.api_default_error), null);
                        hideLoading();
                    }
                });
    }

    /** Loads the member list from the local database off the main thread and attaches the autocomplete adapter. */
    private class AsyncMemberList extends AsyncTask<Void, Void, List<MemberListGeSe>> {
        @Override
        protected List<MemberListGeSe> doInBackground(Void... params) {
            // doInBackground runs on a worker thread, keeping the query off the main thread.
            return DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .memberModel()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<MemberListGeSe> members) {
            // The adapter exists only after this read, so no suggestion can be picked earlier.
            adapter = new MemberAutoAdapter(TopupTransfer.this, R.layout.spinner_raw, members);
            // Suggestions start after three typed characters.
            member_autocomplete.setThreshold(3);
            member_autocomplete.setAdapter(adapter);
        }
    }
}
