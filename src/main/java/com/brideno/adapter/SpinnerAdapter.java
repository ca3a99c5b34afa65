package com.brideno.adapter;

import android.content.Context;

import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner of plain texts, each shown in the given row layout's TextView.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resourceLay, int textViewId, List<String> items) {
        super(context, resourceLay, textViewId, items);
        setDropDownViewResource(resourceLay);
    }
}
