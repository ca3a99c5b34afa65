/*
 * Looks up recharge transactions by transaction number or by customer mobile, and requires exactly
 * one of the two. The button checks the inputs, then, when the device is online, starts
 * AsynctaskTrnStatus with a TrnStatusCallback. On a zero status code the callback clears the
 * inputs, hides the keyboard and lists the results in a RecyclerView; otherwise it shows the
 * returned message.
 */
package com.brideno.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.TrnStatusCallback;
import com.brideno.adapter.AdapterTrnReport;
import com.brideno.base.BaseActivity;

import java.util.ArrayList;

import life.sabujak.roundedbutton.RoundedButton;

public class RechargeStatus extends BaseActivity {
    EditText trnno, custmob;
    RoundedButton trnstatus_btn;
    private RecyclerView rechargeList;

    ArrayList<TrnReportStatusGeSe> trnreportArray;
    RecyclerView lv;
    Object objectType;
    String edited_serviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.recharge_status, null, false);
        // The layout is inflated without a parent and placed at index 0 of the container inherited
        // from BaseActivity, so the findViewById calls below can reach its views.
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Recharge Status");

        trnno = findViewById(R.id.trnno);
        custmob = findViewById(R.id.trn_custMob);
        trnstatus_btn = findViewById(R.id.btn_trnstatus);
        rechargeList = findViewById(R.id.rcReportList);


        trnstatus_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String trnNoStr = trnno.getText().toString();
                String custMobStr = custmob.getText().toString();

                // Both filled and both empty each get their own error; only a single non-empty
                // field goes on to the request.
                if (trnNoStr.length() > 0 && custMobStr.length() > 0) {
                    ShowErrorDialog(RechargeStatus.this, getResources().getString(R.string.plsenterone), null);
                } else if (trnNoStr.length() == 0 && custMobStr.length() == 0) {
                    ShowErrorDialog(RechargeStatus.this, getResources().getString(R.string.plsenteranyone), null);

                } else {
                    try {

                        // When offline, nothing is sent and no message is shown here.
                        if (BaseActivity.isInternetConnected(RechargeStatus.this)) {
                            TrnStatusCallback TrnReportCallback = new TrnStatusCallback() {
                                @Override
                                public void run(ArrayList<TrnReportStatusGeSe> trnreportArray) {

                                    // A status code of 0 in ResponseString marks success; any
                                    // other code shows ResponseString's message instead of a list.
                                    if (ResponseString.getStcode() == 0) {
                                        trnno.setText("");
                                        custmob.setText("");

                                        // The list view is found and given a new adapter and
                                        // layout manager on every success, replacing the rows of
                                        // any earlier search.
                                        lv = findViewById(R.id.listTrnReport);
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        if (getCurrentFocus() != null)
                                            imm.hideSoftInputFromWindow(RechargeStatus.this.getCurrentFocus().getWindowToken(), 0);

                                        // The rows come from the static
                                        // AsynctaskTrnStatus.trnreportArray, not from the
                                        // callback's argument.
                                        AdapterTrnReport adapter = new AdapterTrnReport(RechargeStatus.this, AsynctaskTrnStatus.trnreportArray, R.layout.ministatement_row);
                                        RecyclerView.LayoutManager mLayoutManager;
                                        mLayoutManager = new LinearLayoutManager(RechargeStatus.this);
                                        lv.setLayoutManager(mLayoutManager);
                                        lv.setItemAnimator(new DefaultItemAnimator());
                                        lv.setAdapter(adapter);

                                    } else {
                                        ShowErrorDialog(RechargeStatus.this, ResponseString.getStmsg(), null);
                                    }

                                }
                            };

                            // Both inputs go to the task, one of them empty, and the remaining
                            // strings are passed as given; onPreExecute is called directly with
                            // the method name.
                            new AsynctaskTrnStatus(RechargeStatus.this, TrnReportCallback, trnNoStr, custMobStr, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID").onPreExecute("GetTransactionStatus");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
