/*
 * Looks up complaint status either by complaint ID or by a date picked in a DatePickerDialog, with
 * a checkbox for when neither is known. The submit listener checks which of ID and date are filled
 * against the checkbox, and tests a picked date against today. It then posts a
 * "GetComplaintStatus" XML request. On STCODE 0 it parses STMSG into ComplaintStatusGeSe entries
 * in the static mlistArray, starts ComplaintStatusReport, which reads that list, and finishes. The
 * date fields and the date view are static, so they are shared by every instance of this screen.
 */
package com.brideno.recharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.ComplaintStatusGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintStatus extends BaseActivity {
    RoundedButton submitButton;
    EditText cid;
    /**
     * Static and reassigned in each onCreate; the picker callback writes the chosen date into it.
     */
    static TextView statusdate;
    static int selectDay, selectYear, selectMonth;
    /**
     * The current date captured in onCreate, with the month 1-based; it is the upper bound passed
     * to validateDate.
     */
    static int today, toyear, tomonth;
    /**
     * Results handed to ComplaintStatusReport through this static field rather than through the
     * Intent; each successful reply replaces it with a new list.
     */
    public static ArrayList<ComplaintStatusGeSe> mlistArray;
    /**
     * The last date chosen in the picker, with the month 1-based; it starts as today and sets
     * where the picker opens.
     */
    static int fromday, fromyear, frommonth;
    static int day, year, month;
    /**
     * When checked, both the ID and the date must be left empty.
     */
    CheckBox not_remeber;
    public DatePickerDialog toDatePickerDialog;
    /**
     * The STMSG value of the last successful reply, kept so its type can be tested.
     */
    Object objectType;
    Calendar calendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.complaint_status, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Complain Status");


        //get from xml
        submitButton = findViewById(R.id.btn_cstatus);
        cid = findViewById(R.id.complaint_id);
        statusdate = findViewById(R.id.setstatusdate);
        not_remeber = findViewById(R.id.chknotRem);
        not_remeber.setChecked(false);


        //=================DATE COMMON================
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; for example, a raw value of 2 is stored as
        // 3.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        statusdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and opens at the last picked date; the month
                // is converted back to 0-based for the dialog.
                toDatePickerDialog = new DatePickerDialog(ComplaintStatus.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // For example, dayOfMonth 5 and monthOfYear 2 give "5/3/" followed by the
                        // year and a space; the trailing space counts in the length checks but is
                        // trimmed before sending.
                        statusdate.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, (frommonth - 1), fromday);
                toDatePickerDialog.show();
            }
        });
        // if click on cstatus button....................
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cmplntId = cid.getText().toString();
                String cmplntDt = statusdate.getText().toString();

                // With the box unchecked, exactly one field must be filled: an ID only or a date
                // only passes, while both empty or both filled shows an error. With the box
                // checked, both fields must be empty.
                if (!not_remeber.isChecked()) {
                    if (cmplntId.length() == 0 && cmplntDt.length() == 0) {
                        ShowErrorDialog(ComplaintStatus.this, "Please fill any one from Complaint ID  OR Complaint Date ", null);
                        cid.requestFocus();
                        return;
                    } else if (cmplntId.length() != 0 && cmplntDt.length() != 0) {
                        ShowErrorDialog(ComplaintStatus.this, "Please fill only one from Complaint ID  OR Complaint Date ", null);
                        cid.requestFocus();
                        return;
                    }
                } else {
                    if (cmplntId.length() > 0 && cmplntDt.length() > 0) {
                        ShowErrorDialog(ComplaintStatus.this, "Please Remove the value of Complaint ID AND Complaint Date", null);
                        cid.requestFocus();
                        return;
                    } else if (cmplntId.length() > 0 || cmplntDt.length() > 0) {
                        ShowErrorDialog(ComplaintStatus.this, "Please Remove the value of Complaint ID OR Complaint Date", null);
                        cid.requestFocus();
                        return;
                    }
                }
                // The date check runs only when a date was picked: the picked date may not lie
                // after today.
                if (cmplntDt.length() > 0 && !validateDate(ComplaintStatus.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    return;
                }
                // The first connectivity check shows the no-internet message and stops; an
                // exception thrown by the check also stops the submit.
                try {
                    if (isNetworkConnected()) {
                        showLoading();
                    } else {
                        ShowErrorDialog(ComplaintStatus.this, getResources().getString(R.string.checkinternet), null);
                        return;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    return;
                }

                try {
                    if (isNetworkConnected()) {
                        showLoading();
                        final String requestxml;
                        // An empty ID means the date route: CDATE carries the trimmed,
                        // HTML-encoded date and CID is left empty. Otherwise only CID is filled.
                        // When the checkbox is checked, both fields are empty, so this branch
                        // sends an empty CID and an empty CDATE.
                        if (cmplntId.equals("")) {
                            requestxml = "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CID></CID><CDATE>" + TextUtils.htmlEncode(cmplntDt.trim()) + "</CDATE></MRREQ>";
                        } else {
                            requestxml = "<MRREQ><REQTYPE>CMS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CID>" + TextUtils.htmlEncode(cmplntId.trim()) + "</CID><CDATE></CDATE></MRREQ>";
                        }

                        String requestdata = CommonUtils.soapRequestdata(requestxml, "GetComplaintStatus");
                        // The request is posted as a raw SOAP 1.2 body, tagged with the operation
                        // name.
                        Rx2AndroidNetworking.post("  https://ws.service.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(requestdata.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag("GetComplaintStatus")
                                .build().getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                JSONObject json = GetJSON(response);
                                if (json != null) {
                                    WriteLog("Rohan", json.toString());
                                    try {
                                        JSONObject resp = json.getJSONObject("MRRESP");
                                        int stcode = resp.getInt("STCODE");
                                        // Loading is hidden before branching on the code; an
                                        // exception thrown before this point is caught below,
                                        // which hides it instead.
                                        hideLoading();
                                        if (stcode == 0) {

                                            // A fresh list on every success, so results from an
                                            // earlier search are dropped.
                                            mlistArray = new ArrayList<ComplaintStatusGeSe>();
                                            // STMSG holds an array for several complaints, a single object for one
                                            objectType = resp.get("STMSG");
                                            if (objectType instanceof JSONArray) {
                                                JSONArray jsonArray = resp.getJSONArray("STMSG");

                                                // Every element needs all six keys; a missing key
                                                // makes getString throw, the generic error is shown
                                                // and the report is not opened.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject complaint = jsonArray.getJSONObject(i);
                                                    ComplaintStatusGeSe complaintStatusGeSe = new ComplaintStatusGeSe();

                                                    complaintStatusGeSe.setCid(complaint.getString("COMPLAINTID"));
                                                    complaintStatusGeSe.setCdate(complaint.getString("COMPLAINTDATE"));
                                                    complaintStatusGeSe.setCtype(complaint.getString("COMPLAINTTYPE"));
                                                    complaintStatusGeSe.setCdescription(complaint.getString("DESCRIPTION"));
                                                    complaintStatusGeSe.setCstatus(complaint.getString("STATUS"));
                                                    complaintStatusGeSe.setReply(complaint.getString("REPLY"));

                                                    mlistArray.add(complaintStatusGeSe);
                                                }
                                            } else if (objectType instanceof JSONObject) {
                                                JSONObject complaint = resp.getJSONObject("STMSG");
                                                ComplaintStatusGeSe complaintStatusGeSe = new ComplaintStatusGeSe();

                                                complaintStatusGeSe.setCid(complaint.getString("COMPLAINTID"));
                                                complaintStatusGeSe.setCdate(complaint.getString("COMPLAINTDATE"));
                                                complaintStatusGeSe.setCtype(complaint.getString("COMPLAINTTYPE"));
                                                complaintStatusGeSe.setCdescription(complaint.getString("DESCRIPTION"));
                                                complaintStatusGeSe.setCstatus(complaint.getString("STATUS"));
                                                complaintStatusGeSe.setReply(complaint.getString("REPLY"));

                                                mlistArray.add(complaintStatusGeSe);
                                            }

                                            // Finishing removes this screen from the stack; the
                                            // report's back button starts it again.
                                            Intent intent = new Intent(ComplaintStatus.this, ComplaintStatusReport.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // A non-zero STCODE means STMSG is the server's
                                            // message text.
                                            ShowErrorDialog(ComplaintStatus.this, resp.getString("STMSG"), null);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ShowErrorDialog(ComplaintStatus.this, getResources().getString(R.string.api_default_error), null);
                                        hideLoading();
                                    }

                                } else {
                                    ShowErrorDialog(ComplaintStatus.this, getResources().getString(R.string.api_default_error), null);
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                ShowErrorDialog(ComplaintStatus.this, getResources().getString(R.string.api_default_error), null);
                                hideLoading();
                            }
                        });
                    }

                } catch (Exception ignored) {

                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Finishes first, then opens HomeActivity with CLEAR_TOP, which clears any activities
        // above an existing HomeActivity in the task.
        finish();
        Intent intent = new Intent(ComplaintStatus.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
