/*
 * Screen that sends a refund request for one TRN ID and shows the outcome. It builds the MRREQ
 * body itself from the member credentials in ResponseString and posts it as SOAP. On STCODE 0 it
 * stores the new balance, refreshes the shown balance and clears the field. Unlike MTRequest, it
 * does not write STCODE or STMSG into ResponseString; it reads them straight from the reply.
 */
package com.brideno.mtdmr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONObject;

/**
 * Claims back the amount and charge of a failed money transfer by its TRN ID.
 */
public class MoneyTransferRefund extends BaseActivity {
    private EditText editTrnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.mt_refund, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Transaction Refund");

        editTrnId = findViewById(R.id.mt_refund_trnid);
        findViewById(R.id.mt_refund_submit).setOnClickListener(v -> refund());
    }

    private void refund() {
        // Trimmed, so an ID of only spaces counts as empty.
        String trnId = editTrnId.getText().toString().trim();
        if (trnId.isEmpty()) {
            ShowErrorDialog(this, "Please Enter TRN ID", null);
            return;
        } else if (!isNetworkConnected()) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        showLoading();
        // Carries only the member mobile, the SMS password and TID. It has no CM or LOGID as
        // MTRequest.head adds, so no sender needs to be set first.
        String xml = "<MRREQ><REQTYPE>ERFND</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><TID>" + trnId + "</TID></MRREQ>";
        Rx2AndroidNetworking.post("  https://www.remit-service.example/mRechargeWSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(xml, "EKO_TransactionRefund").getBytes())
                .setPriority(Priority.HIGH)
                .setTag("EKO_TransactionRefund")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so every branch below, including an exception,
                        // leaves no spinner.
                        hideLoading();
                        try {
                            JSONObject resobj = GetJSON(response).getJSONObject("MRRESP");
                            // Only 0 counts as success; both branches show STMSG read with
                            // getString.
                            if (resobj.getInt("STCODE") == 0) {
                                // If the server reports success but sends no BALANCE, this throws.
                                // The common error then shows and the field keeps its text.
                                ResponseString.setBal(resobj.getString("BALANCE"));
                                UpdateBalance();
                                editTrnId.setText("");
                                ShowSuccessDialog(MoneyTransferRefund.this, resobj.getString("STMSG"), null);
                            } else {
                                ShowErrorDialog(MoneyTransferRefund.this, resobj.getString("STMSG"), null);
                            }
                        } catch (Exception e) {
                            // Covers an unparseable reply and any missing key, such as MRRESP,
                            // STCODE or STMSG.
                            e.printStackTrace();
                            ShowErrorDialog(MoneyTransferRefund.this, getResources().getString(R.string.common_error), null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure shows the common error and keeps the TRN ID for a
                        // retry.
                        hideLoading();
                        ShowErrorDialog(MoneyTransferRefund.this, getResources().getString(R.string.common_error), null);
                    }
                });
    }
}
