package com.brideno.adapter;

import android.app.Activity;

import com.brideno.Beans.ListGeSe;

import java.util.ArrayList;

/**
 * Spinner adapter showing getName of each row in the TextView desc of the given row layout.
 */
public class SpinnerSchemeAdapter extends DescSpinnerAdapter<ListGeSe> {

    public SpinnerSchemeAdapter(Activity context, int layoutResourceId, ArrayList<ListGeSe> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    String label(ListGeSe row) {
        return row.getName();
    }
}
