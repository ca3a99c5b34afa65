/*
 * Pages money-transfer report cards in a ViewPager, one card per CardItem added through
 * addCardItem. mViews runs parallel to mData: addCardItem appends a null slot, instantiateItem
 * inflates and binds a card and stores its CardView in that slot, and destroyItem puts null back.
 * getCardViewAt therefore returns null for pages that are not currently instantiated. Each card's
 * button sends a transaction inquiry as a SOAP request and reports the server's message, or a
 * common error, through onSendListener.ShowErrorMsg.
 */
package com.brideno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.ntddmr.CardAdapter;
import com.brideno.ntddmr.CardItem;
import com.brideno.ntddmr.onSendListener;
import com.brideno.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NTDMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Same length and order as mData; index i holds the live CardView for page i, or null while
     * that page is not instantiated.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Zero until the first card is instantiated, then fixed to that card's elevation from its
     * layout.
     */
    private float mBaseElevation;
    private Context mContext;
    private onSendListener listener;

    public NTDMTReportAdapter(Context mContext, onSendListener listener) {
        this.listener = listener;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = mContext;
    }


    /**
     * Appending to both lists together keeps their indexes aligned; the null slot is filled when
     * the page is first instantiated.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ntd_card_mtreport, container, false);

        // The root view is added to the container and returned as the page key; isViewFromObject
        // matches it by identity.
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // Only the first instantiated card sets the base, and every card's maximum is eight times
        // it, e.g. a base of 4 gives a maximum elevation of 32.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from returning a view that has been removed from
        // the pager.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {
        TextView txt_mt_trnid, txt_mt_trndate, txt_mt_cust_name, txt_mt_rec_name, txt_mt_amount, txt_mt_bank_ac_mode, txt_mt_status, txt_mt_trnfee, txt_mt_remark;
        LoadingButton lb_Refund;
        txt_mt_trnid = view.findViewById(R.id.mt_trnid);
        txt_mt_trndate = view.findViewById(R.id.mt_trndate);
        txt_mt_cust_name = view.findViewById(R.id.mt_cust_name);
        txt_mt_rec_name = view.findViewById(R.id.mt_rec_name);
        txt_mt_amount = view.findViewById(R.id.mt_amount);
        txt_mt_bank_ac_mode = view.findViewById(R.id.mt_bank_ac_mode);
        txt_mt_status = view.findViewById(R.id.mt_status);
        txt_mt_trnfee = view.findViewById(R.id.mt_trnfee);
        txt_mt_remark = view.findViewById(R.id.mt_remark);
        lb_Refund = view.findViewById(R.id.loading_btn);

        txt_mt_trnid.setText(item.getTransactionID());
        txt_mt_trndate.setText(item.getTransactionDate());
        // Name and mobile are combined in one field, e.g. name "A" and mobile "99" display as "A
        // (99)".
        txt_mt_cust_name.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        txt_mt_amount.setText(item.getAmount());
        txt_mt_rec_name.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        txt_mt_bank_ac_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        txt_mt_status.setText(item.getStatus());
        txt_mt_trnfee.setText(item.getTransactionFee());
        txt_mt_remark.setText(item.getRemarks());

        // Matching ignores case, and getStatus must not be null. A status outside this list keeps
        // the layout's default text color.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txt_mt_status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txt_mt_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txt_mt_status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txt_mt_status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txt_mt_status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txt_mt_status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txt_mt_status.setTextColor(Color.rgb(200, 51, 2));
        }
        // The button is shown on every card; a click sends an inquiry for this card's transaction
        // id through CheckTransaction.
        lb_Refund.setVisibility(View.VISIBLE);

        lb_Refund.setOnClickListener(v -> {
            try {
                CheckTransaction(item.getTransactionID(), lb_Refund);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends an NTINQ inquiry built from the stored mobile number, SMS password and transaction id,
     * each trimmed. The button spins until the callback marks it successful or failed. An empty
     * response body marks it failed with the common error.
     */
    private void CheckTransaction(String transactionID, final LoadingButton lb_Refund) {
        try {
            lb_Refund.startLoading();
            String request = "<MRREQ><REQTYPE>NTINQ</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><TID>" + transactionID.trim() + "</TID></MRREQ>";
            // Wraps the XML request in a SOAP envelope for the NTD_TransactionInquiry operation;
            // the same name is used as the request tag.
            String soapRequestdata = CommonUtils.soapRequestdata(request, "NTD_TransactionInquiry");
            AndroidNetworking.post("  https://www.topupservice.example/mRechargeWSA/DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequestdata.getBytes())
                    .setTag("NTD_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {

                                    // The JSON is cut out of the SOAP reply from the first "{" to
                                    // the last "}" inclusive, e.g. "<r>{"MRRESP":{...}}</r>"
                                    // yields "{"MRRESP":{...}}". A reply without braces makes the
                                    // substring throw, which is handled below as the common error.
                                    String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject jsonObject = new JSONObject(json).getJSONObject("MRRESP");

                                    // STCODE 0 counts as success: the button shows success and
                                    // returns to its idle state after 3000 ms. Any other code
                                    // leaves it in the failed state. The server's STMSG is shown
                                    // in both cases.
                                    if (jsonObject.getInt("STCODE") == 0) {
                                        lb_Refund.loadingSuccessful();
                                        lb_Refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        }, 3000);
                                        listener.ShowErrorMsg(jsonObject.getString("STMSG"));
                                    } else {
                                        lb_Refund.loadingFailed();
                                        listener.ShowErrorMsg(jsonObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    // Parse failures and missing MRRESP, STCODE or STMSG keys all
                                    // end here, showing the common error instead of a server
                                    // message.
                                    e.printStackTrace();
                                    lb_Refund.loadingFailed();
                                    listener.ShowErrorMsg(mContext.getResources().getString(R.string.common_error));
                                }
                            } else {
                                lb_Refund.loadingFailed();
                                listener.ShowErrorMsg(mContext.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A nonzero code means the server answered, so its body is logged as
                            // well; a zero code logs only the error detail.
                            if (anError.getErrorCode() != 0) {
                                Log.d("Alden", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Alden", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Alden", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("Alden", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // Every network error marks the button failed and shows the common
                            // error, whatever was logged.
                            lb_Refund.loadingFailed();
                            listener.ShowErrorMsg(mContext.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed; no message
            // reaches the listener.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view returned from instantiateItem, so identity comparison is
        // enough.
        return view == object;
    }

}
