/*
 * Shows the money transfers of a date range as cards in a ViewPager. onCreate adds the layout to
 * the base container and wires the filter button to a range picker preset to today. It then calls
 * onDateSet itself with today as both ends, so the first report loads at once. onDateSet stores
 * both ends as text, shows the range and calls GetReport, which posts an ETREP request wrapped as
 * the SOAP method EKO_TransactionReport. The response's STCODE decides between cards and the STMSG
 * message, and a fresh adapter is set either way, so the previous range's cards go away.
 */
package com.brideno.mtdmr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.NTDMTReportAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.ntddmr.CardItem;
import com.brideno.ntddmr.onSendListener;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Money transfers of a date range (today at first; the filter button picks another) as report cards.
 */
public class MoneyTransferReport extends BaseActivity implements onSendListener, DatePickerDialog.OnDateSetListener {
    private ViewPager pager;
    private TextView txtRange, txtNoData;
    /**
     * Filter dates as day/month/year without zero padding and with a 1-based month; GetReport
     * sends them as FDT and TDT.
     */
    private String fdateFilter = "", tdateFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; addView at index 0 puts the report before any children the
        // base container already holds.
        View contentView = inflater.inflate(R.layout.mt_report, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Transaction Report");

        pager = findViewById(R.id.mt_report_pager);
        txtRange = findViewById(R.id.mt_report_range);
        txtNoData = findViewById(R.id.mt_report_nodata);
        Calendar cal = Calendar.getInstance();
        // Captured once here, so the picker always opens on the day the screen was created, not on
        // the last range chosen.
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH), day = cal.get(Calendar.DAY_OF_MONTH);
        findViewById(R.id.mt_report_filter).setOnClickListener(v ->
                DatePickerDialog.newInstance(this, year, month, day, year, month, day).show(getFragmentManager(), "Datepickerdialog"));
        // The dialog argument is null; onDateSet never reads it, so this direct call loads today's
        // report.
        onDateSet(null, year, month, day, year, month, day);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // monthOfYear is 0-based like Calendar, so 0 (January) is written as 1.
        fdateFilter = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        tdateFilter = dayOfMonthEnd + "/" + (monthOfYearEnd + 1) + "/" + yearEnd;
        txtRange.setText(fdateFilter + " - " + tdateFilter);
        GetReport();
    }

    private void GetReport() {
        // When offline, no request is sent and the cards already shown stay in place.
        if (!isNetworkConnected()) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        showLoading();
        String xml = "<MRREQ><REQTYPE>ETREP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><FDT>" + fdateFilter + "</FDT><TDT>" + tdateFilter + "</TDT></MRREQ>";
        // soapRequestdata wraps the MRREQ xml for the EKO_TransactionReport method, and the same
        // name tags the request.
        Rx2AndroidNetworking.post("  https://www.remit-service.example/mRechargeWSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(xml, "EKO_TransactionReport").getBytes())
                .setPriority(Priority.HIGH)
                .setTag("EKO_TransactionReport")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        // A new adapter for every response, so cards from an earlier range are
                        // dropped even when parsing fails.
                        NTDMTReportAdapter adapter = new NTDMTReportAdapter(MoneyTransferReport.this, MoneyTransferReport.this);
                        try {
                            JSONObject resobj = GetJSON(response).getJSONObject("MRRESP");
                            if (resobj.getInt("STCODE") == 0) {
                                Object stmsg = resobj.get("STMSG");
                                // STMSG is an array for several transfers and an object for one; a
                                // single object is wrapped into a one-element array so the loop
                                // handles both.
                                JSONArray array = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    // Every key is read with getString, so a missing one throws to
                                    // the catch below and stops the loop; cards added before it
                                    // stay.
                                    adapter.addCardItem(new CardItem(o.getString("TID"), o.getString("TDATE"), o.getString("CNM"),
                                            o.getString("CMNO"), o.getString("AMT"), o.getString("RNM"), o.getString("RMNO"),
                                            o.getString("RBNM"), o.getString("RACNO"), o.getString("CHANNEL"), o.getString("STATUS"),
                                            o.getString("FEE"), o.getString("REMARK")));
                                }
                            } else {
                                // A non-zero STCODE means STMSG holds a message rather than rows.
                                txtNoData.setText(resobj.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, including a missing MRRESP or STCODE, ends here
                            // with the generic error text.
                            txtNoData.setText(getResources().getString(R.string.common_error));
                        }
                        pager.setAdapter(adapter);
                        // The message shows only when no card was added; one parsed card hides it,
                        // even after a later failure.
                        txtNoData.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network error leaves the previous cards in the pager.
                        hideLoading();
                        ShowErrorDialog(MoneyTransferReport.this, getResources().getString(R.string.common_error), null);
                    }
                });
    }

    @Override
    public void ShowErrorMsg(String Msg) {
        // The adapter reports errors through this onSendListener method, which uses the same
        // dialog as the screen.
        ShowErrorDialog(this, Msg, null);
    }
}
