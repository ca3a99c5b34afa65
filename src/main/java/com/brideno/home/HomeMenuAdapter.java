/*
 * Binds a label array and a parallel icon-name array to grid tiles. Each icon name is resolved to
 * a drawable id at bind time, and each tile reports its current adapter position to the listener
 * when tapped. getItemCount follows menuList, so menuIconList must be at least as long.
 */
package com.brideno.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.R;
import com.squareup.picasso.Picasso;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MyViewHolder> {
    private String[] menuList,menuIconList;
    private Context context;
    private int resourceLay;
    private final OnItemClickListener listener;
    /**
     * The arrays are stored as given, not copied, and resourceLay is the tile layout that
     * onCreateViewHolder inflates for every row.
     */
    public HomeMenuAdapter(Context context, String[] menuList, String[] menuIconList, int resourceLay, OnItemClickListener listener) {
                this.menuList=menuList;
                this.menuIconList=menuIconList;
                this.context=context;
                this.resourceLay=resourceLay;
                this.listener= listener;
    }
    /**
     * Caches the icon and label views once per inflated tile, so binding does not repeat
     * findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView iconImg;
        TextView title;
        MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconImg = this.itemView.findViewById(R.id.menu_icon);
            title = this.itemView.findViewById(R.id.menu_name);
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.title.setText(menuList[holder.getAdapterPosition()]);
        // The icon name is looked up as a drawable in the app package; an unknown name yields id
        // 0.
        int id = context.getResources().getIdentifier(menuIconList[holder.getAdapterPosition()], "drawable", context.getPackageName());
        // Names containing "ic_", such as "ic_prepaid", are set directly. Any other drawable is
        // loaded through Picasso with fit(), which waits for the ImageView's measured size and
        // scales the image to it.
        if(menuIconList[holder.getAdapterPosition()].contains("ic_"))
            holder.iconImg.setImageResource(id);
        else
           Picasso.get().load(id).fit().into(holder.iconImg);
        // A new listener is attached on every bind, replacing the one from the previous binding of
        // this recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the tile was bound, so it
                // follows any later change in the item's place.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
    @Override
    public int getItemCount() {
        return menuList.length;
    }
}
