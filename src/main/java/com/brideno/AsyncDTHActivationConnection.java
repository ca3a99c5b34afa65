/*
 * Fetches the box-type, connection-type and language choices for a service id from a SOAP endpoint
 * and turns them into three lists of ActivationDetails. onPreExecute must run first: it stores the
 * method name, resets the shared static lists, shows the loader and then builds and queues the
 * request. The Volley listener later cuts the JSON part out of the reply and publishes its MRRESP
 * status code through ResponseString. On success each list gets a "Select" placeholder followed by
 * the server's entries. The callback receives only the language list, so the other two are read
 * through the static fields.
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
import com.brideno.register.ActivationDetails;
import com.brideno.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncDTHActivationConnection {
    String methodName;
    BaseActivity ba;
    Context context;
    DTHConnectionCallback call;
    String envelope;
    JSONObject jsonObject;
    Object objectBTL, objectCTL, objectLGL;
    /**
     * Public and static, so every instance shares them, and each onPreExecute replaces the lists
     * that other screens read; after a successful reply, entry 0 of each is the placeholder.
     */
    public static ArrayList<ActivationDetails> bglArray, ctlArray, lglArray;
    /**
     * Initial request timeout in milliseconds; with Volley's default of one retry and a backoff
     * multiplier of 1, the retry waits 120000 ms.
     */
    public static int connectTimeout = 60000;
    String resString = "";
    String stcode;
    ActivationDetails activationDetail;
    JSONObject object;
    String service_id;
    String resStr;
    /**
     * Only stores its arguments; nothing is sent until onPreExecute is called.
     */
    public AsyncDTHActivationConnection(Context context, DTHConnectionCallback callback,String serviceid) {
        this.context = context;
        this.call = callback;
        this.service_id=serviceid;
    }

    /**
     * The lists must be reset here before doInBackground, because the response listener only
     * appends to them and never clears them.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BaseActivity();
        bglArray = new ArrayList<ActivationDetails>();
        ctlArray = new ArrayList<ActivationDetails>();
        lglArray = new ArrayList<ActivationDetails>();
        // The loader is hidden only in the listeners, so an empty reply body leaves it showing and
        // the callback is never run.
        ba.showLoading();
        doInBackground();

    }

    /**
     * Builds the SOAP envelope from the request text for service_id and hands it to
     * webServiceCalling; any exception there is only printed.
     */
    protected void doInBackground() {
        resStr = sRequestClass.getActivationDetail(service_id);
        envelope = CommonUtils.soapRequestdata(resStr, methodName);



        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener cancels queued requests tagged DTHActivation_Req, which is the same tag this
     * request is queued with.
     */
    private void webServiceCalling() throws Exception {

        try {
        StringRequest strReq = new StringRequest(Request.Method.POST, "  https://www.service-host.example/WSA/service.asmx", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("401", response);
                MyApplication.getInstance(context).getRequestQueue().cancelAll("DTHActivation_Req");
                resString = response;
                if (resString != null && !resString.isEmpty()) {
                    try {
                        // Keeps only the text from the first '{' to the last '}' inclusive, so a
                        // body like <x>{"MRRESP":{...}}</x> yields the JSON object; a body with no
                        // '{' makes substring throw, and the generic catch shows the error dialog.
                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                        Log.d("jsonObject  group2", "" + jsonObject);
                        object = jsonObject.getJSONObject("MRRESP");
                        int stcode = object.getInt("STCODE");
                        // The status code is published first so callers can check it even when
                        // STCODE is non-zero and all three lists stay empty.
                        ResponseString.setStcode(stcode);
                        if(stcode==0) {
                            JSONObject objectMsg = object.getJSONObject("STMSG");
                            objectBTL = objectMsg.get("BTL");

                            // The placeholder goes in before the server entries, so when two box
                            // types are returned bglArray ends with three items and Select at
                            // index 0.
                            activationDetail=new ActivationDetails();
                            activationDetail.setBoxTypeId("");
                            activationDetail.setBoxTypeName("Select");
                            bglArray.add(activationDetail);
                            // BTL may be an array or a single object; a lone entry is read as an
                            // object and still gives one item after the placeholder.
                            if(objectBTL instanceof JSONArray) {

                                JSONArray BTLArray = objectMsg.getJSONArray("BTL");
                                for (int i = 0; i < BTLArray.length(); i++) {

                                    JSONObject btlObject = BTLArray.getJSONObject(i);
                                    activationDetail=new ActivationDetails();
                                    activationDetail.setBoxTypeId(btlObject.getString("BTID"));
                                    activationDetail.setBoxTypeName(btlObject.getString("BTNM"));
                                    bglArray.add(activationDetail);

                                }
                            }
                            else {
                                JSONObject btlObject = objectMsg.getJSONObject("BTL");

                                activationDetail=new ActivationDetails();
                                activationDetail.setBoxTypeId(btlObject.getString("BTID"));
                                activationDetail.setBoxTypeName(btlObject.getString("BTNM"));
                                bglArray.add(activationDetail);

                            }
                            // CTL and LGL follow the same pattern, each with its own placeholder;
                            // a missing key throws JSONException and shows the dialog, leaving the
                            // lists filled so far as they are.
                            objectCTL = objectMsg.get("CTL");
                            activationDetail=new ActivationDetails();
                            activationDetail.setConnectionId("");
                            activationDetail.setConnectionName("Select");
                            ctlArray.add(activationDetail);
                            if(objectCTL instanceof JSONArray) {

                                JSONArray CTLArray = objectMsg.getJSONArray("CTL");
                                for (int i = 0; i < CTLArray.length(); i++) {

                                    JSONObject ctlObject = CTLArray.getJSONObject(i);
                                    activationDetail=new ActivationDetails();
                                    activationDetail.setConnectionId(ctlObject.getString("CTID"));
                                    activationDetail.setConnectionName(ctlObject.getString("CTNM"));
                                    ctlArray.add(activationDetail);

                                }
                            }
                            else {
                                JSONObject ctlObject = objectMsg.getJSONObject("CTL");

                                activationDetail=new ActivationDetails();
                                activationDetail.setConnectionId(ctlObject.getString("CTID"));
                                activationDetail.setConnectionName(ctlObject.getString("CTNM"));
                                ctlArray.add(activationDetail);


                            }

                            objectLGL = objectMsg.get("LGL");
                            activationDetail=new ActivationDetails();
                            activationDetail.setLanguangeId("");
                            activationDetail.setLanguangeName("Select");
                            lglArray.add(activationDetail);
                            if(objectLGL instanceof JSONArray) {

                                JSONArray LGLArray = objectMsg.getJSONArray("LGL");
                                for (int i = 0; i < LGLArray.length(); i++) {

                                    JSONObject lglObject = LGLArray.getJSONObject(i);
                                    activationDetail=new ActivationDetails();
                                    activationDetail.setLanguangeId(lglObject.getString("LID"));
                                    activationDetail.setLanguangeName(lglObject.getString("LNM"));
                                    lglArray.add(activationDetail);

                                }
                            }else {
                                JSONObject lglObject = objectMsg.getJSONObject("LGL");

                                activationDetail=new ActivationDetails();
                                activationDetail.setLanguangeId(lglObject.getString("LID"));
                                activationDetail.setLanguangeName(lglObject.getString("LNM"));
                                lglArray.add(activationDetail);
                            }
                        }
                        else {
                            // STMSG holds the server's message text here, and no placeholders are
                            // added, so all three lists stay empty.
                            ResponseString.setStmsg(object.getString("STMSG"));
                        }

                        ba.hideLoading();
                        // Runs for both success and non-zero STCODE; the callback gets only
                        // lglArray and must read ResponseString to tell which case occurred.
                        call.run(lglArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ba.hideLoading();
                    ba.ShowErrorDialog(context,"401" + "  "+context.getResources().getString(R.string.error_occured),null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ba.hideLoading();
                        ba.ShowErrorDialog(context,"401" + "  "+context.getResources().getString(R.string.error_occured),null);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the loader and shows the error dialog, as an unreadable
                // reply does. The callback does not run.
                VolleyLog.d("401", "Error: " + error.getMessage());
                ba.hideLoading();
                ba.ShowErrorDialog(context,"401" + "  "+context.getResources().getString(R.string.error_occured),null);
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends the envelope in the platform default charset, which is UTF-8 on Android.
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
            strReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            MyApplication.getInstance(context).addToRequestQueue(strReq, "DTHActivation_Req");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
