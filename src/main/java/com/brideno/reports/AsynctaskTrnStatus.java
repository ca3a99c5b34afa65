/*
 * Asks a remote service for the status of one transaction and hands the parsed rows to a callback.
 * The constructor stores the transaction number, the customer mobile and the JSON key names for
 * each row, and then onPreExecute(methodName) resets the row list and builds and queues the
 * request in one synchronous call. The XML payload is wrapped in a SOAP envelope and posted
 * through the application's Volley queue. When the reply arrives, the JSON inside the body is
 * parsed: STCODE 0 turns each STMSG row into a TrnReportStatusGeSe with a drawable icon, and any
 * other code stores STMSG as a message. Nearly all state is held in static fields, so every
 * instance reads and writes the same values.
 */
package com.brideno.reports;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.brideno.Beans.ResponseString;
import com.brideno.MyApplication;
import com.brideno.R;
import com.brideno.TrnStatusCallback;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are passed as the context to MyApplication.getInstance when the request is queued, and
 * the callback and context fields are the only per-instance state.
 */
class AsynctaskTrnStatus extends BaseActivity {
    /**
     * Runs once per parsed reply, whatever the STCODE, but never after a network error, an empty
     * body or a parse failure.
     */
    TrnStatusCallback call;
    /**
     * Used for resources and drawable lookups, and cast to BaseActivity on every error path, so
     * callers must pass a BaseActivity or the error handling itself throws.
     */
    private Context context;

    /**
     * Every assignment here targets a static field, so building a second instance before an
     * earlier reply arrives changes the keys that reply is parsed with and the values later
     * requests send.
     */
    public AsynctaskTrnStatus(
            Context context, TrnStatusCallback call,
            String trno, String custmobno, String TrnnoTag,
            String trndtTag,
            String custMobTag,
            String amtTag,
            String statusTextTag,
            String serviceTag,
            String serviceIdTag,
            String serviceTypeTag,
            String oprIdTag) {

        this.context = context;
        this.trnno = trno;
        this.custMob = custmobno;

        this.trnnoTag = TrnnoTag;
        this.trndateTag = trndtTag;
        this.custMobTag = custMobTag;
        this.amountTag = amtTag;
        this.statusTextTag = statusTextTag;

        this.serviceTag = serviceTag;
        this.call = call;
        this.serviceIdTag = serviceIdTag;
        this.serviceTypeTag = serviceTypeTag;
        this.oprIdTag = oprIdTag;
    }

    /**
     * Initial socket timeout in milliseconds for the retry policy, 60000 ms being 60 seconds; it
     * is static and mutable, so a change affects every later request.
     */
    public static int connectTimeout = 60000;

    /**
     * resStr holds the raw XML payload, envelope its SOAP-wrapped form, and methodName the
     * operation name passed to the envelope builder.
     */
    public static String resStr, envelope, methodName, id, stcode;
    /**
     * Holds the body of the most recent reply.
     */
    public static String resString = "";
    /**
     * The Fetch fields are per-row scratch values, overwritten for each row before being copied
     * into a report entry. The Tag fields are the JSON keys they are read from.
     */
    public static String trnno, trnnoFetch, trnnoTag;
    public static String trndateFetch, trndateTag;
    public static String custMob, custMobFetch, custMobTag;
    public static String amountFetch, amountTag;
    public static String statusTextFetch, statusTextTag;

    public static String serviceTag;
    /**
     * OprImageTag is the only key with a fixed default. The other Tag fields stay null until the
     * constructor sets them, and edited_serviceid holds the drawable name built for the current
     * row.
     */
    public static String edited_serviceid, serviceIdFetch,
            serviceIdTag, serviceTypeFetch,
            serviceTypeTag, oprIdFetch,
            oprIdTag, OprImageFetch,
            OprImageTag = "OPRI";

    public TrnReportStatusGeSe reportSetterGetter;
    /**
     * The reply handler reads this field when it runs, so rows go into whichever list the latest
     * onPreExecute created.
     */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray;

