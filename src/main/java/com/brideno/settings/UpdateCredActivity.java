/*
 * Lets the signed-in user change either the account password or the SMS PIN, chosen with a
 * segmented control, and sends the change to a SOAP web service. Choosing a segment reshapes the
 * old and new fields (hint, keyboard type, length limit) and shows them. The submit button
 * validates the entries, builds an XML fragment, an action tag and a request code for the chosen
 * segment, and hands them to updateInfo. updateInfo wraps the fragment in an MRREQ envelope
 * carrying the stored mobile number and SMS PIN from ResponseString, then posts it. On a zero
 * STCODE it either logs out (password) or stores the new PIN (SMS PIN), then clears the form;
 * segment position 0 means password and 1 means SMS PIN throughout.
 */
package com.brideno.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.Objects;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONObject;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class UpdateCredActivity extends BaseActivity  {

    /**
     * Segment 0 is the password and segment 1 the SMS PIN; a negative selected position means
     * nothing has been chosen yet, which submit refuses.
     */
    private SegmentedControl crdType;
    private RoundedButton btnSubmit;
    /**
     * TIL_Smspin is the extra PIN field checked by ValidateSMSPin on a password change; TIL_old
     * and TIL_new hold the old and new credential values for either mode.
     */
    private TextInputLayout TIL_Smspin,TIL_new,TIL_old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and inserted at index 0 of the base activity's
        // containerLayout, so the findViewById calls below can reach its views.
        View contentView = inflater.inflate(R.layout.activity_update_credential,null,false);
        containerLayout.addView(contentView, 0);

        UpdateToolbarTitle("Change Credential");

        TIL_Smspin = findViewById(R.id.TIL_Smspin);
        TIL_new = findViewById(R.id.til_new);
        TIL_old = findViewById(R.id.til_old);

        crdType =  findViewById(R.id.crdtype_control);
        btnSubmit =  findViewById(R.id.btnSubmit);

        // Warn when the new value contains a quote or a space
        Objects.requireNonNull(TIL_new.getEditText()).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Runs on every edit, so each keystroke while the text still holds one of the badChar
            // characters shows the dialog again; the loop stops at the first match, and the text
            // is left as typed, so this check alone does not block submission.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean contain = false;
                String validString = s.toString();
                char badChar[] = new char[]{ 0x0027, 0x0022, 0x0020 };

                for( char badCharChar: badChar) {
                    if (validString.contains(Character.toString( badCharChar))){
                        contain = true;
                        break;
                    }
                }
                if (contain)
                    ShowErrorDialog(UpdateCredActivity.this, "Please Remove Single Quote(') or Space", null);
            }
        });

        // Warn when the old value contains a quote or a space
        Objects.requireNonNull(TIL_old.getEditText()).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Same check as on the new value's field, applied to the old value.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean contain = false;
                String validString = s.toString();
                char badChar[] = new char[]{ 0x0027, 0x0022, 0x0020 };

                for( char badCharChar: badChar) {
                    if (validString.contains(Character.toString( badCharChar))){
                        contain = true;
                        break;
                    }
                }
                if (contain)
                    ShowErrorDialog(UpdateCredActivity.this, "Please Remove Single Quote(') or Space", null);
            }
        });

        crdType.setOnSegmentSelectRequestListener(holder -> {

            // The title follows the segment's label, e.g. a segment labelled Password gives Change
            // Password.
            UpdateToolbarTitle("Change " + holder.getSegmentData().toString());
            if (holder.getAbsolutePosition()==0) {
                setPasswordProperty();
            }
            else if (holder.getAbsolutePosition()==1){
                setSMSPinProperty();
            }
            // updateInfo hides these fields after a success, so each selection shows them again,
            // after the mode setters have reshaped them.
            TIL_old.setVisibility(View.VISIBLE);
            TIL_new.setVisibility(View.VISIBLE);
            TIL_old.requestFocus();
            return  true;
        });

        btnSubmit.setOnClickListener(view -> {
            if (crdType.getSelectedAbsolutePosition()<0){
                ShowErrorDialog(this, "Select Credential Type",null);
                return;
            }

            // Only position 0 passes this test after the check above, so the extra PIN is
            // validated only for a password change; ValidateSMSPin returns an empty string when
            // the entry is acceptable, otherwise the message to show.
            if(crdType.getSelectedAbsolutePosition()<1){
                String validate = ValidateSMSPin(TIL_Smspin);
                if (!validate.isEmpty()){
                    ShowErrorDialog(this, validate,null);
                    return;
                }
            }

            String oldValue = Objects.requireNonNull(TIL_old.getEditText()).getText().toString();
            String newValue = Objects.requireNonNull(TIL_new.getEditText()).getText().toString();

            // The message names the selected segment's label, e.g. Please Enter Old Password.
            if (oldValue.length()==0){
                ShowErrorDialog(this, "Please Enter Old " + crdType.getSelectedViewHolder().getSegmentData().toString(),null);
                TIL_old.requestFocus();
                return;
            }
            if (newValue.length()==0){
                ShowErrorDialog(this, "Please Enter New " + crdType.getSelectedViewHolder().getSegmentData().toString(),null);
                TIL_new.requestFocus();
                return;
            }

            // A new value equal to the old one is refused before any request is sent.
            if (newValue.equals(oldValue)) {
                ShowErrorDialog(this, "New " + crdType.getSelectedViewHolder().getSegmentData().toString()  + " must not same as Old " + crdType.getSelectedViewHolder().getSegmentData().toString(), null);
                TIL_new.requestFocus();
                return;
            }

            // Each supported position fills these three: the XML fragment, the SOAP action tag and
            // the request type code passed to updateInfo.
            String reqXML = "";
            String Tag = "";
            String REQTYPE = "";
            if (crdType.getSelectedAbsolutePosition()==0){
                // TextUtils.htmlEncode escapes &, <, > and quotes so a value cannot break the XML;
                // e.g. old abc and new a&b give <OLDPWD>abc</OLDPWD><NEWPWD>a&amp;b</NEWPWD>.
                reqXML = "<OLDPWD>"+  TextUtils.htmlEncode(oldValue.trim())  +"</OLDPWD><NEWPWD>" +  TextUtils.htmlEncode(newValue.trim()) + "</NEWPWD>";
                Tag = "ChangePassword";
                REQTYPE = "CHPAS";
            }

            if (crdType.getSelectedAbsolutePosition()==1){
                // Both PINs must be exactly four characters; the old PIN's field accepts up to 10
                // (see setSMSPinProperty), so this check, not the filter, enforces its length.
                if (oldValue.length()!=4){
                    ShowErrorDialog(this, "Please Enter 4 Digit SMSPin",null);
                    TIL_old.requestFocus();
                    return;
                }
                if (newValue.length()!=4){
                    ShowErrorDialog(this, "Please Enter 4 Digit SMSPin",null);
                    TIL_new.requestFocus();
                    return;
                }
                // Only the new PIN goes in the fragment; the current PIN reaches the service as
                // SMSPWD in the envelope built by updateInfo. E.g. new 5678 gives
                // <NEWPWD>5678</NEWPWD> with tag ChangeSMSPin and type CHPIN.
                reqXML = "<NEWPWD>" +  TextUtils.htmlEncode(newValue.trim()) + "</NEWPWD>";
                Tag = "ChangeSMSPin";
                REQTYPE = "CHPIN";
            }
            // The new value is passed along so a successful PIN change can store it as the current
            // PIN.
            updateInfo(Tag, REQTYPE, reqXML,newValue );
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
        // which removes any activities above an existing HomeActivity in the task.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Tag names the SOAP action and request tag, reqType the MRREQ request code, arg the fragment
     * placed after SMSPWD, and newData the value kept as the SMS PIN after a successful PIN
     * change. The loader is shown first and the reply paths hide it.
     */
    private void updateInfo(String Tag, String reqType, String arg, String newData) {

        try {
            showLoading();

            // E.g. type CHPIN gives
            // <MRREQ><REQTYPE>CHPIN</REQTYPE><MOBILENO>mobile</MOBILENO><SMSPWD>current
            // pin</SMSPWD><NEWPWD>5678</NEWPWD></MRREQ>, which CommonUtils.soapRequestdata then
            // wraps for the Tag action.
            String PARAM = "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()+ "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + arg + "</MRREQ>";
            String xml = CommonUtils.soapRequestdata(PARAM, Tag);
            Rx2AndroidNetworking.post("  https://www.service.example/WSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xml.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag(Tag)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                WriteLog("Tovan", response );
                                // A null result from GetJSON, or a missing MRRESP, STCODE or STMSG
                                // key (getJSONObject and getInt throw), ends in the default error
                                // dialog.
                                JSONObject mainObject = GetJSON(response);
                                if (mainObject != null) {
                                    JSONObject maindata = mainObject.getJSONObject("MRRESP");
                                    int stCode = maindata.getInt("STCODE");
                                    hideLoading();
                                    // The selected position is read again when the reply arrives:
                                    // 0 shows the service message as a toast and logs out, 1
                                    // stores the new PIN in ResponseString so later requests send
                                    // it as SMSPWD.
                                    if (stCode == 0) {
                                        if(crdType.getSelectedAbsolutePosition()==0){
                                            Toast.makeText(UpdateCredActivity.this, maindata.getString("STMSG"), Toast.LENGTH_LONG).show();
                                            DoLogout();
                                        }
                                        else if(crdType.getSelectedAbsolutePosition()==1){
                                            ResponseString.setSmspwd(newData);
                                            ShowSuccessDialog(UpdateCredActivity.this, maindata.getString("STMSG"), null);
                                        }
                                        // After success the form returns to its unselected state,
                                        // with no segment, empty fields and all three inputs
                                        // hidden, so a segment must be chosen again before the
                                        // next submit.
                                        crdType.clearSelection();
                                        Objects.requireNonNull(TIL_Smspin.getEditText()).setText("");
                                        Objects.requireNonNull(TIL_new.getEditText()).setText("");
                                        Objects.requireNonNull(TIL_old.getEditText()).setText("");
                                        TIL_Smspin.setVisibility(View.GONE);
                                        TIL_old.setVisibility(View.GONE);
                                        TIL_new.setVisibility(View.GONE);
                                    }
                                    else {
                                        ShowErrorDialog(UpdateCredActivity.this, maindata.getString("STMSG"), null);
                                    }
                                } else {
                                    hideLoading();
                                    ShowErrorDialog(UpdateCredActivity.this, getResources().getString(R.string.api_default_error), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideLoading();
                                ShowErrorDialog(UpdateCredActivity.this, getResources().getString(R.string.api_default_error), null);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(UpdateCredActivity.this, getResources().getString(R.string.api_default_error), null);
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
     * Password mode uses a plain text keyboard and a 30 character limit on both fields; setFilters
     * replaces the filters set by PIN mode. The extra PIN field is shown only when
     * ResponseString.getRequiredSmsPin() is true.
     */
    private void setPasswordProperty() {
        Objects.requireNonNull(TIL_old.getEditText()).setHint("Old Password");
        TIL_old.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        TIL_old.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        Objects.requireNonNull(TIL_new.getEditText()).setHint("New Password");
        TIL_new.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        TIL_new.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        if(ResponseString.getRequiredSmsPin())  TIL_Smspin.setVisibility(View.VISIBLE);
    }

    /**
     * PIN mode uses a numeric keyboard, allows up to 10 characters for the old PIN and 4 for the
     * new one, and hides the extra PIN field shown in password mode.
     */
    private void setSMSPinProperty() {
        Objects.requireNonNull(TIL_old.getEditText()).setHint("Old SMSPin");
        TIL_old.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        TIL_old.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        Objects.requireNonNull(TIL_new.getEditText()).setHint("New SMSPin");
        TIL_new.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        TIL_new.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        TIL_Smspin.setVisibility(View.GONE);
    }
}
