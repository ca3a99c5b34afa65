/*
 * Shows the user's notifications. onCreate inflates the reportlist layout into the base activity's
 * container and, if the network is up, posts a SOAP GetNotificationsList request carrying the
 * stored mobile number and SMS password. The reply reaches onResponse and is turned into JSON by
 * GetJSON. On status 0 its TEXT values fill the ListView through NewsTickerAdapter, and any other
 * status shows STMSG in an error dialog. Back returns to HomeActivity rather than the previous
 * screen.
 */
package com.brideno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.ResponseString;
import com.brideno.adapter.NewsTickerAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.home.HomeActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationList extends BaseActivity {
    ListView listNotification;
    ArrayList<String> result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.reportlist, null, false);
        // Index 0 places this content ahead of any views the base layout already holds in the
        // container.
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Notifications");

        listNotification = findViewById(R.id.list_report);
        try {
            // Returning before showLoading means no loading indicator is left running when there
            // is no connection.
            if(!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            showLoading();
            String query = "<MRREQ><REQTYPE>GNOTL</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD></MRREQ>";
            // Wraps the MRREQ query in a SOAP envelope for the GetNotificationsList operation,
            // matching the soap+xml content type set below.
            String postData = CommonUtils.soapRequestdata(query, "GetNotificationsList");

            // The tag lets this request be found and cancelled through the networking library by
            // name.
            Rx2AndroidNetworking.post("  https://www.rechargeservice.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(postData.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetNotificationsList")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // A null result means the reply could not be turned into JSON, which
                            // leads to the parsing error dialog.
                            JSONObject result = GetJSON(response);
                            if (result != null) {
                                BaseActivity.WriteLog("AppLog", result.toString());
                                try {
                                    JSONObject MRRESP = result.getJSONObject("MRRESP");
                                    // STCODE 0 marks success. On any other code STMSG holds the
                                    // server's error text instead of notification entries.
                                    if(MRRESP.getInt("STCODE")==0) {
                                        // STMSG is an array for several notifications, a single object otherwise
                                        Object object = MRRESP.get("STMSG");
                                        ArrayList<String> messages = new ArrayList<String>();
                                        if (object instanceof JSONArray) {
                                            // Each element contributes its TEXT, so an array of
                                            // two entries yields a two-line list, and an empty
                                            // array yields an empty list.
                                            JSONArray msgarray = MRRESP.getJSONArray("STMSG");
                                            for (int i = 0; i < msgarray.length(); i++) {
                                                JSONObject jsonObject= msgarray.getJSONObject(i);
                                                messages.add(jsonObject.getString("TEXT"));
                                            }
                                        } else {
                                            // A lone notification comes as one object, giving a
                                            // one-item list.
                                            JSONObject jsonObject= MRRESP.getJSONObject("STMSG");
                                            messages.add(jsonObject.getString("TEXT"));
                                        }
                                        NewsTickerAdapter adapter = new NewsTickerAdapter(NotificationList.this, R.layout.newsticker_list_item, messages);
                                        listNotification.setAdapter(adapter);
                                    }else{
                                        ShowErrorDialog(NotificationList.this, MRRESP.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ShowErrorDialog(NotificationList.this, "Data Parsing Error", null);
                            }
                            // Runs after every branch above, so the indicator started before the
                            // request always ends when a reply arrives.
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(NotificationList.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and finish
        // drops this screen, so Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
