/*
 * Fetches every member's balances from the server with a GetMemberOutstanding SOAP request and
 * shows them in a TableFixHeaders grid. The grid has a fixed header row and a fixed firm-name
 * column. onCreate attaches MyAdapter over the still-empty memberArray and then calls
 * GetMemberList. Its listener parses each member into memberArray and attaches a new MyAdapter
 * over that same list, so the table shows whatever the list held when the adapter was last set.
 */
package com.brideno.reports;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.brideno.Beans.MemberListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.SampleTableAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberListActivity extends BaseActivity {
    private TableFixHeaders memberTable;
    /**
     * Filled only by GetMemberList, which appends rows without clearing them first. MyAdapter
     * reads this same list object.
     */
    ArrayList<MemberListGeSe> memberArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_discount_matrix, null, false);
        containerLayout.addView(view, 0);
        UpdateToolbarTitle("Member List");
        memberArray = new ArrayList<>();
        FloatingActionButton fab_filter =  findViewById(R.id.fab_filter);
        // The shared layout includes a filter button that this screen does not use, so it is
        // hidden.
        fab_filter.hide();
        memberTable =  findViewById(R.id.discount_table);
         // An adapter over the empty list is set first, so the table has one before the response
         // arrives. getCellString returns empty text for every cell while the list is empty.
         memberTable.setAdapter(new MyAdapter(MemberListActivity.this, memberArray));
        GetMemberList();
    }

    /**
     * Sends the member outstanding request and, on STCODE 0, appends one MemberListGeSe per member
     * to memberArray before resetting the table adapter. Without a network it only shows the
     * check-internet dialog. Every response path ends in hideLoading.
     */
    public void GetMemberList() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            showLoading();
            // Sends REQTYPE MO with an empty MCODE and wallet 1 to the GetMemberOutstanding
            // operation, using the mobile number and SMS password from ResponseString.
            String soap_Request = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><MCODE></MCODE><WT>1</WT></MRREQ>", "GetMemberOutstanding");
            Rx2AndroidNetworking.post("  https://ws.topup.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soap_Request.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetMemberOutstanding")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jResp = GetJSON(response);
                            if (jResp != null) {
                                WriteLog("AppTrace", jResp.toString());
                                try {
                                    // MRRESP holds the status code STCODE and the payload STMSG.
                                    // GetJSON returning null is reported as a parsing error
                                    // instead.
                                    JSONObject jSoapResult = jResp.getJSONObject("MRRESP");
                                    if (jSoapResult.getInt("STCODE") == 0) {
                                        // STMSG is an array for several members and a single object for one member
                                        if (jSoapResult.get("STMSG") instanceof JSONArray) {
                                            JSONArray array = jSoapResult.getJSONArray("STMSG");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject jObjResp = array.getJSONObject(i);
                                                MemberListGeSe ml = new MemberListGeSe();
                                                // getLong and getDouble throw when a field is
                                                // missing or not numeric. The catch then shows the
                                                // parsing error and skips the adapter refresh,
                                                // although rows added before the failure stay in
                                                // memberArray.
                                                ml.setMEMBERID(jObjResp.getLong("MEMBERID"));
                                                ml.setFIRMNAME(jObjResp.getString("FIRMNAME"));
                                                ml.setMEMBERNAME(jObjResp.getString("MNAME"));
                                                ml.setMOBILENO(jObjResp.getString("MOBILE"));
                                                ml.setMEMBERCODE(jObjResp.getString("MEMBERCODE"));
                                                ml.setDMRBAL(jObjResp.getDouble("DMRBAL"));
                                                ml.setBALANCE(jObjResp.getDouble("BALANCE"));
                                                ml.setCOMMISSION(jObjResp.getDouble("COMM"));
                                                ml.setREFILL(jObjResp.getDouble("REFILL"));
                                                ml.setRECEIVED(jObjResp.getDouble("RECEIVED"));
                                                ml.setDEBIT(jObjResp.getDouble("DEBIT"));
                                                ml.setOUTSTANDING(jObjResp.getDouble("OUTSTANDING"));
                                                memberArray.add(ml);
                                            }
                                        } else {
                                            // This is a single-member response: the same fields as
                                            // the loop, read straight from the STMSG object. A
                                            // missing or non-numeric amount throws here too.
                                            JSONObject jObjResp = jSoapResult.getJSONObject("STMSG");
                                            MemberListGeSe ml = new MemberListGeSe();
                                            ml.setMEMBERID(jObjResp.getLong("MEMBERID"));
                                            ml.setFIRMNAME(jObjResp.getString("FIRMNAME"));
                                            ml.setMEMBERNAME(jObjResp.getString("MNAME"));
                                            ml.setMOBILENO(jObjResp.getString("MOBILE"));
                                            ml.setMEMBERCODE(jObjResp.getString("MEMBERCODE"));
                                            ml.setDMRBAL(jObjResp.getDouble("DMRBAL"));
                                            ml.setBALANCE(jObjResp.getDouble("BALANCE"));
                                            ml.setCOMMISSION(jObjResp.getDouble("COMM"));
                                            ml.setREFILL(jObjResp.getDouble("REFILL"));
                                            ml.setRECEIVED(jObjResp.getDouble("RECEIVED"));
                                            ml.setDEBIT(jObjResp.getDouble("DEBIT"));
                                            ml.setOUTSTANDING(jObjResp.getDouble("OUTSTANDING"));
                                            memberArray.add(ml);
                                        }
                                        // Setting a new adapter makes the table redraw from
                                        // memberArray with its new rows.
                                        memberTable.setAdapter(new MyAdapter(MemberListActivity.this, memberArray));
                                    } else {
                                        // On a non-zero STCODE, STMSG is the error text and the
                                        // table keeps its current rows.
                                        ShowErrorDialog(MemberListActivity.this, jSoapResult.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(MemberListActivity.this, "Data Parsing Error", null);
                                    hideLoading();
                                }
                            } else {
                                ShowErrorDialog(MemberListActivity.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(MemberListActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps memberArray to table cells. The cell and layout methods use row -1 for the header row
     * and column -1 for the fixed first column. With getColumnCount returning 4, the grid shows
     * five columns: Firm, then Name, Mobile, Balance and Outstanding.
     */
    public class MyAdapter extends SampleTableAdapter {

        /**
         * Every cell uses the same size, read once from dimension resources when the adapter is
         * built.
         */
        private final int width;
        private final int height;
        private ArrayList<MemberListGeSe> data;

        MyAdapter(Context context, ArrayList<MemberListGeSe> data) {
            super(context);

            final Resources res = context.getResources();
            width = res.getDimensionPixelSize(R.dimen._100sdp);
            height = res.getDimensionPixelSize(R.dimen._60sdp);
            this.data = data;

        }

        @Override
        public int getRowCount() {
            // The header row is not counted here; it is addressed as row -1.
            return data.size();
        }

        @Override
        public int getWidth(int column) {
            return width;
        }

        @Override
        public int getHeight(int row) {
            return height;
        }

        @Override
        public String getCellString(int row, int column) {

            // While the list is empty, even the header cells are blank.
            if (data.size() == 0)
                return "";

            if (row == -1) {
                if (column == -1)
                    return "Firm";
                else if (column == 0)
                    return "Name";
                else if (column == 1)
                    return "Mobile";
                else if (column == 2)
                    return "Balance";
                else if (column == 3)
                    return "Outstanding";
            } else {
                // A data row indexes memberArray directly, so row 0 is the first member parsed.
                MemberListGeSe mdata = data.get(row);
                if (column == -1)
                    return mdata.getFIRMNAME();
                else if (column == 0)
                    return mdata.getMEMBERNAME();
                else if (column == 1)
                    return mdata.getMOBILENO();
                else if (column == 2)
                    return mdata.getBALANCE() + "";
                else if (column == 3)
                    return mdata.getOUTSTANDING() + "";
            }

            // Reached only for a column outside the range -1 to 3.
            return "NA";
        }

        @Override
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            // View type 0 covers every header-row cell, including the corner, and view type 1
            // covers every data cell. getItemViewType here returns only these two values.
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table1_header;
                    break;
                case 1:
                    layoutResource = R.layout.item_table1;
                    break;
                default:
                    throw new RuntimeException("Exception In Table Generate");
            }
            return layoutResource;
        }

        @Override
        public int getColumnCount() {
            // Counts the data columns 0 to 3; the firm column at -1 is extra.
            return 4;
        }

        @Override
        public int getItemViewType(int row, int column) {
            if (row < 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values that getItemViewType returns.
            return 2;
        }

    }
}
