/*
 * Base for spinner adapters that show one text per item. The closed spinner and its drop-down both
 * go through getRow, which reuses or inflates the row and writes the subclass's label into its
 * desc view.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brideno.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing label(row) of each row in the TextView desc of the given row layout.
 */
public abstract class DescSpinnerAdapter<T> extends ArrayAdapter<T> {

    int layoutResourceId;
    /**
     * This is the same list handed to the ArrayAdapter, so getRow reads the items the adapter
     * counts.
     */
    ArrayList<T> data;
    private Activity context;

    DescSpinnerAdapter(Activity context, int layoutResourceId, ArrayList<T> data) {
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

    /**
     * Reuses convertView when one is given and inflates only otherwise. The layout must contain a
     * TextView with the id desc.
     */
    private View getRow(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        ((TextView) row.findViewById(R.id.desc)).setText(label(data.get(position)));
        return row;
    }

    /** The text a row shows. */
    abstract String label(T row);
}
