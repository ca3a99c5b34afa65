/*
 * Shows report entries as clickable tiles in a RecyclerView. Each bind sets the tile's name and
 * looks up its picture by name among the app's drawables, and a tap passes the tile's position to
 * the listener.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.ServiceListGeSe;
import com.brideno.R;
import com.brideno.home.OnItemClickListener;

import java.util.List;

/**
 * Report tiles: SERVICENAME is the label and SERVICEID the name of the tile's drawable.
 */
public class OperatorReeportAdapter extends RecyclerView.Adapter<OperatorReeportAdapter.MyViewHolder> {
    private List<ServiceListGeSe> reportArray;
    private Context context;
    private int resourceLay;
    private final OnItemClickListener listener;

    public OperatorReeportAdapter(Context context, List<ServiceListGeSe> reportArray, int resourceLay, OnItemClickListener listener) {
        this.context = context;
        this.reportArray = reportArray;
        this.resourceLay = resourceLay;
        this.listener = listener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImg;
        TextView title;

        MyViewHolder(View itemView) {
            super(itemView);
            iconImg = itemView.findViewById(R.id.menu_icon);
            title = itemView.findViewById(R.id.menu_name);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        ServiceListGeSe item = reportArray.get(position);
        holder.title.setText(item.getSERVICENAME());
        // getIdentifier returns 0 when no drawable has that name, and the tile is then left
        // without an image. This name lookup runs on every bind.
        holder.iconImg.setImageResource(context.getResources().getIdentifier(item.getSERVICEID(), "drawable", context.getPackageName()));
        // The position is read when the tile is tapped, so it matches the current list. After a
        // removal it can be -1 (NO_POSITION), which is passed on as it is.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return reportArray.size();
    }
}
