/*
 * Shows the user's recharge transactions for a date range, filtered by service and status.
 * onCreate sets the range to today, starts loading the service list from the local database and
 * requests the report at once. The filter sheet returns its choices to onResult, which turns
 * selected service labels into SMS codes and statuses into a comma list. A date preset there is
 * converted into a from/to range, or the range picker is opened. Both paths end in onDateSet,
 * which formats the dates and calls GetRechargeReports. That method posts a SOAP request and
 * rebuilds the list from the JSON reply.
 */
package com.brideno.reports;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.allattentionhere.fabulousfilter.AAH_FabulousFragment;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brideno.Beans.MinistatementGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.Beans.ServiceListGeSe;
import com.brideno.R;
import com.brideno.adapter.MinistatementAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeReportActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        AAH_FabulousFragment.Callbacks, AAH_FabulousFragment.AnimationListener {

    private RecyclerView rechargeList;
    private ArrayList<MinistatementGeSe> mData;
    private TextView txtNoData;
    private SearchView searchView;
    private DatePickerDialog dpd;
    /**
     * Static, so the values are shared by every instance of this activity; onCreate resets them to
     * today each time, and onDateSet overwrites them. Months are held one-based here.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * Last choices from the filter sheet, keyed "service", "status" and "date"; getApplied_filters
     * exposes this same map.
     */
    private ArrayMap<String, List<String>> applied_filters;
    /**
     * Becomes true once AsyncServiceList has replaced operatorArray with the stored service list.
     */
    private boolean isReadyForFilter = false;
    private List<ServiceListGeSe> operatorArray;
    /**
     * Both are sent empty until onResult sets them. ServiceCode is reset on every result, and
     * Status is rebuilt on every result.
     */
    private String ServiceCode = "", Status = "";
    /**
     * Range strings sent as FDT and TDT, in day/month/year form without zero padding, for example
     * "5/3/" followed by the year for the fifth of March.
     */
    private String fdateFilter = "", tdateFilter = "";
    private Calendar cal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_recharge_report, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Recharge Report");

        rechargeList = findViewById(R.id.rcReportList);
        txtNoData = findViewById(R.id.txtNodata);
        FloatingActionButton filter = findViewById(R.id.fab_filter);
        mData = new ArrayList<>();
        operatorArray = new ArrayList<>();

        applied_filters = new ArrayMap<>();

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the +1 gives the usual month number used in the date
        // strings.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DATE);

        toyear = cal.get(Calendar.YEAR);
        tomonth = cal.get(Calendar.MONTH) + 1;
        today = cal.get(Calendar.DATE);

        // Today's date is used for both ends, so the first request covers a single day.
        fdateFilter = fromday + "/" + frommonth + "/" + fromyear;
        tdateFilter = today + "/" + tomonth + "/" + toyear;

        // The range picker takes zero-based months, hence the -1 that undoes the earlier +1; it
        // opens on today for both ends.
        dpd = DatePickerDialog.newInstance(
                RechargeReportActivity.this,
                fromyear,
                frommonth - 1,
                fromday,
                toyear,
                tomonth - 1,
                today
        );
        dpd.setAutoHighlight(true);

        // Transition overlap setters exist only from API 21 (Lollipop), so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dpd.setAllowEnterTransitionOverlap(true);
            dpd.setAllowReturnTransitionOverlap(true);
        }

        // Loads the services off the main thread. Until it finishes, operatorArray is the empty
        // list created above and GetServicesKey returns no labels.
        new AsyncServiceList().execute();
        filter.setOnClickListener(v -> {
            // The filter sheet picks a date preset, services and statuses; onResult applies them.
            RechargeReportFabFragment.newInstance().show(getSupportFragmentManager(), "RechargeReportFilter");
        });

        // The first report uses today's range with empty service and status filters.
        GetRechargeReports();
    }

    /**
     * Returns the live map, not a copy.
     */
    public ArrayMap<String, List<String>> getApplied_filters() {
        return applied_filters;
    }

    /**
     * Applies the filter sheet: each "Name-index" service label gives that service's SMS code, the
     * statuses are sent as they are (both comma separated), and a date preset sets the range. With
     * no preset the range picker is shown (the picker is shown through the platform fragment manager).
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object result) {
        // The sheet result must be this map type; any other object throws ClassCastException here.
        applied_filters = (ArrayMap<String, List<String>>) result;
        ServiceCode = "";
        if (applied_filters.get("service") != null) {
            for (String s : applied_filters.get("service")) {
                // Takes the number after the last '-', so a label "Prepaid-3" picks operatorArray
                // index 3. A service name that itself contains '-' still resolves, because only
                // the final dash is used.
                String code = operatorArray.get(Integer.parseInt(s.substring(s.lastIndexOf('-') + 1))).getSMSCODE();
                // Joins codes with commas and no leading comma; two picks with codes A and B give
                // "A,B".
                ServiceCode = ServiceCode.isEmpty() ? code : ServiceCode + "," + code;
            }
        }
        // The status labels come from GetStatusKey and are sent unchanged, for example
        // "Success,Hold".
        Status = applied_filters.get("status") == null ? "" : TextUtils.join(",", applied_filters.get("status"));
        if (applied_filters.get("date") == null) {
            dpd.show(getFragmentManager(), "Datepickerdialog");
            return;
        }
        // Both ends start at the current moment; the cases below only move the start, except for
        // yesterday, which moves both.
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        // The preset is located by its position in GetDateKey, so the case numbers depend on that
        // list's order; a label not in the list gives -1 and falls to default.
        switch (GetDateKey().indexOf(applied_filters.get("date").get(0))) {
            // Yesterday only: both ends move back one day.
            case 1:
                from.add(Calendar.DATE, -1);
                to.add(Calendar.DATE, -1);
                break;
            // Last 2 days: yesterday through today.
            case 2:
                from.add(Calendar.DATE, -1);
                break;
            case 3:
                // Last 7 days: six days back plus today makes seven days in all.
                from.add(Calendar.DATE, -6);
                break;
            // This month: from the 1st of the current month to today.
            case 4:
                from.set(Calendar.DAY_OF_MONTH, 1);
                break;
            // Last 2 months: from the 1st of the previous month to today. On the 15th of a month
            // this covers all of the previous month and half of this one; Calendar.add rolls the
            // year back in January.
            case 5:
                from.add(Calendar.MONTH, -1);
                from.set(Calendar.DAY_OF_MONTH, 1);
                break;
            // Today's preset (index 0) and any unmatched label keep today for both ends.
            default:
        }
        // Passes zero-based months, as the picker would, so onDateSet applies the same +1
        // conversion; the view argument is null because no dialog produced the call.
        onDateSet(null, from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH),
                to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The four animation callbacks are required by AnimationListener and have no work to do here.
     */
    @Override
    public void onOpenAnimationStart() {
    }

    @Override
    public void onOpenAnimationEnd() {
    }

    @Override
    public void onCloseAnimationStart() {
    }

    @Override
    public void onCloseAnimationEnd() {
    }

    /**
     * Shared entry for picker choices and presets; stores the range with one-based months,
     * rebuilds the date strings and reloads the report.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int fyear, int fmonth, int fday, int tyear, int tmonth, int tday) {
        fromday = fday;
        frommonth = fmonth + 1;
        fromyear = fyear;

        today = tday;
        tomonth = tmonth + 1;
        toyear = tyear;

        fdateFilter = fromday + "/" + frommonth + "/" + fromyear;
        tdateFilter = today + "/" + tomonth + "/" + toyear;

        // ServiceCode and Status are left as they are, so the current filters still apply to the
        // new range.
        GetRechargeReports();
    }

    /**
     * Sends the "TRNREP" request with the current service, date and status filters; when offline
     * it shows a dialog and returns without a loader.
     */
    public void GetRechargeReports() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(RechargeReportActivity.this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();

            // SERSMSCODE, FDT, TDT and STATUS carry the filter fields as they stand at call time.
            String request_data = "<MRREQ><REQTYPE>TRNREP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE>" + ServiceCode + "</SERSMSCODE><FDT>" + fdateFilter + "</FDT><TDT>" + tdateFilter + "</TDT><STATUS>" + Status + "</STATUS></MRREQ>";
            String sReq = CommonUtils.soapRequestdata(request_data, "GetTransactionReport");

            Rx2AndroidNetworking.post("  https://www.payportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sReq.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetTransactionReport")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsObj = GetJSON(response);
                            if (jsObj!=null) {
                                WriteLog("Tanvir",jsObj.toString());
                                try {
                                    JSONObject job = jsObj.getJSONObject("MRRESP");
                                    if (job.getInt("STCODE") == 0) {
                                        // Cleared before the rows are parsed, so each successful
                                        // reload replaces the previous rows instead of adding to
                                        // them.
                                        if (mData.size() > 0) {
                                            mData.clear();
                                        }

                                        // STMSG holds an array for several transactions, a single object for one
                                        if (job.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = job.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                MinistatementGeSe ministatementGeSe = new MinistatementGeSe();
                                                ministatementGeSe.setTrnNo(jsonObject.getString("TRNNO"));
                                                ministatementGeSe.setLTrnDate(jsonObject.getString("TRNDATE"));
                                                ministatementGeSe.setServiceName(jsonObject.getString("SERVICENAME"));
                                                ministatementGeSe.setCustomerno(jsonObject.getString("CUSTOMERMOBILE"));
                                                ministatementGeSe.setAmount(jsonObject.getString("AMOUNT"));
                                                ministatementGeSe.setStatus(jsonObject.getString("STATUSTEXT"));
                                                ministatementGeSe.setServiceType(jsonObject.getString("SERVICETYPE"));

                                                // An empty OPRI value is shown as "N/A"; a missing
                                                // OPRI key throws instead and ends in the
                                                // parsing-error dialog.
                                                if (jsonObject.getString("OPRI").isEmpty()) {
                                                    ministatementGeSe.setOperatorId("N/A");
                                                } else {
                                                    ministatementGeSe.setOperatorId(jsonObject.getString("OPRI"));
                                                }

                                                ministatementGeSe.setServiceId(jsonObject.getString("SERVICEID"));

                                                ministatementGeSe.setRTDiscountP(jsonObject.getString("RTDP"));
                                                ministatementGeSe.setRTDiscountR(jsonObject.getString("RTDR"));
                                                ministatementGeSe.setoprID(jsonObject.getString("OPRID"));

                                                mData.add(ministatementGeSe);
                                            }
                                        } else {
                                            JSONObject jsonObject = job.getJSONObject("STMSG");

                                            MinistatementGeSe ministatementGeSe = new MinistatementGeSe();
                                            ministatementGeSe.setTrnNo(jsonObject.getString("TRNNO"));
                                            ministatementGeSe.setLTrnDate(jsonObject.getString("TRNDATE"));
                                            ministatementGeSe.setServiceName(jsonObject.getString("SERVICENAME"));
                                            ministatementGeSe.setCustomerno(jsonObject.getString("CUSTOMERMOBILE"));
                                            ministatementGeSe.setAmount(jsonObject.getString("AMOUNT"));
                                            ministatementGeSe.setStatus(jsonObject.getString("STATUSTEXT"));
                                            ministatementGeSe.setServiceType(jsonObject.getString("SERVICETYPE"));

                                            if (jsonObject.getString("OPRI").isEmpty()) {
                                                ministatementGeSe.setOperatorId("N/A");
                                            } else {
                                                ministatementGeSe.setOperatorId(jsonObject.getString("OPRI"));
                                            }

                                            ministatementGeSe.setServiceId(jsonObject.getString("SERVICEID"));

                                            ministatementGeSe.setRTDiscountP(jsonObject.getString("RTDP"));
                                            ministatementGeSe.setRTDiscountR(jsonObject.getString("RTDR"));
                                            ministatementGeSe.setoprID(jsonObject.getString("OPRID"));

                                            mData.add(ministatementGeSe);
                                        }


                                        // A new adapter and layout manager are attached on every
                                        // successful reload, and the visibility of the list and
                                        // the no-data label is swapped to match.
                                        if (mData.size() > 0) {
                                            MinistatementAdapter ministatementAdapter = new MinistatementAdapter(RechargeReportActivity.this, mData, R.layout.ministatement_row);
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(RechargeReportActivity.this);
                                            rechargeList.setLayoutManager(layoutManager);
                                            rechargeList.setItemAnimator(new DefaultItemAnimator());
                                            rechargeList.setAdapter(ministatementAdapter);
                                            txtNoData.setVisibility(View.GONE);
                                            rechargeList.setVisibility(View.VISIBLE);
                                        } else {
                                            rechargeList.setVisibility(View.GONE);
                                            txtNoData.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A non-zero STCODE shows STMSG as the message and leaves
                                        // the current list untouched.
                                        ShowErrorDialog(RechargeReportActivity.this, job.getString("STMSG"), null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // mData was already emptied and partly refilled under the adapter.
                                    if (rechargeList.getAdapter() != null) rechargeList.getAdapter().notifyDataSetChanged();
                                    ShowErrorDialog(RechargeReportActivity.this, "Data Parsing Error", null);
                                    hideLoading();
                                }
                            }else{
                                // GetJSON returned null, so the reply could not be read as JSON.
                                ShowErrorDialog(RechargeReportActivity.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Transport failures show a generic message and leave the current list
                            // as it was.
                            ShowErrorDialog(RechargeReportActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });

        } catch (Exception ex) {
            // Catches failures while building the request, such as a null stored credential
            // reaching trim.
            ex.printStackTrace();
        }
    }

    /**
     * Status labels for the filter sheet; the labels the user selects are what onResult sends as
     * STATUS.
     */
    public List<String> GetStatusKey() {
        List<String> list = new ArrayList<>();
        list.add("Success");
        list.add("Provider Failed");
        list.add("System Failed");
        list.add("Hold");
        list.add("Refund");
        list.add("Under Queue");
        return list;
    }

    /**
     * Preset labels whose positions 0 to 5 are the case numbers in onResult's switch; reordering
     * or inserting here changes which range each label yields.
     */
    public List<String> GetDateKey() {
        List<String> list = new ArrayList<>();
        list.add("Today's Trn");
        list.add("Yesterday's Trn");
        list.add("Last 2 Days Trn");
        list.add("Last 7 Days Trn");
        list.add("This Month Trn");
        list.add("Last 2 Months Trn");
        return list;
    }

    /**
     * Builds one label per service as its name, a dash and its index in operatorArray, for example
     * "Prepaid-3".
     */
    public List<String> GetServicesKey() {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < operatorArray.size(); i++) {
            list.add(operatorArray.get(i).getSERVICENAME() + "-" + i);
        }

        // Sorting reorders the labels alphabetically, but onResult still finds each service
        // because its index travels in the label.
        Collections.sort(list);

        return list;
    }

    /**
     * Reads the stored service list on a background thread and hands it back on the main thread.
     */
    private class AsyncServiceList extends AsyncTask<Void, Void, List<ServiceListGeSe>> {
        @Override
        protected List<ServiceListGeSe> doInBackground(Void... voids) {
            // Room-style query on the app database.
            return DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().serviceListModel().getAll();
        }

        @Override
        protected void onPostExecute(List<ServiceListGeSe> list) {
            // Replaces the placeholder list, so service filters only resolve correctly after this
            // runs.
            operatorArray = list;
            isReadyForFilter = true;
        }
    }
}
