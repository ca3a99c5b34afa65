package com.brideno.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.PaymentModeListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.base.BaseActivity;
import com.brideno.data.AppDatabase;
import com.brideno.data.DatabaseClient;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the payment modes (GPML / GetPaymentModeList) into the PayModeList table, then stops.
 */
public class PaymentModeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String RequestData = "<MRREQ><REQTYPE>GPML</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        Rx2AndroidNetworking.post(BaseActivity.BaseURL + "Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(RequestData, "GetPaymentModeList").getBytes())
                .setPriority(Priority.HIGH)
                .setTag("GetPaymentModeList")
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
                                List<PaymentModeListGeSe> list = new ArrayList<>();
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject c = rows.getJSONObject(i);
                                    PaymentModeListGeSe row = new PaymentModeListGeSe();
                                    row.setID(c.getInt("ID"));
                                    row.setNAME(c.getString("NAME"));
                                    list.add(row);
                                }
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
        private final List<PaymentModeListGeSe> list;

        SaveList(List<PaymentModeListGeSe> list) {
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase db = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase();
            // the server's list replaces the stored one
            db.runInTransaction(() -> {
                db.paymentmodeModel().deleteAll();
                db.paymentmodeModel().insertAll(list);
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            stopSelf();
        }
    }
}
