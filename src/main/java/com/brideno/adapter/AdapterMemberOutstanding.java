/*
 * RecyclerView adapter for MemberOutstingGeSe rows: the caller supplies the row layout, and each
 * holder caches six TextViews. Binding copies firm, code, refill, received, debit and outstanding
 * straight from the getters. No totals or arithmetic are done here, so the outstanding figure is
 * shown exactly as the row holds it.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.MemberOutstingGeSe;
import com.brideno.R;

import java.util.ArrayList;

/**
 * One row per member: firm, code, refill, received, debit and outstanding.
 */
public class AdapterMemberOutstanding extends RecyclerView.Adapter<AdapterMemberOutstanding.MyViewHolder> {
    private ArrayList<MemberOutstingGeSe> list;
    private Context context;
    /**
     * Any layout passed in must include the six mo_ ids, or the missing view is null and binding
     * throws a NullPointerException.
     */
    private int resourceLay;

    public AdapterMemberOutstanding(Context context, ArrayList<MemberOutstingGeSe> list, int resourceLay) {
        this.context = context;
        this.list = list;
        this.resourceLay = resourceLay;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView firm, code, refill, received, debit, outstanding;

        MyViewHolder(View itemView) {
            super(itemView);
            firm = itemView.findViewById(R.id.mo_firm);
            code = itemView.findViewById(R.id.mo_code);
            refill = itemView.findViewById(R.id.mo_refill);
            received = itemView.findViewById(R.id.mo_received);
            debit = itemView.findViewById(R.id.mo_debit);
            outstanding = itemView.findViewById(R.id.mo_outstanding);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MemberOutstingGeSe m = list.get(position);
        holder.firm.setText(m.getFirmName());
        holder.code.setText(m.getMemberCode());
        holder.refill.setText(m.getRefill());
        holder.received.setText(m.getReceived());
        holder.debit.setText(m.getDebit());
        holder.outstanding.setText(m.getOutstanding());
    }

    @Override
    public int getItemCount() {
        // The count reads the caller's list, which onBindViewHolder also indexes, so the list must
        // not change without notifying the adapter.
        return list.size();
    }
}
