/*
 * Shows a complaint form for one transaction: the transaction id and mobile number given to the
 * constructor are displayed, the user picks a remark from a spinner, and Submit posts a SOAP
 * complaint request. The two values travel in the arguments bundle and are read back in
 * onActivityCreated, which relies on the views that onCreateView has already looked up. The chosen
 * remark is held in the remarks field, and the click handler reads it when building the request.
 * On a reply, the JSON inside the response is parsed, its status stored in ResponseString, the
 * dialog dismissed and the message toasted; without a connection an error dialog is shown instead.
 */
package com.brideno;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.brideno.Beans.ResponseString;
import com.brideno.adapter.CustomSpinner;
import com.brideno.utils.CommonUtils;
import com.brideno.utils.NetworkUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import org.json.JSONObject;

public class CustomComplaintDialog extends DialogFragment {
    TextView txtTrnId, txtmobileno;
    CustomSpinner cmplntRemarks;
    /**
     * Starts empty, so a Submit before any remark is chosen sends CDTL with only the transaction
     * id.
     */
    String remarks = "";
    String trnId, mobileno;
    Context context;
    String[] remarkArray;
    Button btnSubmit;

    /**
     * Used when the system recreates the dialog (e.g. on rotation); the values come back from the
     * arguments.
     */
    public CustomComplaintDialog() {
    }

    /**
     * The three values are stored here, the two text values also as arguments so that a recreated
     * dialog has them. They are shown in onActivityCreated, and trnId is sent when Submit is pressed.
     */
    public CustomComplaintDialog(Context context, String trnId, String mobileno) {
        this.context = context;
        this.trnId = trnId;
        this.mobileno = mobileno;
        Bundle args = new Bundle();
        args.putString("trnId", trnId);
        args.putString("mobileno", mobileno);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_complaint_dialog, null, false);
        txtTrnId = view.findViewById(R.id.trnno);
        txtmobileno = view.findViewById(R.id.mobileno);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        cmplntRemarks = view.findViewById(R.id.number_spinner);
        getDialog().setTitle("Complaint");
        String[] remarkArr = {"Customer Not Get Balance", "Wrong Operator Recharge"};

        // The prompt text here is the same literal that onItemSelected compares against; if the
        // prompt is reported as a selection, it is skipped only while both strings match.
        cmplntRemarks.initializeStringValues(remarkArr, "--- Select Remark ---");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from the attached activity because a dialog recreated through the no-argument
        // constructor has no context field set.
        context = getActivity();
        // Read from the arguments rather than the fields, since the arguments are what survive
        // recreation.
        trnId = getArguments().getString("trnId");
        mobileno = getArguments().getString("mobileno");
        txtTrnId.setText(trnId);
        txtmobileno.setText(mobileno);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads remarks when the button is pressed, so the latest spinner choice is sent.
                callWebService(trnId, remarks);
            }
        });
        cmplntRemarks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the prompt again keeps the previously chosen remark.
                if (!parent.getSelectedItem().equals("--- Select Remark ---")) {
                    remarks = parent.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void callWebService(String trnId, String Remarkmsg) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // CDTL joins the remark and trnId with no separator, e.g. "Wrong Operator
                // Recharge" and "123" give "Wrong Operator Recharge123". The stored mobile number
                // and password must be set, or trim throws and the outer catch only logs it.
                String strRqst = "<MRREQ><REQTYPE>CMP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><CTYPE>1</CTYPE><CDTL>" + Remarkmsg + trnId + "</CDTL></MRREQ>";
                // CommonUtils.soapRequestdata receives the XML and the operation name
                // ComplaintRegister, and its result is posted as the raw request body.
                String strSoapData = CommonUtils.soapRequestdata(strRqst, "ComplaintRegister");
                Rx2AndroidNetworking.post("  https://www.mobiletopup.example/TopupWSA//Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strSoapData.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("ComplaintRegister")
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            try {
                                // Keeps the text from the first '{' to the last '}' inclusive, so
                                // a JSON object wrapped in SOAP markup is parsed alone; with no
                                // brace, indexOf gives -1 and substring throws into the catch
                                // below.
                                String strResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(strResponse);
                                Log.d("jsonObject asynctask2", "" + jsonObject);
                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                // The status code is stored but not branched on; the message is
                                // toasted whatever its value.
                                int status_code = jsonObject.getInt("STCODE");

                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                ResponseString.setStcode(status_code);
                                getDialog().dismiss();
                                // The toast uses the activity the dialog was last attached to.
                                Toast.makeText(context, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(context, context.getString(R.string.api_default_error), Toast.LENGTH_LONG).show();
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
     * button, and the caller in this class passes null.
     */
    public void ShowErrorDialog(Context context, String msg, Closure closure) {
        new AwesomeErrorDialog(context).setTitle(context.getResources().getString(R.string.app_name)).setMessage(msg).setCancelable(false).setColoredCircle(R.color.dialogErrorBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white).setCancelable(true).
                setButtonText(getString(R.string.dialog_ok_button)).setButtonBackgroundColor(R.color.dialogErrorBackgroundColor).setButtonText(getString(R.string.dialog_ok_button)).
                setErrorButtonClick(closure).show();
    }
}
