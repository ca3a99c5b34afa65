/*
 * Supplies circle names to an AdapterView, placing only each circle's name into the desc TextView
 * of the given layout and reusing rows through a listHolder kept as the row's tag.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brideno.Beans.CircleListGeSe;
import com.brideno.R;

import java.io.File;
import java.util.ArrayList;

public class MplanCircleAdapter extends ArrayAdapter<CircleListGeSe> {

    int layoutResourceId;

    ArrayList<CircleListGeSe> data = null;
    /**
     * Overwritten on every getView call, so these fields only ever hold the last row bound.
     */
    listHolder holder = null;
    CircleListGeSe circle;
    private Activity context;


    public MplanCircleAdapter(Activity context, int layoutResourceId, ArrayList<CircleListGeSe> data) {
        super(context, layoutResourceId, data);


        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }


    private File extBaseDir;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A new row is inflated and tagged with its holder only when there is no recycled view; a
        // recycled row's holder is read back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.CircleName = row.findViewById(R.id.desc);

            row.setTag(holder);
        }
        else {
            holder = (listHolder) row.getTag();
        }

        circle = data.get(position);
        holder.CircleName.setText(circle.getCircleName());

        return row;
    }


    static class listHolder {
        TextView CircleId;
        TextView CircleName;
    }

}
