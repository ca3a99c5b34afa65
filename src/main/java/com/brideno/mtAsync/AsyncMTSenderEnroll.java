/*
 * Builds an ECENR request from the staged sender name plus the constructor's address fields and
 * birth date, posts it, and reports ResponseString's message.
 */
package com.brideno.mtAsync;

import android.content.Context;

import com.brideno.Beans.ResponseString;
import com.brideno.home.callback;
import com.brideno.mtbeans.SenderDetailGeSe;

/**
 * Enrols the sender staged in SenderDetailGeSe (name, mobile) with the given address and birth date;
 * the server then sends the sender an OTP.
 */
public class AsyncMTSenderEnroll {
    private final Context context;
    private final callback callback;
    private final String address1, pincode, city, district, area, stateName, dob;

    public AsyncMTSenderEnroll(Context context, callback callback, String address1, String pincode, String city,
                               String district, String area, String stateName, String dob) {
        this.context = context;
        this.callback = callback;
        this.address1 = address1;
        this.pincode = pincode;
        this.city = city;
        this.district = district;
        this.area = area;
        this.stateName = stateName;
        this.dob = dob;
    }

    public void onPreExecute(String methodName) {
        // Only the name comes from SenderDetailGeSe. The other fields, dob included, are sent in
        // whatever form the caller passed them.
        String xml = MTRequest.head("ECENR") + MTRequest.tag("CNM", SenderDetailGeSe.getSenderName())
                + MTRequest.tag("DOB", dob) + MTRequest.tag("ADDR", address1) + MTRequest.tag("AREA", area)
                + MTRequest.tag("DIST", district) + MTRequest.tag("CITY", city) + MTRequest.tag("PC", pincode)
                + MTRequest.tag("STATE", stateName) + "</MRREQ>";
        // The reply object is not read here. The callback gets ResponseString's current message
        // text.
        MTRequest.post(context, xml, methodName, mrresp -> callback.run(ResponseString.getStmsg()));
    }
}
