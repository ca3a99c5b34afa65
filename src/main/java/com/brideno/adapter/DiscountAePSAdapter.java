/*
 * Adds nothing to DiscountAdapter: it passes its layout and list straight through, so its rows
 * bind the same way.
 */
package com.brideno.adapter;

import android.content.Context;

import com.brideno.reports.DiscountMatrix;

import java.util.ArrayList;

/**
 * Discount matrix rows of the AePS type.
 */
public class DiscountAePSAdapter extends DiscountAdapter {
    public DiscountAePSAdapter(Context context, int resourceLay, ArrayList<DiscountMatrix.DiscountMatrixGeSe> list) {
        super(context, resourceLay, list);
    }
}
