/*
 * Screen that checks the recipient form, sends the add-recipient request, and then either closes
 * with RESULT_OK or opens the recipient OTP dialog. The reply lambda reads ResponseString for the
 * status and RecepientDetailGeSe for whether an OTP is needed, so it relies on the call having set
 * both before it runs. Both callback interfaces end the screen through callMethod.
 */
package com.brideno.mtdmr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.mtAsync.AsyncMTAddRecepient;
import com.brideno.mtbeans.RecepientDetailGeSe;
import com.brideno.mtinterface.MTCallback;
import com.brideno.mtinterface.MTCallbackint;

import java.util.ArrayList;

/**
 * Adds a recipient to the logged-in sender. When the server asks for the recipient OTP, the
 * recipient OTP dialog ("rec_add") verifies it; the screen then returns RESULT_OK.
 */
public class MoneyTransferAddRecepient extends BaseActivity implements MTCallbackint, MTCallback {
    private EditText editName, editMobile, editIFSC, editAcNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.mt_add_recepient, null, false);
        // Inserted at index 0 of the base activity's container, ahead of whatever the base layout
        // already holds there.
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("Add Recipient");

        editName = findViewById(R.id.rec_add_name);
        editMobile = findViewById(R.id.rec_add_mobile);
        editIFSC = findViewById(R.id.rec_add_ifsc);
        editAcNo = findViewById(R.id.rec_add_acno);
        findViewById(R.id.rec_add_submit).setOnClickListener(v -> addRecepient());
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows. For example, a
     * 9-digit mobile with an empty IFSC reports only the mobile. Lengths are counted after
     * trimming.
     */
    private void addRecepient() {
        String name = editName.getText().toString().trim();
        String mobile = editMobile.getText().toString().trim();
        String ifsc = editIFSC.getText().toString().trim();
        String acNo = editAcNo.getText().toString().trim();
        if (name.isEmpty()) {
            ShowErrorDialog(this, "Kindly Provide Recipient Name", null);
            return;
        } else if (mobile.length() != 10) {
            ShowErrorDialog(this, "Kindly Provide 10 Digit Recipient Mobile No.", null);
            return;
        } else if (ifsc.length() != 11) {
            ShowErrorDialog(this, "Kindly Provide 11 Character IFSC Code", null);
            return;
        } else if (acNo.isEmpty()) {
            ShowErrorDialog(this, "Kindly Provide Account No.", null);
            return;
        } else if (!isNetworkConnected()) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
            return;
        }
        // Every validation return comes before this, so a spinner is shown only when a request is
        // really sent; the reply hides it.
        showLoading();
        new AsyncMTAddRecepient(this, list -> {
            hideLoading();
            // Any non-zero STCODE is shown as an error with the server's message, and the screen
            // stays open for another try.
            if (ResponseString.getStcode() != 0) {
                ShowErrorDialog(this, ResponseString.getStmsg(), null);
            } else if (RecepientDetailGeSe.isRecOTpRequired() == 1) {
                CustomDialogRcpntOTP dialog = new CustomDialogRcpntOTP();
                Bundle bundle = new Bundle();
                bundle.putString("origin", "rec_add");
                dialog.setArguments(bundle);
                // Made non-cancelable, so back or an outside touch cannot dismiss it.
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "dialog");
            } else {
                // No OTP is needed, so the screen closes at once with RESULT_OK.
                callMethod(0);
            }
        }, name, mobile, ifsc, acNo).onPreExecute("EKO_AddRecipient");
    }

    @Override
    public void callMethod(int from) {
        // The argument is ignored; every path through here returns RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /** The OTP dialog was cancelled: the recipient stays added (unverified), so the list is refreshed too. */
    @Override
    public void updateView(ArrayList<RecepientDetailGeSe> arrayList, boolean isActivityRefresh) {
        callMethod(0);
    }
}
