/*
 * Shows the vouchers of a date range as text rows, starting with today as both the first and last
 * day. The filter button opens a range picker, and onDateSet stores the new range and asks again.
 * GetVoucherSummary posts a VS request with the range and rebuilds mData from the reply. mData is
 * the list shared with the ListView's ArrayAdapter, and txtNoData replaces the list when there are
 * no rows.
 */
package com.brideno.topup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The vouchers (payments received from down-line members) of a date range, today's at first; the filter button
 * picks another range (home item "voucher summary").
 */
public class VoucherSummary extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private ListView voucherList;
    private TextView txtNoData;
    private DatePickerDialog dpd;
    /**
     * Range ends in the d/M/yyyy form sent as FDT and TDT.
     */
    private String fdateFilter, tdateFilter;
    /**
     * Backing list of the ArrayAdapter; it is changed in place and the adapter is then notified,
     * so the adapter never has to be replaced.
     */
    private final ArrayList<String> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.voucher_summary, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Voucher Summary");

        voucherList = findViewById(R.id.list_report);
        txtNoData = findViewById(R.id.txtNodata);
        FloatingActionButton fab_filter = findViewById(R.id.fab_filter);
        // The adapter keeps a reference to mData, so later clear and add calls show up after
        // notifyDataSetChanged.
        voucherList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mData));

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 in the text; the picker takes the zero-based
        // value directly.
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH), day = cal.get(Calendar.DAY_OF_MONTH);
        // Sent as d/M/yyyy without zero padding, like the report screens.
        fdateFilter = day + "/" + (month + 1) + "/" + year;
        // With both ends on the same day, the first request covers today only.
        tdateFilter = fdateFilter;
        // The picker opens with both its start and end set to today.
        dpd = DatePickerDialog.newInstance(this, year, month, day, year, month, day);
        fab_filter.setOnClickListener(view -> dpd.show(getFragmentManager(), "Datepickerdialog"));
        GetVoucherSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker that the fragment manager restores under the same tag is pointed back at this
        // activity so its result still reaches onDateSet; this local variable shadows the field.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int fyear, int fmonth, int fday, int tyear, int tmonth, int tday) {
        // Picker months are zero-based as well, so a March pick arrives as 2 and is sent as 3.
        fdateFilter = fday + "/" + (fmonth + 1) + "/" + fyear;
        tdateFilter = tday + "/" + (tmonth + 1) + "/" + tyear;
        GetVoucherSummary();
    }

    /** Posts VS for the current range; rows fill the list, an error message (e.g. no record) replaces it. */
    public void GetVoucherSummary() {
        // When offline, the request is dropped before the loading indicator shows, so there is
        // nothing to hide.
        if (!isNetworkConnected()) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        showLoading();
        // The range values hold only digits and slashes, so they go into the XML without encoding.
        String xml = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>VS</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FDT>" + fdateFilter +
                "</FDT><TDT>" + tdateFilter + "</TDT></MRREQ>", "VoucherSummary");
        Rx2AndroidNetworking.post("  https://www.service.example/WSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(xml.getBytes())
                .setPriority(Priority.HIGH)
                .setTag("VoucherSummary")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject = GetJSON(response);
                        if (mainObject != null) {
                            try {
                                JSONObject maindata = mainObject.getJSONObject("MRRESP");
                                // Cleared before both branches so an error reply also empties the
                                // list.
                                mData.clear();
                                if (maindata.getInt("STCODE") == 0) {
                                    Object stmsg = maindata.get("STMSG");
                                    // STMSG may hold a single object when there is one voucher;
                                    // wrapping it in a one-element array lets the same loop handle
                                    // both forms.
                                    JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                                    for (int i = 0; i < rows.length(); i++) {
                                        JSONObject o = rows.getJSONObject(i);
                                        // Each voucher becomes three lines: number and date, then
                                        // firm with member code, then amount and remarks.
                                        mData.add("No. " + o.getString("VNO") + "   " + o.getString("VDATE") + "\n" +
                                                o.getString("FIRMNAME") + " (" + o.getString("MEMBERCODE") + ")\n" +
                                                "Rs. " + o.getString("AMOUNT") + "   " + o.getString("REMARKS"));
                                    }
                                } else {
                                    // The server's message becomes the empty-list text; it shows
                                    // because mData was just cleared.
                                    txtNoData.setText(maindata.getString("STMSG"));
                                }
                                ((ArrayAdapter<?>) voucherList.getAdapter()).notifyDataSetChanged();
                                // Shown only when there are no rows; a successful reply with no
                                // rows keeps whatever text txtNoData last had.
                                txtNoData.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                            } catch (Exception e) {
                                // Parse failures are only printed, and the loading indicator is
                                // still hidden below.
                                e.printStackTrace();
                            }
                        } else
                            ShowErrorDialog(VoucherSummary.this, "Data Parsing Error", null);
                        hideLoading();
                    }

                    @Override
                    public void onError(ANError anError) {
                        ShowErrorDialog(VoucherSummary.this, getResources().getString(R.string.api_default_error), null);
                        hideLoading();
                    }
                });
    }
}
