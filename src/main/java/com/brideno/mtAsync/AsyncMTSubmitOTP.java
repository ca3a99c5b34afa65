package com.brideno.mtAsync;

import android.content.Context;

import com.brideno.Beans.ResponseString;
import com.brideno.mtbeans.RecepientDetailGeSe;

/**
 * Submits (otp not 0 or "") or asks again for (otp 0 or "") the sender's OTP (EKO_SubmitCOTP /
 * EKO_ResendCOTP) or the OTP of RecepientDetailGeSe.getCurrentRecepientNo() (EKO_SubmitAROTP /
 * EKO_ResendAROTP). A recipient reply also leaves the sender's recipients in
 * RecepientDetailGeSe.getRecepientArray().
 */
public class AsyncMTSubmitOTP {
    private final Context context;
    private final mtcall callback;
    private final String otp;

    public AsyncMTSubmitOTP(Context context, mtcall callback, int otp) {
        this(context, callback, otp != 0 ? String.valueOf(otp) : "");
    }

    /** otp as the user typed it, leading zeros kept. */
    public AsyncMTSubmitOTP(Context context, mtcall callback, String otp) {
        this.context = context;
        this.callback = callback;
        this.otp = otp;
    }

    public void onPreExecute(String methodName) {
        boolean recipient = methodName.endsWith("AROTP");
        String reqType;
        if (recipient) {
            reqType = methodName.contains("Resend") ? "NRAROTP" : "EAROTP";
        } else {
            reqType = methodName.contains("Resend") ? "NRCOTP" : "ECOTP";
        }
        String xml = MTRequest.head(reqType)
                + (recipient ? MTRequest.tag("RNO", RecepientDetailGeSe.getCurrentRecepientNo()) : "")
                + (!otp.isEmpty() ? MTRequest.tag("OTP", otp) : "") + "</MRREQ>";
        MTRequest.post(context, xml, methodName, mrresp -> {
            if (recipient && mrresp != null && mrresp.has("RECP")) {
                RecepientDetailGeSe.setRecepientArray(MTRequest.recipients(mrresp));
            }
            callback.onMessage(ResponseString.getStmsg());
        });
    }
}
