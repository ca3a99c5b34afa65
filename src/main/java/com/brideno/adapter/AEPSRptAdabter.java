/*
 * RecyclerView adapter that shows AEPS report rows from a list of OfflineReportGeSe. The row
 * layout resource is passed in, each holder finds nine TextViews once, and binding copies nine
 * getters into them. Several fields are reused: the customer column shows the mobile, the bank
 * reference comes from the bill number, and the bank comes from the customer name. The adapter
 * keeps a reference to the caller's list, so changes to it show only after the caller notifies the
 * adapter.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.OfflineReportGeSe;
import com.brideno.R;

import java.util.ArrayList;

/**
 * AEPS report rows. The status message comes in customerEmail and the bank in customerName.
 */
public class AEPSRptAdabter extends RecyclerView.Adapter<AEPSRptAdabter.MyViewHolder> {
    private ArrayList<OfflineReportGeSe> list;
    private Context context;
    /**
     * The inflated layout must contain all nine aeps_ ids; a missing one leaves its holder field
     * null, and binding then throws a NullPointerException.
     */
    private int resourceLay;

    public AEPSRptAdabter(Context context, ArrayList<OfflineReportGeSe> list, int resourceLay) {
        this.context = context;
        this.list = list;
        this.resourceLay = resourceLay;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView trnNo, trnDate, customer, amount, status, statusMsg, type, bankRef, bank;

        MyViewHolder(View itemView) {
            super(itemView);
            trnNo = itemView.findViewById(R.id.aeps_trnno);
            trnDate = itemView.findViewById(R.id.aeps_date);
            customer = itemView.findViewById(R.id.aeps_cid);
            amount = itemView.findViewById(R.id.aeps_amount);
            status = itemView.findViewById(R.id.aeps_status);
            statusMsg = itemView.findViewById(R.id.aeps_msg);
            type = itemView.findViewById(R.id.aeps_type);
            bankRef = itemView.findViewById(R.id.aeps_bref);
            bank = itemView.findViewById(R.id.aeps_bank);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        OfflineReportGeSe row = list.get(position);
        holder.trnNo.setText(row.getTrnNo());
        holder.trnDate.setText(row.getTrnDate());
        holder.customer.setText(row.getCustomerMob());
        holder.amount.setText(row.getAmount());
        holder.status.setText(row.getStatusText());
        // The status message column is filled from the row's email field, not from a dedicated
        // message getter.
        holder.statusMsg.setText(row.getCustomerEmail());
        holder.type.setText(row.getServiceType());
        holder.bankRef.setText(row.getBillNo());
        holder.bank.setText(row.getCustomerName());
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list that onBindViewHolder indexes, so positions stay
        // valid as long as the list isn't changed without notifying.
        return list.size();
    }
}
