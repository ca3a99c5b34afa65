/*
 * Posts a bare ECSL request. From the reply's STMSG object it refreshes the sender's LOGID and
 * REMAINING values and replaces the stored recipient list, then calls back.
 */
package com.brideno.mtAsync;

import android.content.Context;

import com.brideno.mtbeans.RecepientDetailGeSe;
import com.brideno.mtbeans.SenderDetailGeSe;
import com.brideno.mtinterface.EKORecptCallback;

import org.json.JSONObject;

/**
 * Logs the sender of SenderDetailGeSe in again and hands over its recipients (empty on failure).
 */
public class AsyncMTEKOLogin {
    private final Context context;
    private final EKORecptCallback callback;

    public AsyncMTEKOLogin(Context context, EKORecptCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void onPreExecute(String methodName) {
        MTRequest.post(context, MTRequest.head("ECSL") + "</MRREQ>", methodName, mrresp -> {
            // A null reply, or one without STMSG, leaves sender null. LOGID and REMAINING then
            // keep their old values, while the recipient list is still replaced from
            // MTRequest.recipients(null).
            JSONObject sender = mrresp == null ? null : mrresp.optJSONObject("STMSG");
            if (sender != null) {
                SenderDetailGeSe.setEKORequestId(sender.getString("LOGID"));
                SenderDetailGeSe.setSenderRemaining(sender.getString("REMAINING"));
            }
            RecepientDetailGeSe.setRecepientArray(MTRequest.recipients(sender));
            callback.run(RecepientDetailGeSe.getRecepientArray());
        });
    }
}
