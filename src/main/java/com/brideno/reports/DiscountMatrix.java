/*
 * Shows a discount matrix in a list, with the row layout chosen by the "type" extra of the
 * launching intent. Members at or above the RT level get the matrix for pattern id 0 straight
 * away. Others first load a pattern list into a spinner, and each spinner selection requests the
 * matrix for that pattern. Both requests are SOAP posts whose replies are parsed from JSON into
 * patternArray or discountArray, the two lists that the callbacks and GetPatterns share. Back
 * navigation opens the home screen marked with a report flag.
 */
package com.brideno.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.brideno.Beans.ListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.DiscountAdapter;
import com.brideno.adapter.DiscountAePSAdapter;
import com.brideno.adapter.DiscountMTAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.home.OnItemClickListener;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onDateSet only stores the picked range in the filter fields and the static date parts.
 */
public class DiscountMatrix extends BaseActivity implements DatePickerDialog.OnDateSetListener,OnItemClickListener {

    private TableFixHeaders discountTable;
    private String ServiceCode = "", Status = "";
    private String fdateFilter = "", tdateFilter = "";

    /**
     * These range parts are static, so every instance of the class shares them; months are held
     * one-based.
     */
    private static int fromday, today;
    private static int fromyear, toyear, tomonth;
    private static int frommonth;
    private DatePickerDialog dpd;
    private Calendar cal;
    private boolean isReadyForFilter = false;

    /**
     * Patterns in reply order. Spinner position i maps to patternArray.get(i) because GetPatterns
     * builds its labels in the same order.
     */
    ArrayList<ListGeSe> patternArray;
    /**
     * Matrix rows for the current pattern. The list is cleared and refilled in place on each
     * successful reply, then handed to a new adapter.
     */
    private ArrayList<DiscountMatrixGeSe> discountArray;
    ListView lv_discount;
    Spinner spinnerPattern;
    TextView txtPattern;
    FloatingActionButton fab_filter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.reportlist, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Discount Matrix");

        discountArray = new ArrayList<>();
        patternArray = new ArrayList<>();

        lv_discount = findViewById(R.id.list_report);
        patternArray = new ArrayList<>();
        spinnerPattern = findViewById(R.id.patternList);
        txtPattern = findViewById(R.id.pattern_text);
        Intent intent = getIntent();
        // This value later picks the row layout: "1" uses the MT row, "2" the AePS row, and
        // anything else the plain row. It is also sent as TYPE.
        String DMR_TYPE = intent.getStringExtra("type");

        discountTable = findViewById(R.id.discount_table);

