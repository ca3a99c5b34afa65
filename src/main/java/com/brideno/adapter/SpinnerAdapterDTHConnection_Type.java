package com.brideno.adapter;

import android.app.Activity;

import com.brideno.register.ActivationDetails;

import java.util.ArrayList;

/**
 * Spinner adapter showing getConnectionName of each row in the TextView desc of the given row layout.
 */
public class SpinnerAdapterDTHConnection_Type extends DescSpinnerAdapter<ActivationDetails> {

    public SpinnerAdapterDTHConnection_Type(Activity context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    String label(ActivationDetails row) {
        return row.getConnectionName();
    }
}
