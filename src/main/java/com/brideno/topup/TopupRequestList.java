/*
 * Shows the parent's pending balance requests in a RecyclerView whose adapter works on mData in
 * place, and lets the parent accept or reject one. GetRequestList posts TOPREQL, rebuilds mData
 * from the reply and toggles the no-data text; a row's button opens a confirmation whose two
 * choices call SendAction with action 1 or 2. On success SendAction stores the new balances and,
 * once the message is closed, calls GetRequestList again so the list matches the server.
 */
package com.brideno.topup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.ResponseString;
import com.brideno.Beans.TopupReqListGeSe;
import com.brideno.R;
import com.brideno.adapter.AdapterTopupReqList;
import com.brideno.base.BaseActivity;
import com.brideno.home.OnItemClickListener;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parent's list of its members' balance requests (home item "balance request list"). A row's Topup button asks
 * to accept (the member gets the balance) or reject the request, with the remarks typed in the row.
 */
public class TopupRequestList extends BaseActivity {

    private RecyclerView reqList;
    private TextView txtNoData;
    /**
     * Shared with AdapterTopupReqList: it is cleared and refilled here, then the adapter is told
     * to redraw.
     */
    private final ArrayList<TopupReqListGeSe> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.topup_request_list, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Balance Request List");

        reqList = findViewById(R.id.rcReportList);
        txtNoData = findViewById(R.id.txtNodata);
        reqList.setLayoutManager(new LinearLayoutManager(this));
        reqList.setAdapter(new AdapterTopupReqList(mData, this, new OnItemClickListener() {
            // The one-argument click is not used by this screen.
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemClick(long id, String remarks, int position) {
                // Stops on a negative position, which mData.get would reject with an exception.
                if (position < 0) return;
                TopupReqListGeSe req = mData.get(position);
                // The first callback goes with "Accept" and sends action 1, the second with
                // "Reject" and sends 2; both pass the remarks typed in the row, and the id
                // argument is not used.
                ShowConfirmationDialog(TopupRequestList.this, "Request No : " + req.getORDERID() + "\n" +
                                "Firm : " + req.getFIRMNAME() + "\n" + "Amount : " + req.getTOPUPAMT(),
                        () -> SendAction(req, "1", remarks), () -> SendAction(req, "2", remarks), "Accept", "Reject");
            }
        }));
        GetRequestList();
    }

    /** Posts TOPREQL and shows the pending requests; an error message (e.g. no record) replaces the list. */
    public void GetRequestList() {
        // Without a network the list is left as is and no loading indicator is shown.
        if (!isNetworkConnected()) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        showLoading();
        // GetTopupRequestList serves both as the SOAP call name and as the network request tag.
        String xml = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>TOPREQL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", "GetTopupRequestList");
        Rx2AndroidNetworking.post("  https://www.service.example/WSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(xml.getBytes())
                .setPriority(Priority.HIGH)
                .setTag("GetTopupRequestList")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject = GetJSON(response);
                        if (mainObject != null) {
                            try {
                                JSONObject maindata = mainObject.getJSONObject("MRRESP");
                                // Clearing before the status check means an error status also
                                // empties the list.
                                mData.clear();
                                // STCODE 0 means STMSG holds the request rows rather than a text.
                                if (maindata.getInt("STCODE") == 0) {
                                    Object stmsg = maindata.get("STMSG");
                                    // The server sends an array for several requests and a single
                                    // object for one; wrapping the object lets one loop handle
                                    // both.
                                    JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                                    for (int i = 0; i < rows.length(); i++) {
                                        // getJSONObject and every getString throw if a row is not
                                        // an object or lacks a field, ending the loop and jumping
                                        // to the catch.
                                        JSONObject o = rows.getJSONObject(i);
                                        TopupReqListGeSe r = new TopupReqListGeSe();
                                        r.setORDERID(o.getString("ORDERID"));
                                        r.setFIRMNAME(o.getString("FIRMNAME"));
                                        r.setORDERAMT(o.getString("ORDERAMT"));
                                        r.setMEMBERCODE(o.getString("MEMBERCODE"));
                                        r.setTOPUPAMT(o.getString("TOPUPAMT"));
                                        r.setBANKNAME(o.getString("BANKNAME"));
                                        r.setPAYMENTMODE(o.getString("PAYMENTMODE"));
                                        r.setDISCPER(o.getString("DISCPER"));
                                        r.setDISCRS(o.getString("DISCRS"));
                                        r.setORDERDATE(o.getString("ORDERDATE"));
                                        r.setWTN(o.getString("WTN"));
                                        r.setREFNO(o.getString("REFNO"));
                                        mData.add(r);
                                    }
                                } else {
                                    // On a failing status the server's message becomes the no-data
                                    // text; mData stays empty, so that text is shown below.
                                    txtNoData.setText(maindata.getString("STMSG"));
                                }
                                reqList.getAdapter().notifyDataSetChanged();
                                // For example, two parsed requests hide the no-data text, while
                                // zero rows show it.
                                txtNoData.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            ShowErrorDialog(TopupRequestList.this, "Data Parsing Error", null);
                        // Hidden on every onResponse path, including a caught exception.
                        hideLoading();
                    }

                    @Override
                    public void onError(ANError anError) {
                        ShowErrorDialog(TopupRequestList.this, getResources().getString(R.string.api_default_error), null);
                        hideLoading();
                    }
                });
    }

    /** Posts TOPREQA: action "1" accepts the request (the member's balance rises), "2" rejects it. */
    private void SendAction(TopupReqListGeSe req, String action, String remarks) {
        // Checked before showing loading, so an offline tap only shows the message.
        if (!isNetworkConnected()) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        showLoading();
        // ORDERID and the action go in as they are, while the remarks are trimmed and HTML-encoded
        // so they cannot break the XML.
        String PARAM = "<MRREQ><REQTYPE>TOPREQA</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><ORDERID>" + req.getORDERID() +
                "</ORDERID><ACTION>" + action + "</ACTION><REMARKS>" + TextUtils.htmlEncode(remarks.trim()) + "</REMARKS></MRREQ>";
        String xml = CommonUtils.soapRequestdata(PARAM, "TopupRequestAction");
        Rx2AndroidNetworking.post("  https://www.service.example/WSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(xml.getBytes())
                .setPriority(Priority.HIGH)
                .setTag("TopupRequestAction")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject = GetJSON(response);
                        // Loading is hidden before any dialog, so it never stays up on parse
                        // errors, and the refresh started after the success dialog shows its own
                        // indicator.
                        hideLoading();
                        if (mainObject != null) {
                            try {
                                JSONObject maindata = mainObject.getJSONObject("MRRESP");
                                if (maindata.getInt("STCODE") == 0) {
                                    // The reply's BALANCE, DOS and OS replace the values kept in
                                    // ResponseString before SetHomeBal and UpdateBalance run, so
                                    // both see the new figures.
                                    ResponseString.setBal(maindata.getString("BALANCE"));
                                    ResponseString.setDMROS(maindata.getString("DOS"));
                                    ResponseString.setOutstanding(maindata.getString("OS"));
                                    SetHomeBal(getBaseContext());
                                    UpdateBalance();
                                    // The list is read again once the message is closed.
                                    ShowSuccessDialog(TopupRequestList.this, maindata.getString("STMSG"), TopupRequestList.this::GetRequestList);
                                } else {
                                    // A failing status leaves the list unchanged; only the message
                                    // is shown.
                                    ShowErrorDialog(TopupRequestList.this, maindata.getString("STMSG"), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            ShowErrorDialog(TopupRequestList.this, "Data Parsing Error", null);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The request stays in the list, so the parent can try again.
                        ShowErrorDialog(TopupRequestList.this, getResources().getString(R.string.api_default_error), null);
                        hideLoading();
                    }
                });
    }
}
