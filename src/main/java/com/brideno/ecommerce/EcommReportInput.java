/*
 * Lists the member's e-market orders for a chosen date range. onCreate sets both ends of the range
 * to today through onDateSet, prepares a range picker preset to today, and fetches at once. After
 * that, picking a range only updates the shared filter strings and the label; the Search button
 * fetches again. GetOrderList posts a SOAP ECGOL request with the session's mobile number, SMS
 * password and the two filters, then turns the MRRESP reply into list rows or shows the server's
 * message.
 */
package com.brideno.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product order status: the member's e-market orders of a date range (today at first) with their status.
 */
public class EcommReportInput extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private TextView txtDateRange, txtNoData;
    private ListView orderList;
    /**
     * Day/month/year text without zero padding. onDateSet writes these and GetOrderList reads
     * them.
     */
    private String fdateFilter = "", tdateFilter = "";
    private DatePickerDialog dpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.ecomm_report_input, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Product Order Status");

        txtDateRange = findViewById(R.id.txtDateRange);
        txtNoData = findViewById(R.id.txtNodata);
        orderList = findViewById(R.id.order_list);
        RoundedButton btnSearch = findViewById(R.id.btn_search);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH), day = cal.get(Calendar.DAY_OF_MONTH);
        // Called by hand with a null picker so that the filters hold today's date before the first
        // fetch. txtDateRange must already be found here, because onDateSet writes to it.
        onDateSet(null, year, month, day, year, month, day);
        dpd = DatePickerDialog.newInstance(EcommReportInput.this, year, month, day, year, month, day);

        // This tag must match the lookup in onResume, which reattaches the listener to a restored
        // picker.
        txtDateRange.setOnClickListener((View v) -> dpd.show(getFragmentManager(), "Datepickerdialog"));
        btnSearch.setOnClickListener((View v) -> GetOrderList());
        // The first load uses today's range without waiting for Search.
        GetOrderList();
    }

    public void GetOrderList() {
        // When offline, only the error dialog shows and the previous list stays as it was.
        if (!isNetworkConnected()) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        // Every path through both callbacks hides this loading indicator again.
        showLoading();
        String requestdata = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>ECGOL</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<FDT>" + fdateFilter + "</FDT><TDT>" + tdateFilter + "</TDT></MRREQ>", "ECOM_GetOrderList");

        Rx2AndroidNetworking.post("  https://api.example/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(requestdata.getBytes())
                .setPriority(Priority.HIGH)
                .setTag("ECOM_GetOrderList")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        JSONObject json = GetJSON(response);
                        // A null from GetJSON means the SOAP reply could not be turned into JSON.
                        if (json == null) {
                            ShowErrorDialog(EcommReportInput.this, "Data Parsing Error", null);
                            return;
                        }
                        try {
                            JSONObject jsonObject = json.getJSONObject("MRRESP");
                            ArrayList<Map<String, String>> orders = new ArrayList<>();
                            // STCODE 0 means success, and STMSG then holds the orders.
                            if (jsonObject.getInt("STCODE") == 0) {
                                Object obj = jsonObject.get("STMSG");
                                // The reply gives an array for several orders but a bare object
                                // for one. A single order is wrapped in a one-item array so both
                                // shapes go through the same loop.
                                JSONArray array = obj instanceof JSONArray ? (JSONArray) obj : new JSONArray().put(obj);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    Map<String, String> row = new HashMap<>();
                                    row.put("no", "Order No : " + o.getString("ORDERID"));
                                    row.put("date", o.getString("ORDERDATE"));
                                    // Product name and quantity share one line, so PRONM Pen with
                                    // QTY 3 shows as "Pen x 3".
                                    row.put("product", o.getString("PRONM") + " x " + o.getString("QTY"));
                                    row.put("amount", "Rs. " + o.getString("AMT"));
                                    row.put("status", o.getString("STATUS"));
                                    orders.add(row);
                                }
                            } else {
                                // On failure the server's message becomes the empty-list text.
                                // orders stays empty, so that text is made visible below.
                                txtNoData.setText(jsonObject.getString("STMSG"));
                            }
                            // The adapter is set on both paths, so a failed search also clears the
                            // rows of an earlier one. The keys and view ids pair up by position.
                            orderList.setAdapter(new SimpleAdapter(EcommReportInput.this, orders, R.layout.ecomm_order_row,
                                    new String[]{"no", "date", "product", "amount", "status"},
                                    new int[]{R.id.order_no, R.id.order_date, R.id.order_product, R.id.order_amount, R.id.order_status}));
                            txtNoData.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hideLoading();
                        ShowErrorDialog(EcommReportInput.this, getResources().getString(R.string.api_default_error), null);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker restored after recreation still points at the old, destroyed activity. Pointing
        // it back at this one lets a newly chosen range reach the current filters.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                          int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // monthOfYear counts from 0, hence the +1: day 5 of month index 0 gives 5/1/ followed by
        // the year.
        fdateFilter = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        tdateFilter = dayOfMonthEnd + "/" + (monthOfYearEnd + 1) + "/" + yearEnd;
        txtDateRange.setText(fdateFilter + " - " + tdateFilter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
