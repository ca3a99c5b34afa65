/*
 * Shows discount matrix rows in a list, one row per item, writing the service name, the discount
 * and the discount type into three text views of the caller's layout.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brideno.R;
import com.brideno.reports.DiscountMatrix;

import java.util.ArrayList;

/**
 * Discount matrix rows (service, discount, discount type) in the row layout given; the money
 * transfer and AePS adapters only pass their own layouts.
 */
public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.DiscountMatrixGeSe> {
    private final int resourceLay;

    public DiscountAdapter(Context context, int resourceLay, ArrayList<DiscountMatrix.DiscountMatrixGeSe> list) {
        super(context, resourceLay, list);
        this.resourceLay = resourceLay;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused as it is, so every bind sets all three texts. The layout must
        // hold dm_service, dm_discount and dm_type.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resourceLay, parent, false);
        DiscountMatrix.DiscountMatrixGeSe item = getItem(position);
        ((TextView) row.findViewById(R.id.dm_service)).setText(item.getServiceName());
        ((TextView) row.findViewById(R.id.dm_discount)).setText(item.getDiscount());
        ((TextView) row.findViewById(R.id.dm_type)).setText(item.getDiscountType());
        return row;
    }
}
