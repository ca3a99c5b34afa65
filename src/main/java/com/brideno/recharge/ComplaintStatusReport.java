/*
 * Lists the results of the last status search. It binds ComplaintStatus.mlistArray, filled just
 * before this screen starts, to a ListView through AdapterComplaintStatus.
 */
package com.brideno.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brideno.R;
import com.brideno.adapter.AdapterComplaintStatus;
import com.brideno.base.BaseActivity;

public class ComplaintStatusReport extends BaseActivity {
    AdapterComplaintStatus mAdapter;
    ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.complaint_statusreport, null, false);
        containerLayout.addView(contentView, 0);
        lv = findViewById(R.id.listComplaintStatus);
        mAdapter = new AdapterComplaintStatus(this,
                R.layout.complaint_status_custom_row, ComplaintStatus.mlistArray);
        lv.setAdapter(mAdapter);

    }

    @Override
    public void onBackPressed() {
        // Back reopens ComplaintStatus with CLEAR_TOP and finishes this screen; the back button
        // there leads on to HomeActivity.
        Intent intent = new Intent(ComplaintStatusReport.this, ComplaintStatus.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
