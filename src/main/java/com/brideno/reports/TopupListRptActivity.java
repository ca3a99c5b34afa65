/*
 * Lists top-up rows for a date range in a RecyclerView. The constructor fixes the toolbar title,
 * REQTYPE and SOAP method, and adapter() picks the row adapter, so a subclass changes the report
 * by passing other values and overriding adapter(). onCreate sets both filters to today, builds a
 * single range picker, wires the search box to the current adapter's filter and loads the list.
 * onDateSet reformats the range and reloads. GetTopupList posts the request, refills mData from
 * MRRESP.STMSG when STCODE is 0, installs a fresh adapter and switches between the list and the
 * no-data text.
 */
package com.brideno.reports;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brideno.Beans.ResponseString;
import com.brideno.Beans.TopupReceiveListGeSe;
import com.brideno.R;
import com.brideno.adapter.AdapterTopupListReport;
import com.brideno.base.BaseActivity;
import com.brideno.home.OnItemClickListener;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the top-ups the member gave to its down-line members (with the balance requests they
 * answered) for a date range that starts as today. The search box filters the rows on status and
 * amounts. TopupReceiveRptActivity lists the ones received the same way.
 */
public class TopupListRptActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, OnItemClickListener {

    /**
     * Set once per instance; Android creates activities through the public no-argument
     * constructor, which supplies the defaults.
     */
    private final String title, reqType, method;
    private RecyclerView topupList;
    private TextView txtNoData;
    /**
     * The one list instance handed to every new adapter; it is cleared and refilled on each
     * successful response.
     */
    private ArrayList<TopupReceiveListGeSe> mData;
    /**
     * Null until the first successful load; whatever adapter() returns must implement Filterable,
     * because the search watcher casts to it.
     */
    private RecyclerView.Adapter<?> adapter;
    /**
     * Built once in onCreate with today as both ends, and shown again on every filter tap.
     */
    private DatePickerDialog dpd;
    /**
     * day/month/year without zero padding and with a 1-based month, sent as FDT and TDT.
     */
    private String fdateFilter = "", tdateFilter = "";

    public TopupListRptActivity() {
        // Defaults: title "Topup List", REQTYPE TGL, method GetTopupList.
        this("Topup List", "TGL", "GetTopupList");
    }

    /** The toolbar title, and the REQTYPE and SOAP method of the list request. */
    TopupListRptActivity(String title, String reqType, String method) {
        this.title = title;
        this.reqType = reqType;
        this.method = method;
    }

    /** The adapter that shows the rows. */
    RecyclerView.Adapter<?> adapter(ArrayList<TopupReceiveListGeSe> rows) {
        // Overrides change only how rows are shown; the request and parsing stay in this class.
        return new AdapterTopupListReport(rows, this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_topup_report, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle(title);

        topupList = findViewById(R.id.rcReportList);
        txtNoData = findViewById(R.id.txtNodata);
        FloatingActionButton fab = findViewById(R.id.fab_filter);
        EditText search = findViewById(R.id.edt_search);
        mData = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; the same day on both ends makes the first load
        // cover only today.
        fdateFilter = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
        tdateFilter = fdateFilter;
        dpd = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Shown under the tag that onResume looks up to rebind the listener.
        fab.setOnClickListener(v -> dpd.show(getFragmentManager(), "Datepickerdialog"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the first successful load does nothing, because there is no
                // adapter yet.
                if (adapter != null) ((Filterable) adapter).getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // First load, for today's range.
        GetTopupList();
    }

    public void GetTopupList() {
        // Failures while building or posting the request are only printed.
        try {
            // When offline, no request is sent and no loading indicator is shown.
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            String xml = "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FDT>" + fdateFilter + "</FDT><TDT>" + tdateFilter + "</TDT></MRREQ>";
            // Wraps the MRREQ xml for the SOAP method; the method name also tags the request.
            String sReq = CommonUtils.soapRequestdata(xml, method);

            Rx2AndroidNetworking.post("  https://www.payportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sReq.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag(method)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // A null result from GetJSON shows the parsing error dialog instead of
                            // the rows.
                            JSONObject json = GetJSON(response);
                            if (json != null) {
                                try {
                                    JSONObject job = json.getJSONObject("MRRESP");
                                    if (job.getInt("STCODE") == 0) {
                                        // Cleared before refilling, so a new range replaces the
                                        // rows instead of adding to them.
                                        mData.clear();
                                        Object stmsg = job.get("STMSG");
                                        // STMSG is an array for several rows and an object for
                                        // one; one object becomes a one-element array so the loop
                                        // handles both.
                                        JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                                        for (int i = 0; i < rows.length(); i++) {
                                            JSONObject row = rows.getJSONObject(i);
                                            // A missing key throws out of the loop to the catch,
                                            // which skips the adapter swap below and leaves mData
                                            // partly filled.
                                            TopupReceiveListGeSe item = new TopupReceiveListGeSe();
                                            item.setOrderDate(row.getString("ORDERDATE"));
                                            item.setOrderAmount(row.getString("ORDERAMT"));
                                            item.setPayMethod(row.getString("PAYMODE"));
                                            item.setTopupDate(row.getString("TOPUPDATE"));
                                            item.setTopupAmount(row.getString("TOPUPAMT"));
                                            item.setTopupBy(row.getString("TOPUPBY"));
                                            item.setWalletName(row.getString("WALLET"));
                                            item.setStatus(row.getString("STATUS"));
                                            mData.add(item);
                                        }
                                        // A new adapter and layout manager are installed on every
                                        // successful load.
                                        adapter = adapter(mData);
                                        topupList.setLayoutManager(new LinearLayoutManager(TopupListRptActivity.this));
                                        topupList.setAdapter(adapter);
                                        // Zero rows show the no-data text and hide the list; one
                                        // or more rows do the reverse.
                                        txtNoData.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                                        topupList.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
                                    } else {
                                        // A non-zero STCODE shows STMSG as the message and leaves
                                        // the current rows as they are.
                                        ShowErrorDialog(TopupListRptActivity.this, job.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ShowErrorDialog(TopupListRptActivity.this, "Data Parsing Error", null);
                            }
                            // Reached after both branches and after a caught parse exception, so
                            // the loading indicator is always hidden once a response arrives.
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network error only the loading indicator is hidden; no dialog
                            // is shown and the list is unchanged.
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker restored by the fragment manager, for example after rotation, is rebound so a
        // pick reaches this activity instance.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int fyear, int fmonth, int fday, int tyear, int tmonth, int tday) {
        // Both filters are replaced; fmonth and tmonth are 0-based, so 11 is written as 12.
        fdateFilter = fday + "/" + (fmonth + 1) + "/" + fyear;
        tdateFilter = tday + "/" + (tmonth + 1) + "/" + tyear;
        GetTopupList();
    }

    /**
     * Row clicks are ignored; both onItemClick overloads are empty.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(long id, String tag, int status) {

    }
}
