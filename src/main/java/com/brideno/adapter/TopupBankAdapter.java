/*
 * Shows banks in a spinner, using the same row for the closed view and the drop-down and writing
 * each bank's name into desc.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brideno.Beans.EKOBankGeSe;
import com.brideno.R;

import java.util.List;

/**
 * Spinner of banks: each row shows the bank's name in the row layout's TextView "desc".
 */
public class TopupBankAdapter extends ArrayAdapter<EKOBankGeSe> {

    /**
     * Layout used for both the spinner and its drop-down rows.
     */
    private final int resourceLay;

    public TopupBankAdapter(Context context, int resourceLay, List<EKOBankGeSe> banks) {
        super(context, resourceLay, banks);
        this.resourceLay = resourceLay;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    private View row(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, or else the caller's layout is inflated. The layout must
        // contain a desc TextView.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceLay, parent, false);
        ((TextView) view.findViewById(R.id.desc)).setText(getItem(position).getBankName());
        return view;
    }
}
