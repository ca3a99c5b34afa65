/*
 * Builds an ETRN transfer request with recipient, amount, mode, schedule flag and location, and
 * posts it. It stores any balance the reply returns, then reports the session status code.
 */
package com.brideno.mtAsync;

import android.content.Context;

import com.brideno.Beans.ResponseString;
import com.brideno.home.callback;

/**
 * Sends amount to a recipient of the logged-in sender by IMPS (mode 2) or NEFT (mode 1). A success
 * leaves the member's new balance in ResponseString.
 */
public class AsyncMTSendMoney {
    private final Context context;
    private final callback callback;
    private final int impsSchedule;
    private final String latitude, longitude, accuracy, recepientNo, trnMode, amount;

    public AsyncMTSendMoney(Context context, callback callback, int impsSchedule, String latitude, String longitude,
                            String accuracy, String recepientNo, String trnMode, String amount) {
        this.context = context;
        this.callback = callback;
        this.impsSchedule = impsSchedule;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.recepientNo = recepientNo;
        this.trnMode = trnMode;
        this.amount = amount;
    }

    public void onPreExecute(String methodName) {
        // Mode is 2 only for IMPS in any letter case; NEFT or any other text gives 1. impsSchedule
        // goes out unchanged in IIS.
        String xml = MTRequest.head("ETRN") + MTRequest.tag("RNO", recepientNo) + MTRequest.tag("AMT", amount)
                + "<MODE>" + (trnMode.equalsIgnoreCase("IMPS") ? 2 : 1) + "</MODE><IIS>" + impsSchedule + "</IIS>"
                + MTRequest.tag("LAT", latitude) + MTRequest.tag("LONG", longitude) + MTRequest.tag("ACC", accuracy)
                + "</MRREQ>";
        MTRequest.post(context, xml, methodName, mrresp -> {
            // The balance is updated only when the reply carries one.
            if (mrresp != null && mrresp.has("BALANCE")) {
                ResponseString.setBal(mrresp.getString("BALANCE"));
            }
            // The callback gets ResponseString's status code as text, such as "0", rather than
            // anything read from this reply.
            callback.run(String.valueOf(ResponseString.getStcode()));
        });
    }
}
