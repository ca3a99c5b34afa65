/*
 * Builds either a delete request from the recipient number or an add request from name, mobile,
 * IFSC and account number. It posts the request through MTRequest and updates RecepientDetailGeSe
 * from the reply before calling back. The first constructor suits deletion, the second addition.
 */
package com.brideno.mtAsync;

import android.content.Context;

import com.brideno.mtbeans.RecepientDetailGeSe;
import com.brideno.mtinterface.EKORecptCallback;

/**
 * Adds a recipient to the logged-in sender (EKO_AddRecipient) or deletes one (EKO_DeleteRecipient).
 * The reply leaves the recipient it was about, whether an OTP is still needed for it and the
 * sender's recipients in RecepientDetailGeSe.
 */
public class AsyncMTAddRecepient {
    private final Context context;
    private final EKORecptCallback callback;
    private final String recepientNo;
    private String name = "", mobile = "", ifsc = "", acNo = "";

    public AsyncMTAddRecepient(Context context, EKORecptCallback callback, String recepientNo) {
        this.context = context;
        this.callback = callback;
        this.recepientNo = recepientNo;
    }

    public AsyncMTAddRecepient(Context context, EKORecptCallback callback, String name, String mobile, String ifsc,
                               String acNo) {
        // Delegates with an empty recipient number, which an add request never sends.
        this(context, callback, "");
        this.name = name;
        this.mobile = mobile;
        this.ifsc = ifsc;
        this.acNo = acNo;
    }

    public void onPreExecute(String methodName) {
        String xml;
        // Only this exact method name deletes; any other name sends an add request.
        if (methodName.equals("EKO_DeleteRecipient")) {
            xml = MTRequest.head("EDELR") + MTRequest.tag("RNO", recepientNo) + "</MRREQ>";
        } else {
            xml = MTRequest.head("EADDR") + MTRequest.tag("RNM", name) + MTRequest.tag("RMNO", mobile)
                    + MTRequest.tag("RIFSC", ifsc) + MTRequest.tag("RACNO", acNo) + "</MRREQ>";
        }
        MTRequest.post(context, xml, methodName, mrresp -> {
            // Reset first so that a flag from an earlier reply never carries over when this reply
            // lacks RNO.
            RecepientDetailGeSe.setRecOTpRequired(0);
            if (mrresp != null && mrresp.has("RNO")) {
                RecepientDetailGeSe.setCurrentRecepientNo(mrresp.getString("RNO"));
                RecepientDetailGeSe.setRecOTpRequired(mrresp.optInt("ROTP"));
            }
            // Without RECP the earlier list stays as it was.
            if (mrresp != null && mrresp.has("RECP")) {
                RecepientDetailGeSe.setRecepientArray(MTRequest.recipients(mrresp));
            }
            // The callback runs even when the reply is null, and receives the stored list.
            callback.run(RecepientDetailGeSe.getRecepientArray());
        });
    }
}
