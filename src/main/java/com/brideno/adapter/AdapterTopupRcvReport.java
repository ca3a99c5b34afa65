package com.brideno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.TopupReceiveListGeSe;
import com.brideno.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over received top-ups, including a status column, filterable by text. Rows
 * are bound from mListFiltered.
 */
public class AdapterTopupRcvReport extends RecyclerView.Adapter<AdapterTopupRcvReport.ReportViewHolder> implements Filterable {

    private List<TopupReceiveListGeSe> mList;
    private List<TopupReceiveListGeSe> mListFiltered;
    private Activity _activity;

    public AdapterTopupRcvReport(List<TopupReceiveListGeSe> mList,  Activity activity) {
        this.mList = mList;
        // Both fields start as the same list object. Filtering replaces only mListFiltered.
        this.mListFiltered = mList;
        this._activity = activity;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topup_receive_report_row, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, int position) {

       // The position indexes the filtered list, in step with getItemCount.
       final TopupReceiveListGeSe join = mListFiltered.get(position);
        holder.trndate.setText(join.getOrderDate());
        holder.particulars.setText(join.getOrderAmount());
        holder.credit.setText(join.getPayMethod());
        holder.dabit.setText(join.getTopupDate());
        holder.balance.setText(join.getTopupAmount());
        holder.tby.setText(join.getTopupBy());
        holder.twallet.setText(join.getWalletName());
        holder.tstatus.setText(join.getStatus());

    }

    @Override
    public int getItemCount() {
        return mListFiltered.size();
    }


    /**
     * Field names differ from what the fields show. credit holds the payment method, dabit the
     * top-up date and balance the top-up amount.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView trndate,particulars,credit,dabit,balance,tby,twallet,tstatus;
        ReportViewHolder(View itemView) {
            super(itemView);
            trndate = itemView.findViewById(R.id.o_date);
            particulars = itemView.findViewById(R.id.o_amount);
            credit = itemView.findViewById(R.id.pmode);
            dabit = itemView.findViewById(R.id.tdate);
            balance = itemView.findViewById(R.id.tamount);
            tby = itemView.findViewById(R.id.tby);
            twallet = itemView.findViewById(R.id.twallet);
            tstatus = itemView.findViewById(R.id.tstatus);
        }

    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // An empty query restores the full list. Otherwise a row matches on status or
                // top-up amount ignoring case, or on order amount exactly. For example, "100"
                // matches a top-up amount of "1000".
                String sren = charSequence.toString();
                List<TopupReceiveListGeSe> result;
                if(sren.isEmpty()){
                    result = mList;
                }
                else{
                    List<TopupReceiveListGeSe> filterList = new ArrayList<>();

                    for(TopupReceiveListGeSe row:mList){
                        if((row.getStatus().toLowerCase().contains(sren.toLowerCase()))||
                                (row.getTopupAmount().toLowerCase().contains(sren.toLowerCase()))||
                                (row.getOrderAmount().contains(charSequence))){
                            filterList.add(row);
                        }
                    }
                    result = filterList;
                }
                FilterResults fr = new FilterResults();
                fr.values = result;
                return fr;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // This runs on the UI thread and redraws all rows against the new list.
                mListFiltered = (ArrayList<TopupReceiveListGeSe>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }
}
