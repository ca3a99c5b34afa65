/*
 * Fetches the notification list from the SOAP endpoint and hands the TEXT of each entry to a
 * NotificationCallback. onPreExecute stores the method name in a static field, resets the static
 * result list and queues the request. The listener later extracts the JSON part of the reply,
 * publishes STCODE through ResponseString and fills the list from STMSG. Parse and network
 * failures hide the loader and show an error dialog instead of running the callback. Most state is
 * static, so a second instance overwrites the first one's envelope and results.
 */
package com.brideno;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.brideno.Beans.ResponseString;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncNotification {
    Context context;
    NotificationCallback callback;
    int stcode;
    /**
     * Static and shared by all instances; after a reply, SMSID and TEXT hold the values of the
     * last entry parsed.
     */
    static String resStr, envelope, methodName, resString, SMSID, TEXT, stmsg;
    BaseActivity basep = new BaseActivity();

    /**
     * Replaced by each onPreExecute, so a list handed to an earlier callback is no longer the one
     * stored here.
     */
    public static ArrayList<String> notificationArray;
    Object objectType;

    public AsyncNotification(Context context, NotificationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Starts the request; it does not show the loader, though the error paths hide it.
     */
    public void onPreExecute(String methodName) {
        AsyncNotification.methodName = methodName;
        notificationArray = new ArrayList<String>();
        doInBackground();

    }

    protected void doInBackground() {
        // The request text comes from sRequestClass for the list code GNOTL and is wrapped into
        // the envelope with the method name.
        resStr = sRequestClass.getListRequest("GNOTL");
        envelope = CommonUtils.soapRequestdata(resStr, methodName);



        try {
            StringRequest strReq = new StringRequest(Request.Method.POST, "  https://www.service-host.example/WSA/service.asmx", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("611", response);
                    // Cancels other queued requests that carry OTP_Req, the tag this request is
                    // queued with.
                    MyApplication.getInstance(context).getRequestQueue().cancelAll("OTP_Req");
                    resString = response;
                    if (resString != null && !resString.isEmpty()) {
                        try {
                             // Cuts the JSON out of the reply from the first '{' to the last '}';
                             // a reply without '{' throws here and is handled by the generic
                             // catch.
                             JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject asynctask2", "" + jsonObject);
                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                            stcode = object.getInt("STCODE");
                            ResponseString.setStcode(stcode);
                            objectType = object.get("STMSG");
                             // An array is taken as entries without checking STCODE; only a single
                             // object is checked. A plain string STMSG is the server's message: it
                             // is stored and the callback gets an empty list.
                             if (objectType instanceof JSONArray) {
                                JSONArray arr = object.getJSONArray("STMSG");
                                for (int i = 0; i < arr.length(); i++) {
                                    // Each entry must have both SMSID and TEXT; one missing key
                                    // throws JSONException, and the whole reply is then reported
                                    // as an error with no callback.
                                    JSONObject notification = arr.getJSONObject(i);
                                    SMSID = notification.getString("SMSID");
                                    TEXT = notification.getString("TEXT");
                                    notificationArray.add(TEXT);

                                }

                            } else if (objectType instanceof JSONObject) {
                                if(stcode==0) {
                                    JSONObject notification = object.getJSONObject("STMSG");
                                    SMSID = notification.getString("SMSID");
                                    TEXT = notification.getString("TEXT");
                                    notificationArray.add(TEXT);
                                }
                                else {
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                }
                            } else {
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }



                            // Reached for every parsed reply, so the callback can get an empty
                            // list; an array of three entries gives their three TEXT values in
                            // array order.
                            callback.run(notificationArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            basep.hideLoading();
                            basep.ShowErrorDialog(context,"611" + "  "+context.getResources().getString(R.string.error_occured),null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            basep.hideLoading();
                            basep.ShowErrorDialog(context,"611" + "  "+context.getResources().getString(R.string.error_occured),null);
                         }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The callback is skipped on network failure, so a caller waiting on it gets
                    // no call at all.
                    VolleyLog.d("611", "Error: " + error.getMessage());
                    basep.hideLoading();
                    basep.ShowErrorDialog(context,"611" + "  "+context.getResources().getString(R.string.error_occured),null);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // 2000 ms initial timeout; with Volley's default of one retry and a backoff multiplier
            // of 1, the retry waits 4000 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));;
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(strReq, "OTP_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
