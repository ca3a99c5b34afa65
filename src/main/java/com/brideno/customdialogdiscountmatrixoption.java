/*
 * Shows a titled three-row list in a dialog. Choosing a row opens the discount matrix report with
 * that row's index as its type, then closes the dialog.
 */
package com.brideno;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brideno.adapter.ListviewAdapter;
import com.brideno.adapter.listview_data;
import com.brideno.reports.DiscountMatrix;

/**
 * Framework (android.app) DialogFragment choosing the discount matrix type. It starts DiscountMatrix
 * with the String extra "type": "0" recharge, "1" money transfer, "2" AePS.
 */
public class customdialogdiscountmatrixoption extends DialogFragment implements AdapterView.OnItemClickListener {
    ListView dialog_ListView;
    listview_data list[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, since the dialog window hosts this view rather than a
        // container.
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = view.findViewById(R.id.dialoglist);
        // The title can be set here because the dialog object already exists when its content view
        // is requested.
        getDialog().setTitle("Discount Matrix Type");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list is filled here, after onCreateView has assigned dialog_ListView, so the adapter
        // always has a view to attach to.
        super.onActivityCreated(savedInstanceState);
        // The row position is the "type" sent to DiscountMatrix.
        list = new listview_data[]{
                new listview_data(R.drawable.ic_recharge_list, "Recharge"),
                new listview_data(R.drawable.ic_wallet_topup, "Money Transfer"),
                new listview_data(R.drawable.ic_discount, "AePS"),
        };
        ListviewAdapter adapter = new ListviewAdapter(getActivity(), R.layout.listview_item_row, list);
        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DiscountMatrix.class);
        // The position becomes text, so tapping Money Transfer (row 1) sends "1".
        intent.putExtra("type", String.valueOf(position));
        startActivity(intent);
        // Without this the dialog would still be showing over the host when the user comes back
        // from the report.
        getDialog().dismiss();
    }
}
