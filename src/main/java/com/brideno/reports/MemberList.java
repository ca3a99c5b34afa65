/*
 * Displays the members stored in the local database as a RecyclerView list. onCreate starts
 * AsyncMemberList, which shows the loader and reads all members in the background. It then either
 * fills the list or, with none stored, opens MemberListActivity and finishes this screen. Back
 * navigation goes to HomeActivity instead of the previous screen.
 */
package com.brideno.reports;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.MemberListGeSe;
import com.brideno.R;
import com.brideno.adapter.AdapterMemberList;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.home.HomeActivity;

import java.util.List;

/**
 * Lists members from the local database; when none are stored yet, MemberListActivity fetches them
 * from the server instead.
 */
public class MemberList extends BaseActivity {
    RecyclerView lv;
    AdapterMemberList mAdapter;
    TextView txtNoData;
    private List<MemberListGeSe> mlistArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.memberlist, null, false);
        containerLayout.addView(view, 0);
        UpdateToolbarTitle("Member List");
        lv = findViewById(R.id.report_list);
        new AsyncMemberList().execute();

    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back opens HomeActivity. If one is already in the task,
        // FLAG_ACTIVITY_CLEAR_TOP finishes it back to that instance, closing this screen and any
        // others above it.
        Intent in = new Intent(this, HomeActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides the loader, so a database read still running in the background
        // does not leave it showing.
        hideLoading();
    }

    private class AsyncMemberList extends AsyncTask<Void, Void, List<MemberListGeSe>> {

        @Override
        protected void onPreExecute() {
            // The loader goes up before the background read starts, and every path of
            // onPostExecute takes it down again.
            showLoading();
            super.onPreExecute();
        }

        @Override
        protected List<MemberListGeSe> doInBackground(Void... voids) {
            return DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                    .memberModel()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<MemberListGeSe> memberModels) {
            if (memberModels.isEmpty()) {
                // Nothing stored yet: the members are fetched from the server in a table instead.
                hideLoading();
                startActivity(new Intent(MemberList.this, MemberListActivity.class));
                finish();
                return;
            }
            // The database result is used as is, and a new adapter and layout manager are built
            // for it.
            mlistArray = memberModels;
            mAdapter = new AdapterMemberList(mlistArray, MemberList.this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MemberList.this);
            lv.setLayoutManager(mLayoutManager);
            lv.setAdapter(mAdapter);
            hideLoading();
        }
    }
}
