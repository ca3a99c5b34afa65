/*
 * Shows a list of offers as rows, each with an amount prefixed by a currency symbol and a
 * description. getView inflates a row only when no recycled row is given. It keeps the row's text
 * views in a listHolder stored as the row's tag, then fills them from the item at that position.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brideno.Beans.RofferGeSe;
import com.brideno.R;

import java.util.ArrayList;

public class AdapterRofferPlan extends ArrayAdapter<RofferGeSe> {

    ArrayList<RofferGeSe> data = null;

    Context context;
    int layoutResourceId;
    /**
     * A single holder field shared by every getView call. It is reassigned to the current row's
     * holder before any text is set, so it refers to the row being bound only during that call.
     */
    listHolder holder = null;
    String url;

    public AdapterRofferPlan(Context context, int layoutResourceId, ArrayList<RofferGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public RofferGeSe getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtAmount = row.findViewById(R.id.amount);
            holder.txtDescription = row.findViewById(R.id.description);
            row.setTag(holder);
        }
        else
        {
            holder = (listHolder)row.getTag();
        }

        final RofferGeSe offer = data.get(position);
        // For example, an amount of "199" shows as the currency symbol, a space, then 199.
        holder.txtAmount.setText("\u20B9 "+offer.getAmount());
        holder.txtDescription.setText(offer.getDescription());

        return row;
    }



    public static class listHolder
    {
        TextView txtAmount,txtDescription;

    }
}
