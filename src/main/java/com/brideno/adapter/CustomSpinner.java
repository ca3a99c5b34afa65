/*
 * A Spinner of strings with a prompt entry in front. initializeStringValues builds the adapter,
 * and getSelectedItem reads the choice back as text.
 */
package com.brideno.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Spinner of strings whose first item is a prompt ("--- Select ... ---").
 */
public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows prompt first, then values; the prompt is selected. */
    public void initializeStringValues(String[] values, String prompt) {
        // The prompt goes to index 0 ahead of the values, so values[i] sits at position i + 1 and
        // position 0 is the prompt itself.
        ArrayList<String> items = new ArrayList<String>();
        items.add(prompt);
        items.addAll(Arrays.asList(values));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    @Override
    public String getSelectedItem() {
        // This is null when there is no adapter or no selection; otherwise it is the item's text.
        Object item = super.getSelectedItem();
        return item == null ? null : item.toString();
    }
}
