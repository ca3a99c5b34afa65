/*
 * Offers two e-commerce choices in a framework DialogFragment. onCreateView inflates the list, and
 * onActivityCreated fills it and registers this class as the tap handler. A tap dismisses the
 * dialog, starts the chosen screen and finishes the host activity.
 */
package com.brideno.home;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brideno.R;
import com.brideno.adapter.ListviewAdapter;
import com.brideno.adapter.listview_data;
import com.brideno.ecommerce.EcommHomePage;
import com.brideno.ecommerce.EcommReportInput;

public class customdilogecommoption extends DialogFragment implements AdapterView.OnItemClickListener {
    ListView dialog_ListView;
    listview_data list[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, and the dialog title is set to "DMR Type" here.
        View view = inflater.inflate(R.layout.customdialoglayout, null, false);
        dialog_ListView = view.findViewById(R.id.dialoglist);
        getDialog().setTitle("DMR Type");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The array order fixes what onItemClick checks: position 0 is "Buy Product"
        // (EcommHomePage) and position 1 is "Product Order Status" (EcommReportInput).
        list = new listview_data[]{
                new listview_data(R.drawable.ic_imps, "Buy Product"),
                new listview_data(R.drawable.ic_imps, "Product Order Status"),
        };

        ListviewAdapter adapter = new ListviewAdapter(getActivity(), R.layout.listview_item_row, list);
        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The dialog is dismissed first. Finishing the host afterwards means the back button on
        // the e-commerce screens does not return to the home screen.
        getDialog().dismiss();
        // Only positions 0 and 1 exist in the list, so any tap starts exactly one of the two
        // screens.
        if (position == 0) {
            startActivity(new Intent(getActivity(), EcommHomePage.class));
            getActivity().finish();

        } else if ((position == 1)) {
            startActivity(new Intent(getActivity(), EcommReportInput.class));
            getActivity().finish();
        }
    }
}
