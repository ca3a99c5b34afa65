/*
 * Builds the complaint registration screen. It fills a spinner with complaint type names from a
 * string-array resource, and shows the SMS PIN field only when ResponseString requires one. On
 * submit, the button listener checks the type, the details and the PIN in that order. It then maps
 * the chosen name to its array index and posts it with the details as an XML request wrapped by
 * CommonUtils.soapRequestdata. The reply's MRRESP.STCODE decides between a success dialog that
 * leads to HomeActivity and an error dialog showing the server's STMSG.
 */
package com.brideno.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.SpinnerAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.HashMap;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONObject;

public class ComplainRegistation extends BaseActivity {
    /**
     * Maps each complaint type name to its position in the resource array, as a string; this value
     * is what goes into CTYPE.
     */
    public HashMap<String,String> compType=new HashMap<String,String>();
    /**
     * Holds the same names in resource order and backs the spinner adapter, so the spinner row and
     * the compType value refer to the same entry.
     */
    ArrayList<String> compTypeArray=new ArrayList<String>();
    SpinnerAdapter spinnerAdapter;
    /**
     * mcompType and complaintData are filled from the form just before the request is built.
     */
    String mcompType,complaintData,smspin=null;
    TextView smspin_label;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.complain_registation, null, false);
        // Index 0 places the inflated form first inside containerLayout, the container provided by
        // BaseActivity.
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Complain Registration");
        compType.clear();
        final Spinner spinner=(Spinner)findViewById(R.id.compspinner);
        final EditText complaint=(EditText)findViewById(R.id.compdtls);
        final EditText ePin=(EditText)findViewById(R.id.ePin);
        smspin_label=(TextView)findViewById(R.id.complaintregstr_smspin);
        // The label and the field are shown or hidden together; the same flag is checked again on
        // submit, so a hidden PIN field is never validated.
        if (ResponseString.getRequiredSmsPin())
        {
            smspin_label.setVisibility(View.VISIBLE);
            ePin.setVisibility(View.VISIBLE);
        }
        else
        {
            smspin_label.setVisibility(View.GONE);
            ePin.setVisibility(View.GONE);
        }
        // complaint type name -> its index, sent as CTYPE
        String []complaintTypeArray=getResources().getStringArray(R.array.complaintType);
        // With three names in the array they map to "0", "1" and "2"; a duplicate name overwrites
        // its earlier map entry, so both of its spinner rows send the later index.
        for(int i=0;i<complaintTypeArray.length;i++){
            compType.put(complaintTypeArray[i],String.valueOf(i));
            compTypeArray.add(complaintTypeArray[i]);
        }

        spinnerAdapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, compTypeArray);
        spinner.setAdapter(spinnerAdapter);
        spinner.setClickable(true);

        RoundedButton btn_complaint=(RoundedButton)findViewById(R.id.button1);

        btn_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder row is recognised by its text "Select", in any letter case, not
                // by its position; choosing it stops the submit and refocuses the spinner.
                if (spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    ShowErrorDialog(ComplainRegistation.this, getResources().getString(R.string.plsslctcmplnttype), null);
                    spinner.requestFocus(0);
                } else if (complaint.getText().toString().length() == 0) {
                    ShowErrorDialog(ComplainRegistation.this, getResources().getString(R.string.plsslctcmplnt), null);
                    complaint.requestFocus();
                } else {
                    if (ResponseString.getRequiredSmsPin()) {
                        // ValidateSMSPin returns an error message, or an empty string when the PIN
                        // is acceptable; a message aborts the submit before any request is built.
                        String smspin = ValidateSMSPin(ePin.getText().toString());
                        if (!smspin.isEmpty()) {
                            ShowErrorDialog(ComplainRegistation.this, smspin, null);
                            ePin.requestFocus();
                            return;
                        }
                    }
                    complaintData = complaint.getText().toString();
                    // Looks up the displayed name to get its index string.
                    mcompType = compType.get(spinner.getSelectedItem().toString());
                    try {
                        // When there is no connection, nothing is sent and no message is shown.
                        if (isNetworkConnected()){
                            showLoading();
                            // The mobile number and SMS password come from ResponseString and are
                            // trimmed; only the details text is HTML-encoded, so characters such
                            // as < or & typed by the user cannot break the XML structure.
                            final String requestxml = "<MRREQ><REQTYPE>CMP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CTYPE>" + mcompType.trim() + "</CTYPE><CDTL>" + TextUtils.htmlEncode(complaintData.trim()) + "</CDTL></MRREQ>";
                            // Wraps the XML for the "ComplaintRegister" operation; the same name
                            // is set as the request tag below.
                            String requestdata = CommonUtils.soapRequestdata(requestxml, "ComplaintRegister");
                            // The body is sent as raw bytes with the SOAP 1.2 content type at high
                            // priority; the listener receives either the response string or an
                            // error.
                            Rx2AndroidNetworking.post("  https://ws.service.example/mRechargeWSA/Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(requestdata.getBytes())
                                    .setPriority(Priority.HIGH)
                                    .setTag("ComplaintRegister")
                                    .build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // GetJSON turns the raw reply into JSON; null means it could
                                    // not be converted, which the else branch reports with the
                                    // generic error.
                                    JSONObject json = GetJSON(response);
                                    if (json != null) {
                                        WriteLog("Rohan", json.toString());
                                        try {
                                            JSONObject resp = json.getJSONObject("MRRESP");
                                            int stcode = resp.getInt("STCODE");
                                            // Loading is hidden before either dialog appears; a
                                            // missing MRRESP or STCODE throws before this point,
                                            // and the catch hides it instead.
                                            hideLoading();
                                            // STCODE 0 means the complaint was registered; any
                                            // other code shows STMSG as the server's error text.
                                            if (stcode == 0) {
                                                // Handed to the success dialog; its exec opens
                                                // HomeActivity.
                                                Closure func = new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        Intent intent = new Intent(ComplainRegistation.this, HomeActivity.class);
                                                        startActivity(intent);
                                                    }
                                                };

                                                ShowSuccessDialog(ComplainRegistation.this, resp.getString("STMSG"), func);
                                            } else {
                                                ShowErrorDialog(ComplainRegistation.this, resp.getString("STMSG"), null);
                                            }
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                            ShowErrorDialog(ComplainRegistation.this, getResources().getString(R.string.api_default_error), null);
                                            hideLoading();
                                        }
                                    } else {
                                        ShowErrorDialog(ComplainRegistation.this, getResources().getString(R.string.api_default_error), null);
                                        hideLoading();
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // Network or HTTP failures show the generic API error and
                                    // clear the loading indicator.
                                    ShowErrorDialog(ComplainRegistation.this, getResources().getString(R.string.api_default_error), null);
                                    hideLoading();
                                }
                            });
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }
}
