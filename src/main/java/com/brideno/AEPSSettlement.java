/*
 * Runs a settlement screen that moves the available balance to the wallet or to a listed bank
 * account in two server steps. On creation it shows the balance held in ResponseString, loads the
 * bank list into the spinner and waits for Submit. Submit checks the form, then GetAEPSCommission
 * asks the server for a quote and shows it in a Yes/No dialog. Yes calls SendAEPSRequest with the
 * same amount and account; on success the form is reset and getBalance refreshes the shared
 * balance. The radio button, spinner position, bankSelectedId and bankArray are shared by all
 * these steps and are read again each time a request is built.
 */
package com.brideno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.brideno.Beans.EKOBankGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.adapter.TopupBankAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class AEPSSettlement extends BaseActivity {

    /**
     * The available-amount field is filled from the stored balance and then disabled, so only the
     * settlement amount is edited. The settlement field starts with the same value, so the full
     * balance is offered by default.
     */
    private EditText editAvAmount, editSAmount, editRemarks, editAcNo;
    private RadioButton radioWallet;
    private Spinner spinnerBank;
    private LinearLayout bankLayout;
    private TextView tvselfbank;
    /**
     * Sent as BID in both settlement requests. It stays 0 until a real bank row is picked, so the
     * wallet path sends 0.
     */
    private int bankSelectedId = 0;
    private RoundedButton btnSubmit;
    /**
     * Backs the bank spinner. Index 0 holds the "Select Bank" row added in getBankList, so spinner
     * positions can be used directly as list indices.
     */
    private ArrayList<EKOBankGeSe> bankArray;
    /**
     * Built from the quote reply and shown in the confirmation dialog. Each quote replaces the
     * whole text.
     */
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inserted at index 0 of the base activity's container, so it comes before any child views
        // already in that container.
        View contentView = inflater.inflate(R.layout.aeps_settlement, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("AEPSSettlement");

        editAvAmount = findViewById(R.id.avamount);
        editSAmount = findViewById(R.id.samount);
        editRemarks = findViewById(R.id.remarks);
        editAcNo = findViewById(R.id.acno);
        radioWallet = findViewById(R.id.rd_wallet);
        spinnerBank = findViewById(R.id.bankOption);
        bankLayout = findViewById(R.id.bankLayout);
        btnSubmit = findViewById(R.id.buttonSubmit);

        // Hidden at start. The radio listener shows it only while the wallet option is unchecked.
        bankLayout.setVisibility(View.GONE);
        bankArray = new ArrayList<>();
        // Keeps only the text after the first "|" of the stored balance, so "A|250.00" gives
        // "250.00". With no "|", indexOf returns -1 and substring(0) keeps the whole string.
        editAvAmount.setText(ResponseString.getBal().substring((ResponseString.getBal().indexOf("|")) + 1));
        editAvAmount.setEnabled(false);
        editSAmount.setText(ResponseString.getBal().substring((ResponseString.getBal().indexOf("|")) + 1));

        radioWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    bankLayout.setVisibility(View.VISIBLE);
                } else {

                    bankLayout.setVisibility(View.GONE);
                    // Puts the spinner back on the placeholder row. If the user switches back to
                    // the bank path, a bank must be picked again before the check at submit
                    // passes.
                    spinnerBank.setSelection(0);
                }
            }
        });

        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the "Select Bank" row and counts as "no bank chosen". The check at
                // submit relies on this.
                if (position > 0) {
                    // The position indexes bankArray directly. This works because the adapter is
                    // built from the same list, in the same order.
                    EKOBankGeSe bankGeSe = bankArray.get(position);
                    bankSelectedId = Integer.parseInt(bankGeSe.getBankId());
                    // The account number comes from the bank row's ACNO value. The field is then
                    // locked, so it is sent exactly as listed.
                    editAcNo.setText(bankGeSe.getBankcode());
                    editAcNo.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Loads the bank list once per screen creation. Because the argument is nonzero, the
        // request carries it in a TYPE element.
        getBankList(11);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order. The first failure shows a dialog, focuses a field
                // and stops, so later checks only see input that passed the earlier ones.
                String strAvAmount = editAvAmount.getText().toString();
                String strSamount = editSAmount.getText().toString();
                String strAccno = editAcNo.getText().toString();
                String strRemarks = editRemarks.getText().toString();

                if (strAvAmount.isEmpty()) {
                    ShowErrorDialog(AEPSSettlement.this, "Current Available Amount Not Found", null);
                    editAvAmount.requestFocus();
                    return;
                }

                if (strSamount.isEmpty()) {
                    ShowErrorDialog(AEPSSettlement.this, "Please Enter Settlement Amount", null);
                    editSAmount.requestFocus();
                    return;
                }

                // Text that is not a number, such as a lone ".", is refused like an amount below 1.
                double enteredAmount, availableAmount;
                try {
                    enteredAmount = Double.parseDouble(strSamount);
                    availableAmount = Double.parseDouble(strAvAmount);
                } catch (NumberFormatException e) {
                    ShowErrorDialog(AEPSSettlement.this, "Please Enter Valid Settlement Amount", null);
                    editSAmount.requestFocus();
                    return;
                }

                // Amounts below 1 are refused, so 0.5 fails while 1 passes.
                if (enteredAmount < 1) {
                    ShowErrorDialog(AEPSSettlement.this, "Please Enter Valid Settlement Amount", null);
                    editSAmount.requestFocus();
                    return;
                }

                // An amount equal to the balance is allowed: 250 against 250 passes, while 250.01
                // against 250 fails.
                if (availableAmount < enteredAmount) {
                    ShowErrorDialog(AEPSSettlement.this, "Insufficient Available Amount for Settlement", null);
                    editSAmount.requestFocus();
                    return;
                }


                // The two bank checks apply only to the bank path. The wallet path ignores the
                // spinner and the account field.
                if (!radioWallet.isChecked() && spinnerBank.getSelectedItemPosition() == 0) {
                    ShowErrorDialog(AEPSSettlement.this, "Please Select Bank", null);
                    spinnerBank.requestFocus();
                    return;
                }

                if (!radioWallet.isChecked() && strAccno.isEmpty()) {
                    ShowErrorDialog(AEPSSettlement.this, "Please Enter Account No", null);
                    spinnerBank.requestFocus();
                    return;
                }

                // Only the quote is requested here. The settlement itself is sent only after the
                // user presses Yes in the dialog that the quote opens.
                GetAEPSCommission(enteredAmount, strAccno);


            }
        });


    }

    /**
     * Sends the quote request and turns a successful reply into confirmation text. The amount and
     * account are passed through to the dialog's Yes action, so the confirm request uses the same
     * values that were quoted.
     */
    private void GetAEPSCommission(double sAmt, String strAcno) {
        try {
            if (!isInternetConnected(this)) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            // STYPE is 1 when the wallet radio is checked and 2 otherwise. The double is joined
            // with string concatenation, so an entered "500" is sent as "500.0". Only the account
            // number is passed through escapeXml.
            String strReqData = "<MRREQ><REQTYPE>ASR</REQTYPE><MOBILENO>" +ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><STYPE>"+(radioWallet.isChecked()?1:2)+"</STYPE><SAMOUNT>" + sAmt + "</SAMOUNT><BID>"+bankSelectedId+"</BID><ACNO>" + escapeXml(strAcno) + "</ACNO></MRREQ>";
            // CommonUtils wraps the XML as a SOAP body under the given method name, and the same
            // name is used as the request tag.
            String request = CommonUtils.soapRequestdata(strReqData, "AEPSSettlementRequest");
            // The loading view opened here is closed at the start of both callbacks.
            showLoading();

            AndroidNetworking.post("  https://www.payments.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag("AEPSSettlementRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String soapResponse) {
                            hideLoading();
                            if (!soapResponse.isEmpty()) {
                                try {
                                    // Takes the text from the first "{" to the last "}" inclusive
                                    // as the JSON reply. If the reply has no "{", indexOf gives -1
                                    // and substring throws. The catch below turns that into the
                                    // generic error dialog.
                                    String result = soapResponse.substring(soapResponse.indexOf("{"), soapResponse.lastIndexOf("}") + 1);
                                    JSONObject jmain = new JSONObject(result);
                                    JSONObject jobjresp = jmain.getJSONObject("MRRESP");
                                    int stcode = jobjresp.getInt("STCODE");
                                    Log.d("Tarun", jobjresp.toString());
                                    if (stcode == 0) {
                                        JSONObject obj = jobjresp.getJSONObject("STMSG");
                                        // Both branches add the same type, amount, discount and
                                        // transfer lines. Only the else branch appends bank name
                                        // and account lines.
                                        if (Constants.membertype < Constants.rtlevel) {
                                            message = "Type : " + obj.getString("STYPE") +
                                                    "\nAmount : " + sAmt +
                                                    "\nDisc(%) : " + obj.getString("DPER") +
                                                    "\nDisc(Rs) : " + obj.getString("DRS") +
                                                    "\nTransfer Amount : " + obj.getString("TAMT") + "\n";
                                        } else {
                                            message = "Type : " + obj.getString("STYPE") +
                                                    "\nAmount : " + sAmt +
                                                    "\nDisc(%) : " + obj.getString("DPER") +
                                                    "\nDisc(Rs) : " + obj.getString("DRS") +
                                                    "\nTransfer Amount : " + obj.getString("TAMT") + "\n";
                                            if (!radioWallet.isChecked()) {
                                                // Uses the spinner position at the time the reply
                                                // arrives to find the bank name in bankArray.
                                                message += "Bank Name : " + bankArray.get(spinnerBank.getSelectedItemPosition()).getBankName() + "\nAccount No : " + strAcno;
                                            } else {
                                                message += "Bank Name : N/A \nAccount No : N/A";
                                            }
                                        }

                                        // Yes reuses the quoted amount and account. No is passed
                                        // as null, so pressing it sends nothing.
                                        Closure onYesPress = new Closure() {
                                            @Override
                                            public void exec() {
                                                SendAEPSRequest(sAmt, strAcno);
                                            }
                                        };
                                        ShowConfirmationDialog(AEPSSettlement.this, message, onYesPress, null);

                                    } else {
                                        // A nonzero STCODE is read with STMSG as a plain string
                                        // and shown as the error text.
                                        ShowErrorDialog(AEPSSettlement.this, jobjresp.getString("STMSG"), null);
                                        return;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(AEPSSettlement.this, getResources().getString(R.string.error_occured), null);
                                }

                            } else {
                                ShowErrorDialog(AEPSSettlement.this, getResources().getString(R.string.error_occured), null);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A zero error code logs only the detail, with no code or body.
                            if (anError.getErrorCode() != 0) {
                                Log.d("Tarun", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Tarun", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            hideLoading();
                            ShowErrorDialog(AEPSSettlement.this, getResources().getString(R.string.error_occured), null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the confirmed settlement and, on success, resets the form to the wallet path and
     * refreshes the balance. It reads the radio, bankSelectedId and remarks again at call time
     * rather than taking them from the quote.
     */
    private void SendAEPSRequest(double sAmt, String strAcno) {
        try {
            if (!isInternetConnected(this)) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            // Unlike the quote, this request adds REMARKS. Both the account number and the remarks
            // are escaped, so text such as "A&B" is sent as "A&amp;B".
            String strReqData = "<MRREQ><REQTYPE>ASCR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><STYPE>"+(radioWallet.isChecked()?1:2)+"</STYPE>" +
                    "<SAMOUNT>" + sAmt + "</SAMOUNT><BID>"+bankSelectedId+"</BID><ACNO>" + escapeXml(strAcno) + "</ACNO><REMARKS>"+escapeXml(editRemarks.getText().toString())+"</REMARKS></MRREQ>";
            String request = CommonUtils.soapRequestdata(strReqData, "AEPSSettlementConfirmRequest");

            AndroidNetworking.post("  https://www.payments.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag("AEPSSettlementConfirmRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String soapResponse) {
                            if (!soapResponse.isEmpty()) {
                                try {
                                    String result = soapResponse.substring(soapResponse.indexOf("{"), soapResponse.lastIndexOf("}") + 1);
                                    JSONObject jmain = new JSONObject(result);
                                    JSONObject jobjresp = jmain.getJSONObject("MRRESP");
                                    int stcode = jobjresp.getInt("STCODE");
                                    // Reached only after the reply has parsed as far as STCODE. If
                                    // parsing fails before this line, the catch shows its dialog
                                    // without reaching this call.
                                    hideLoading();
                                    Log.d("Tarun", jobjresp.toString());
                                    if (stcode == 0) {
                                        // The server's STMSG text is shown to the user, and then
                                        // the form is reset.
                                        ShowErrorDialog(AEPSSettlement.this, jobjresp.getString("STMSG"), null);
                                        // Checking the wallet radio fires its listener, which
                                        // hides the bank controls and sets the spinner to the
                                        // placeholder. The two amount fields then take the new
                                        // balance from BAL.
                                        radioWallet.setChecked(true);
                                        editAvAmount.setText(jobjresp.getString("BAL"));
                                        editSAmount.setText(jobjresp.getString("BAL"));
                                        spinnerBank.setSelection(0);
                                        editAcNo.setText("");
                                        editRemarks.setText("");
                                        // Refreshes the shared stored balance, discount and
                                        // outstanding values from the server.
                                        getBalance();
                                    } else {
                                        ShowErrorDialog(AEPSSettlement.this, jobjresp.getString("STMSG"), null);
                                        return;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(AEPSSettlement.this, getResources().getString(R.string.error_occured), null);
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d("Tarun", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Tarun", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("Tarun", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            ShowErrorDialog(AEPSSettlement.this, getResources().getString(R.string.error_occured), null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the bank list and appends the rows to bankArray behind a placeholder
     * row, then rebuilds the spinner adapter. The type argument selects the request form.
     */
    private void getBankList(int type) {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            String REQDATA;
            // A type of 0 sends no TYPE element. Any other value is sent in TYPE.
            if (type == 0) {
                REQDATA = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            } else {
                REQDATA = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><TYPE>" + type + "</TYPE></MRREQ>";
            }
            String request = CommonUtils.soapRequestdata(REQDATA, "GetBankList");
            // Uses the Rx2 builder, but with the same StringRequestListener callback style as the
            // other requests.
            Rx2AndroidNetworking.post("  https://www.payments.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetBankList")
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String soapResponse) {
                            // A reply that gives no JSON shows a parsing error.
                            hideLoading();
                            JSONObject jmain = GetJSON(soapResponse);
                            if (jmain != null) {
                                WriteLog("Tarun", jmain.toString());
                                try {
                                    JSONObject jobject = jmain.getJSONObject("MRRESP");
                                    int stcode = jobject.getInt("STCODE");
                                    if (stcode == 0) {
                                        // The placeholder is added only when the list is empty.
                                        // This keeps it at index 0, which the spinner listener and
                                        // the submit check both rely on.
                                        if (bankArray.isEmpty()) {
                                            EKOBankGeSe select = new EKOBankGeSe();
                                            select.setBankId("0");
                                            select.setBankName("Select Bank");
                                            select.setBankcode("");
                                            bankArray.add(select);
                                        }
                                        // STMSG can arrive as an array of banks or as a single
                                        // bank object. Both forms are mapped the same way, with
                                        // ACNO stored as the bank code.
                                        if (jobject.get("STMSG") instanceof JSONArray) {
                                            JSONArray jarray = jobject.getJSONArray("STMSG");
                                            for (int i = 0; i < jarray.length(); i++) {
                                                JSONObject objbank = jarray.getJSONObject(i);
                                                EKOBankGeSe bankdata = new EKOBankGeSe();
                                                bankdata.setBankId(objbank.getString("BANKID"));
                                                bankdata.setBankName(objbank.getString("BANKNAME"));
                                                bankdata.setBankcode(objbank.getString("ACNO"));
                                                bankArray.add(bankdata);
                                            }
                                        } else {
                                            JSONObject objbank = jobject.getJSONObject("STMSG");
                                            EKOBankGeSe bankdata = new EKOBankGeSe();
                                            bankdata.setBankId(objbank.getString("BANKID"));
                                            bankdata.setBankName(objbank.getString("BANKNAME"));
                                            bankdata.setBankcode(objbank.getString("ACNO"));
                                            bankArray.add(bankdata);
                                        }
                                        // The adapter is rebuilt over the whole list, so every row
                                        // gathered so far is shown.
                                        if (bankArray != null) {
                                            TopupBankAdapter bankAdapter = new TopupBankAdapter(
                                                    AEPSSettlement.this,
                                                    R.layout.listview_raw,
                                                    bankArray);
                                            spinnerBank.setAdapter(bankAdapter);
                                        }
                                    } else {
                                        ShowErrorDialog(AEPSSettlement.this, jobject.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(AEPSSettlement.this, "Data Parsing Error", null);
                                }

                            } else {
                                ShowErrorDialog(AEPSSettlement.this, "Data Parsing Error", null);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(AEPSSettlement.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current balance, discount and outstanding amount and stores them in the shared
     * ResponseString values. The next screen that reads the balance, including this one's
     * onCreate, sees the new values.
     */
    private void getBalance() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            String REQDATA = "<MRREQ><REQTYPE>BAL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            String request = CommonUtils.soapRequestdata(REQDATA, "GetBalance");
            Rx2AndroidNetworking.post("  https://www.payments.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetBalance")
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String soapResponse) {
                            JSONObject jmain = GetJSON(soapResponse);
                            if (jmain != null) {
                                WriteLog("Tarun", jmain.toString());
                                try {
                                    JSONObject jobjresp = jmain.getJSONObject("MRRESP");
                                    int stcode = jobjresp.getInt("STCODE");
                                    if (stcode == 0) {
                                        JSONObject jobjmsg = jobjresp.getJSONObject("STMSG");
                                        // Writing BALANCE here changes what onCreate later splits
                                        // on "|". The base UpdateBalance is then called to show
                                        // the new values.
                                        ResponseString.setBal(jobjmsg.getString("BALANCE"));
                                        ResponseString.setCommision(jobjmsg.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(jobjmsg.getString("OS"));
                                        UpdateBalance();
                                        ShowSuccessDialog(AEPSSettlement.this, "Your Current Balance is " + jobjmsg.getString("BALANCE"), null);
                                    } else {
                                        ShowErrorDialog(AEPSSettlement.this, jobjresp.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    // A parse failure here only prints the stack trace, with no
                                    // dialog. hideLoading below still runs.
                                    e.printStackTrace();
                                }

                            } else {
                                ShowErrorDialog(AEPSSettlement.this, "Data Parsing Error", null);
                            }
                            // Runs after both the parsed and unparsed branches, so the loading
                            // view closes in either case.
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(AEPSSettlement.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "&" must be replaced first. Otherwise the "&" inside later entities would be escaped again,
     * turning "<" into "&amp;lt;" instead of "&lt;". A null value becomes an empty element.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        // Applies the escapes in the order described above, so "Tom & 'Co'" becomes "Tom &amp;
        // &apos;Co&apos;".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    @Override
    public void onBackPressed() {
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing home activity in the task is brought forward
        // and the activities above it are cleared. This screen is then finished.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void ShowConfirmationDialog(Context parent, String msg, Closure onYesPress, Closure onNoPress) {
        // The dialog is cancelable, so it can be dismissed without pressing either button.
        AwesomeInfoDialog dialog = (AwesomeInfoDialog) new AwesomeInfoDialog(parent)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true);
        // Both buttons share the info background color. The closures given by the caller are bound
        // to the Yes and No buttons.
        dialog.setPositiveButtonText(getString(R.string.dialog_yes_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(getString(R.string.dialog_no_button))
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(onYesPress)
                .setNegativeButtonClick(onNoPress)
                .show();
    }

}
