/*
 * A RecyclerView adapter for received-topup records, showing dates, amounts, payment method, who
 * made the topup, the wallet and the status. It keeps the full list and a filtered view of it, and
 * both start as the list passed in. Binding and the item count read only the filtered view. The
 * Filter from getFilter rebuilds that view from the full list and redraws the rows.
 */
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

public class AdapterTopupRcvReport extends RecyclerView.Adapter<AdapterTopupRcvReport.ReportViewHolder> implements Filterable {

    private List<TopupReceiveListGeSe> mList;
    /**
     * Same object as mList until a filter result is published; after that, the matching subset.
     */
    private List<TopupReceiveListGeSe> mListFiltered;
    private Activity _activity;

    public AdapterTopupRcvReport(List<TopupReceiveListGeSe> mList,  Activity activity) {
        this.mList = mList;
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

       // position counts within the filtered list, so it shifts whenever a filter is applied.
       final TopupReceiveListGeSe topup = mListFiltered.get(position);
        holder.orderDate.setText(topup.getOrderDate());
        holder.orderAmount.setText(topup.getOrderAmount());
        holder.payMethod.setText(topup.getPayMethod());
        holder.topupDate.setText(topup.getTopupDate());
        holder.topupAmount.setText(topup.getTopupAmount());
        holder.tby.setText(topup.getTopupBy());
        holder.twallet.setText(topup.getWalletName());
        // Status is the only field shown here but not in the other topup report, and it is also
        // one of the fields the filter matches on.
        holder.tstatus.setText(topup.getStatus());

    }

    @Override
    public int getItemCount() {
        return mListFiltered.size();
    }


    /**
     * Finds each row's eight text views once, when the holder is created.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView orderDate,orderAmount,payMethod,topupDate,topupAmount,tby,twallet,tstatus;
        ReportViewHolder(View itemView) {
            super(itemView);
            orderDate = itemView.findViewById(R.id.o_date);
            orderAmount = itemView.findViewById(R.id.o_amount);
            payMethod = itemView.findViewById(R.id.pmode);
            topupDate = itemView.findViewById(R.id.tdate);
            topupAmount = itemView.findViewById(R.id.tamount);
            tby = itemView.findViewById(R.id.tby);
            twallet = itemView.findViewById(R.id.twallet);
            tstatus = itemView.findViewById(R.id.tstatus);
        }

    }

    @Override
    public Filter getFilter() {

        // Android's Filter runs performFiltering on a worker thread and publishes the result on
        // the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String query = charSequence.toString();
                List<TopupReceiveListGeSe> result;
                if(query.isEmpty()){
                    // An empty query gives back the full list itself, undoing any earlier filter.
                    result = mList;
                }
                else{
                    List<TopupReceiveListGeSe> filterList = new ArrayList<>();

                    for(TopupReceiveListGeSe row:mList){
                        // Status and topup amount are compared ignoring case, while order amount
                        // uses the query exactly as typed. For example, "50" matches a topup
                        // amount of "500". Each record is added at most once.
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

                // The whole list is redrawn because the new result can differ from the old one
                // anywhere.
                mListFiltered = (ArrayList<TopupReceiveListGeSe>) filterResults.values;
                notifyDataSetChanged();
            }
        };

    }
}
