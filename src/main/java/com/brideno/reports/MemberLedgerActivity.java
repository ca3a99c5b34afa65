/*
 * Shows a member ledger report. A date range, an optional wallet choice and an optional member
 * pick are turned into a SOAP request, and the ledger rows that come back fill a RecyclerView.
 * onCreate sets both ends of the range to the current day and wires up the controls. No request is
 * sent until the date picker, the wallet radio button or the member autocomplete fires, and each
 * of these calls GetMemberLedgerReport with the fields it last set. Member suggestions come from
 * the local database through AsyncMemberList, and the autocomplete adapter exists only after that
 * task finishes.
 */
package com.brideno.reports;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaiselrahman.filepicker.view.DividerItemDecoration;
import com.brideno.Beans.LedgerRptGeSe;
import com.brideno.Beans.MemberListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.AdapterLedgerReport;
import com.brideno.adapter.MemberAutoAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberLedgerActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * These hold the range ends as day, one-based month and year. Being static, they are shared by
     * every instance of this activity, but onCreate resets all of them to the current day each
     * time it runs.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private DatePickerDialog dpd;
    private FloatingActionButton fab_filter;
    private AutoCompleteTextView member_autocomplete;
    private List<MemberListGeSe> memberArray;
    private MemberAutoAdapter adapter;
    private RecyclerView ledgerList;
    private ArrayList<LedgerRptGeSe> mData;
    private Calendar cal;
    private RadioButton rWallet;
    private TextView txtNoData;
    /**
     * These are the range ends sent to the server, formatted as day/month/year without zero
     * padding. The fifth day of March becomes 5/3/ followed by the four-digit year.
     */
    private String fdateFilter = "";
    private String tdateFilter = "";
    /**
     * This is the member code of the last suggestion picked. It stays null when the autocomplete
     * is hidden or nothing was chosen, and the request then sends an empty code.
     */
    private String selMCode;
    private RadioGroup rdGroup;
    /**
     * The wallet number sent as WT: 1 while the rRegular button is checked, and 2 when the other
     * choice in the group is selected.
     */
    private int wallet = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_ledger_report, null, false);
        containerLayout.addView(view, 0);
        ledgerList = findViewById(R.id.rcReportList);
        txtNoData = findViewById(R.id.txtNodata);
        fab_filter = findViewById(R.id.fab_filter);
        rWallet = findViewById(R.id.rRegular);
        rdGroup = findViewById(R.id.wallet_group);
        member_autocomplete = findViewById(R.id.member_autocomplete);

        mData = new ArrayList<>();
        memberArray = new ArrayList<>();

        // The wallet choice is shown only when getDMR returns 2. Otherwise it stays hidden and
        // wallet is pinned to 1, so every request asks for wallet 1.
        if (ResponseString.getDMR() == 2)
            rdGroup.setVisibility(View.VISIBLE);
        else {
            rdGroup.setVisibility(View.GONE);
            wallet = 1;
        }
        UpdateToolbarTitle("Member Ledger");
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added here to keep one-based months for the
        // filter text.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = cal.get(Calendar.YEAR);
        tomonth = cal.get(Calendar.MONTH) + 1;
        today = cal.get(Calendar.DAY_OF_MONTH);
        fdateFilter = fromday + "/" + frommonth + "/" + fromyear;
        tdateFilter = today + "/" + tomonth + "/" + toyear;
        // The dialog expects zero-based months again, hence the minus one on both ends. It opens
        // with today as both start and end.
        dpd = DatePickerDialog.newInstance(this, fromyear, frommonth - 1, fromday, toyear, tomonth - 1, today);
        dpd.setAutoHighlight(true);
        // These transition setters exist only from API level 21, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 21) {
            dpd.setAllowEnterTransitionOverlap(true);
            dpd.setAllowReturnTransitionOverlap(true);
        }
        // Members whose type is at or above the level from getRTLevel get no member picker and no
        // database load. For them selMCode stays null, and an empty member code is sent.
        if (ResponseString.getMemberType() >= ResponseString.getRTLevel()) {
            member_autocomplete.setVisibility(View.GONE);
        } else {
            member_autocomplete.setVisibility(View.VISIBLE);
            new AsyncMemberList().execute();
        }
        // This listener fires only when rRegular changes state. Checking it picks wallet 1, and
        // picking the other button in the group unchecks it and picks wallet 2. Either way the
        // report is reloaded with the current range and member.
        rWallet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                wallet = 1;
            else
                wallet = 2;
            GetMemberLedgerReport();
        });
        // The tag matches the lookup in onResume, which rebinds a restored dialog to this
        // activity.
        fab_filter.setOnClickListener(v -> dpd.show(getFragmentManager(), "Datepickerdialog"));
        ledgerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (positive dy) hides the filter button and scrolling up brings it
                // back. The visibility checks keep hide and show from being called again while the
                // button is already in that state.
                if (dy > 0 && fab_filter.getVisibility() == View.VISIBLE) {
                    fab_filter.hide();
                } else if (dy < 0 && fab_filter.getVisibility() != View.VISIBLE) {
                    fab_filter.show();
                }
            }
        });
        // adapter is set only in AsyncMemberList.onPostExecute, and suggestions can be clicked
        // only after it is attached. position indexes the adapter's current filtered items, not
        // the full member list.
        member_autocomplete.setOnItemClickListener((parent, view1, position, id) -> {
            if (adapter.getCount() > 0) {
                this.selMCode = adapter.getItem(position).getMEMBERCODE();
                GetMemberLedgerReport();
            }
        });

    }

    /**
     * Sends the LEDGER request for the current member, range and wallet, and on success replaces
     * the rows in mData and rebuilds the list. The call returns at once, and the listener runs
     * later. Without a network it only shows the check-internet dialog and sends nothing.
     */
    public void GetMemberLedgerReport() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            // Clearing the field after a pick would leave the old code in selMCode. Resetting it
            // here makes an empty field send an empty member code.
            if (member_autocomplete.getText().toString().isEmpty())
                selMCode = "";
            showLoading();
            // The XML carries request type LEDGER, the mobile number and SMS password from
            // ResponseString, the member code, both range ends and the wallet number.
            // CommonUtils.soapRequestdata wraps it for the GetMemberLedger operation.
            String soap_Request = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>LEDGER</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MEMBERCODE>" + (selMCode == null ? "" : selMCode) + "</MEMBERCODE><FDT>" + fdateFilter.trim() + "</FDT><TDT>" + tdateFilter.trim() + "</TDT><WT>" + wallet + "</WT></MRREQ>", "GetMemberLedger");
            Rx2AndroidNetworking.post("  https://ws.topup.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soap_Request.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetMemberLedger")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // GetJSON turns the raw response into a JSON object whose MRRESP
                            // member holds the status code STCODE and the payload STMSG. A null
                            // result is reported as a parsing error.
                            JSONObject jResp = GetJSON(response);
                            if (jResp != null) {
                                WriteLog("AppTrace", jResp.toString());
                                try {
                                    JSONObject jSoapResult = jResp.getJSONObject("MRRESP");
                                    // STCODE 0 means success, and STMSG then holds the ledger
                                    // rows.
                                    if (jSoapResult.getInt("STCODE") == 0) {
                                        // Old rows are removed before parsing, so each successful
                                        // response replaces the list rather than adding to it.
                                        if (mData.size() > 0)
                                            mData.clear();
                                        // STMSG is an array for several rows and a single object for one row
                                        if (jSoapResult.get("STMSG") instanceof JSONArray) {
                                            JSONArray array = jSoapResult.getJSONArray("STMSG");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject jObjResp = array.getJSONObject(i);
                                                // Each row keeps the date, particulars, credit,
                                                // debit and balance as the strings the server sent.
                                                // A missing key makes getString throw, which lands
                                                // in the catch below.
                                                LedgerRptGeSe allTrn = new LedgerRptGeSe();
                                                allTrn.setTrnDate(jObjResp.getString("TRNDATE"));
                                                allTrn.setParticulars(jObjResp.getString("PARTICULARS"));
                                                allTrn.setCredit(jObjResp.getString("CRAMT"));
                                                allTrn.setDebit(jObjResp.getString("DRAMT"));
                                                allTrn.setBalance(jObjResp.getString("BALANCE"));
                                                mData.add(allTrn);
                                            }
                                        } else {
                                            JSONObject jObjResp = jSoapResult.getJSONObject("STMSG");
                                            LedgerRptGeSe allTrn = new LedgerRptGeSe();
                                            allTrn.setTrnDate(jObjResp.getString("TRNDATE"));
                                            allTrn.setParticulars(jObjResp.getString("PARTICULARS"));
                                            allTrn.setCredit(jObjResp.getString("CRAMT"));
                                            allTrn.setDebit(jObjResp.getString("DRAMT"));
                                            allTrn.setBalance(jObjResp.getString("BALANCE"));
                                            mData.add(allTrn);
                                        }
                                        // A success with an empty STMSG array leaves mData empty,
                                        // and the no-data text is shown instead of the list.
                                        if (mData.size() > 0) {
                                            // A fresh adapter and layout manager are set on every
                                            // successful load that has rows.
                                            AdapterLedgerReport mAdapter = new AdapterLedgerReport(mData, MemberLedgerActivity.this);
                                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MemberLedgerActivity.this);
                                            ledgerList.setLayoutManager(mLayoutManager);
                                            ledgerList.setItemAnimator(new DefaultItemAnimator());
                                            // The divider is added only on the first load. Without
                                            // this check, each reload would stack another divider
                                            // under every row.
                                            if (ledgerList.getItemDecorationCount() == 0)
                                                ledgerList.addItemDecoration(new DividerItemDecoration(MemberLedgerActivity.this));
                                            ledgerList.setAdapter(mAdapter);
                                            txtNoData.setVisibility(View.GONE);
                                            ledgerList.setVisibility(View.VISIBLE);
                                        } else {
                                            ledgerList.setVisibility(View.GONE);
                                            txtNoData.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // Any non-zero STCODE shows STMSG as the error text. Only
                                        // the message Transaction Not Found also empties the list
                                        // and shows the no-data text, while other errors leave the
                                        // previous rows on screen.
                                        ShowErrorDialog(MemberLedgerActivity.this, jSoapResult.getString("STMSG"), null);
                                        if (jSoapResult.getString("STMSG").equalsIgnoreCase("Transaction Not Found")) {
                                            ledgerList.setVisibility(View.GONE);
                                            txtNoData.setVisibility(View.VISIBLE);
                                            if (mData.size() > 0)
                                                mData.clear();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // mData was already emptied and partly refilled under the adapter.
                                    if (ledgerList.getAdapter() != null) ledgerList.getAdapter().notifyDataSetChanged();
                                    ShowErrorDialog(MemberLedgerActivity.this, "Data Parsing Error", null);
                                    hideLoading();
                                }
                            } else {
                                ShowErrorDialog(MemberLedgerActivity.this, "Data Parsing Error", null);
                            }
                            // This runs after every branch above, including the caught exception,
                            // so the loader is dismissed once a response arrives.
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network failure clears the loader and shows the error. Earlier
                            // rows stay visible.
                            ShowErrorDialog(MemberLedgerActivity.this, getResources().getString(R.string.api_default_error), null);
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
        // When the activity is recreated, the fragment manager restores the dialog still bound to
        // the old activity. Finding it by tag and rebinding sends picked ranges to this instance.
        // The local dpd shadows the field, which still points at the dialog made in onCreate.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        fromday = dayStart;
        frommonth = monthStart + 1;
        fromyear = yearStart;
        today = dayEnd;
        tomonth = monthEnd + 1;
        toyear = yearEnd;
        fdateFilter = fromday + "/" + frommonth + "/" + fromyear;
        tdateFilter = today + "/" + tomonth + "/" + toyear;
        GetMemberLedgerReport();
    }


    /**
     * Reads every stored member off the main thread, then attaches the suggestion adapter back on
     * the main thread in onPostExecute.
     */
    private class AsyncMemberList extends AsyncTask<Void, Void, List<MemberListGeSe>> {

        protected List<MemberListGeSe> doInBackground(Void... voids) {
            return DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                    .memberModel()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<MemberListGeSe> memberModels) {
            memberArray = memberModels;
            adapter = new MemberAutoAdapter(MemberLedgerActivity.this, R.layout.spinner_raw, memberArray);
            // Suggestions appear only after three characters are typed.
            member_autocomplete.setThreshold(3);
            member_autocomplete.setAdapter(adapter);
        }
    }
}
