package com.brideno.adapter;

import android.content.Context;

import com.brideno.reports.DiscountMatrix;

import java.util.ArrayList;

/**
 * Discount matrix rows of the money transfer type.
 */
public class DiscountMTAdapter extends DiscountAdapter {
    public DiscountMTAdapter(Context context, int resourceLay, ArrayList<DiscountMatrix.DiscountMatrixGeSe> list) {
        super(context, resourceLay, list);
    }
}
