/*
 * RecyclerView adapter listing MemberListGeSe entries with the member_list_row layout. Each holder
 * caches six TextViews; four are filled from string getters, and balance and outstanding are
 * turned into text with String.valueOf. The adapter uses the caller's list directly, so adding or
 * removing members shows only after a notify call.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.MemberListGeSe;
import com.brideno.R;

import java.util.List;

/**
 * Stored down-line members: firm, name, mobile, code, balance and outstanding.
 */
public class AdapterMemberList extends RecyclerView.Adapter<AdapterMemberList.MyViewHolder> {
    private List<MemberListGeSe> mList;
    private Activity _activity;

    public AdapterMemberList(List<MemberListGeSe> mList, Activity activity) {
        this.mList = mList;
        this._activity = activity;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView firm, name, mobile, code, balance, outstanding;

        MyViewHolder(View itemView) {
            super(itemView);
            firm = itemView.findViewById(R.id.ml_firm);
            name = itemView.findViewById(R.id.ml_name);
            mobile = itemView.findViewById(R.id.ml_mobile);
            code = itemView.findViewById(R.id.ml_code);
            balance = itemView.findViewById(R.id.ml_balance);
            outstanding = itemView.findViewById(R.id.ml_outstanding);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is fixed, so the six ml_ ids must exist in member_list_row.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        MemberListGeSe m = mList.get(position);
        holder.firm.setText(m.getFIRMNAME());
        holder.name.setText(m.getMEMBERNAME());
        holder.mobile.setText(m.getMOBILENO());
        holder.code.setText(m.getMEMBERCODE());
        // String.valueOf renders the getter's value in Java's default text form, with no rounding
        // or currency formatting.
        holder.balance.setText(String.valueOf(m.getBALANCE()));
        holder.outstanding.setText(String.valueOf(m.getOUTSTANDING()));
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, the same one onBindViewHolder
        // reads.
        return mList.size();
    }
}
