/*
 * Shows a three-column grid of services of one kind, read from the app database through
 * DatabaseClient, and opens a recharge or utility screen when one is tapped. The int array passed
 * as "src" drives the screen: its first element picks the toolbar title and the next activity, and
 * the whole array filters the query. Both background tasks started in onCreate can lead to
 * deleting cached <SERVICEID>.jpg files in a folder named after the app. Each deletion pass writes
 * "1" under preference key "0" when it finishes, and the type-filtered task then binds the grid.
 */
package com.brideno.recharge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.ServiceListGeSe;
import com.brideno.R;
import com.brideno.adapter.OperatorAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.data.prefs.AppPreferencesHelper;
import com.brideno.home.OnItemClickListener;

import java.io.File;
import java.util.List;

public class OperatorList extends BaseActivity implements OnItemClickListener{

    private RecyclerView oprRecycler;
    /**
     * Rows for the current source types. It is set in AsyncServiceList.onPostExecute and indexed
     * by adapter position in onItemClick.
     */
    private List<ServiceListGeSe> serviceArray;
    /**
     * Every service row. It is loaded only when the key "0" preference is empty, and it supplies
     * the file names deleted in DeleteAllServiceImages.
     */
    private List<ServiceListGeSe> AllserviceArray;
    AppPreferencesHelper session;
    private File extBaseDir;
    /**
     * Copied from the "src" extra and forwarded to the query, the adapter and the next screen.
     */
    private int[] source;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.fragment_home, null, false);
        containerLayout.addView(contentView, 0);

        // The launching Intent must carry a non-empty int array under "src", because element 0 is
        // read right away. For example, {2} gives "DTH Recharge", and an unlisted value such as 5
        // falls back to the app name.
        source = getIntent().getIntArrayExtra("src");
        if (source[0] == 1) {
            UpdateToolbarTitle("Mobile Recharge");
        } else if (source[0] == 2) {
            UpdateToolbarTitle("DTH Recharge");
        }  else if (source[0] == 3) {
            UpdateToolbarTitle("Postpaid");
        }else if (source[0] == 17) {
            UpdateToolbarTitle("Landline Bill");
        }  else if (source[0] == 11) {
            UpdateToolbarTitle("Gas Bill");
        }else if (source[0] == 14) {
            UpdateToolbarTitle("Electricity Bill");
        }  else if (source[0] == 19) {
            UpdateToolbarTitle("Water Bill");
        }else if (source[0] == 18) {
            UpdateToolbarTitle("Insurance Payment");
        }  else if (source[0] == 26) {
            UpdateToolbarTitle("EMI Payment");
        }else {
            UpdateToolbarTitle(getResources().getString(R.string.app_name));
        }
        oprRecycler = contentView.findViewById(R.id.menu_recycler);

        session = new AppPreferencesHelper(OperatorList.this);
        // When the preference under key "0" reads empty, every service row is loaded so that
        // DeleteAllServiceImages can delete the per-service .jpg files once.
        if(session.getStringper("0").equals("")){
            new AsyncGetAllServiceList().execute();
        }

        new AsyncServiceList(source).execute();

    }

    @Override
    public void onItemClick(int item) {

        // item is an adapter position, so it indexes the same list that was handed to
        // OperatorAdapter.
        ServiceListGeSe slGeSe = serviceArray.get(item);

        // Types 1, 2 and 3 go to RechargeActivity, which also gets the service LINK as "viewlink".
        // Every other type goes to UtilitySerActivity without it. The "src" array is passed on
        // unchanged in both cases.
        if (source[0] == 1 || source[0] == 2 || source[0] == 3) {
            Intent i = new Intent(OperatorList.this, RechargeActivity.class);
            i.putExtra("scode",slGeSe.getSMSCODE());
            i.putExtra("serid",slGeSe.getSERVICEID());
            i.putExtra("sername",slGeSe.getSERVICENAME());
            i.putExtra("viewlink",slGeSe.getLINK());
            i.putExtra("oprid",slGeSe.getOPERATORID());
            i.putExtra("src", source);
            startActivity(i);
        }else{
            Intent i = new Intent(OperatorList.this, UtilitySerActivity.class);
            i.putExtra("scode",slGeSe.getSMSCODE());
            i.putExtra("serid",slGeSe.getSERVICEID());
            i.putExtra("sername",slGeSe.getSERVICENAME());
            i.putExtra("oprid",slGeSe.getOPERATORID());
            i.putExtra("src", source);
            startActivity(i);
        }
    }

    @Override
    public void onItemClick(long item, String servicename, int price) {

    }

    /**
     * Queries the services matching the source array off the main thread and delivers the list on
     * the UI thread. The array is captured in the constructor.
     */
    private class AsyncServiceList extends AsyncTask<Void, Void, List<ServiceListGeSe>> {
        int[] source;
        AsyncServiceList(int[] source){
            this.source = source;
        }
        @Override
        protected List<ServiceListGeSe> doInBackground(Void... params) {
            return DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .serviceListModel()
                    .loadAllByType(source);
        }
        @Override
        protected void onPostExecute(List<ServiceListGeSe> slGeSe) {
            serviceArray = slGeSe;
            // An empty result hides the grid and skips InitializeServiceAdapter, so neither the
            // adapter nor its deletion pass runs.
            if(serviceArray.size() == 0){
                oprRecycler.setVisibility(View.GONE);
            }else {
                InitializeServiceAdapter();
            }
        }
    }

    /**
     * Loads every service row so that cached images for all types, not just this screen's, are
     * removed in one pass.
     */
    private class AsyncGetAllServiceList extends AsyncTask<Void, Void, List<ServiceListGeSe>> {
        AsyncGetAllServiceList(){
        }
        @Override
        protected List<ServiceListGeSe> doInBackground(Void... params) {
            return DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .serviceListModel()
                    .getAll();
        }
        @Override
        protected void onPostExecute(List<ServiceListGeSe> slGeSe) {
            AllserviceArray = slGeSe;
            DeleteAllServiceImages();
        }
    }

    /**
     * If both storage permissions are missing, it only requests them with request code 1 and
     * returns. The preference then stays unset, so the next onCreate starts the full load again.
     */
    private void DeleteAllServiceImages() {
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(OperatorList.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            session = new AppPreferencesHelper(OperatorList.this);
            if (session.getStringper("0").equals("")){
                try {
                    // The base directory is chosen on each iteration: external storage when
                    // checkExternalStorage() allows it, otherwise the app's files directory. For
                    // SERVICEID 42 the target is <base>/<app_name>/42.jpg. A missing folder or
                    // file is skipped.
                    for (int i = 0; i < AllserviceArray.size(); i++) {
                        /* Check ExternalStorage is Accessible or not */
                        if (checkExternalStorage()) {
                            extBaseDir = Environment.getExternalStorageDirectory();
                        } else {
                            extBaseDir = getFilesDir();
                        }
                        File directory = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name));
                        if (directory.exists()) {
                            File file = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + AllserviceArray.get(i).getSERVICEID() + ".jpg");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // Written only after the loop completes. An IndexOutOfBoundsException or
                    // NullPointerException jumps to the catch and leaves the key unset, so a later
                    // pass retries.
                    session.setString("0", "1");
                } catch (IndexOutOfBoundsException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the cached images of the services shown here once, then binds the grid. The grid is
     * bound whether or not permissions were granted; only the deletion depends on them.
     */
    private void InitializeServiceAdapter() {

        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(OperatorList.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            session = new AppPreferencesHelper(OperatorList.this);
            // Read with a default of "0", so an absent key counts as not done yet. Either deletion
            // pass writing "1" turns this one off.
            String updated_Op = session.getString("0", "0");
            if (updated_Op.equals("0")){
                try {
                    for (int i = 0; i < serviceArray.size(); i++) {

                        /* Check ExternalStorage is Accessible or not */
                        if (checkExternalStorage()) {
                            extBaseDir = Environment.getExternalStorageDirectory();
                        } else {
                            extBaseDir = getFilesDir();
                        }

                        File directory = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name));

                        if (directory.exists()) {
                            File file = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + serviceArray.get(i).getSERVICEID() + ".jpg");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    session.setString("0", "1");
                } catch (IndexOutOfBoundsException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }

        // This activity is the adapter's click listener, which is how taps reach onItemClick with
        // a position into serviceArray.
        OperatorAdapter adapter = new OperatorAdapter(OperatorList.this, serviceArray,R.layout.home_grid_row, this,source);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(OperatorList.this, 3);

        oprRecycler.setLayoutManager(gridLayoutManager);
        oprRecycler.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open navigation drawer first and finishes the screen only when none is
        // open. mDrawerLayout comes from BaseActivity and may be null.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }
}