        // Members at or above the RT level have no pattern choice, so pattern id 0 is requested
        // directly.
        if (ResponseString.getMemberType() >= ResponseString.getRTLevel()){
            GetDiscountList(0, DMR_TYPE);
        }else {
            // SDDP is sent as 1. Android spinners report their initial selection once an adapter
            // is set and laid out, so the first pattern's matrix loads without a tap.
            GetPatternList(1);
            spinnerPattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes patternArray directly, which relies on the spinner labels
                    // being built in the same order.
                    GetDiscountList(patternArray.get(i).getId(), DMR_TYPE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Posts a GDM request for pattern patid and type dmr_type, then replaces the list adapter with
     * one built from the reply. When offline it shows an error and returns before showLoading.
     */
    public void GetDiscountList(int patid, String dmr_type){
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            String xmlString = "<MRREQ>" +
                    "<REQTYPE>GDM</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<PATID>" + patid + "</PATID>"+
                    "<TYPE>"+dmr_type+"</TYPE>" +
                    "</MRREQ>";
            String requestToPost = CommonUtils.soapRequestdata(xmlString, "GetDiscountMatrix");

            Rx2AndroidNetworking.post("  https://api.topup.example/ws/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestToPost.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetDiscountMatrix")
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
                                    // STCODE 0 is success. STMSG is either an array of rows or a
                                    // single row object, and each row maps SN, DP and DT to
                                    // service name, discount and discount type.
                                    if(jsonObject1.getInt("STCODE") == 0) {
                                        if (discountArray.size() > 0) {
                                            discountArray.clear();
                                        }

                                        DiscountMatrixGeSe discount;
                                        if (jsonObject1.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject1.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                discount = new DiscountMatrixGeSe();
                                                discount.setServiceName(object.getString("SN"));
                                                discount.setDiscount(object.getString("DP"));
                                                discount.setDiscountType(object.getString("DT"));
                                                discountArray.add(discount);
                                            }
                                        }else {
                                            JSONObject object = jsonObject1.getJSONObject("STMSG");
                                            discount = new DiscountMatrixGeSe();
                                            discount.setServiceName(object.getString("SN"));
                                            discount.setDiscount(object.getString("DP"));
                                            discount.setDiscountType(object.getString("DT"));
                                            discountArray.add(discount);
                                        }

                                    // The adapter is chosen from dmr_type and made anew on every
                                    // success. An empty STMSG array therefore replaces the
                                    // previous list with an empty one.
                                    if (dmr_type.equals("1")){
                                        DiscountMTAdapter discountMTAdapter =
                                                new DiscountMTAdapter(DiscountMatrix.this, R.layout.discount_matrix_mt_row, discountArray);
                                        lv_discount.setAdapter(discountMTAdapter);

                                    }else if (dmr_type.equals("2")){
                                        DiscountAePSAdapter discountAePSAdapter =
                                                new DiscountAePSAdapter(DiscountMatrix.this, R.layout.discount_matrix_aeps_row, discountArray);
                                        lv_discount.setAdapter(discountAePSAdapter);

                                    }else {
                                        DiscountAdapter discountAdapter =
                                                new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, discountArray);
                                        lv_discount.setAdapter(discountAdapter);
                                    }

                                    } else {
                                        // On failure the message is stored in ResponseString and
                                        // shown.
                                        ResponseString.setStmsg(jsonObject1.getString("STMSG"));
                                        ShowErrorDialog(DiscountMatrix.this, jsonObject1.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // discountArray was already emptied and partly refilled under
                                    // the list's adapter.
                                    if (lv_discount.getAdapter() != null) ((ArrayAdapter<?>) lv_discount.getAdapter()).notifyDataSetChanged();
                                    ShowErrorDialog(DiscountMatrix.this, "Data Parsing Error", null);
                                    hideLoading();
                                }
                            } else ShowErrorDialog(DiscountMatrix.this, "Data Parsing Error", null);
                            // Hides the loader after every outcome of the reply.
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Request failures show the default API error and leave the list
                            // showing its previous rows.
                            ShowErrorDialog(DiscountMatrix.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }

                    });

        } catch (Exception ex) {
            // Exceptions while building or sending the request are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Posts a GPL request with SDDP set to sddp, fills patternArray from the reply, and shows the
     * spinner with one label per pattern. When offline it shows an error and returns before
     * showLoading.
     */
    public void GetPatternList(int sddp){
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            String xmlString = "<MRREQ>" +
                    "<REQTYPE>GPL</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<SDDP>" + sddp + "</SDDP>"+
                    "</MRREQ>";
            String requestToPost = CommonUtils.soapRequestdata(xmlString, "GetPatternList");

            Rx2AndroidNetworking.post("  https://api.topup.example/ws/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestToPost.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetPatternList")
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
                                    if(jsonObject1.getInt("STCODE") == 0) {
                                        if (patternArray.size() > 0) {
                                            patternArray.clear();
                                        }
                                        ListGeSe pattern;
                                        if (jsonObject1.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject1.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                pattern = new ListGeSe();
                                                // PATTERNID is read as an int; a value that is not
                                                // numeric throws, and the catch shows the parsing
                                                // error dialog.
                                                pattern.setId(object.getInt("PATTERNID"));
                                                pattern.setName(object.getString("PATTERNNAME"));
                                                patternArray.add(pattern);
                                            }
                                        }else {
                                            JSONObject object = jsonObject1.getJSONObject("STMSG");
                                            pattern = new ListGeSe();
                                            pattern.setId(object.getInt("PATTERNID"));
                                            pattern.setName(object.getString("PATTERNNAME"));
                                            patternArray.add(pattern);
                                        }

                                        isReadyForFilter = true;
                                        // The labels come from GetPatterns after patternArray has
                                        // been refilled, so label order and list order agree.
                                        spinnerPattern.setAdapter(new ArrayAdapter<>(DiscountMatrix.this, android.R.layout.simple_spinner_dropdown_item, GetPatterns()));
                                        spinnerPattern.setVisibility(View.VISIBLE);
                                    } else {
                                        // A failed pattern reply shows STMSG; patternArray and the
                                        // spinner keep their earlier state.
                                        ShowErrorDialog(DiscountMatrix.this, jsonObject1.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(DiscountMatrix.this, "Data Parsing Error", null);
                                    hideLoading();
                                }
                            } else ShowErrorDialog(DiscountMatrix.this, "Data Parsing Error", null);
                            // Hides the loader after every outcome of the reply.
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(DiscountMatrix.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }

                    });

        } catch (Exception ex) {
            // Exceptions while building or sending the request are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Builds one spinner label per pattern as the name, a hyphen and the id: a pattern named Gold
     * with id 7 reads "Gold-7". An empty patternArray gives an empty list.
     */
    public List<String> GetPatterns() {
        List<String> patterns = new ArrayList<>();
        for (int i = 0; i < patternArray.size(); i++) {
            patterns.add(patternArray.get(i).getName()+"-"+patternArray.get(i).getId());
        }
        return patterns;
    }



    @Override
    public void onDateSet(DatePickerDialog view, int fyear, int fmonth, int fday, int tyear, int tmonth, int tday) {
        // Picker months are zero-based, so one is added before the filter strings are built; no
        // request is sent from here.
        fromday = fday;
        frommonth = fmonth + 1;
        fromyear = fyear;
        today = tday;
        tomonth = tmonth +1;
        toyear = tyear;
        fdateFilter = fromday + "/" + frommonth + "/" +fromyear ;
        tdateFilter = today + "/" + tomonth + "/" +toyear ;
    }

    /**
     * Holds one matrix row: the service name, the discount value and the discount type, each kept
     * as the string taken from the reply.
     */
    public class DiscountMatrixGeSe{
        private String service_name;
        private String discount;
        private String dis_type;

        public void setServiceName(String service){
            service_name = service;
        }

        public String getServiceName(){
            return service_name;
        }

        public void setDiscount(String disc){
            discount = disc;
        }

        public String getDiscount(){
            return discount;
        }

        public void setDiscountType(String discType){
            dis_type = discType;
        }

        public String getDiscountType(){
            return dis_type;
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the home screen with backpage set to report and applies the slide animation; the
        // default back handling then finishes this activity.
        Intent intent=new Intent(this, HomeActivity.class);
        intent.putExtra("backpage","report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(long id, String status, int viewStatus) {

    }

    @Override
    public void onItemClick(int viewStatus) {

    }
}
