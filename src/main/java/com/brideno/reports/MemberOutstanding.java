/*
 * Fetches the member outstanding report for one wallet and shows it as a list under a total.
 * onCreate reads the wallet number from the launching intent, binds the views and then calls
 * GetMemberOutstanding. That method posts a SOAP request built from the stored mobile number and
 * SMS password. The response callback parses the JSON result into MemberOutstingGeSe rows in
 * memberArray, fills the total, and binds a new adapter over the list, or shows the no-data text
 * when the list is empty. Network, server and parsing failures each end in an error dialog, and
 * the loader is hidden on every path of the callback.
 */
package com.brideno.reports;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.MemberOutstingGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.AdapterMemberOutstanding;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberOutstanding extends BaseActivity {

    private TextView moutstanding;
    private RecyclerView memberlist;
    /**
     * Rows parsed from the server; created empty in onCreate and only appended to by the response
     * callback, which then hands the same list to the adapter.
     */
    ArrayList<MemberOutstingGeSe>memberArray;
    private TextView txtNoData;
    /**
     * Wallet number sent as WT. The initial 1 is replaced whenever an intent is present, and
     * getIntExtra returns 0 when "selctedwallet" is absent, so such a launch sends 0, not 1.
     */
    private int wallet=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.member_outstanding, null, false);
        // Inserts the report layout at index 0 of the container supplied by BaseActivity, ahead of
        // any views it already holds.
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Member Outstanding");
        memberArray = new ArrayList<>();
        if (getIntent()!=null){
            // Read before the request is built, because GetMemberOutstanding puts this value into
            // the WT element.
            wallet=getIntent().getIntExtra("selctedwallet",0);
        }

         moutstanding=findViewById(R.id.txt_ttloutstanding);
        memberlist=findViewById(R.id.memlist);
        txtNoData = findViewById(R.id.txtNodata);
        // Runs only after the views are bound, since the response callback writes into
        // moutstanding, memberlist and txtNoData.
        GetMemberOutstanding();
    }

    /**
     * Sends the "MO" request and fills the screen from its reply; returns early with a dialog when
     * offline, so no loader is shown in that case.
     */
    public void GetMemberOutstanding() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(MemberOutstanding.this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            // Every path of the request callbacks later calls hideLoading, so the loader stays up
            // until a reply or an error arrives.
            showLoading();

            // MCODE is sent empty. WT carries the wallet number, for example <WT>1</WT> for wallet
            // 1. The credentials are trimmed of surrounding whitespace first.
            String request_data = "<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MCODE></MCODE><WT>"+wallet+"</WT></MRREQ>";
            // Wraps the XML payload as the body of a SOAP call to the GetMemberOutstanding
            // operation.
            String sReq = CommonUtils.soapRequestdata(request_data, "GetMemberOutstanding");

            Rx2AndroidNetworking.post("  https://www.payportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sReq.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetMemberOutstanding")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsObj = GetJSON(response);
                            if (jsObj!=null) {
                                WriteLog("Tanvir",jsObj.toString());
                                try {
                                    JSONObject job = jsObj.getJSONObject("MRRESP");
                                    // STCODE 0 marks success; any other code carries the server's
                                    // error text in STMSG, which is shown instead.
                                    if (job.getInt("STCODE") == 0) {

                                        // TOTALOS is displayed as sent, without any number
                                        // formatting.
                                        moutstanding.setText(job.getString("TOTALOS"));

                                        // STMSG holds an array for several members, a single object for one
                                        if (job.get("STMSG") instanceof JSONArray) {
                                            JSONArray jsonArray = job.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject jsonObject=jsonArray.getJSONObject(i);

                                                MemberOutstingGeSe memberOutstingGeSe=new MemberOutstingGeSe();
                                                memberOutstingGeSe.setMemberId(jsonObject.getString("MEMBERID"));
                                                memberOutstingGeSe.setFirmName(jsonObject.getString("FIRMNAME"));
                                                memberOutstingGeSe.setMemberCode(jsonObject.getString("MEMBERCODE"));
                                                memberOutstingGeSe.setRefill(jsonObject.getString("REFILL"));
                                                memberOutstingGeSe.setReceived(jsonObject.getString("RECEIVED"));
                                                memberOutstingGeSe.setDebit(jsonObject.getString("DEBIT"));
                                                memberOutstingGeSe.setOutstanding(jsonObject.getString("OUTSTANDING"));


                                                // Appended rather than replacing, so the list grows
                                                // by one row per member in the reply.
                                                memberArray.add(memberOutstingGeSe);
                                            }


                                        }else {

                                            JSONObject jsonObject = job.getJSONObject("STMSG");

                                            MemberOutstingGeSe memberOutstingGeSe = new MemberOutstingGeSe();
                                            memberOutstingGeSe.setMemberId(jsonObject.getString("MEMBERID"));
                                            memberOutstingGeSe.setFirmName(jsonObject.getString("FIRMNAME"));
                                            memberOutstingGeSe.setMemberCode(jsonObject.getString("MEMBERCODE"));
                                            memberOutstingGeSe.setRefill(jsonObject.getString("REFILL"));
                                            memberOutstingGeSe.setReceived(jsonObject.getString("RECEIVED"));
                                            memberOutstingGeSe.setDebit(jsonObject.getString("DEBIT"));
                                            memberOutstingGeSe.setOutstanding(jsonObject.getString("OUTSTANDING"));


                                            memberArray.add(memberOutstingGeSe);

                                        }

                                        // A successful reply always adds at least one row in the
                                        // branches above, so the no-data text appears only if the
                                        // list ends up empty.
                                        if (memberArray.size() > 0) {
                                            AdapterMemberOutstanding adapterMemberOutstanding = new AdapterMemberOutstanding(MemberOutstanding.this, memberArray, R.layout.member_outstanding_row);
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(MemberOutstanding.this);
                                            memberlist.setLayoutManager(layoutManager);
                                            memberlist.setItemAnimator(new DefaultItemAnimator());
                                            memberlist.setAdapter(adapterMemberOutstanding);
                                        } else {
                                            // The recycler is not hidden here; only the no-data
                                            // label is made visible.
                                            txtNoData.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // On a non-zero STCODE, STMSG is read as a string message
                                        // rather than as row data.
                                        ShowErrorDialog(MemberOutstanding.this, job.getString("STMSG"), null);
                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Covers missing keys or wrong JSON types anywhere in the
                                    // reply, including inside a single row.
                                    ShowErrorDialog(MemberOutstanding.this, "Data Parsing Error", null);
                                    hideLoading();
                                }
                            }else{
                                // GetJSON returned null, so the reply could not be turned into
                                // JSON at all.
                                ShowErrorDialog(MemberOutstanding.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network failures dismiss the loader and show the error.
                            ShowErrorDialog(MemberOutstanding.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });

        }catch (Exception ex){
            // Catches failures while building the request, for example a NullPointerException if
            // the stored mobile number or password is null when trim is called.
            ex.printStackTrace();
        }
    }
}
