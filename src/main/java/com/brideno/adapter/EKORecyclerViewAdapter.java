/*
 * Lists a sender's recipients in a RecyclerView, with an optional trailing progress row used as a
 * loading footer. Each bound row wires three actions. A tap reports the row's current position to
 * the OnSendLisner. The verify view starts an OTP request and opens the OTP dialog on success. The
 * delete view starts a delete request and hands the result back to the listener. Both requests
 * show the listener's progress first, hide it when their callback runs, then branch on
 * ResponseString's status code, where 0 means success.
 */
package com.brideno.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.mtAsync.AsyncMTAddRecepient;
import com.brideno.mtAsync.AsyncMTSubmitOTP;
import com.brideno.mtAsync.mtcall;
import com.brideno.mtbeans.RecepientDetailGeSe;
import com.brideno.mtdmr.CustomDialogRcpntOTP;
import com.brideno.mtdmr.OnSendLisner;

import java.util.ArrayList;
import java.util.List;

/**
 * Recipients of the logged-in sender. A row tap chooses the recipient; "Verify" (unverified rows)
 * asks the recipient OTP and opens the OTP dialog; the delete icon deletes the recipient.
 */
public class EKORecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: one type for recipients, and one footer after them while footer is set.
     */
    private static final int ROW = 0, FOOTER = 1;
    private final Activity activity;
    private final OnSendLisner listener;
    /**
     * Starts empty, so counts and binds work before setItems is called.
     */
    private List<RecepientDetailGeSe> data = new ArrayList<>();
    private boolean footer;

    public EKORecyclerViewAdapter(Activity activity, OnSendLisner listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The list is kept (not copied), so the caller's list and the rows stay one. */
    public void setItems(ArrayList<RecepientDetailGeSe> items) {
        data = items;
        notifyDataSetChanged();
    }

    public List<RecepientDetailGeSe> getData() {
        return data;
    }

    public void removeItems() {
        data = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addFooter() {
        footer = true;
        notifyDataSetChanged();
    }

    public void removeFooter() {
        footer = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 4 recipients with the footer on gives 5 items, and the last one is the
        // ProgressBar.
        return data.size() + (footer ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the recipients is the footer, which only exists while footer is true.
        return position < data.size() ? ROW : FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            // The footer is a bare ProgressBar with no binding. An anonymous subclass is needed
            // because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ekorecipient_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer has no data, and data.get at its position would be out of range.
        if (getItemViewType(position) == FOOTER) {
            return;
        }
        RecepientDetailGeSe r = data.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.rec_name)).setText(r.getRecepientName());
        ((TextView) v.findViewById(R.id.rec_mobile)).setText(r.getRecepientMob());
        ((TextView) v.findViewById(R.id.rec_bank)).setText(r.getRecepientBank());
        ((TextView) v.findViewById(R.id.rec_acno)).setText(r.getRecepientAcNo());
        View verify = v.findViewById(R.id.rec_verify);
        // A verification status of 1 hides Verify, and any other value shows it. Setting
        // visibility on each bind keeps recycled rows from carrying a previous row's state.
        verify.setVisibility(r.getOTPVerifyStatus() == 1 ? View.GONE : View.VISIBLE);
        // The position is read at tap time rather than captured, so it stays right after rows
        // move. It is -1 (NO_POSITION) if the row has been removed.
        v.setOnClickListener(view -> listener.selectRecepient(holder.getAdapterPosition()));
        verify.setOnClickListener(view -> verify(r.getRecepientNo()));
        v.findViewById(R.id.rec_delete).setOnClickListener(view -> delete(r.getRecepientNo()));
    }

    private void verify(String recepientNo) {
        // The recipient number is not passed to the request; it is handed on only through this
        // static setter, so it is set before the request starts.
        RecepientDetailGeSe.setCurrentRecepientNo(recepientNo);
        listener.showProgress();
        new AsyncMTSubmitOTP(activity, new mtcall() {
            @Override
            public void run(int from) {
            }

            @Override
            public void onMessage(String message) {
                listener.hideProgress();
                // Status 0 opens the OTP dialog with origin rec_adapter; any other status shows
                // the callback's message.
                if (ResponseString.getStcode() == 0) {
                    CustomDialogRcpntOTP dialog = new CustomDialogRcpntOTP();
                    Bundle bundle = new Bundle();
                    bundle.putString("origin", "rec_adapter");
                    dialog.setArguments(bundle);
                    // Back presses and outside touches do not close the dialog.
                    dialog.setCancelable(false);
                    dialog.show(activity.getFragmentManager(), "dialog");
                } else {
                    listener.ShowErrorMsg(message);
                }
            }
        }, 0).onPreExecute("EKO_ResendAROTP");
    }

    private void delete(String recepientNo) {
        listener.showProgress();
        new AsyncMTAddRecepient(activity, list -> {
            listener.hideProgress();
            if (ResponseString.getStcode() == 0) {
                // The callback's list is passed on together with the number and the OTP-required
                // flag as read at this moment.
                listener.deleteRecepient(recepientNo, RecepientDetailGeSe.isRecOTpRequired(), "", list);
            } else {
                // On failure, the status message comes from ResponseString, not from a callback
                // argument.
                listener.ShowErrorMsg(ResponseString.getStmsg());
            }
        }, recepientNo).onPreExecute("EKO_DeleteRecipient");
    }
}
