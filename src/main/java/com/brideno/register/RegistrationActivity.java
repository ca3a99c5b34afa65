/*
 * Builds the member registration screen. It adds its layout to the base activity's container and
 * loads pattern, group and state lists, plus a scheme list for some member types, from a SOAP web
 * service into spinners. It then validates the form and posts a registration request. Each loader
 * fills a ListGeSe array that backs its spinner, so a spinner position indexes the same entry in
 * that array, and submission reads ids through those positions. The list requests are fired from
 * onCreate without waiting on each other. isScheme, set by the scheme loader, decides whether a
 * scheme must be chosen. A successful registration clears the form and starts MemberListService.
 */
package com.brideno.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.AsynctaskSchemeList;
import com.brideno.Beans.ListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.SpinnerSchemeAdapter;
import com.brideno.adapter.StateAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.services.MemberListService;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseActivity and relies on its containerLayout, dialogs, loader, network check and
 * logging helpers. Views and callbacks below all read and write the fields declared here.
 */
public class RegistrationActivity extends BaseActivity {
    /**
     * Form inputs read at submit time. Firm, mobile, first name, last name, address and pincode
     * are required. Email is checked only when filled in, and PAN and Aadhaar are sent as entered,
     * empty or not.
     */
    private EditText edtFirm, edtEmail, edtMobile, edtFName, edtLName, edtAddress, edtPancard, edtAadhaar, edtPincode;
    /**
     * A spinner gets its adapter only when its list request succeeds. Until then
     * getSelectedItemPosition() returns -1, so submission stops at the matching Select check.
     */
    private Spinner stateSpinner, patternSpinner, groupSpinner;
    /**
     * Backing lists for the three spinners. Index i of an array is the item shown at spinner
     * position i, which lets submission turn a selected position into an id with
     * get(position).getId().
     */
    private ArrayList<ListGeSe> stateArray, patternArray, groupArray;
    private RoundedButton btnReg;
    private Spinner spinnerScheme;
    /**
     * Filled by getScheme and never cleared. It backs schemeAdapter and is read at submit only
     * while isScheme is true.
     */
    private ArrayList<ListGeSe> schemeArray;
    /**
     * Both fields are set together on submit, and only when isScheme is true. schemeId keeps its
     * last value between submissions and is concatenated into the SCMID element as it stands.
     */
    ListGeSe selectedScheme;
    Integer schemeId;
    /**
     * Becomes true only after a scheme list holding at least one scheme has loaded.
     */
    boolean isScheme = false;
    /**
     * Kept so that a successful registration can set it on spinnerScheme again, which returns the
     * scheme selection to the first entry.
     */
    SpinnerSchemeAdapter schemeAdapter;
    TextView txtScheme;
    AsynctaskSchemeList myScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and added at index 0. The view therefore becomes the first
        // child of containerLayout and takes the layout params that addView generates.
        View contentView = inflater.inflate(R.layout.activity_registration, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Registration");

        // The arrays are created before any request starts, because the response callbacks add to
        // them and the adapters are built over them.
        stateArray = new ArrayList<>();
        patternArray = new ArrayList<>();
        groupArray = new ArrayList<>();
        schemeArray = new ArrayList<>();
        edtFirm = findViewById(R.id.et_firmname);
        spinnerScheme = findViewById(R.id.sScheme);
        txtScheme = findViewById(R.id.txtScheme);
        edtEmail = findViewById(R.id.et_email);
        edtMobile = findViewById(R.id.et_mobile);
        edtFName = findViewById(R.id.et_firstname);
        edtLName = findViewById(R.id.et_lastname);
        edtAddress = findViewById(R.id.et_address);
        edtPancard = findViewById(R.id.et_pancard);
        edtAadhaar = findViewById(R.id.et_aadhaar);
        edtPincode = findViewById(R.id.et_pincode);
        stateSpinner = findViewById(R.id.stateOption);
        patternSpinner = findViewById(R.id.patternOption);
        groupSpinner = findViewById(R.id.groupOption);
        btnReg = findViewById(R.id.btnRegistration);

        // The loader goes up before the requests start. The group request's callbacks and each
        // no-network branch call hideLoading. When the scheme request is skipped, the else branch
        // below hides the loader at once.
        showLoading();
        // The 0 is written into the SDDP element of the pattern request.
        GetPatternList(0);
        GetGroupList();
        GetStateList();
        // Schemes are only offered to members at or above the retailer level
        if (ResponseString.getMemberType() <= ResponseString.getRTLevel()) {
            // getScheme decides through isScheme whether the scheme spinner is shown and whether a
            // choice is required on submit.
            getScheme();
        } else {
            hideLoading();
        }


        // The checks run in a fixed order and stop at the first failure, which shows one dialog
        // and moves focus to that field. The request goes out only when every check passes and the
        // device is online.
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled first so a second tap cannot send a duplicate registration while this
                // one is in flight. Every validation branch below turns it back on before
                // returning, and onResponse and onError do the same.
                btnReg.setEnabled(false);

                // Raw values are read once here. Trimming and XML escaping happen only when the
                // values are placed into the request.
                String firm = edtFirm.getText().toString();
                String email = edtEmail.getText().toString();
                String mobileno = edtMobile.getText().toString();
                String fname = edtFName.getText().toString();
                String lname = edtLName.getText().toString();
                String address = edtAddress.getText().toString();
                String panno = edtPancard.getText().toString();
                String aadhar = edtAadhaar.getText().toString();
                String pc = edtPincode.getText().toString();

                if (firm.isEmpty()) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Enter Firm Name", null);
                    edtFirm.requestFocus();
                } else if (!email.isEmpty() && !isValidEmail(email)) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Enter Email Id in Proper Format", null);
                    edtEmail.requestFocus();
                } else if (mobileno.isEmpty()) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Enter Mobile No", null);
                    edtMobile.requestFocus();
                } else if (mobileno.length() != 10) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Enter 10 Digit Mobile No", null);
                    edtMobile.requestFocus();
                } else if (fname.isEmpty()) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Enter First Name", null);
                    edtFName.requestFocus();
                } else if (lname.isEmpty()) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Enter Last Name", null);
                    edtLName.requestFocus();
                } else if (address.isEmpty()) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Enter Address", null);
                    edtAddress.requestFocus();
                } else if (pc.isEmpty()) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Enter Pincode", null);
                    edtPincode.requestFocus();
                } else if (patternSpinner.getSelectedItemPosition() < 0) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Select Pattern", null);
                    patternSpinner.requestFocus();
                } else if (groupSpinner.getSelectedItemPosition() < 0) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Select Group", null);
                    groupSpinner.requestFocus();
                } else if (stateSpinner.getSelectedItemPosition() < 0) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, "Select State", null);
                    stateSpinner.requestFocus();
                } else if (isScheme && spinnerScheme.getSelectedItemPosition() < 0) {
                    btnReg.setEnabled(true);
                    ShowErrorDialog(RegistrationActivity.this, " Please Select Scheme", null);
                    spinnerScheme.requestFocus();
                } else {
                    // Copies the chosen scheme and its id into the fields. When isScheme is false
                    // both keep whatever they held before.
                    if (isScheme) {
                        selectedScheme = schemeArray.get(spinnerScheme.getSelectedItemPosition());
                        schemeId = selectedScheme.getId();
                    }

                    // The network is checked after validation, so an offline user still sees field
                    // errors first. The button is re-enabled here because no request callback will
                    // do it.
                    if (!isNetworkConnected()) {
                        btnReg.setEnabled(true);
                        RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, getResources().getString(R.string.checkinternet), null);

                    } else {
                        // Hidden again by onResponse or onError of the registration request.
                        showLoading();

                        // Free-text values are trimmed and passed through escapeXml before being
                        // spliced into the XML. Ids come from ListGeSe.getId(), and the
                        // registering member comes from ResponseString.getMemberId(). MNAME,
                        // REFMOBILE and MTYPE are sent as empty elements. The spinner positions
                        // used as indexes cannot be -1 here, because the checks above rejected
                        // that value.
                        String soapRequestData = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>MREG</REQTYPE><REGBY>" + ResponseString.getMemberId().trim() + "</REGBY><FIRM>" + escapeXml(firm.trim()) +
                                "</FIRM><FNAME>" + escapeXml(fname.trim()) + "</FNAME><LNAME>" + escapeXml(lname.trim()) + "</LNAME><MNAME></MNAME><MOBILE>" + escapeXml(mobileno.trim()) + "</MOBILE><EMAIL>"
                                + escapeXml(email.trim()) + "</EMAIL><REFMOBILE></REFMOBILE><MTYPE></MTYPE>" +
                                "<GROUPID>" + groupArray.get(groupSpinner.getSelectedItemPosition()).getId() + "</GROUPID>" +
                                "<PATTERNID>" + patternArray.get(patternSpinner.getSelectedItemPosition()).getId() + "</PATTERNID>" +
                                "<SCMID>" + schemeId + "</SCMID>" +
                                "<PANNO>" + escapeXml(panno.trim()) + "</PANNO><AADHARNO>" + escapeXml(aadhar.trim()) + "</AADHARNO>" +
                                "<STID>" + stateArray.get(stateSpinner.getSelectedItemPosition()).getId() + "</STID>" +
                                "<PC>" + escapeXml(pc.trim()) + "</PC></MRREQ>", "MemberRegistration");

                        // Posts the built envelope as the raw body with the SOAP 1.2 content type.
                        // getBytes() uses the platform default charset, which is UTF-8 on Android.
                        // The callbacks update views directly, which relies on the library
                        // delivering the listener on the main thread, its default.
                        Rx2AndroidNetworking.post("  https://www.rechargehub.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequestData.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag("MemberRegistration")
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // GetJSON converts the reply, and a null result is
                                        // reported as a parsing error. The button is re-enabled
                                        // before any branch runs, so every outcome leaves it
                                        // usable.
                                        JSONObject responseobj = BaseActivity.GetJSON(response);
                                        btnReg.setEnabled(true);
                                        if (responseobj != null) {
                                            BaseActivity.WriteLog("DevLog", responseobj.toString());
                                            try {
                                                // MRRESP carries STCODE, where 0 means success, and
                                                // STMSG, the text shown to the user on both success
                                                // and failure.
                                                JSONObject resobj = responseobj.getJSONObject("MRRESP");

                                                if (resobj.getInt("STCODE") == 0) {
                                                    RegistrationActivity.this.ShowSuccessDialog(RegistrationActivity.this, resobj.getString("STMSG"), null);
                                                    edtFirm.setText("");
                                                    edtFirm.requestFocus();
                                                    edtEmail.setText("");
                                                    edtMobile.setText("");
                                                    edtFName.setText("");
                                                    edtLName.setText("");
                                                    edtAddress.setText("");
                                                    edtPancard.setText("");
                                                    edtAadhaar.setText("");
                                                    edtPincode.setText("");
                                                    // Puts each list spinner back on its first entry.
                                                    // The arrays and adapters are kept, so no list has
                                                    // to be reloaded.
                                                    patternSpinner.setSelection(0);
                                                    groupSpinner.setSelection(0);
                                                    stateSpinner.setSelection(0);
                                                    if (isScheme) {
                                                        // Setting the stored adapter again returns the
                                                        // scheme spinner to its first scheme. This runs only
                                                        // when the scheme field is in use.
                                                        spinnerScheme.setAdapter(schemeAdapter);
                                                    }

                                                    // Refresh the cached member list with the new registration
                                                    Intent service = new Intent(RegistrationActivity.this, MemberListService.class);
                                                    startService(service);

                                                } else {
                                                    RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, resobj.getString("STMSG"), null);

                                                }
                                            } catch (Exception e) {
                                                // A missing key or a wrong type in MRRESP ends up
                                                // here. No dialog is shown; the stack trace is
                                                // printed and the loader is hidden.
                                                e.printStackTrace();
                                                hideLoading();
                                            }
                                        } else {
                                            RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, "Data Parsing Error", null);
                                        }
                                        // Runs after each branch above, so the loader comes down
                                        // once the registration reply has been handled.
                                        hideLoading();
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // On a network or server error the form keeps its
                                        // contents, so the user can submit again once the button
                                        // is enabled.
                                        btnReg.setEnabled(true);
                                        Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.api_default_error) + " -Group", Toast.LENGTH_LONG).show();
                                        hideLoading();
                                    }
                                });
                    }
                }

            }
        });
    }

    /**
     * Escapes the five XML special characters so user text cannot close or open tags inside the
     * hand-built request. For example, "A&B <Co>" becomes "A&amp;B &lt;Co&gt;". Each character is
     * handled once per call, but escaping an already escaped string again turns "&amp;" into
     * "&amp;amp;". The value must not be null, because value.length() would throw; EditText text
     * converted with toString() is never null.
     */
    private static String escapeXml(String value) {
        // Sized to the input length. Each escape makes the output longer, and the builder grows as
        // needed.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only these five characters change. For example, "Shop's" becomes "Shop&apos;s",
            // while letters, digits and other symbols pass through unchanged.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Loads patterns into patternArray and sets a new adapter on patternSpinner. sddp is written
     * into the SDDP element as a decimal number. Only the no-network branch here calls
     * hideLoading; the response callbacks do not.
     */
    public void GetPatternList(int sddp) {
        // Any exception while building or sending the request is printed and swallowed, and the
        // spinner is left as it was.
        try {
            // Each loader checks the network itself, so when offline, three or four check-internet
            // dialogs open from onCreate, depending on whether getScheme runs.
            if (!isNetworkConnected()) {
                RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, getResources().getString(R.string.checkinternet), null);
                hideLoading();
            } else {
                // The request carries the mobile number and SMS password held in ResponseString,
                // both trimmed, as do the group, state and scheme requests.
                String soapRequestData = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>GPL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SDDP>" + sddp + "</SDDP></MRREQ>", "GetPatternList");

                Rx2AndroidNetworking.post("  https://www.rechargehub.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestData.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetPatternList")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject responseobj = BaseActivity.GetJSON(response);

                                if (responseobj != null) {
                                    BaseActivity.WriteLog("DevLog", responseobj.toString());
                                    try {
                                        JSONObject resobj = responseobj.getJSONObject("MRRESP");

                                        // On success the old entries are removed before refilling,
                                        // so a repeated call replaces the list instead of
                                        // appending to it.
                                        if (resobj.getInt("STCODE") == 0) {

                                            if (patternArray.size() > 0) {
                                                patternArray.clear();

                                            }


                                            // STMSG is an array for several entries, a single object for one
                                            if (resobj.get("STMSG") instanceof JSONArray) {

                                                // Each element must hold an integer PATTERNID and a
                                                // string PATTERNNAME. One bad element throws and
                                                // ends the loop; the entries already added stay in
                                                // patternArray, but no new adapter is set.
                                                JSONArray stmsgArray = resobj.getJSONArray("STMSG");

                                                for (int i = 0; i < stmsgArray.length(); i++) {
                                                    JSONObject pattern = stmsgArray.getJSONObject(i);
                                                    ListGeSe gese = new ListGeSe();

                                                    gese.setId(pattern.getInt("PATTERNID"));
                                                    gese.setName(pattern.getString("PATTERNNAME"));
                                                    patternArray.add(gese);
                                                }

                                            } else {
                                                JSONObject stmsgobj = resobj.getJSONObject("STMSG");
                                                ListGeSe gese = new ListGeSe();
                                                gese.setId(stmsgobj.getInt("PATTERNID"));
                                                gese.setName(stmsgobj.getString("PATTERNNAME"));
                                                patternArray.add(gese);
                                            }


                                            // A new StateAdapter is built over patternArray on
                                            // each success. With a single pattern, the spinner
                                            // shows and selects that one entry, so the Select
                                            // Pattern check passes.
                                            StateAdapter adp = new StateAdapter(RegistrationActivity.this, R.layout.spinner_raw, patternArray);
                                            patternSpinner.setAdapter(adp);
                                            adp.notifyDataSetChanged();

                                        } else {
                                            // A non-zero STCODE carries the server's message in
                                            // STMSG, which is shown as a toast while the spinner
                                            // keeps its previous adapter.
                                            Toast.makeText(RegistrationActivity.this, resobj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(RegistrationActivity.this, "Data Parsing Error - Patterns", Toast.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onError(ANError error) {
                                // A transport or server failure only shows a toast. No retry is
                                // made here, and patternSpinner stays without an adapter if none
                                // was set before.
                                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.api_default_error) + " -Patterns", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads groups in the same way as GetPatternList but sends an empty SDDP element. Unlike the
     * other loaders, it calls hideLoading at the end of onResponse and in onError.
     */
    public void GetGroupList() {
        try {
            if (!isNetworkConnected()) {
                RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, getResources().getString(R.string.checkinternet), null);
                hideLoading();
            } else {
                String soapRequestData = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>GGL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SDDP></SDDP></MRREQ>", "GetGroupList");

                Rx2AndroidNetworking.post("  https://www.rechargehub.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestData.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetGroupList")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject responseobj = BaseActivity.GetJSON(response);
                                if (responseobj != null) {
                                    BaseActivity.WriteLog("DevLog", responseobj.toString());
                                    try {
                                        JSONObject resobj = responseobj.getJSONObject("MRRESP");
                                        if (resobj.getInt("STCODE") == 0) {

                                            if (groupArray.size() > 0) {
                                                groupArray.clear();
                                            }

                                            // One group arrives as a single object and several
                                            // arrive as an array. Both shapes become ListGeSe
                                            // entries built from GROUPID and GROUPNAME.
                                            if (resobj.get("STMSG") instanceof JSONArray) {

                                                JSONArray stmsgArray = resobj.getJSONArray("STMSG");
                                                for (int i = 0; i < stmsgArray.length(); i++) {
                                                    JSONObject group = stmsgArray.getJSONObject(i);
                                                    ListGeSe gese = new ListGeSe();

                                                    gese.setId(group.getInt("GROUPID"));
                                                    gese.setName(group.getString("GROUPNAME"));
                                                    groupArray.add(gese);
                                                }
                                            } else {
                                                JSONObject stmsgobj = resobj.getJSONObject("STMSG");
                                                ListGeSe gese = new ListGeSe();
                                                gese.setId(stmsgobj.getInt("GROUPID"));
                                                gese.setName(stmsgobj.getString("GROUPNAME"));
                                                groupArray.add(gese);
                                            }


                                            // The new adapter is built over the just-refilled
                                            // groupArray. Submission therefore maps a group
                                            // position to the same index in that array.
                                            StateAdapter adp = new StateAdapter(RegistrationActivity.this, R.layout.spinner_raw, groupArray);
                                            groupSpinner.setAdapter(adp);
                                            adp.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(RegistrationActivity.this, resobj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Hides the loader for a malformed reply. The call after
                                        // the if-else runs afterwards as well.
                                        hideLoading();
                                    }
                                } else {
                                    Toast.makeText(RegistrationActivity.this, "Data Parsing Error -Group", Toast.LENGTH_LONG).show();
                                }
                                // Runs after each branch of the reply, so a group reply hides the
                                // loader even while the pattern, state or scheme requests may
                                // still be pending.
                                hideLoading();
                            }

                            @Override
                            public void onError(ANError error) {
                                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.api_default_error) + " -Group", Toast.LENGTH_LONG).show();
                                hideLoading();
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Calls showLoading itself, on top of the call in onCreate. Its response callbacks do not call
     * hideLoading; only its no-network branch does.
     */
    public void GetStateList() {
        showLoading();
        try {
            if (!isNetworkConnected()) {
                RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, getResources().getString(R.string.checkinternet), null);
                hideLoading();
            } else {
                String soapRequestData = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>GSTL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", "GetStateList");
                Rx2AndroidNetworking.post("  https://www.rechargehub.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestData.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetStateList")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject responseobj = BaseActivity.GetJSON(response);
                                if (responseobj != null) {
                                    BaseActivity.WriteLog("DevLog", responseobj.toString());
                                    try {
                                        JSONObject resobj = responseobj.getJSONObject("MRRESP");
                                        if (resobj.getInt("STCODE") == 0) {
                                            // stateArray is not cleared before adding, so each
                                            // successful reply appends its states after any
                                            // already present.
                                            if (resobj.get("STMSG") instanceof JSONArray) {

                                                JSONArray stmsgArray = resobj.getJSONArray("STMSG");
                                                for (int i = 0; i < stmsgArray.length(); i++) {
                                                    JSONObject state = stmsgArray.getJSONObject(i);
                                                    ListGeSe gese = new ListGeSe();
                                                    gese.setId(state.getInt("STID"));
                                                    gese.setName(state.getString("STNM"));
                                                    stateArray.add(gese);

                                                }
                                            } else {
                                                JSONObject stmsgobj = resobj.getJSONObject("STMSG");
                                                ListGeSe gese = new ListGeSe();
                                                gese.setId(stmsgobj.getInt("STID"));
                                                gese.setName(stmsgobj.getString("STNM"));
                                                stateArray.add(gese);

                                            }


                                            // The adapter is new when set, so the spinner reads
                                            // the full list from it and no notifyDataSetChanged
                                            // call is made.
                                            StateAdapter adp = new StateAdapter(RegistrationActivity.this, R.layout.spinner_raw, stateArray);
                                            stateSpinner.setAdapter(adp);
                                        } else {
                                            // Unlike the pattern and group loaders, a failure code
                                            // opens an error dialog instead of a toast.
                                            RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, resobj.getString("STMSG"), null);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(RegistrationActivity.this, "Data Parsing Error - State", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.api_default_error) + " -Patterns", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the membership scheme list and decides from the reply whether the scheme choice is
     * shown and required. It shows the loader but hides it only in its no-network branch.
     */
    public void getScheme() {
        showLoading();
        try {
            if (!isNetworkConnected()) {
                RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, getResources().getString(R.string.checkinternet), null);
                hideLoading();
            } else {
                // SCMFOR is sent as the fixed value 3. The other elements follow the same
                // credential pattern as the list loaders above.
                String soapRequestData = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>GMSL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SCMFOR>3</SCMFOR></MRREQ>", "GetMembershipSchemeList");
                Rx2AndroidNetworking.post("  https://www.rechargehub.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequestData.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GetMembershipSchemeList")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject responseobj = BaseActivity.GetJSON(response);
                                if (responseobj != null) {
                                    BaseActivity.WriteLog("DevLog", responseobj.toString());
                                    try {
                                        JSONObject resobj = responseobj.getJSONObject("MRRESP");
                                        if (resobj.getInt("STCODE") == 0) {
                                            if (resobj.get("STMSG") instanceof JSONArray) {

                                                JSONArray stmsgArray = resobj.getJSONArray("STMSG");
                                                for (int i = 0; i < stmsgArray.length(); i++) {
                                                    JSONObject scheme = stmsgArray.getJSONObject(i);
                                                    ListGeSe gese = new ListGeSe();
                                                    gese.setId(scheme.getInt("SCMID"));
                                                    gese.setName(scheme.getString("SCMNAME"));
                                                    schemeArray.add(gese);
                                                }
                                            } else {
                                                JSONObject stmsgobj = resobj.getJSONObject("STMSG");
                                                ListGeSe gese = new ListGeSe();
                                                gese.setId(stmsgobj.getInt("SCMID"));
                                                gese.setName(stmsgobj.getString("SCMNAME"));
                                                schemeArray.add(gese);
                                            }

                                            // Only a non-empty list turns the scheme field on.
                                            // After a failure code, a parse error or a transport
                                            // error, isScheme keeps its previous value and both
                                            // views keep the visibility the layout gave them.
                                            if (!schemeArray.isEmpty()) {
                                                // Stored in schemeAdapter so that a later successful
                                                // registration can reset the selection with the same
                                                // adapter.
                                                schemeAdapter = new SpinnerSchemeAdapter(RegistrationActivity.this, R.layout.listview_raw, schemeArray);
                                                spinnerScheme.setAdapter(schemeAdapter);
                                                spinnerScheme.setVisibility(View.VISIBLE);
                                                txtScheme.setVisibility(View.VISIBLE);
                                                isScheme = true;
                                            } else {
                                                spinnerScheme.setVisibility(View.GONE);
                                                txtScheme.setVisibility(View.GONE);
                                                isScheme = false;
                                            }

                                        } else {
                                            RegistrationActivity.this.ShowErrorDialog(RegistrationActivity.this, resobj.getString("STMSG"), null);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(RegistrationActivity.this, "Data Parsing Error - State", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A transport error only shows a toast. On a first load isScheme
                                // is still false, so the form can be submitted without a scheme.
                                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.api_default_error) + " -Patterns", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
