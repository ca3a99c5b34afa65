/*
 * Shows operators in a spinner, using one row layout for both the closed view and the drop-down.
 * Each row gets the operator's name and a logo looked up among the app's drawables, with a
 * fallback picture when none is found.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brideno.Beans.ServiceListGeSe;
import com.brideno.R;

import java.util.List;

/**
 * Spinner of operators (ServiceList rows, the caller's "Select Service" row first): the operator's name and its
 * bundled logo, named by the prefix and the operator id (e.g. "d" + 5 = "d5"), when the app has one.
 */
public class SPAdapterRecharge extends ArrayAdapter<ServiceListGeSe> {

    private final int resourceLay;
    private final String prefix;

    public SPAdapterRecharge(Context context, int resourceLay, List<ServiceListGeSe> serviceArray, String prefix) {
        super(context, resourceLay, serviceArray);
        this.resourceLay = resourceLay;
        this.prefix = prefix;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(position, convertView, parent);
    }

    private View row(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceLay, parent, false);
        ServiceListGeSe data = getItem(position);
        ((TextView) view.findViewById(R.id.spinner_name)).setText(data.getSERVICENAME());
        ImageView icon = view.findViewById(R.id.spinner_icon);
        // A null or empty SERVICEID skips the lookup. Otherwise the drawable name is the prefix
        // plus OPERATORID, so "d" and 5 give "d5", and getIdentifier returns 0 for an unknown
        // name.
        int resID = data.getSERVICEID() == null || data.getSERVICEID().isEmpty() ? 0
                : getContext().getResources().getIdentifier(prefix + data.getOPERATORID(), "drawable", getContext().getPackageName());
        // A skipped lookup and an unknown name both end here as 0, so both show
        // image_not_available.
        icon.setImageResource(resID != 0 ? resID : R.drawable.image_not_available);
        return view;
    }
}
