/*
 * Fetches a list of schemes from the SOAP endpoint and passes them to a PGinterface callback as
 * ListGeSe items, each holding an id and a name. The JSON key names for the id and name are given
 * at construction, so one parser serves replies with different field names. onPreExecute resets
 * the list and queues the request. The listener extracts the JSON part, publishes STCODE through
 * ResponseString and, on success, reads STMSG as one object or an array of them. The callback runs
 * after every parsed reply, while parse failures show an error dialog and network failures only
 * hide the loader.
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
import com.brideno.Beans.ListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsynctaskSchemeList extends BaseActivity {
    private Context context;
    /**
     * idKey and nameKey are static, so constructing another instance changes the keys used by any
     * response still in flight.
     */
    public static String resStr, resString, stcode, schemeId, schemeName, idKey, nameKey;
    /**
     * Static, so the last onPreExecute on any instance sets the method name used to build the
     * envelope.
     */
    public static String methodName;
    public static String envelope;
    PGinterface callback;
    ListGeSe scheme;

    /**
     * Created fresh by onPreExecute; the listener appends to it and passes this same list object
     * to the callback.
     */
    ArrayList<ListGeSe> schemeList;
    BaseActivity ba;
    JSONObject object;

    Object objectType;

    /**
     * idKey and nameKey are JSON key names to read the scheme id and name from, not the values
     * themselves.
     */
    public AsynctaskSchemeList(Context context, PGinterface callback, String idKey, String nameKey) {

        this.context = context;
        this.callback = callback;
        AsynctaskSchemeList.idKey = idKey;
        AsynctaskSchemeList.nameKey = nameKey;
    }

    /**
     * Sets up schemeList and ba, which the response and error listeners both use, then queues the
     * request.
     */
    public void onPreExecute(String methodName) {
        AsynctaskSchemeList.methodName = methodName;
        ba = new BaseActivity();
        schemeList = new ArrayList<ListGeSe>();
        schemeList.clear();
        doInBackground();

    }

    protected void doInBackground() {

        // The request text comes from sRequestClass.getScheme and takes no parameters from this
        // class.
        resStr = sRequestClass.getScheme();
        envelope = CommonUtils.soapRequestdata(resStr, methodName);


        try {
            StringRequest strReq = new StringRequest(Request.Method.POST, "  https://www.service-host.example/WSA/service.asmx", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("731", response);
                    MyApplication.getInstance(context).getRequestQueue().cancelAll("Scheme_Req");
                    resString = response;
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Keeps the body from the first '{' through the last '}'; a body with
                            // no '{' throws and ends in the error dialog.
                            JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            Integer stcode = object.getInt("STCODE");
                            ResponseString.setStcode(stcode);
                            objectType = object.get("STMSG");
                            // With STCODE 0, an STMSG array of two objects that carry the
                            // configured keys gives a list of two schemes. An STMSG of any other
                            // type, such as a string, leaves the list empty and the callback still
                            // runs.
                            if (stcode == 0) {
                                if (objectType instanceof JSONArray) {
                                    JSONArray schemeArray = object.getJSONArray("STMSG");
                                    for (int i = 0; i < schemeArray.length(); i++) {
                                        JSONObject schemeObject = schemeArray.getJSONObject(i);

                                        // getString throws if an entry lacks idKey or nameKey; the
                                        // catch then shows the dialog without calling back, so
                                        // entries already added never reach the callback.
                                        schemeId = schemeObject.getString(idKey);
                                        schemeName = schemeObject.getString(nameKey);
                                        scheme = new ListGeSe();
                                        scheme.setSchemeId(schemeId);
                                        scheme.setSchemeName(schemeName);
                                        schemeList.add(scheme);
                                    }

                                } else if (objectType instanceof JSONObject) {
                                    JSONObject schemeObject = object.getJSONObject("STMSG");
                                    schemeId = schemeObject.getString(idKey);
                                    schemeName = schemeObject.getString(nameKey);
                                    scheme = new ListGeSe();
                                    scheme.setSchemeId(schemeId);
                                    scheme.setSchemeName(schemeName);
                                    schemeList.add(scheme);
                                }
                            } else {
                                // A non-zero STCODE stores STMSG as the message and hands the
                                // callback an empty list.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }

                            callback.run(schemeList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ba.hideLoading();
                            ba.ShowErrorDialog(context, "731" + "  " + context.getResources().getString(R.string.error_occured), null);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("731", "Error: " + error.getMessage());
                    ba.hideLoading();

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

            // 2000 ms initial timeout, doubled to 4000 ms on Volley's single default retry.
            strReq.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));;
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(strReq, "Scheme_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
