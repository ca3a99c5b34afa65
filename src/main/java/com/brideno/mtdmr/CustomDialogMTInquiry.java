/*
 * Shows a dialog that asks for a transaction ID and submits it as an inquiry. onCreateView builds
 * the view, and onActivityCreated attaches the submit listener once the button field is set. A
 * click reads the ID into trnid, rejects empty input, checks connectivity and starts
 * mtasyncinquiry with the operation name EKO_TransactionInquiry. The callback takes the outcome
 * from the static ResponseString bean rather than from an argument. Every outcome of this flow,
 * success included, is reported through ShowErrorDialog.
 */
package com.brideno.mtdmr;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.mtAsync.mtasyncinquiry;
import com.brideno.register.call;
import com.brideno.utils.NetworkUtils;

import life.sabujak.roundedbutton.RoundedButton;

public class CustomDialogMTInquiry extends DialogFragment {
    private RoundedButton btnSubmit;
    EditText edit_trnid;
    /**
     * Holds the ID read on the latest click, starting as an empty string; callSubmitService reads
     * it from here, so it must be set before that call.
     */
    String trnid = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root of mt_custom_inquiry are not
        // applied here; the dialog window hosts the view instead.
        View parent = inflater.inflate(R.layout.mt_custom_inquiry, null, false);
        edit_trnid = parent.findViewById(R.id.mt_inquiry_trnid);
        btnSubmit = parent.findViewById(R.id.btn_submit);

        // getDialog() returns null if this fragment is embedded instead of shown as a dialog, so
        // this line relies on it being shown as one, as startEnquiryActivity does.
        getDialog().setTitle(getResources().getString(R.string.enquiry));
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trnid = edit_trnid.getText().toString();
                // Both tests match only a zero-length string, so input such as a single space is
                // passed on to the service unchanged.
                if (trnid.isEmpty() || trnid.equalsIgnoreCase("")) {
                    ShowErrorDialog(getActivity(), "Please Enter TRN ID", null);
                } else {
                    callSubmitService();
                }
            }
        });

    }

    /**
     * Any exception thrown while checking the network or starting the task is printed and
     * otherwise ignored, and the dialog stays open.
     */
    public void callSubmitService() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // The second constructor argument is an empty string, and onPreExecute is called
                // directly with the operation name.
                new mtasyncinquiry(getActivity(), new call() {
                    public void onMessage(String message) {
                    }

                    @Override
                    public void run(int from) {
                        // Status 0 shows the message and then closes the inquiry dialog; any other
                        // code shows the message but keeps the dialog open, so the user can
                        // correct the ID and retry.
                        if (ResponseString.getStcode() == 0) {
                            ShowErrorDialog(getActivity(), ResponseString.getStmsg(), null);
                            getDialog().dismiss();
                        } else {
                            ShowErrorDialog(getActivity(), ResponseString.getStmsg(), null);
                        }
                    }
                }, trnid, "").onPreExecute("EKO_TransactionInquiry");

            } else {
                ShowErrorDialog(getActivity(), getResources().getString(R.string.checkinternet), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Error popup titled with the app name; the closure is attached to its OK button, and every
     * caller in this class passes null.
     */
    public void ShowErrorDialog(final Context context, String message, Closure closure) {
        new AwesomeErrorDialog(context).setTitle(context.getResources().getString(R.string.app_name)).setMessage(message).setCancelable(false).setColoredCircle(R.color.dialogErrorBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white).setCancelable(true).setButtonText(getString(R.string.dialog_ok_button)).setButtonBackgroundColor(R.color.dialogErrorBackgroundColor).setButtonText(getString(R.string.dialog_ok_button)).setErrorButtonClick(closure).show();

    }

    /**
     * Success popup that is not cancelable, with one positive button labelled from
     * dialog_yes_button.
     */
    public void ShowSuccessDialog(final Context context, String message, Closure closure) {
        new AwesomeSuccessDialog(context).setTitle(context.getResources().getString(R.string.app_name)).setMessage(message).setColoredCircle(R.color.dialogSuccessBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(false).setPositiveButtonText(getString(R.string.dialog_yes_button)).setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setPositiveButtonTextColor(R.color.white).setPositiveButtonClick(closure).show();

    }
}
