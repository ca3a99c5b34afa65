package com.brideno.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.ResponseString;
import com.brideno.base.BaseActivity;
import com.brideno.data.AppDatabase;
import com.brideno.data.DatabaseClient;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list service: posts one list request (REQTYPE / SOAP method), turns each STMSG row into a T, stores the list
 * in its Room table in place of the stored one, then stops.
 */
abstract class ListService<T> extends Service {

    private final String reqType, method;

    ListService(String reqType, String method) {
        this.reqType = reqType;
        this.method = method;
    }

    /** One STMSG row as a row of the table. */
    abstract T row(JSONObject c) throws JSONException;

    /** Replaces the stored rows with list (inside a transaction, off the main thread). */
    abstract void save(AppDatabase db, List<T> list);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String RequestData = "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        Rx2AndroidNetworking.post(BaseActivity.BaseURL + "Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(RequestData, method).getBytes())
                .setPriority(Priority.HIGH)
                .setTag(method)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject MRRESP = BaseActivity.GetJSON(response).getJSONObject("MRRESP");
                            if (MRRESP.getInt("STCODE") == 0) {
                                // STMSG is an array for several rows, an object for one
                                Object stmsg = MRRESP.get("STMSG");
                                JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                                List<T> list = new ArrayList<>();
                                for (int i = 0; i < rows.length(); i++) list.add(row(rows.getJSONObject(i)));
                                new SaveList(list).execute();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stopSelf();
                    }

                    @Override
                    public void onError(ANError anError) {
                        stopSelf();
                    }
                });
        return START_NOT_STICKY;
    }

    private class SaveList extends AsyncTask<Void, Void, Void> {
        private final List<T> list;

        SaveList(List<T> list) {
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase db = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase();
            // the server's list replaces the stored one
            db.runInTransaction(() -> save(db, list));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            stopSelf();
        }
    }
}
