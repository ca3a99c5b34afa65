package com.brideno.mtAsync;

import android.content.Context;

import com.brideno.Beans.ResponseString;
import com.brideno.register.call;

/**
 * Asks the status of one money transfer by its TRN ID; the answer is in ResponseString.
 */
public class mtasyncinquiry {
    private final Context context;
    private final call callback;
    private final String trnId;

    public mtasyncinquiry(Context context, call callback, String trnId, String unused) {
        this.context = context;
        this.callback = callback;
        this.trnId = trnId;
    }

    public void onPreExecute(String methodName) {
        String xml = MTRequest.head("ETINQ") + MTRequest.tag("TID", trnId) + "</MRREQ>";
        MTRequest.post(context, xml, methodName, mrresp -> callback.run(ResponseString.getStcode()));
    }
}
