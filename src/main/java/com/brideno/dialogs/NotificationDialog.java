/*
 * Reuses the statement dialog layout to show a plain list of notification strings, taken from the
 * arguments under dataArr, one per row.
 */
package com.brideno.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.brideno.R;

import java.util.ArrayList;
import java.util.Objects;

public class NotificationDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ministatement_dialog, null, false);

        ListView listNotification = view.findViewById(R.id.list_notification);

        // Hides the statement RecyclerView in the shared layout so only the ListView shows.
        view.findViewById(R.id.listLastRecharge).setVisibility(View.GONE);


        // Arguments must hold a string list under dataArr; if it is absent, requireNonNull throws.
        // The list is copied into a new ArrayList.
        ArrayList<String> notifyArr = new ArrayList<>(Objects.requireNonNull(getArguments().getStringArrayList("dataArr")));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Objects.requireNonNull(getActivity()),
                android.R.layout.simple_list_item_1, notifyArr );



        listNotification.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listNotification.setVisibility(View.VISIBLE);

        return view;


    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

}
