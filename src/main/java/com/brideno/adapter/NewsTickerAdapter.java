/*
 * Shows a list of strings. It reuses recycled rows, inflates the given layout only when none is
 * passed in, and puts each item into the news_text view.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brideno.R;

import java.util.ArrayList;

/**
 * One text row (newsticker_list_item) per news item or notification.
 */
public class NewsTickerAdapter extends ArrayAdapter<String> {

    private final int resource;

    public NewsTickerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The layout must contain news_text, or the lookup returns null and setText fails.
        TextView text = convertView.findViewById(R.id.news_text);
        text.setText(getItem(position));
        return convertView;
    }
}
