/*
 * Binds transaction status rows into a RecyclerView using a row layout chosen by the caller. Each
 * holder looks up its views once when it is created. Each bind copies one row's fields into those
 * views with fixed prefixes and suffixes, picks a fallback picture when the row has no icon, and
 * hides the complaint image and the share text. The adapter reads the caller's list directly, so
 * that list's size and order are the rows shown.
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

import com.brideno.R;
import com.brideno.reports.TrnReportStatusGeSe;

import java.util.ArrayList;

/**
 * Transaction status rows in the mini statement row layout, with the operator icon resolved by the
 * lookup (0 when the app has none).
 */
public class AdapterTrnReport extends RecyclerView.Adapter<AdapterTrnReport.MyViewHolder> {
    private ArrayList<TrnReportStatusGeSe> list;
    private Context context;
    /**
     * Layout inflated for every row. It must contain every id the holder looks up, or the missing
     * view is null and the bind fails on it.
     */
    private int resourceLay;

    public AdapterTrnReport(Context context, ArrayList<TrnReportStatusGeSe> list, int resourceLay) {
        this.context = context;
        this.list = list;
        this.resourceLay = resourceLay;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtoprid, txtDiscR, txtDiscP, txtShare;
        ImageView imgIcon, imgComplaint;

        MyViewHolder(View itemView) {
            super(itemView);
            imgComplaint = itemView.findViewById(R.id.cmplnt_image);
            imgIcon = itemView.findViewById(R.id.opr_image);
            txtTrnNo = itemView.findViewById(R.id.trnNo);
            txtMobNo = itemView.findViewById(R.id.mobNo);
            txtTrnDate = itemView.findViewById(R.id.trndate);
            txtAmount = itemView.findViewById(R.id.trnamount);
            txtStatus = itemView.findViewById(R.id.trnstatus);
            txtoprid = itemView.findViewById(R.id.oprid);
            txtDiscR = itemView.findViewById(R.id.disc_R);
            txtDiscP = itemView.findViewById(R.id.disc_P);
            txtShare = itemView.findViewById(R.id.txt_share);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TrnReportStatusGeSe row = list.get(position);
        holder.txtTrnNo.setText("Trn No : " + row.getTrnNo());
        holder.txtMobNo.setText(row.getCustomerMob());
        holder.txtTrnDate.setText(row.getTrnDate());
        holder.txtAmount.setText("Rs : " + row.getAmount());
        holder.txtStatus.setText(row.getStatusText());
        holder.txtoprid.setText(row.getoperatorId());
        // Discounts show as an amount and a percent: a row with 5 and 2 reads "Rs : 5" and "2%".
        holder.txtDiscR.setText("Rs : " + row.getRTDiscountR());
        holder.txtDiscP.setText(row.getRTDiscountP() + "%");
        // An icon of 0 means the row has none, so 0 gives image_not_available and any other id is
        // used as it is.
        holder.imgIcon.setImageResource(row.getIcon() != 0 ? row.getIcon() : R.drawable.image_not_available);
        // Both views are set to GONE on every bind, so a recycled row never shows them, whatever
        // its previous state.
        holder.imgComplaint.setVisibility(View.GONE);
        holder.txtShare.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
