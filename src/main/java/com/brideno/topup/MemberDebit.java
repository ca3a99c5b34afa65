/*
 * Debits an amount from a chosen member's wallet through a SOAP web service. Members are read from
 * the local app database off the main thread into an autocomplete list. Picking one stores its
 * code, mobile and firm name and calls GetMemberOutstanding, which fetches and shows the member's
 * firm, balance and outstanding for the current wallet. The wallet is 1 (labelled Balance) or 2
 * (labelled DMR Balance); it is set by the radio group, which is shown only when
 * ResponseString.getDMR() is 2, and changing it fetches the info again. Submit validates the form,
 * asks for confirmation, and posts a DEB request; on success it stores the returned balances and
 * resets the form.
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
import android.widget.TableLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONObject;

public class MemberDebit extends BaseActivity {
    TextInputLayout TIL_Smspin;
    AutoCompleteTextView member_autocomplete;
    private MemberAutoAdapter adapter;
    private List<MemberListGeSe> memberArray;
    EditText editAmt, editReason;
    private RadioGroup rdGroup;
    RadioButton rWallet;
    /**
     * Wallet code sent as WT in both requests: 1 while rRegular is checked, 2 when it is
     * unchecked, and 1 when the wallet group is hidden.
     */
    int wallet = 1;
    /**
     * Code of the chosen member; an empty string means none, and the submit check and both
     * requests rely on that.
     */
    String selMCode = "";
    TextView tvName, tvMob, tvBal, tvMcode, tvOutstanding;
    TableLayout infoLayout;
    private TextView txt_bal;
    /**
     * Label for the balance row; it changes together with wallet and is used by
     * GetMemberOutstanding and in the confirmation text.
     */
    String txtBal = "Balance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.member_debit, null, false);
        containerLayout.addView(contentView, 0);

        UpdateToolbarTitle("Member Debit");

        rWallet = findViewById(R.id.rRegular);
        member_autocomplete = findViewById(R.id.member_autocomplete);
        rdGroup = findViewById(R.id.wallet_group);

        editAmt = findViewById(R.id.et_amount);
        editReason = findViewById(R.id.et_reason);
        TIL_Smspin = findViewById(R.id.TIL_Smspin);

        infoLayout = findViewById(R.id.topup_layout2);
        tvName = findViewById(R.id.topup_name);
        tvMob = findViewById(R.id.topup_mob);
        tvBal = findViewById(R.id.topup_bal);
        tvMcode = findViewById(R.id.topup_mcode);
        tvOutstanding = findViewById(R.id.topup_outstanding);

        txt_bal = findViewById(R.id.txt_bal);
        RoundedButton btnSubmit = findViewById(R.id.btnSubmit);

        infoLayout.setVisibility(View.GONE);
        memberArray = new ArrayList<>();

        ValidateSMSPin(TIL_Smspin);

        // With DMR equal to 2 the user can choose a wallet; otherwise the group is hidden and the
        // debit goes to wallet 1.
        if (ResponseString.getDMR() == 2) {
            rdGroup.setVisibility(View.VISIBLE);
        } else {
            rdGroup.setVisibility(View.GONE);
            wallet = 1;
        }

        // Unchecking this button means the other option in the group was chosen, so the wallet
        // switches to 2. The member info is fetched again for the new wallet when a member is
        // chosen (the reset after a debit clears the member first, so it fetches nothing).
        rWallet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                txtBal = "Balance";
                wallet = 1;
                if (!selMCode.isEmpty()) GetMemberOutstanding();
            } else {
                txtBal = "DMR Balance";
                wallet = 2;
                if (!selMCode.isEmpty()) GetMemberOutstanding();
            }
        });

        member_autocomplete.setOnItemClickListener((parent, view, position, id) -> {
            // The getCount check guards the lookup; the item at the clicked position supplies the
            // code, mobile and firm used by GetMemberOutstanding and by the confirmation text.
            if (adapter.getCount() > 0) {
                MemberListGeSe selected = adapter.getItem(position);
                selMCode = selected.getMEMBERCODE();
                selectedMob = selected.getMOBILENO();
                selectedFirm = selected.getFIRMNAME();
                GetMemberOutstanding();
            }
        });

        // The member list loads in the background; the autocomplete has no adapter until it
        // finishes.
        new AsyncMemberList().execute();

        btnSubmit.setOnClickListener(view -> {
            // Both the stored code and the visible text must be present, because clearing the text
            // by hand leaves selMCode from the earlier pick.
            if (selMCode.isEmpty()) {
                ShowErrorDialog(this, "Select Member", null);
                member_autocomplete.requestFocus();
                return;
            }
            if (member_autocomplete.getText().toString().isEmpty()) {
                ShowErrorDialog(this, "Select Member", null);
                member_autocomplete.requestFocus();
                return;
            }
            if (editAmt.getText().toString().isEmpty()) {
                ShowErrorDialog(this, "Enter Amount", null);
                editAmt.requestFocus();
                return;
            }
            if (editReason.getText().toString().isEmpty()) {
                ShowErrorDialog(this, "Enter Reason", null);
                editReason.requestFocus();
                return;
            }
            // ValidateSMSPin returns an empty string when the PIN entry is acceptable, otherwise
            // the message to show.
            String validate = ValidateSMSPin(TIL_Smspin);
            if (!validate.isEmpty()) {
                ShowErrorDialog(this, validate, null);
                return;
            }


            // Connectivity is checked here and again inside the confirmation callback, because the
            // connection can drop while the dialog is open.
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            // The balance quoted is whatever tvBal holds from the last fetch, labelled by txtBal,
            // e.g. Balance : 500.
            final String message = "Are you sure you want to transfer money? \n" +
                    "MCode : " + selMCode + "\n" +
                    "Firm : " + selectedFirm + "\n" +
                    "Amount : " + editAmt.getText().toString() + "\n" +
                    txtBal + " : " + tvBal.getText();
            // The amount is parsed once and sent in Java double form, for example an entry of 100
            // goes out as 100.0. Text that is not a number, such as a lone ".", is refused.
            final double amt;
            try {
                amt = Double.parseDouble(editAmt.getText().toString());
            } catch (NumberFormatException e) {
                ShowErrorDialog(this, "Enter Amount", null);
                editAmt.requestFocus();
                return;
            }

            ShowConfirmationDialog(this, message, () -> {
                if (!isNetworkConnected()) {
                    ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                    return;
                }
                showLoading();
                final String tag = "MemberDebit";
                // E.g. member M1, amount 100 and reason Late fee on wallet 1 give
                // <MEMBERCODE>M1</MEMBERCODE><AMOUNT>100.0</AMOUNT><REASON>Late
                // fee</REASON><WT>1</WT>. The reason is HTML-escaped so it cannot break the XML.
                String PARAM = "<MRREQ><REQTYPE>DEB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() +
                        "</SMSPWD><MEMBERCODE>" + selMCode.trim() + "</MEMBERCODE><AMOUNT>" + amt +
                        "</AMOUNT><REASON>" + TextUtils.htmlEncode(editReason.getText().toString().trim()) +
                        "</REASON><WT>" + wallet + "</WT></MRREQ>";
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
                                // A null result from GetJSON or a missing MRRESP or STCODE key
                                // reports Data Parsing Error; the hideLoading after the if/else
                                // runs for every reply, including after the catch.
                                JSONObject mainObject = GetJSON(response);
                                if (mainObject != null) {
                                    WriteLog("Tovan", mainObject.toString());
                                    try {
                                        JSONObject maindata = mainObject.getJSONObject("MRRESP");
                                        int stCode = maindata.getInt("STCODE");
                                        if (stCode== 0) {
                                            ShowSuccessDialog(MemberDebit.this, maindata.getString("STMSG"), null);
                                            // The service returns the user's new BALANCE, DOS and
                                            // OS; they are stored in ResponseString before
                                            // SetHomeBal is called, so it sees the updated values.
                                            ResponseString.setBal(maindata.getString("BALANCE"));
                                            ResponseString.setDMROS(maindata.getString("DOS"));
                                            ResponseString.setOutstanding(maindata.getString("OS"));
                                            SetHomeBal(getBaseContext());
                                            ValidateSMSPin(TIL_Smspin);
                                            Objects.requireNonNull(TIL_Smspin.getEditText()).setText("");
                                            infoLayout.setVisibility(View.GONE);
                                            member_autocomplete.requestFocus();
                                            editAmt.setText("");
                                            editReason.setText("");
                                            member_autocomplete.setText("");
                                            // The form resets to the regular wallet and no member.
                                            // Checking rWallet fires its listener if it was
                                            // unchecked; with no member it fetches nothing.
                                            selMCode = "";
                                            txtBal = "Balance";
                                            wallet = 1;
                                            rWallet.setSelected(true);
                                            rWallet.setChecked(true);
                                            tvName.setText("");
                                            tvMob.setText("");
                                            tvBal.setText("");
                                            tvMcode.setText("");
                                            tvOutstanding.setText("");
                                        } else {
                                            ShowErrorDialog(MemberDebit.this, maindata.getString("STMSG"), null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        hideLoading();
                                        ShowErrorDialog(MemberDebit.this, "Data Parsing Error", null);
                                    }
                                } else
                                    ShowErrorDialog(MemberDebit.this, "Data Parsing Error", null);
                                hideLoading();
                            }

                            @Override
                            public void onError(ANError anError) {
                                ShowErrorDialog(MemberDebit.this, getResources().getString(R.string.api_default_error), null);
                                hideLoading();
                            }
                        });
            }, null);

        });
    }

    /**
     * Mobile and firm of the chosen member, kept for the info table and for the confirmation text;
     * selMCode holds its code.
     */
    private String selectedMob, selectedFirm;

    /**
     * Fetches the chosen member's details for the current wallet with an MO request and, on a zero
     * STCODE, fills the info table and makes it visible. It needs both selMCode and the
     * autocomplete text; without them it shows Select Member, which is why the wallet listener
     * checks selMCode before calling.
     */
    public void GetMemberOutstanding() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            if (member_autocomplete.getText().toString().isEmpty() || selMCode.isEmpty()) {
                ShowErrorDialog(this, "Select Member", null);
                member_autocomplete.requestFocus();
                return;
            }
            showLoading();
            final String tag = "GetMemberOutstanding";
            // E.g. code M1 on wallet 2 gives
            // <MRREQ><REQTYPE>MO</REQTYPE>…<MCODE>M1</MCODE><WT>2</WT></MRREQ>, the same envelope
            // shape as the debit with MO as the request type.
            String PARAM = "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><MCODE>" + selMCode + "</MCODE><WT>" + wallet + "</WT></MRREQ>";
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
                                WriteLog("Tovan", mainObject.toString());
                                try {
                                    JSONObject maindata = mainObject.getJSONObject("MRRESP");
                                    int stCode = maindata.getInt("STCODE");
                                    if (stCode == 0) {
                                        // On success STMSG is an object holding FIRMNAME, BAL and
                                        // OUTSTANDING; on failure it is read as a plain message
                                        // string.
                                        JSONObject stmsg = maindata.getJSONObject("STMSG");
                                        // txtBal is read when the reply arrives, so the label
                                        // names the wallet chosen at that moment.
                                        txt_bal.setText(txtBal);
                                        tvName.setText(stmsg.getString("FIRMNAME"));
                                        // The mobile comes from the picked list item, not from the
                                        // reply.
                                        tvMob.setText(selectedMob);
                                        tvBal.setText(stmsg.getString("BAL"));
                                        tvMcode.setText(selMCode);
                                        tvOutstanding.setText(stmsg.getString("OUTSTANDING"));
                                        infoLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        ShowErrorDialog(MemberDebit.this, maindata.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideLoading();
                                    ShowErrorDialog(MemberDebit.this, "Data Parsing Error", null);
                                }
                            } else

                                ShowErrorDialog(MemberDebit.this, "Data Parsing Error", null);
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(MemberDebit.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building or sending the request, such as a null stored mobile
            // number, are only printed.
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPreExecute/onPostExecute on the main
     * thread. The database read happens off the UI, and the adapter is built where views may be
     * touched; the loader spans the whole read.
     */
    private class AsyncMemberList extends AsyncTask<Void, Void, List<MemberListGeSe>> {
        @Override
        protected void onPreExecute() {
            showLoading();
            super.onPreExecute();
        }

        @Override
        protected List<MemberListGeSe> doInBackground(Void... params) {
            return DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .memberModel()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<MemberListGeSe> members) {

            // The returned list replaces the empty one made in onCreate and backs the new adapter.
            memberArray = members;
            MemberDebit.this.adapter = new MemberAutoAdapter(MemberDebit.this, R.layout.spinner_raw, memberArray);
            // Suggestions appear only after three characters have been typed.
            member_autocomplete.setThreshold(3);
            member_autocomplete.setAdapter(MemberDebit.this.adapter);
            hideLoading();
        }
    }
}
