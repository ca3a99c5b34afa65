/*
 * Builds a table of bank accounts from the JSON response saved under PREF_KEY_CURRENT_LOG and
 * shows it in a TableFixHeaders inside a dialog. The saved text must hold an MRRESP object whose
 * BDETAILS is an array of bank objects, a single bank object, or another value that is shown as a
 * message before the dialog closes. Each bank becomes a BankGeSe, and the inner adapter maps these
 * beans to cells. Any JSON error hides the progress bar and shows an error toast.
 */
package com.brideno.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.brideno.Beans.BankGeSe;
import com.brideno.R;
import com.brideno.adapter.SampleTableAdapter;
import com.brideno.data.prefs.AppPreferencesHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfBankDialog extends DialogFragment {

    /**
     * Shown while the table is built, and hidden on each outcome: table, message or error.
     */
    ProgressBar progress;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.customer_care_dialog, null, false);
        ArrayList<BankGeSe> dataList=new ArrayList<>();

        // Opens the same preference file the rest of the app writes to; getActivity() must be
        // non-null, or requireNonNull throws.
        AppPreferencesHelper appPref=new AppPreferencesHelper(Objects.requireNonNull(getActivity()));

        progress = view.findViewById(R.id.progressBar);

        // This is an empty string when nothing was saved. new JSONObject then throws, and the
        // catch shows an error toast and returns the view without filling the table.
        String strResponse=appPref.getStrValue(AppPreferencesHelper.PREF_KEY_CURRENT_LOG);

        try {
            JSONObject jsonObject=new JSONObject(strResponse);
            // A missing MRRESP key, or one that does not hold an object, throws JSONException and
            // ends in the error toast.
            JSONObject object=jsonObject.getJSONObject("MRRESP");


            // BDETAILS is a list, a single bank, or a plain message
            Object bdetails = object.get("BDETAILS");
            // A one-element JSONArray and a bare JSONObject give the same one-row table, because
            // both branches read the same six keys.
            if (bdetails instanceof JSONArray) {

                JSONArray jsonArray = object.getJSONArray("BDETAILS");

                // Every entry needs all six keys. One missing key throws, and no table is shown at
                // all, only the error toast.
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject bankObject = jsonArray.getJSONObject(i);
                    BankGeSe bank = new BankGeSe();
                    bank.setBankName(bankObject.getString("BNAME"));
                    bank.setACName(bankObject.getString("ANAME"));
                    bank.setBankcode(bankObject.getString("ANO"));
                    bank.setBranchName(bankObject.getString("BRNAME"));
                    bank.setMasterIFSC(bankObject.getString("IFSC"));
                    bank.setACType(bankObject.getString("ACTYPE"));
                    dataList.add(bank);
                }

            } else if (bdetails instanceof JSONObject) {
                JSONObject bankObject = object.getJSONObject("BDETAILS");
                BankGeSe bank = new BankGeSe();
                bank.setBankName(bankObject.getString("BNAME"));
                bank.setACName(bankObject.getString("ANAME"));
                bank.setBankcode(bankObject.getString("ANO"));
                bank.setBranchName(bankObject.getString("BRNAME"));
                bank.setMasterIFSC(bankObject.getString("IFSC"));
                bank.setACType(bankObject.getString("ACTYPE"));
                dataList.add(bank);

            } else {
                progress.setVisibility(View.GONE);
                // Here BDETAILS is a string or other plain value, and it is shown as the toast
                // text before the dialog is closed.
                Toast.makeText(getContext(),object.getString("BDETAILS"), Toast.LENGTH_LONG).show();
                getDialog().dismiss();
                return null;
            }



            TableFixHeaders bankTable =  view.findViewById(R.id.bank_table);
            // The adapter keeps a reference to dataList, not a copy, so the table reads the list
            // filled above.
            MyAdapter adapter = new MyAdapter(getActivity(), dataList);
            bankTable.setAdapter(adapter);
            progress.setVisibility(View.GONE);
            bankTable.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when a key is missing or the saved text is not JSON; the view is still
            // returned, but the table is never made visible.
            progress.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.error_occured, Toast.LENGTH_LONG).show();
        }


        return view;
    }

    /**
     * Supplies TableFixHeaders with cell text and layouts. Row -1 is the header row and column -1
     * is the fixed bank-name column, so n banks give n data rows under one header row, each with
     * the fixed column and five more.
     */
    public class MyAdapter extends SampleTableAdapter {

        /**
         * Every cell uses the same width and height, read once from dimension resources in pixels.
         */
        private final int width;
        private final int height;
        private ArrayList<BankGeSe> data;

        MyAdapter(Context context, ArrayList<BankGeSe> dataMembers) {
            super(context);

            final Resources res = context.getResources();
            width = res.getDimensionPixelSize(R.dimen._100sdp);
            height = res.getDimensionPixelSize(R.dimen._60sdp);

            this.data = dataMembers;
        }


        @Override
        public int getRowCount() {
            // The header row is not counted; two banks give a row count of 2.
            return data.size();
        }

        @Override
        public int getColumnCount() {
            // Columns 0 to 4 (up to A/C Type). The bank-name column -1 is the fixed column and is
            // not part of this count.
            return 5;
        }

        @Override
        public int getWidth(int column) {
            return width;
        }

        @Override
        public int getHeight(int row) {
            return height;
        }

        @Override
        public String getCellString(int row, int column) {

            // With no banks, even the header cells are blank.
            if(data.size()==0)
                return "";

            // Header labels. Any column above 3 falls through to "A/C Type", which covers column
            // 4.
            if (row == -1){
                if(column==-1)
                    return "Bank Name";
                else if(column==0)
                    return "Name";
                else if(column==1)
                    return "A/C No";
                else if(column==2)
                    return "Branch";
                else if(column==3)
                    return "IFSC";
                else
                    return "A/C Type";

            }
            else {
                // Column 1 shows the ANO value stored through setBankcode, so row 0, column 1
                // gives the first bank's ANO. The "" prefix turns a null field into the text
                // "null", but column -1 returns the bank name as it is.
                if(column==-1)
                    return data.get(row).getBankName();
                else if(column==0)
                    return ""+data.get(row).getACName();
                else if(column==1)
                    return ""+data.get(row).getBankcode();
                else  if(column==2)
                    return ""+data.get(row).getBranchName();
                else if(column==3)
                    return ""+data.get(row).getMasterIFSC();
                else
                    return ""+data.get(row).getACType();
            }
        }

        @Override
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            // Header cells (row below 0) get the header layout and data cells get the row layout,
            // based on the view type 0 or 1 from getItemViewType.
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table1_header;
                    break;
                case 1:
                    layoutResource = R.layout.item_table1;
                    break;
                default:
                    throw new RuntimeException("Exception In Table Generate");
            }
            return layoutResource;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two view types, 0 and 1, that getItemViewType returns.
            return 2;
        }

        @Override
        public int getItemViewType(int row, int column) {
            if (row < 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
