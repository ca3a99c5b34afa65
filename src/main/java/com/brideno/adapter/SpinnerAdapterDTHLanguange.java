package com.brideno.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brideno.register.ActivationDetails;
import com.brideno.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing getLanguangeName of each row in the TextView desc of the given row layout.
 */
public class SpinnerAdapterDTHLanguange extends ArrayAdapter<ActivationDetails> {

    int layoutResourceId;
    ArrayList<ActivationDetails> data;
    private Activity context;

    public SpinnerAdapterDTHLanguange(Activity context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    private View getRow(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        ((TextView) row.findViewById(R.id.desc)).setText(data.get(position).getLanguangeName());
        return row;
    }
}
