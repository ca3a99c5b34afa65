/*
 * Lists AEPS transactions for a chosen date range. onCreate sets the range to today and fetches at
 * once, and the floating button opens a range picker whose onDateSet stores a new range and
 * fetches again. Each fetch builds an XML request from the stored mobile number, SMS password,
 * dates and status, wraps it with CommonUtils.soapRequestdata and posts it. GetJSON converts the
 * reply, and its MRRESP object either replaces mData and rebinds the list or supplies an error
 * message.
 */
package com.brideno.reports;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brideno.Beans.OfflineReportGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.Beans.ServiceListGeSe;
import com.brideno.R;
import com.brideno.adapter.AEPSRptAdabter;
import com.brideno.base.BaseActivity;
import com.brideno.home.OnItemClickListener;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AEPSReport extends BaseActivity implements
        DatePickerDialog.OnDateSetListener, OnItemClickListener {

    private ArrayMap<String, List<String>> applied_filters;
    private List<ServiceListGeSe> operatorArray;
    private ArrayList<OfflineReportGeSe> mData;
    private RecyclerView aepsList;
    private TextView txtNoData;
    private Calendar cal;
    private String ServiceCode = "", Status = "";
    /**
     * These are static, so one range is shared by all instances in the process, but onCreate
     * resets it to today. Months here are 1-based, unlike Calendar and the picker.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private DatePickerDialog dpd;
    /**
     * Sent as FDT and TDT in day/month/year form without zero padding. For example, day 5 with
     * Calendar month index 2 gives "5/3/" followed by the year.
     */
    private String fdateFilter = "", tdateFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.aepsreport, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("AEPS Report");

        aepsList = findViewById(R.id.rcReportList);
        txtNoData = findViewById(R.id.txtNodata);
        FloatingActionButton fab = findViewById(R.id.fab_filter);

        mData = new ArrayList<>();
        operatorArray = new ArrayList<>();
        applied_filters = new ArrayMap<>();

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, and the +1 gives the month number used in the request
        // strings.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = cal.get(Calendar.YEAR);
        tomonth = cal.get(Calendar.MONTH) + 1;
        today = cal.get(Calendar.DAY_OF_MONTH);
        fdateFilter = fromday + "/" + frommonth + "/" + fromyear;
        tdateFilter = today + "/" + tomonth + "/" + toyear;
        // The picker expects 0-based months, hence the -1. Both ends of the range start on today.
        dpd = DatePickerDialog.newInstance(AEPSReport.this, fromyear, frommonth - 1, fromday, toyear, tomonth - 1, today);

        dpd.setAutoHighlight(true);
        // These Fragment transition setters exist only from API 21.
        if(Build.VERSION.SDK_INT >= 21) {
            dpd.setAllowEnterTransitionOverlap(true);
            dpd.setAllowReturnTransitionOverlap(true);
        }


        // "Datepickerdialog" is the same tag that onResume looks up.
        fab.setOnClickListener((View v) -> dpd.show(getFragmentManager(), "Datepickerdialog"));
        GetAEPSReports();
    }

    @Override
    public void onItemClick(int item) {

    }

    @Override
    public void onItemClick(long item, String servicename, int price) {

    }

    public void GetAEPSReports() {
        try {
            // Without a connection only a dialog is shown, and no request is sent, so the list
            // keeps its rows.
            if (isNetworkConnected()) {

                showLoading();
                // SERSMSCODE and CN are sent empty. The date fields carry fdateFilter and
                // tdateFilter as last set, trimmed.
                String inputxml = "<MRREQ><REQTYPE>AER</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + fdateFilter.trim() + "</FDT><TDT>" + tdateFilter.trim() + "</TDT><STATUS>" + Status.trim() + "</STATUS><CN></CN></MRREQ>";
                String soapstring = CommonUtils.soapRequestdata(inputxml, "AEPSReport");

                // Posts the SOAP envelope as raw bytes with the SOAP 1.2 content type. The tag
                // names this request within the networking library.
                Rx2AndroidNetworking.post("  https://www.service.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapstring.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("AEPSReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String reponse) {

                                // GetJSON yields null when the reply can't be converted, and that
                                // case shows the parsing error dialog.
                                JSONObject json = GetJSON(reponse);
                                if (json != null) {

                                    WriteLog("AepsReport", json.toString());

                                    try {
                                        JSONObject jsonobject = json.getJSONObject("MRRESP");

                                        // STCODE 0 is success. Any other code shows STMSG as the
                                        // error text and leaves the current rows untouched.
                                        if (jsonobject.getInt("STCODE") == 0) {

                                            // Old rows are dropped only once a successful reply
                                            // has arrived.
                                            if (mData.size() > 0) {
                                                mData.clear();
                                            }
                                            // STMSG may arrive as a single object or as an array.
                                            // A lone object becomes one row, and both branches
                                            // copy the same keys into the same setters.
                                            if (!(jsonobject.get("STMSG") instanceof JSONArray)) {
                                                JSONObject jsonChildObject = jsonobject.getJSONObject("STMSG");

                                                OfflineReportGeSe OffRep = new OfflineReportGeSe();
                                                // Keys map to the setters as written, for example
                                                // CID to setCustomerMob and STATUSMSG to
                                                // setCustomerEmail. getString throws on a missing
                                                // key, which sends control to the catch below.
                                                OffRep.setTrnNo(jsonChildObject.getString("TRNNO"));
                                                OffRep.setTrnDate(jsonChildObject.getString("TRNDATE"));
                                                OffRep.setCustomerMob(jsonChildObject.getString("CID"));
                                                OffRep.setAmount(jsonChildObject.getString("AMT"));
                                                OffRep.setStatusText(jsonChildObject.getString("STATUSTEXT"));
                                                OffRep.setCustomerEmail(jsonChildObject.getString("STATUSMSG"));
                                                OffRep.setServiceType(jsonChildObject.getString("ST"));
                                                OffRep.setBillNo(jsonChildObject.getString("BREF"));
                                                OffRep.setCustomerName(jsonChildObject.getString("BC"));

                                                mData.add(OffRep);

                                            } else {

                                                JSONArray jsonChildArray = jsonobject.getJSONArray("STMSG");

                                                for (int i = 0; i < jsonChildArray.length(); i++) {

                                                    JSONObject jsonChildObject = jsonChildArray.getJSONObject(i);

                                                    OfflineReportGeSe OffRep = new OfflineReportGeSe();
                                                    OffRep.setTrnNo(jsonChildObject.getString("TRNNO"));
                                                    OffRep.setTrnDate(jsonChildObject.getString("TRNDATE"));
                                                    OffRep.setCustomerMob(jsonChildObject.getString("CID"));
                                                    OffRep.setAmount(jsonChildObject.getString("AMT"));
                                                    OffRep.setStatusText(jsonChildObject.getString("STATUSTEXT"));
                                                    OffRep.setCustomerEmail(jsonChildObject.getString("STATUSMSG"));
                                                    OffRep.setServiceType(jsonChildObject.getString("ST"));
                                                    OffRep.setBillNo(jsonChildObject.getString("BREF"));
                                                    OffRep.setCustomerName(jsonChildObject.getString("BC"));

                                                    mData.add(OffRep);
                                                }
                                            }

                                            // A new adapter and layout manager are built on each
                                            // successful load instead of the existing adapter
                                            // being updated.
                                            if (mData.size() > 0) {

                                                AEPSRptAdabter adapter = new AEPSRptAdabter(AEPSReport.this, mData, R.layout.aeps_report_row);
                                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AEPSReport.this);
                                                aepsList.setLayoutManager(mLayoutManager);
                                                aepsList.setItemAnimator(new DefaultItemAnimator());
                                                aepsList.setAdapter(adapter);
                                                txtNoData.setVisibility(View.GONE);
                                                aepsList.setVisibility(View.VISIBLE);

                                            } else {
                                                // With zero rows, the list is hidden and the
                                                // empty-state text is shown.
                                                aepsList.setVisibility(View.GONE);
                                                txtNoData.setVisibility(View.VISIBLE);
                                            }
                                        } else {

                                            ShowErrorDialog(AEPSReport.this, jsonobject.getString("STMSG"), null);
                                        }
                                    } catch (Exception e) {
                                        // A missing key or a wrong type stops parsing partway. The
                                        // list is told that its rows changed, and the error is shown.
                                        e.printStackTrace();
                                        if (aepsList.getAdapter() != null) aepsList.getAdapter().notifyDataSetChanged();
                                        ShowErrorDialog(AEPSReport.this, "Data Parsing Error", null);
                                        hideLoading();
                                    }
                                } else {
                                    ShowErrorDialog(AEPSReport.this, "Data Parsing Error", null);
                                }

                                // Runs after both the success path and the error-dialog paths, so
                                // the loading indicator closes once a reply has been handled.
                                hideLoading();
                            }

                            @Override
                            public void onError(ANError anError) {
                                ShowErrorDialog(AEPSReport.this, getResources().getString(R.string.api_default_error), null);
                                hideLoading();
                            }
                        });
            } else {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            }
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker that the fragment manager restored, for example after rotation, is found by its
        // tag. It is given this activity as its listener again so that its result reaches
        // onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    /**
     * The picker's months are 0-based, so each gets +1. For example, monthOfYear 0 with dayOfMonth
     * 15 becomes "15/1/" plus the year. The new range replaces the old one, and the report is
     * fetched again right away.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        fdateFilter = fromday + "/" + frommonth + "/" + fromyear;
        tdateFilter = today + "/" + tomonth + "/" + toyear;
        GetAEPSReports();
    }

}
