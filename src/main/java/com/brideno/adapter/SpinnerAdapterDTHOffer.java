package com.brideno.adapter;

import android.app.Activity;

import com.brideno.register.DTHOffer;

import java.util.ArrayList;

/**
 * Spinner adapter showing getOfferName of each row in the TextView desc of the given row layout.
 */
public class SpinnerAdapterDTHOffer extends DescSpinnerAdapter<DTHOffer> {

    public SpinnerAdapterDTHOffer(Activity context, int layoutResourceId, ArrayList<DTHOffer> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    String label(DTHOffer row) {
        return row.getOfferName();
    }
}
