/*
 * Lets the user redeem an amount from the commission balance kept in ResponseString. onCreateView
 * reuses a generic layout, hiding the id and amount rows and the accept button and relabelling the
 * reject button as Submit. onActivityCreated prefills the entry with the full available balance
 * and validates the amount on click before callWebService posts it as a SOAP request. On a success
 * code the returned balance, discount and outstanding values are written back into ResponseString,
 * the balance displays are refreshed and the dialog closes; other outcomes show an error dialog.
 * Of the MvpView methods, only showLoading and hideLoading do work; isNetworkConnected returns
 * false and callWebService checks connectivity through BaseActivity instead.
 */
package com.brideno;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.textfield.TextInputLayout;
import com.brideno.Beans.ResponseString;
import com.brideno.base.BaseActivity;
import com.brideno.base.MvpView;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONObject;

public class CustomDialogRedeemActivity extends DialogFragment implements MvpView {
    TextView txtAvailable, try_id, try_amnt;
    Button btnReject, btnAccept;
    EditText editAmount;
    TextInputLayout til;
    BaseActivity baseActivity;
    String orid, trl_amount;

    /**
     * Kept so hideLoading can cancel the dialog that showLoading opened.
     */
    private ProgressDialog mProgressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trl_customdialoglayout, null, false);
        editAmount = view.findViewById(R.id.remarks);
        txtAvailable = view.findViewById(R.id.dialog_oid);
        try_id = view.findViewById(R.id.try_id);
        try_amnt = view.findViewById(R.id.try_amnt);
        btnReject = view.findViewById(R.id.btnReject);
        btnAccept = view.findViewById(R.id.btnAccept);
        til = view.findViewById(R.id.inputlayoutId);
        baseActivity = new BaseActivity();
        getDialog().setTitle("Redeem Discount");
        try_id.setVisibility(View.GONE);
        try_amnt.setVisibility(View.GONE);
        btnAccept.setVisibility(View.GONE);
        btnReject.setText(getResources().getString(R.string.btn_submit));
        til.setHint("Amount");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The current commission is shown both as the editable default amount and as the available
        // figure.
        editAmount.setText(ResponseString.getCommision());
        txtAvailable.setText(ResponseString.getCommision());
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount;
                try {
                    amount = Double.parseDouble(editAmount.getText().toString());
                } catch (NumberFormatException ex) {
                    // an empty or malformed amount is treated as no amount entered
                    amount = 0;
                }
                // Parsed without a fallback, so the stored commission must be a numeric string.
                double avlamount=Double.parseDouble(ResponseString.getCommision());
                // With 150.00 available: an entry of 0 or blank gets the enter-amount error, 200
                // gets "Amount not more than 150.0", and 150 is sent.
                if (amount <= 0) {
                    til.setErrorEnabled(true);
                    til.setError(getResources().getString(R.string.plsenteramnt));
                    editAmount.requestFocus();
                } else if(amount>avlamount){
                    til.setErrorEnabled(true);
                    til.setError("Amount not more than "+avlamount);
                    editAmount.requestFocus();
                } else {
                    callWebService(amount);
                }
            }
        });
    }


    protected void callWebService(double amount) {
        try {
            if (BaseActivity.isInternetConnected(getActivity())) {
                showLoading();
                // The double is concatenated directly, so an entry of 50 is sent as "50.0".
                String strRqst = "<MRREQ><REQTYPE>RED</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><AMT>" + amount + "</AMT></MRREQ>";
                String strSoapData = CommonUtils.soapRequestdata(strRqst, "RedeemDiscount");
                Rx2AndroidNetworking.post("  https://www.mobiletopup.example/TopupWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strSoapData.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("RedeemDiscount")
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // A null result from GetJSON is handled as a parsing error in the else
                        // branch below.
                        JSONObject jsonObject = BaseActivity.GetJSON(response);
                        if (jsonObject != null) {
                            BaseActivity.WriteLog("Alden", jsonObject.toString());
                            try {
                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                int status_code = jsonObject.getInt("STCODE");
                                // Only code 0 updates the stored values; any other code shows the
                                // server's STMSG text.
                                if (status_code == 0) {

                                    ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                    ResponseString.setBal(jsonObject.getString("BALANCE"));
                                    ResponseString.setCommision(jsonObject.getString("DISCOUNT"));
                                    ResponseString.setOutstanding(jsonObject.getString("OS"));
                                    // These run after the new balance, discount and outstanding
                                    // values have been stored in ResponseString.
                                    BaseActivity.UpdateBalance();
                                    BaseActivity.SetHomeBal(getActivity().getBaseContext());
                                    hideLoading();
                                    getDialog().dismiss();

                                } else {
                                    // The entry is cleared on rejection so the user types a new
                                    // amount.
                                    editAmount.setText("");
                                    hideLoading();
                                    ShowErrorDialog(getActivity(), jsonObject.getString("STMSG"), null);
                                }
                            } catch (Exception ex) {
                                hideLoading();
                                ex.printStackTrace();
                                // Skipped when the dialog is no longer added, since there would be
                                // no activity to show it on.
                                if (isAdded()) ShowErrorDialog(getActivity(), "Data Parsing Error", null);
                            }
                        } else {
                            hideLoading();
                            if (isAdded()) ShowErrorDialog(getActivity(), "Data Parsing Error", null);
                        }
                        // Repeated calls do nothing once the progress dialog is cancelled, because
                        // hideLoading checks isShowing.
                        hideLoading();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A dialog dismissed meanwhile has no activity to show the error on.
                        if (isAdded()) ShowErrorDialog(getActivity(), getResources().getString(R.string.api_default_error), null);
                        hideLoading();
                    }
                });
            } else {
                ShowErrorDialog(getActivity(), getResources().getString(R.string.checkinternet), null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and shows an error dialog titled with the app name; closure is attached to the OK
     * button, and every caller here passes null.
     */
    private void ShowErrorDialog(Context context, String msg, Closure closure) {
        new AwesomeErrorDialog(context).setTitle(context.getResources().getString(R.string.app_name)).setMessage(msg).setCancelable(false).setColoredCircle(R.color.dialogErrorBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white).setCancelable(true).
                setButtonText(getString(R.string.dialog_ok_button)).setButtonBackgroundColor(R.color.dialogErrorBackgroundColor).setButtonText(getString(R.string.dialog_ok_button)).setErrorButtonClick(closure).show();
    }

    @Override
    public void showLoading() {
        // Cancels any earlier progress dialog before the field is replaced, so only one stays
        // open.
        hideLoading();
        mProgressDialog = CommonUtils.showLoadingDialog(getActivity());

    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.cancel();
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onError(int resId) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showMessage(int resId) {

    }

    @Override
    public boolean isNetworkConnected() {
        // Always false; this class uses BaseActivity.isInternetConnected for its own checks.
        return false;
    }

    @Override
    public void openActivityOnTokenExpire() {

    }
}
