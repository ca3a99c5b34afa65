/*
 * Fills list rows with an icon and a title from an array of listview_data. It caches the two views
 * in a holder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.R;

/**
 * Choice list rows: the icon and the title of each listview_data.
 */
public class ListviewAdapter extends ArrayAdapter<listview_data> {

    Context context;
    int layoutResourceId;
    listview_data data[];

    public ListviewAdapter(Context context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;
        if (row == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity or
            // the first inflation throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.imgIcon = row.findViewById(R.id.imgIcon);
            holder.txtTitle = row.findViewById(R.id.txtTitle);
            row.setTag(holder);
        } else {
            // A recycled row already carries the holder that was set when it was inflated.
            holder = (listHolder) row.getTag();
        }

        listview_data item = data[position];
        holder.txtTitle.setText(item.title);
        // icon is used as a drawable resource id.
        holder.imgIcon.setImageResource(item.icon);
        return row;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
