/*
 * Collects a recipient OTP in a dialog and submits or resends it through AsyncMTSubmitOTP. The
 * "origin" argument decides what follows a successful submit: a toast and callMethod(0) on the
 * host for rec_add, a success popup and a recipient list refresh for rec_adapter, or only the
 * refresh for rec_list_delete. Results come from the static ResponseString bean. The host activity
 * is cast to MTCallback, and to MTCallbackint for rec_add, so it must implement them. A submit
 * response closes the dialog whatever its status, while a resend leaves it open.
 */
package com.brideno.mtdmr;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.mtAsync.AsyncMTSubmitOTP;
import com.brideno.mtAsync.mtcall;
import com.brideno.mtbeans.RecepientDetailGeSe;
import com.brideno.mtinterface.MTCallback;
import com.brideno.mtinterface.MTCallbackint;

public class CustomDialogRcpntOTP extends DialogFragment {
    EditText edit_otp;
    Button btnSubmit, btnCancel;
    TextView resend_otp, head_text;
    String otp = "";
    /**
     * Value of the "origin" argument; it stays empty if no arguments were supplied, in which case
     * a successful submit only closes the dialog.
     */
    String originData = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = null;
        // The views are bound and the heading set before the arguments are read, so a missing
        // Bundle throws only at the last step, and the inflated layout is still returned with its
        // views in place.
        try {
            parent = inflater.inflate(R.layout.customdilog_otp, null, false);

            edit_otp = parent.findViewById(R.id.otp);
            btnSubmit = parent.findViewById(R.id.btnVerify);
            btnCancel = parent.findViewById(R.id.btnCancel);
            resend_otp = parent.findViewById(R.id.resend_otp);
            head_text = parent.findViewById(R.id.head_text);
            head_text.setText("Recepient OTP");
            originData = getArguments().getString("origin");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otp = edit_otp.getText().toString();
                // Only a zero-length entry is rejected; whitespace is submitted as it is.
                if (otp.isEmpty() || otp.equalsIgnoreCase("")) {
                    ShowErrorDialog(getActivity(), "Please Enter OTP", null);
                } else {
                    // The OTP is sent as typed, leading zeros included.
                    try {
                        if (BaseActivity.isInternetConnected(getActivity())) {
                            new AsyncMTSubmitOTP(getActivity(), new mtcall() {
                                @Override
                                public void onMessage(String message) {
                                    // Status 0 means success. The origin string, compared ignoring
                                    // case, picks the follow-up, and an unknown origin adds
                                    // nothing beyond closing the dialog.
                                    if (ResponseString.getStcode() == 0) {

                                        if (originData.equalsIgnoreCase("rec_add")) {
                                            Toast.makeText(getActivity(), ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                            ((MTCallbackint) getActivity()).callMethod(0);
                                        } else if (originData.equalsIgnoreCase("rec_adapter")) {
                                            // The refreshed list comes from the static
                                            // RecepientDetailGeSe bean, and false is passed as the
                                            // second updateView argument, while the cancel path
                                            // passes true.
                                            ShowSuccessDialog(getActivity(), ResponseString.getStmsg(), null);
                                            ((MTCallback) getActivity()).updateView(RecepientDetailGeSe.getRecepientArray(), false);
                                        } else if (originData.equalsIgnoreCase("rec_list_delete")) {
                                            ((MTCallback) getActivity()).updateView(RecepientDetailGeSe.getRecepientArray(), false);

                                        }

                                    } else {
                                        ShowErrorDialog(getActivity(), ResponseString.getStmsg(), null);
                                    }
                                    // Runs after both success and failure, so a wrong OTP closes
                                    // the dialog and the user must reopen it to try again.
                                    getDialog().dismiss();
                                }

                                // Left empty; the submit result is handled entirely in onMessage.
                                @Override
                                public void run(int from) {

                                }
                            }, otp).onPreExecute("EKO_SubmitAROTP");
                        } else {
                            ShowErrorDialog(getActivity(), getResources().getString(R.string.checkinternet), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog and tells the host through updateView(null, true),
                // passing no list.
                getDialog().dismiss();
                getDialog().dismiss();
                ((MTCallback) getActivity()).updateView(null, true);
            }
        });

        // Resend passes the integer 0 instead of the typed OTP, with the operation name
        // EKO_ResendAROTP, and keeps the dialog open so the new code can be entered.
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception while starting the resend is discarded without being printed,
                    // unlike the submit path.
                    if (BaseActivity.isInternetConnected(getActivity())) {
                        new AsyncMTSubmitOTP(getActivity(), new mtcall() {
                            @Override
                            public void onMessage(String message) {
                                // Success shows only a short toast, while a failure status shows
                                // the server message in the error popup.
                                if (ResponseString.getStcode() == 0) {
                                    Toast.makeText(getActivity(), ResponseString.getStmsg(), Toast.LENGTH_SHORT).show();

                                } else {
                                    ShowErrorDialog(getActivity(), ResponseString.getStmsg(), null);
                                }
                            }

                            @Override
                            public void run(int from) {

                            }
                        }, 0).onPreExecute("EKO_ResendAROTP");

                    } else {
                        ShowErrorDialog(getActivity(), getResources().getString(R.string.checkinternet), null);
                    }

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Error popup titled with the app name; the closure, null at every call here, is attached to
     * its OK button.
     */
    public void ShowErrorDialog(final Context context, String message, Closure closure) {
        new AwesomeErrorDialog(context).setTitle(context.getResources().getString(R.string.app_name)).setMessage(message).setCancelable(false).setColoredCircle(R.color.dialogErrorBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white).setCancelable(true).setButtonText(getString(R.string.dialog_ok_button)).setButtonBackgroundColor(R.color.dialogErrorBackgroundColor).setButtonText(getString(R.string.dialog_ok_button)).setErrorButtonClick(closure).show();

    }

    /**
     * Success popup that is not cancelable, with a positive button labelled from dialog_ok_button;
     * it is shown only for the rec_adapter origin.
     */
    public void ShowSuccessDialog(final Context context, String message, Closure closure) {
        new AwesomeSuccessDialog(context).setTitle(context.getResources().getString(R.string.app_name)).setMessage(message).setColoredCircle(R.color.dialogSuccessBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(false).setPositiveButtonText(getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setPositiveButtonTextColor(R.color.white).setPositiveButtonClick(closure).show();

    }

}
