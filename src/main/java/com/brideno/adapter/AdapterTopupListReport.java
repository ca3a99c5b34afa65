/*
 * A RecyclerView adapter for topup records, showing order and topup dates and amounts, the payment
 * method, who made the topup and the wallet. It keeps the full list and a filtered view of it, and
 * both start as the list passed in. Binding and counting use only the filtered view. The Filter
 * from getFilter replaces that view and redraws the list.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.TopupReceiveListGeSe;
import com.brideno.R;
import com.brideno.home.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterTopupListReport extends RecyclerView.Adapter<AdapterTopupListReport.ReportViewHolder> implements Filterable {

    private List<TopupReceiveListGeSe> mList;
    /**
     * The rows on screen. It is the same object as mList until a filter result is published, and
     * after that it is the list the filter returned.
     */
    private List<TopupReceiveListGeSe> mListFiltered;
    private Context con;
    private final OnItemClickListener listener;

    public AdapterTopupListReport(List<TopupReceiveListGeSe> mList, Context con, OnItemClickListener listener) {
        this.mList = mList;
        this.mListFiltered = mList;
        this.con = con;
        this.listener = listener;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topup_list_report_row, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {

        // position indexes the filtered list, so after filtering, position 0 is the first matching
        // record, not the first record overall.
        TopupReceiveListGeSe topup = mListFiltered.get(position);
        holder.orderDate.setText(topup.getOrderDate());
        holder.orderAmount.setText(topup.getOrderAmount());
        holder.payMethod.setText(topup.getPayMethod());
        holder.topupDate.setText(topup.getTopupDate());
        holder.topupAmount.setText(topup.getTopupAmount());
        holder.tby.setText(topup.getTopupBy());
        holder.twallet.setText(topup.getWalletName());

    }

    @Override
    public int getItemCount() {
        return mListFiltered.size();
    }

    @Override
    public Filter getFilter() {

        // Each call builds a new Filter. Android's Filter runs performFiltering on a worker thread
        // and publishResults on the UI thread, so mListFiltered is changed only on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String query = charSequence.toString();
                List<TopupReceiveListGeSe> result;
                // An empty query restores the full list itself, not a copy.
                if(query.isEmpty()){
                    result = mList;
                }
                else{
                    List<TopupReceiveListGeSe> filterList = new ArrayList<>();

                    for(TopupReceiveListGeSe row:mList){
                        // A record matches if its status or topup amount contains the query,
                        // ignoring case, or its order amount contains the query exactly as typed.
                        // For example, "succ" matches the status "SUCCESS". A record is added once
                        // even when several fields match.
                        if((row.getStatus().toLowerCase().contains(query.toLowerCase()))||
                                (row.getTopupAmount().toLowerCase().contains(query.toLowerCase()))||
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

                // Swaps in the filter's list and redraws every row, since the change is not
                // reported item by item.
                mListFiltered = (ArrayList<TopupReceiveListGeSe>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }

    /**
     * Finds each row's views once, when the holder is created, so binding only sets text.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView orderDate,orderAmount,payMethod,topupDate,topupAmount,tby,twallet;
        private EditText edtRemarks;
        private Button btnReverse;

        ReportViewHolder(View itemView) {
            super(itemView);
            orderDate = itemView.findViewById(R.id.o_date);
            orderAmount = itemView.findViewById(R.id.o_amount);
            payMethod = itemView.findViewById(R.id.pmode);
            topupDate = itemView.findViewById(R.id.tdate);
            topupAmount = itemView.findViewById(R.id.tamount);
            tby = itemView.findViewById(R.id.tby);
            twallet = itemView.findViewById(R.id.twallet);
            edtRemarks = itemView.findViewById(R.id.edtRemarks);
        }

    }
}
