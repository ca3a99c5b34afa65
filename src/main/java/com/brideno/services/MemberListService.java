package com.brideno.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.brideno.Beans.MemberListGeSe;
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
 * Fetches the member's down-line members (GML / GetMemberList) into the MemberList table, then stops.
 */
public class MemberListService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String RequestData = "<MRREQ><REQTYPE>GML</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
        Rx2AndroidNetworking.post(BaseActivity.BaseURL + "Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(CommonUtils.soapRequestdata(RequestData, "GetMemberList").getBytes())
                .setPriority(Priority.HIGH)
                .setTag("GetMemberList")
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
                                List<MemberListGeSe> list = new ArrayList<>();
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject c = rows.getJSONObject(i);
                                    MemberListGeSe row = new MemberListGeSe();
                                    row.setMEMBERID(c.getLong("MEMBERID"));
                                    row.setFIRMNAME(c.getString("FIRMNAME"));
                                    row.setMEMBERNAME(c.getString("MEMBERNAME"));
                                    row.setMOBILENO(c.getString("MOBILENO"));
                                    row.setMEMBERCODE(c.getString("MEMBERCODE"));
                                    row.setDMRBAL(c.getDouble("DMRBAL"));
                                    row.setBALANCE(c.getDouble("BALANCE"));
                                    row.setCOMMISSION(c.getDouble("COMMISSION"));
                                    row.setREFILL(c.getDouble("REFILL"));
                                    row.setRECEIVED(c.getDouble("RECEIVED"));
                                    row.setDEBIT(c.getDouble("DEBIT"));
                                    row.setOUTSTANDING(c.getDouble("OUTSTANDING"));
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
        private final List<MemberListGeSe> list;

        SaveList(List<MemberListGeSe> list) {
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase db = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase();
            // the server's list replaces the stored one
            db.runInTransaction(() -> {
                db.memberModel().deleteAll();
                db.memberModel().insertAll(list);
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            stopSelf();
        }
    }
}
