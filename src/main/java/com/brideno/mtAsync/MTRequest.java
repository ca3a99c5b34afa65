/*
 * Builds the MRREQ XML bodies of the money-transfer calls, posts each as a SOAP request to one
 * web-service endpoint, and turns the MRRESP reply into shared status plus a callback. A caller
 * builds the body from head, any number of tag calls and a closing "</MRREQ>", then passes it to
 * post with the method name. post stores STCODE and STMSG in ResponseString before the Reply runs,
 * so a Reply reads the outcome from there. recipients turns a RECP node into RecepientDetailGeSe
 * objects. head reads the member from ResponseString and the sender from SenderDetailGeSe, so both
 * must be filled before any call is built.
 */
package com.brideno.mtAsync;

import android.content.Context;
import android.text.TextUtils;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.mtbeans.RecepientDetailGeSe;
import com.brideno.mtbeans.SenderDetailGeSe;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posting and reading of the money-transfer calls: every reply leaves its STCODE and STMSG (text) in
 * ResponseString, and a failed call leaves STCODE 1 with the common error.
 */
final class MTRequest {
    private static final String URL = "  https://www.remit-service.example/mRechargeWSA/Service.asmx";

    /**
     * Gets the parsed MRRESP after ResponseString has been updated. A JSONException thrown here is
     * caught and printed by done, so it ends that reply without reaching the caller.
     */
    interface Reply {
        /** mrresp is null when the call failed. */
        void done(JSONObject mrresp) throws JSONException;
    }

    private MTRequest() {
    }

    /** The MRREQ start: request type, member credentials, and the sender's mobile and login id. */
    static String head(String reqType) {
        // The member mobile and SMS password go in trimmed but not encoded, the sender mobile is
        // trimmed and HTML-encoded, and LOGID goes in as stored. The MRREQ element is left open
        // for the tags that follow.
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<CM>" + TextUtils.htmlEncode(SenderDetailGeSe.getSenderMobno().trim()) + "</CM>"
                + "<LOGID>" + SenderDetailGeSe.getEKORequestId() + "</LOGID>";
    }

    static String tag(String tag, String value) {
        // Trims and then HTML-encodes the value, so "a<b " becomes "a&lt;b". A null value throws
        // here, before any request is sent.
        return "<" + tag + ">" + TextUtils.htmlEncode(value.trim()) + "</" + tag + ">";
    }

    static void post(Context context, String mrreq, String method, Reply reply) {
        Rx2AndroidNetworking.post(URL)
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(mrreq, method).getBytes())
                .setPriority(Priority.HIGH)
                .setTag(method)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mrresp = null;
                        try {
                            // A reply that cannot be parsed, or that lacks MRRESP, STCODE or
                            // STMSG, lands in the catch and is treated as a failed call.
                            mrresp = BaseActivity.GetJSON(response).getJSONObject("MRRESP");
                            // If STCODE parses but STMSG is missing, STCODE is already stored when
                            // the catch runs; done then overwrites it with 1.
                            ResponseString.setStcode(mrresp.getInt("STCODE"));
                            ResponseString.setStmsg(mrresp.get("STMSG").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The reset is needed because mrresp may already be assigned when a
                            // later step throws, and a half-read reply must not reach the Reply.
                            mrresp = null;
                        }
                        // Called outside the try, so an exception thrown inside the Reply is not
                        // taken for a bad server reply.
                        done(context, reply, mrresp);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network error takes the same path as an unreadable reply: status 1 and
                        // the common error text.
                        done(context, reply, null);
                    }
                });
    }

    private static void done(Context context, Reply reply, JSONObject mrresp) {
        // Null means failure. Setting status 1 and the common error text lets every caller check
        // only ResponseString, whatever went wrong.
        if (mrresp == null) {
            ResponseString.setStcode(1);
            ResponseString.setStmsg(context.getResources().getString(R.string.common_error));
        }
        try {
            reply.done(mrresp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The recipients under RECP (an array, or an object for one); empty when absent. */
    static ArrayList<RecepientDetailGeSe> recipients(JSONObject holder) throws JSONException {
        ArrayList<RecepientDetailGeSe> list = new ArrayList<>();
        // A missing holder or RECP gives an empty list, never null.
        if (holder == null || !holder.has("RECP")) {
            return list;
        }
        Object recp = holder.get("RECP");
        // One recipient may arrive as a bare object instead of an array. Wrapping it lets the same
        // loop handle both, so RECP {…} yields a list of one.
        JSONArray array = recp instanceof JSONArray ? (JSONArray) recp : new JSONArray().put(recp);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            RecepientDetailGeSe r = new RecepientDetailGeSe();
            r.setRecepientNo(o.getString("RNO"));
            r.setRecepientId(o.getString("RID"));
            r.setRecepientName(o.getString("RNM"));
            r.setRecepientMob(o.getString("RMNO"));
            r.setRecepientBank(o.getString("RBNM"));
            r.setRecepientIFSC(o.getString("RIFSC"));
            r.setRecepientAcNo(o.getString("RACNO"));
            // An entry missing any of these keys, or with a non-integer OVS or IIS, throws and no
            // list is returned at all.
            r.setOTPVerifyStatus(o.getInt("OVS"));
            r.setIMPSSchedule(o.getInt("IIS"));
            list.add(r);
        }
        return list;
    }
}
