/*
 * Loads the news once when the screen is created and lists the NEWS text of each item. The request
 * runs only when online. A non-zero STCODE, an unreadable reply or a transport failure ends in an
 * error dialog over an empty list.
 */
package com.brideno.home;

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
import com.brideno.R;
import com.brideno.adapter.NewsTickerAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The news list (tap on Home's news footer): fetches the news (GNL / GetNewsList) and lists each item.
 * Back reopens HomeActivity, which finished itself when it started this screen.
 */
public class NewsTickerActivity extends BaseActivity {

    ListView newsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_news_ticker, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle(getString(R.string.news_title));
        newsList = findViewById(R.id.list_news);

        // When offline the screen stays empty with only the error dialog, and nothing retries
        // later.
        if (!isNetworkConnected()) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        showLoading();
        // Carries the session's mobile number and SMS password, trimmed, as recorded at login.
        String query = "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        // application/soap+xml is the SOAP 1.2 content type. soapRequestdata receives the query
        // together with the GetNewsList method name.
        Rx2AndroidNetworking.post("  https://portal.example/mRechargeWSA/service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(query, "GetNewsList").getBytes())
                .setPriority(Priority.HIGH)
                .setTag("GetNewsList")
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden first so that the loading indicator never stays up behind an
                        // error dialog.
                        hideLoading();
                        JSONObject result = GetJSON(response);
                        try {
                            JSONObject MRRESP = result.getJSONObject("MRRESP");
                            // A non-zero STCODE comes with the server's reason in STMSG, which is
                            // shown as it is.
                            if (MRRESP.getInt("STCODE") != 0) {
                                ShowErrorDialog(NewsTickerActivity.this, MRRESP.getString("STMSG"), null);
                                return;
                            }
                            // STMSG is an array for several news items, an object for one
                            Object stmsg = MRRESP.get("STMSG");
                            JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                            ArrayList<String> items = new ArrayList<>();
                            for (int i = 0; i < rows.length(); i++) {
                                // Only the NEWS text of each item is used. An item without it
                                // throws and ends in the generic error.
                                items.add(rows.getJSONObject(i).getString("NEWS"));
                            }
                            newsList.setAdapter(new NewsTickerAdapter(NewsTickerActivity.this, R.layout.newsticker_list_item, items));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowErrorDialog(NewsTickerActivity.this, getString(R.string.error_occured), null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hideLoading();
                        // Transport failures get the default API message, not any text from the
                        // server.
                        ShowErrorDialog(NewsTickerActivity.this, getResources().getString(R.string.api_default_error), null);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP together with finish returns to Home and drops this screen from the stack.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