    /**
     * Stores the operation name, starts a fresh empty list and sends the request at once. The call
     * returns after queuing, and the reply comes back later on Volley's listener.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        trnreportArray = new ArrayList<>();
        trnreportArray.clear();
        doInBackground();
    }

    JSONObject jsonObject, object;
    Object objectType;

    /**
     * The payload uses UID and PWD from ResponseString plus TRNNO and CNO from this request. These
     * four lines sit outside the try, so a null in any of those values throws a
     * NullPointerException out of onPreExecute and nothing is queued.
     */
    private void doInBackground() {
        // Each value is trimmed first; for example a trnno of " T1 " is sent as <TRNNO>T1</TRNNO>.
        resStr = "<MRREQ>" + "<REQTYPE>TRNST</REQTYPE>" + "<UID>" + ResponseString.getMobno().trim() + "</UID>" + "<PWD>" + ResponseString.getSmspwd().trim() + "</PWD>" +
                "<TRNNO>" + trnno.trim() + "</TRNNO>" + "<CNO>" + custMob.trim() + "</CNO>" + "</MRREQ>";
        envelope = CommonUtils.soapRequestdata(resStr, methodName);
        final String requestBody = envelope;

        try {
            // Tag used to cancel the request
            String tag_json_obj = "TrnStatus_Req";
            // Posts to the service endpoint and receives the whole reply as one string.
            StringRequest jsonObjReq = new StringRequest(com.android.volley.Request.Method.POST,
                    "  https://www.topup-portal.example/mRechargeWSA/service.asmx",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("741", response);
                            // Cancels any requests still queued under the same tag, so once one
                            // status reply arrives, duplicate status requests still waiting are
                            // dropped.
                            MyApplication.getInstance(AsynctaskTrnStatus.this).getRequestQueue().cancelAll("TrnStatus_Req");
                            resString = response;
                            // A null or empty body shows the error dialog and does not call the
                            // callback.
                            if (resString != null && !resString.isEmpty()) {
                                try {

                                    // Keeps only the text from the first '{' to the last '}',
                                    // dropping the XML around the JSON. For example,
                                    // <r>{"MRRESP":{}}</r> becomes {"MRRESP":{}}. With no '{' at
                                    // all, substring(-1, 0) throws, and the generic Exception
                                    // handler below shows the dialog.
                                    jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                            resString.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    // The STCODE is recorded; 0 means success. Any other code
                                    // stores STMSG as the status text instead of parsing rows.
                                    int statusCode = object.getInt("STCODE");
                                    // Stored before branching so the callback can read the code,
                                    // which matters because a non-zero code also ends in the
                                    // callback.
                                    ResponseString.setStcode(statusCode);
                                    if (statusCode == 0) {
                                        // STMSG may be an array of rows or a single row object.
                                        // Any other type with STCODE 0 adds nothing, and the
                                        // callback gets an empty list.
                                        objectType = object.get("STMSG");
                                        if (objectType instanceof JSONArray) {
                                            JSONArray rows = object.getJSONArray("STMSG");
                                            for (int index = 0; index < rows.length(); index++) {
                                                JSONObject jobj = rows.getJSONObject(index);
                                                // getString throws JSONException for any missing
                                                // key, which ends the whole loop. Rows already added
                                                // stay in the list, but the callback is skipped and
                                                // the error dialog is shown.
                                                trnnoFetch = jobj.getString(trnnoTag);
                                                trndateFetch = jobj.getString(trndateTag);
                                                custMobFetch = jobj.getString(custMobTag);
                                                amountFetch = jobj.getString(amountTag);
                                                statusTextFetch = jobj.getString(statusTextTag);
                                                serviceIdFetch = jobj.getString(serviceIdTag);
                                                serviceTypeFetch = jobj.getString(serviceTypeTag);
                                                oprIdFetch = jobj.getString(oprIdTag);

                                                OprImageFetch = jobj.getString(OprImageTag);

                                                // An empty OPRI value always yields
                                                // "imagenotavailable", whatever the service type.
                                                if (OprImageFetch.length() >= 1) {
                                                    int val = -1;
                                                    // Maps SERVICETYPE "1", "2" and "3" to 0, 1 and 2.
                                                    // Any other value leaves -1 and falls to the default
                                                    // branch; for example type "2" with OPRI "ab" gives
                                                    // "dab", and type "5" gives "imagenotavailable".
                                                    switch (serviceTypeFetch) {
                                                        case "1":
                                                            val = 0;
                                                            break;

                                                        case "2":
                                                            val = 1;
                                                            break;
                                                        case "3":
                                                            val = 2;
                                                            break;
                                                    }

                                                    switch (val) {
                                                        case 0:
                                                            edited_serviceid = "pr" + OprImageFetch;
                                                            break;
                                                        case 1:
                                                            edited_serviceid = "d" + OprImageFetch;
                                                            break;
                                                        case 2:
                                                            edited_serviceid = "po" + OprImageFetch;
                                                            break;
                                                        default:
                                                            edited_serviceid = "imagenotavailable";
                                                            break;
                                                    }
                                                } else {
                                                    edited_serviceid = "imagenotavailable";
                                                }
                                                // getIdentifier returns 0 when no drawable has that
                                                // name, and that 0 is stored as the icon unchanged.
                                                int image_resource_id = context.getResources().getIdentifier(edited_serviceid,
                                                        "drawable", context.getPackageName());
                                                reportSetterGetter = new TrnReportStatusGeSe();
                                                reportSetterGetter.setTrnNo(trnnoFetch);
                                                reportSetterGetter.setTrnDate(trndateFetch);
                                                reportSetterGetter.setCustomerMob(custMobFetch);
                                                reportSetterGetter.setAmount(amountFetch);
                                                reportSetterGetter.setStatusText(statusTextFetch);
                                                reportSetterGetter.setIcon(image_resource_id);
                                                // These keys are fixed, not taken from the
                                                // constructor, so OPRI, OPRID, SERVICETYPE,
                                                // SERVICEID, RTDP and RTDR must exist in every row
                                                // too, or getString throws.
                                                reportSetterGetter.setOPRID(jobj.getString("OPRI"));
                                                reportSetterGetter.setoperatorId(jobj.getString("OPRID"));
                                                reportSetterGetter.setServiceType(jobj.getString("SERVICETYPE"));
                                                reportSetterGetter.setServiceId(jobj.getString("SERVICEID"));
                                                reportSetterGetter.setRTDiscountP(jobj.getString("RTDP"));
                                                reportSetterGetter.setRTDiscountR(jobj.getString("RTDR"));
                                                reportSetterGetter.setImageOpr(OprImageFetch);
                                                // Entries are appended in the order STMSG lists
                                                // them.
                                                trnreportArray.add(reportSetterGetter);
                                            }
                                        } else if (objectType instanceof JSONObject) {
                                            // Same steps as one pass of the array loop, producing
                                            // exactly one entry.
                                            JSONObject jobj = object.getJSONObject("STMSG");

                                            trnnoFetch = jobj.getString(trnnoTag);
                                            trndateFetch = jobj.getString(trndateTag);
                                            custMobFetch = jobj.getString(custMobTag);
                                            amountFetch = jobj.getString(amountTag);
                                            statusTextFetch = jobj.getString(statusTextTag);

                                            serviceIdFetch = jobj.getString(serviceIdTag);
                                            serviceTypeFetch = jobj.getString(serviceTypeTag);
                                            oprIdFetch = jobj.getString(oprIdTag);
                                            OprImageFetch = jobj.getString(OprImageTag);


                                            // Uses the same drawable naming as the array branch,
                                            // so a change to the prefixes must be made in both
                                            // places.
                                            if (OprImageFetch.length() >= 1) {
                                                int val = -1;
                                                switch (serviceTypeFetch) {
                                                    case "1":
                                                        val = 0;
                                                        break;

                                                    case "2":
                                                        val = 1;
                                                        break;
                                                    case "3":
                                                        val = 2;
                                                        break;
                                                }

                                                switch (val) {
                                                    case 0:
                                                        edited_serviceid = "pr" + OprImageFetch;
                                                        break;
                                                    case 1:
                                                        edited_serviceid = "d" + OprImageFetch;
                                                        break;
                                                    case 2:
                                                        edited_serviceid = "po" + OprImageFetch;
                                                        break;
                                                    default:
                                                        edited_serviceid = "imagenotavailable";
                                                        break;
                                                }
                                            } else {
                                                edited_serviceid = "imagenotavailable";
                                            }
                                            int image_resource_id = context.getResources().getIdentifier(edited_serviceid,
                                                    "drawable", context.getPackageName());
                                            reportSetterGetter = new TrnReportStatusGeSe();
                                            reportSetterGetter.setTrnNo(trnnoFetch);
                                            reportSetterGetter.setTrnDate(trndateFetch);
                                            reportSetterGetter.setCustomerMob(custMobFetch);
                                            reportSetterGetter.setAmount(amountFetch);
                                            reportSetterGetter.setStatusText(statusTextFetch);
                                            reportSetterGetter.setIcon(image_resource_id);
                                            reportSetterGetter.setOPRID(jobj.getString("OPRI"));
                                            reportSetterGetter.setServiceType(jobj.getString("SERVICETYPE"));
                                            reportSetterGetter.setServiceId(jobj.getString("SERVICEID"));
                                            reportSetterGetter.setoperatorId(jobj.getString("OPRID"));
                                            reportSetterGetter.setRTDiscountP(jobj.getString("RTDP"));
                                            reportSetterGetter.setRTDiscountR(jobj.getString("RTDR"));
                                            reportSetterGetter.setImageOpr(OprImageFetch);
                                            trnreportArray.add(reportSetterGetter);
                                        }
                                    } else {
                                        // With a non-zero code no rows are added, so the callback
                                        // receives an empty list and the caller must check the
                                        // stored code and message.
                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }
                                    // Reached only when every lookup above succeeded.
                                    call.run(trnreportArray);
                                } catch (JSONException e) {
                                    // Raised when MRRESP, STCODE, STMSG or a row key is missing,
                                    // or the text is not valid JSON. The user sees the
                                    // error_occured string with the same prefix as the other error
                                    // paths.
                                    e.printStackTrace();
                                    ((BaseActivity) context).ShowErrorDialog(context,
                                            "741  "+context.getResources()
                                                    .getString(R.string.error_occured),
                                            null);
                                } catch (Exception e) {
                                    // Catches other failures such as the substring bounds error
                                    // above, and shows the same dialog.
                                    e.printStackTrace();
                                    ((BaseActivity) context).ShowErrorDialog(context,
                                            "741  "+context.getResources()
                                                    .getString(R.string.error_occured),
                                            null);
                                }
                            } else {
                                ((BaseActivity) context).ShowErrorDialog(context, "741  " + context.getResources().getString(R.string.error_occured), null);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure is logged and shows the error dialog. The callback
                    // is not run.
                    VolleyLog.d("741", "Error: " + error.getMessage());
                    ((BaseActivity) context).ShowErrorDialog(context, "741  " + context.getResources().getString(R.string.error_occured), null);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Sends the body as SOAP 1.2 content instead of Volley's default form
                    // encoding.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is this request's own envelope, kept when it was built, even if a
                    // later request has replaced the static field. It is encoded with the platform
                    // default charset.
                    return requestBody.getBytes();
                }
            };
            // Applies the 60-second initial timeout along with Volley's default retry count and
            // backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued under TrnStatus_Req, the same tag cancelAll uses in the reply handler.
            MyApplication.getInstance(this).addToRequestQueue(jsonObjReq, tag_json_obj);

        } catch (Exception e) {
            // Failures while building or queuing the request are only printed: no dialog appears
            // and the callback never runs.
            e.printStackTrace();
        }
    }
}
