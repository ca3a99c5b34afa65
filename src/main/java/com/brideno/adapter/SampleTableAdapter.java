package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.R;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * A table whose cells are texts: a subclass gives each cell's text and layout (item_table1 or
 * item_table1_header, each holding the TextView text1).
 */
public abstract class SampleTableAdapter extends BaseTableAdapter {

    private final LayoutInflater inflater;

    public SampleTableAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutResource(row, column), parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(getCellString(row, column));
        return convertView;
    }

    public abstract String getCellString(int row, int column);

    public abstract int getLayoutResource(int row, int column);
}
