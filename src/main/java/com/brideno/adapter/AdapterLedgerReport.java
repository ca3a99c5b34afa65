/*
 * RecyclerView adapter over LedgerRptGeSe rows using the fixed ledger_report_row layout. Each
 * holder caches five TextViews, and binding sets date, particulars, credit, debit and balance as
 * the row supplies them. Values are shown unchanged: no formatting, sums or running-balance
 * computation happens here.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.LedgerRptGeSe;
import com.brideno.R;

import java.util.ArrayList;

/**
 * Ledger lines: date, particulars, credit, debit and running balance.
 */
public class AdapterLedgerReport extends RecyclerView.Adapter<AdapterLedgerReport.ReportViewHolder> {
    private ArrayList<LedgerRptGeSe> mList;
    private Activity _activity;

    public AdapterLedgerReport(ArrayList<LedgerRptGeSe> mList, Activity activity) {
        this.mList = mList;
        this._activity = activity;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The row layout is fixed rather than passed in, so every ledger list uses
        // ledger_report_row.
        return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ledger_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        LedgerRptGeSe row = mList.get(position);
        holder.trndate.setText(row.getTrnDate());
        holder.particulars.setText(row.getParticulars());
        holder.credit.setText(row.getCredit());
        holder.debit.setText(row.getDebit());
        holder.balance.setText(row.getBalance());
    }

    @Override
    public int getItemCount() {
        // The count reads the same list that binding indexes; the caller must notify the adapter
        // after changing it.
        return mList.size();
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView trndate, particulars, credit, debit, balance;

        ReportViewHolder(View itemView) {
            super(itemView);
            trndate = itemView.findViewById(R.id.trndate);
            particulars = itemView.findViewById(R.id.particulars);
            credit = itemView.findViewById(R.id.credit);
            // The debit text view is found under the id dabit, so the layout must define that
            // exact id or debit stays null and binding throws.
            debit = itemView.findViewById(R.id.dabit);
            balance = itemView.findViewById(R.id.balance);
        }
    }
}
