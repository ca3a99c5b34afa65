/*
 * ArrayAdapter for a ListView that fills six TextViews per complaint from ComplaintStatusGeSe. A
 * convertView is reused when given, and the passed layout is inflated only when it is null. Each
 * call finds its six views again with findViewById, since no view holder is kept.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brideno.Beans.ComplaintStatusGeSe;
import com.brideno.R;

import java.util.ArrayList;

/**
 * ListView adapter showing the six fields of each complaint of ComplaintStatus.mlistArray.
 */
public class AdapterComplaintStatus extends ArrayAdapter<ComplaintStatusGeSe> {
    private final Activity activity;
    private final int layout;

    public AdapterComplaintStatus(Activity activity, int layout, ArrayList<ComplaintStatusGeSe> list) {
        super(activity, layout, list);
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing a recycled row is harmless here because all six texts are overwritten below, so
        // no value from the previous complaint remains.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(layout, parent, false);
        }
        // getItem reads from the list handed to the superclass constructor, so that list is the
        // one this adapter shows.
        ComplaintStatusGeSe data = getItem(position);
        ((TextView) row.findViewById(R.id.cs_id)).setText(data.getCid());
        ((TextView) row.findViewById(R.id.cs_date)).setText(data.getCdate());
        ((TextView) row.findViewById(R.id.cs_type)).setText(data.getCtype());
        ((TextView) row.findViewById(R.id.cs_description)).setText(data.getCdescription());
        ((TextView) row.findViewById(R.id.cs_status)).setText(data.getCstatus());
        ((TextView) row.findViewById(R.id.cs_reply)).setText(data.getReply());
        return row;
    }
}
