package com.brideno.adapter;

import android.app.Activity;

import com.brideno.register.ActivationDetails;

import java.util.ArrayList;

/**
 * Spinner adapter showing getBoxTypeName of each row in the TextView desc of the given row layout.
 */
public class SpinnerAdapterDTHBox_Type extends DescSpinnerAdapter<ActivationDetails> {

    public SpinnerAdapterDTHBox_Type(Activity context, int layoutResourceId, ArrayList<ActivationDetails> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    String label(ActivationDetails row) {
        return row.getBoxTypeName();
    }
}
