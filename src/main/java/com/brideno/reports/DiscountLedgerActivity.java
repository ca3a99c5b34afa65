/*
 * Shows a discount ledger for a chosen date range and, for members below the RT level, for one
 * chosen member. onCreate sets both range ends to the current day, wires up the date-range picker,
 * the member autocomplete and the filter button, then issues the first request. Picking a range in
 * onDateSet or picking a member calls GetDiscountLedgerReport again, which posts a SOAP request
 * and rebuilds the list from the reply. The member list is read from the local database on a
 * background task and only then attached to the autocomplete. The range strings and the selected
 * member code are the shared state that every request reads.
 */
package com.brideno.reports;

import android.os.AsyncTask;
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

/**
 * Acts as its own date-range listener, so both the picker built in onCreate and one restored after
 * recreation can report back to onDateSet.
 */
public class DiscountLedgerActivity extends BaseActivity implements
        DatePickerDialog.OnDateSetListener{

    private RecyclerView ledgerList;
    private RadioGroup rdGroup;
    private RadioButton rWallet ;
    private TextView txtNoData;
    private FloatingActionButton fab_filter ;

    /**
     * These range parts are static, so every instance of the class shares them and they keep the
     * last chosen values. Months are held one-based, unlike Calendar and the picker.
     */
    private static int fromyear, toyear, fromday, today;
    private static int frommonth, tomonth ;
    /**
     * Member code sent as MEMBERCODE. It is set from an autocomplete pick and reset to empty when
     * the autocomplete text is empty at request time; null is sent as empty.
     */
    private String selMCode;

    private DatePickerDialog dpd;
    /**
     * Range ends in day/month/year form without zero padding. Both are rebuilt in onCreate and
     * onDateSet and read by each request.
     */
    private String fdateFilter = "" ;
    private String tdateFilter = "" ;

    /**
     * Rows of the current report. The same list object is cleared and refilled on each successful
     * reply and then handed to a fresh adapter.
     */
    private ArrayList<LedgerRptGeSe> mData;
    /**
     * Stays null until the member list has loaded. Until then the autocomplete has no adapter and
     * offers no suggestions.
     */
    private MemberAutoAdapter adapter ;
    private List<MemberListGeSe> memberArray ;
    private AutoCompleteTextView member_autocomplete ;

    private Calendar cal ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.activity_ledger_report, null, false);
        containerLayout.addView(contentView, 0);
        ledgerList = findViewById(R.id.rcReportList);
        txtNoData = findViewById(R.id.txtNodata);
        fab_filter = findViewById(R.id.fab_filter);
        rWallet = findViewById(R.id.rRegular);
        rdGroup = findViewById(R.id.wallet_group);
        member_autocomplete = findViewById(R.id.member_autocomplete);
        rdGroup.setVisibility(View.GONE);

        mData = new ArrayList<>();
        memberArray = new ArrayList<>();

        // The wallet radio group is shown only when getDMR() returns 2. It was hidden just above,
        // so any other value leaves it hidden.
        if (ResponseString.getDMR() == 2){
            rdGroup.setVisibility(View.VISIBLE);
        }else {
            rdGroup.setVisibility(View.GONE);
        }
        UpdateToolbarTitle("Discount Ledger");

        cal = Calendar.getInstance();

        // Both range ends start at the current day. Calendar months are zero-based, so one is
        // added for the filter strings: day 5 of month index 2 gives "5/3/" followed by the year.
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = cal.get(Calendar.YEAR);
        tomonth = cal.get(Calendar.MONTH) + 1;
        today = cal.get(Calendar.DAY_OF_MONTH);

        fdateFilter = fromday + "/" + frommonth + "/" +fromyear ;
        tdateFilter = today + "/" + tomonth + "/" +toyear ;

        // The picker expects zero-based months again, hence the minus one, so it opens on the same
        // day the filter strings name.
        dpd = DatePickerDialog.newInstance(this, fromyear, frommonth - 1, fromday, toyear, tomonth - 1, today);
        dpd.setAutoHighlight(true);
        // The transition-overlap calls are made only on API 21 and above.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            dpd.setAllowEnterTransitionOverlap(true);
            dpd.setAllowReturnTransitionOverlap(true);
        }
        // Members at or above the RT level see only their own ledger. For them the member box is
        // hidden and no member list is loaded.
        if (ResponseString.getMemberType() >=  ResponseString.getRTLevel()){
            member_autocomplete.setVisibility(View.GONE);
        }else {
            member_autocomplete.setVisibility(View.VISIBLE);
            //load member list
            new AsyncMemberList().execute();
        }
        // The button only opens the picker; the reload happens in onDateSet once a range is
        // chosen.
        fab_filter.setOnClickListener(view -> {
            dpd.show(getFragmentManager(), "Datepickerdialog");
        });

        // Hides the filter button while the list scrolls down and shows it again on scrolling up.
        // The visibility checks avoid repeating a hide or show call that is already in effect.
        ledgerList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && fab_filter.getVisibility() == View.VISIBLE) {
                    fab_filter.hide();
                } else if (dy < 0 && fab_filter.getVisibility() != View.VISIBLE) {
                    fab_filter.show();
                }
            }
        });

        // Picking a suggestion stores that member's code and reloads the report for it. The count
        // check keeps getItem from running on an empty adapter.
        member_autocomplete.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.getCount() > 0){
                selMCode = adapter.getItem(position).getMEMBERCODE();
                GetDiscountLedgerReport();
            }
        });
        // The first load uses today's range and no member, since nothing has been picked yet.
        GetDiscountLedgerReport();
    }

    /**
     * Posts a DLEDGER request with the stored credentials, member code and range, then fills the
     * list from the reply. When offline it shows an error dialog and returns before showLoading.
     * Otherwise the loading indicator stays up until the reply or the error callback calls
     * hideLoading.
     */
    public void GetDiscountLedgerReport(){

        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            // Emptying the box drops a previously picked member, so the next request names no
            // member.
            if (member_autocomplete.getText().toString().isEmpty()){
                selMCode = "";
            }
            showLoading();
            // The mobile number and password are trimmed before they go into the request; a null
            // member code becomes empty.
            String xmlString = "<MRREQ>" +
                    "<REQTYPE>DLEDGER</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<MEMBERCODE>" + (selMCode == null ? "" : selMCode) + "</MEMBERCODE>" +
                    "<FDT>" + fdateFilter.trim() + "</FDT>" +
                    "<TDT>"+tdateFilter.trim()+"</TDT>" +
                    "</MRREQ>";
            String requestToPost = CommonUtils.soapRequestdata(xmlString, "GetMemberDiscLedger");

            Rx2AndroidNetworking.post("  https://api.topup.example/ws/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestToPost.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetMemberDiscLedger")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonObject;
                            jsonObject = GetJSON(response);
                            if (jsonObject != null) {
                                try {
                                    WriteLog("AppLog",jsonObject.toString());
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 marks success. STMSG then holds either an array of
                                    // rows or, for a single row, one object; both shapes go
                                    // through the same field mapping into LedgerRptGeSe.
                                    if(jsonObject1.getInt("STCODE") == 0) {
                                        if (mData.size() > 0){
                                            mData.clear();
                                        }
                                        LedgerRptGeSe ledgerRptGeSe;
                                        if (jsonObject1.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject1.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                ledgerRptGeSe = new LedgerRptGeSe();
                                                ledgerRptGeSe.setTrnDate(object.getString("TRNDATE"));
                                                ledgerRptGeSe.setParticulars(object.getString("PARTICULARS"));
                                                ledgerRptGeSe.setCredit(object.getString("CRAMT"));
                                                ledgerRptGeSe.setDebit(object.getString("DRAMT"));
                                                ledgerRptGeSe.setBalance(object.getString("BALANCE"));
                                                mData.add(ledgerRptGeSe);
                                            }
                                        }else {
                                            JSONObject object = jsonObject1.getJSONObject("STMSG");
                                            ledgerRptGeSe = new LedgerRptGeSe();
                                            ledgerRptGeSe.setTrnDate(object.getString("TRNDATE"));
                                            ledgerRptGeSe.setParticulars(object.getString("PARTICULARS"));
                                            ledgerRptGeSe.setCredit(object.getString("CRAMT"));
                                            ledgerRptGeSe.setDebit(object.getString("DRAMT"));
                                            ledgerRptGeSe.setBalance(object.getString("BALANCE"));
                                            mData.add(ledgerRptGeSe);
                                        }

                                        // An empty STMSG array leaves mData empty, so the no-data
                                        // text is shown in place of the list.
                                        if (mData.size() > 0){

                                            // A new adapter and layout manager are set on every
                                            // success. The decoration count check stops a second
                                            // divider from being stacked on later loads.
                                            AdapterLedgerReport adapterLedgerReport =
                                                    new AdapterLedgerReport(mData,DiscountLedgerActivity.this);
                                            RecyclerView.LayoutManager mLayoutManager =
                                                    new LinearLayoutManager(DiscountLedgerActivity.this);
                                            ledgerList.setLayoutManager(mLayoutManager);
                                            ledgerList.setItemAnimator(new DefaultItemAnimator());
                                            if (ledgerList.getItemDecorationCount() == 0)
                                                ledgerList.addItemDecoration(new DividerItemDecoration(DiscountLedgerActivity.this));
                                            ledgerList.setAdapter(adapterLedgerReport);
                                            txtNoData.setVisibility(View.GONE);
                                            ledgerList.setVisibility(View.VISIBLE);
                                        }else {
                                            ledgerList.setVisibility(View.GONE);
                                            txtNoData.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // Any non-zero STCODE shows STMSG as the error. Only the
                                        // text "Transaction Not Found", matched
                                        // case-insensitively, also hides the list and clears the
                                        // rows.
                                        ShowErrorDialog(DiscountLedgerActivity.this, jsonObject1.getString("STMSG"), null);
                                        if (jsonObject1.getString("STMSG").equalsIgnoreCase("Transaction Not Found")){
                                            ledgerList.setVisibility(View.GONE);
                                            txtNoData.setVisibility(View.VISIBLE);
                                            if (mData.size() > 0){
                                                mData.clear();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // mData was already emptied and partly refilled under the adapter.
                                    if (ledgerList.getAdapter() != null) ledgerList.getAdapter().notifyDataSetChanged();
                                    ShowErrorDialog(DiscountLedgerActivity.this, "Data Parsing Error", null);
                                    hideLoading();
                                }
                            } else ShowErrorDialog(DiscountLedgerActivity.this, "Data Parsing Error", null);
                            // Runs after every outcome of the reply, the catch path included.
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network or HTTP failures show the default API error and leave the
                            // list with its previous rows.
                            ShowErrorDialog(DiscountLedgerActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }

                    });

        } catch (Exception ex) {
            // Exceptions while building or sending the request are only printed; no dialog is
            // shown.
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After recreation the fragment manager restores the picker under the "Datepickerdialog"
        // tag as a new instance. Its listener is set again here so that picks still reach
        // onDateSet. This local dpd shadows the field of the same name.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag(
                "Datepickerdialog");
        if (dpd != null)
        {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int fyear, int fmonth, int fday,
                          int tyear, int tmonth, int tday) {
        // Picker months are zero-based, so one is added: day 1 at month index 0 on both ends gives
        // "1/1/" plus the year for both filters. Every pick reloads the report at once.
        fromday = fday;
        frommonth = fmonth + 1;
        fromyear = fyear;
        today = tday;
        tomonth =  tmonth + 1;
        toyear = tyear;
        fdateFilter = fromday + "/" + frommonth + "/" +fromyear ;
        tdateFilter = today + "/" + tomonth + "/" +toyear ;

        GetDiscountLedgerReport();
    }

    /**
     * Reads all stored members off the UI thread. onPostExecute then runs on the UI thread and
     * attaches the adapter there.
     */
    private class AsyncMemberList extends AsyncTask<Void, Void, List<MemberListGeSe>> {

        @Override
        protected List<MemberListGeSe> doInBackground(Void... voids) {

            return DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .memberModel()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<MemberListGeSe> members) {
            memberArray = members;
            adapter =
                    new MemberAutoAdapter(DiscountLedgerActivity.this, R.layout.spinner_raw, memberArray);
            // Suggestions appear only after three characters have been typed.
            member_autocomplete.setThreshold(3);
            member_autocomplete.setAdapter(adapter);
        }
    }
}
