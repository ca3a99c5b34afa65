package com.brideno.adapter;

import android.app.Activity;

import com.brideno.register.ActivationDetails;

import java.util.ArrayList;

/**
 * Spinner adapter showing getLanguangeName of each row in the TextView desc of the given row layout.
 */
public class SpinnerAdapterDTHLanguange extends DescSpinnerAdapter<ActivationDetails> {

    public SpinnerAdapterDTHLanguange(Activity context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    String label(ActivationDetails row) {
        return row.getLanguangeName();
    }
}
