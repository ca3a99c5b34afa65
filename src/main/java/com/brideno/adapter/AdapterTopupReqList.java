/*
 * Lists topup requests, each showing its order id, firm, amounts, member code, bank, payment mode,
 * discount, date, wallet and reference number, with a button per row. Pressing the button passes
 * the row's typed remarks and its current adapter position to the OnItemClickListener given to the
 * constructor. No filter exists here, so mListFiltered always stays the list passed in.
 */
package com.brideno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.TopupReqListGeSe;
import com.brideno.R;
import com.brideno.home.OnItemClickListener;

import java.util.List;

public class AdapterTopupReqList extends RecyclerView.Adapter<AdapterTopupReqList.ReportViewHolder> {

    private List<TopupReqListGeSe> mList;
    /**
     * The same object as mList. Binding and counting read it.
     */
    private List<TopupReqListGeSe> mListFiltered;
    private Context con;
    private final OnItemClickListener listener;

    public AdapterTopupReqList(List<TopupReqListGeSe> mList, Context con, OnItemClickListener listener) {
        this.mList = mList;
        this.mListFiltered = mList;
        this.con = con;
        this.listener = listener;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topup_req_list_report_row, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {

        TopupReqListGeSe request = mListFiltered.get(position);
        holder.txtId.setText(request.getORDERID());
        holder.txtfname.setText(request.getFIRMNAME());
        holder.txtamount.setText(request.getORDERAMT());
        holder.txtMcode.setText(request.getMEMBERCODE());
        holder.txtTopup.setText(request.getTOPUPAMT());
        holder.txtBank.setText(request.getBANKNAME());
        holder.txtPmode.setText(request.getPAYMENTMODE());
        // The discount appears in two forms. For example, a DISCPER of "2" and a DISCRS of "20"
        // show as "2%" and "Rs. 20".
        holder.txtDiscper.setText(request.getDISCPER()+"%");
        holder.txtDiscrs.setText("Rs. "+request.getDISCRS());
        holder.txtDate.setText(request.getORDERDATE());
        holder.walletTopup.setText(request.getWTN());
        holder.trl_refno.setText(request.getREFNO());
        // A recycled holder still has the remarks typed for the request it showed before.
        holder.edtRemarks.setText("");
        // The listener is set on every bind so it uses this holder. Both the remarks and the
        // position are read when the button is pressed, so the text is whatever was typed after
        // binding. getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
        // current position. The first argument is always 0L.
        holder.btnTopup.setOnClickListener((view)->listener.onItemClick(0L,holder.edtRemarks.getText().toString(),holder.getAdapterPosition()));

    }

    @Override
    public int getItemCount() {
        return mListFiltered.size();
    }



    /**
     * Finds every view of a request row once, when the holder is created, including the topup
     * button and the remarks field.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView txtId, txtamount,txtMcode,txtTopup,txtBank,txtPmode,txtDiscper,txtDiscrs,txtDate,txtfname,
                walletTopup,trl_refno;
        private Button btnTopup;
        private EditText edtRemarks;

        ReportViewHolder(View itemView) {
            super(itemView);

            txtId = itemView.findViewById(R.id.trl_oid);
            txtamount = itemView.findViewById(R.id.trl_amount);
            txtMcode = itemView.findViewById(R.id.trl_mcode);
            txtTopup = itemView.findViewById(R.id.trl_topup);
            txtBank = itemView.findViewById(R.id.trl_bankValue);
            txtPmode = itemView.findViewById(R.id.trl_pmode);
            txtDiscper = itemView.findViewById(R.id.trl_discper);
            txtDiscrs = itemView.findViewById(R.id.trl_discrs);
            txtDate = itemView.findViewById(R.id.trl_date);
            txtfname = itemView.findViewById(R.id.firm_name);
            btnTopup = itemView.findViewById(R.id.btntopup);
            walletTopup = itemView.findViewById(R.id.trl_wallet);
            edtRemarks = itemView.findViewById(R.id.edtRemarks);
            trl_refno = itemView.findViewById(R.id.trl_refno);
        }


    }
}
