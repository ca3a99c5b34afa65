/*
 * Shows the statement entries passed in the arguments under dataArr in a RecyclerView. A refresh
 * button asks the host activity to fetch the statement again and then closes this dialog.
 */
package com.brideno.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.R;
import com.brideno.adapter.MinistatementAdapter;
import com.brideno.base.BaseActivity;

import java.util.ArrayList;
import java.util.Objects;

import life.sabujak.roundedbutton.RoundedButton;

public class MinistatementDialog extends DialogFragment {

    RoundedButton btnRefresh;
    RecyclerView statementList;
    MinistatementAdapter madapter;
    BaseActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root element's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.ministatement_dialog, null, false);

        statementList = view.findViewById(R.id.listLastRecharge);
        btnRefresh = view.findViewById(R.id.btn_refresh);
        btnRefresh.setVisibility(View.VISIBLE);

        // Requires arguments holding a parcelable list under dataArr, and throws if it is missing.
        // The list is copied, so the adapter holds its own ArrayList.
        ArrayList dataLists = new ArrayList<>(Objects.requireNonNull(getArguments().getParcelableArrayList("dataArr")));

        madapter = new MinistatementAdapter(getActivity(), dataLists, R.layout.ministatement_row);
        statementList.setLayoutManager(new LinearLayoutManager(getActivity()));
        statementList.setAdapter(madapter);


        // The cast requires the host to be a BaseActivity, or opening the dialog fails here with a
        // ClassCastException.
        activity=(BaseActivity) getActivity();

        btnRefresh.setOnClickListener(v -> {
            activity.GetMinistatement();
            getDialog().dismiss();
        });

        return view;


    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

}
