/*
 * Collects and submits a recharge or bill payment for one service, with the flow chosen by the
 * first element of the "src" int array extra: flow 1 sends an MRCH request to the MobileRecharge
 * method, flow 2 a DRCH request carrying a customer id to DTHRecharge, and flow 3 a PPB request to
 * PostPaidBillPay. onCreate reads the intent extras, picks the operator image, shows or hides
 * controls for the flow and wires the buttons; the submit button validates the form and opens a
 * confirmation dialog, and only its yes closure sends the request. The lookup methods (offers,
 * customer info, postpaid bill, circle list, simple plan) each wrap an XML MRREQ in a SOAP body
 * with CommonUtils.soapRequestdata, post it, pull a JSON object out of the reply and read MRRESP,
 * where STCODE 0 means success. The intent-derived fields ServiceID, SMSCode and source, plus the
 * edit fields, are shared by all of these and read at the moment each request is built.
 */
package com.brideno.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.textfield.TextInputLayout;
import com.brideno.Beans.CircleListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.Beans.RofferGeSe;
import com.brideno.R;
import com.brideno.adapter.AdapterRofferPlan;
import com.brideno.adapter.MplanCircleAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.home.OnItemClickListener;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class RechargeActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Adapter for the circle-list dialog; viewplan_dialog replaces it on every open, and its item
     * click reads the tapped circle back from this field.
     */
    MplanCircleAdapter MPSAdapter;
    /**
     * Taken from the "src" extra; only element 0 is ever read, and its value 1, 2 or 3 selects the
     * flow for visibility, validation, the confirmation text and the request built on confirm.
     */
    int[] source;
    /**
     * String entries read by onItemClick(int), which takes the text before the first '-' as the
     * amount; onCreate starts it empty.
     */
    ArrayList<String> strOffer;
    /**
     * Rebuilt from scratch on each successful circle-list reply and handed to viewplan_dialog.
     */
    ArrayList<CircleListGeSe> circlearray;
    Spinner oprlist;
    /**
     * txtcutmoreid holds the customer id used by flow 2 and by the customer-info lookup; edtmobile
     * holds the number being recharged; edtAmount holds the amount, which is sent as the typed
     * text.
     */
    EditText txtcutmoreid,edtmobile,edtAmount;
    /**
     * Passed to ValidateSMSPin, whose returned text is treated as an error message, with an empty
     * string meaning the pin is acceptable.
     */
    TextInputLayout TIL_Smspin;
    /**
     * Its selected position is sent as STV in every recharge request; onCreate forces segment 0
     * and hides it for restricted operators and for flows 2 and 3.
     */
    SegmentedControl rchType;
    File tempfile;
    /**
     * ServiceID is sent as SERID and also names the cached operator image; SMSCode is sent as
     * OPCODE; ServiceName is shown as the title and in the confirmation text.
     */
    String ServiceID,SMSCode,ServiceName;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private static final int PICK_CONTACT = 1000;
    /**
     * Operator ids for which onCreate fixes the recharge type to segment 0 and hides the type
     * control.
     */
    private static Integer[] restrictedOprId =new Integer[]{1,4,3,5,6,9,17,18};
    /**
     * Base directory for the cached operator image, chosen once in onCreate.
     */
    private File extBaseDir;

    private ImageView oprImage;
    /**
     * From the "oprid" extra, defaulting to 0; it builds the drawable name and is checked against
     * restrictedOprId.
     */
    private int oprID;
    private TextView OprName;
    /**
     * Offer button: made visible only in flow 1 and hidden in flows 2 and 3; a tap runs GetRoffer.
     */
    private RoundedButton boroffer;
    private RecyclerView OfferRecycler;
    private RoundedButton btncstmrinfo;
    private RoundedButton btnverifybill;
    private RoundedButton btnSubmit;
    private EditText edtSMSPin;
    /**
     * Read from the "viewlink" extra only when the flow is 1; stays null otherwise.
     */
    private String viewplanlink;
    String edited_oprid="0";
    /**
     * Builds the screen once: reads the extras, loads the operator image, applies the per-flow
     * visibility rules and attaches every click and touch listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and inserted at index 0 of the base class's containerLayout,
        // so this screen's views come before anything else that container holds.
        View contentView = inflater.inflate(R.layout.activity_recharge, null, false);
        containerLayout.addView(contentView, 0);

        // source is dereferenced below without a guard, so the caller must pass "src" with at
        // least one element.
        if (getIntent() != null) {
            source = getIntent().getIntArrayExtra("src");
            ServiceID = getIntent().getStringExtra("serid");
            SMSCode = getIntent().getStringExtra("scode");
            ServiceName = getIntent().getStringExtra("sername");
            oprID = getIntent().getIntExtra("oprid",0);
            if(source[0]==1){
                viewplanlink=getIntent().getStringExtra("viewlink");
            }
        }

        oprImage = findViewById(R.id.opr_image);
        OprName = findViewById(R.id.txt_opr_name);
        edtmobile = findViewById(R.id.et_mobile);
        edtSMSPin = findViewById(R.id.et_smspin);
        edtAmount = findViewById(R.id.et_amount);

        TIL_Smspin = findViewById(R.id.TIL_Smspin);

        btncstmrinfo = findViewById(R.id.btncstmrinfo);
        txtcutmoreid=findViewById(R.id.et_custmoreid);

        btnverifybill=findViewById(R.id.btnviewplan);

        boroffer = findViewById(R.id.roffer);
        rchType = findViewById(R.id.rchtype_control);
        btnSubmit = findViewById(R.id.btnSubmit);

        strOffer = new ArrayList<>();
        // Drawable name is a flow prefix plus the operator id: "pr" for flow 1, "d" for flow 2,
        // "po" otherwise; for example oprID 5 gives "pr5" in flow 1, "d5" in flow 2 and "po5" in
        // flow 3.
        String oprimgname="po"+oprID;
        if(source[0]==1){
           oprimgname="pr"+oprID;
        }else if(source[0]==2){
            oprimgname="d"+oprID;
        }

        // The image cache lives under external storage when checkExternalStorage passes, otherwise
        // under the app's files directory.
        if (checkExternalStorage()){
            extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = getFilesDir();
        }

        // Cached image path is <base>/<app name>/<ServiceID>.jpg, so two services with the same
        // ServiceID share one file.
        File imgfil = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + ServiceID + ".jpg");

        // getIdentifier returns 0 when no drawable has that name; the order is bundled drawable
        // first, then the cached file, then the placeholder plus a download request.
        int resId = getResources().getIdentifier(oprimgname, "drawable", getPackageName());
        if(resId!=0){
            Picasso.get().load(resId).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
        }else{
            if (imgfil.exists()) {
                Picasso.get().load(imgfil).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
            }else {
                try {
                    // The placeholder is shown straight away so the view is never empty while the
                    // download is requested.
                    Picasso.get().load(R.drawable.image_not_available).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
                    requestForImageDownload(RechargeActivity.this, ServiceID, "0", "960");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        OprName.setText(ServiceName);

        // The return value is ignored here; the same call at submit time supplies the error text.
        ValidateSMSPin(TIL_Smspin);
        // These blocks run in order and later ones override earlier ones. Flow 1: type control
        // shown unless the operator is restricted, customer-id views hidden, offer button shown.
        // Flow 2: type control, mobile field and offer button hidden, customer-info button left as
        // the layout sets it. Flow 3: type control, customer-id views and offer button hidden,
        // bill button shown.
        if(checkArray(restrictedOprId,oprID)){
            rchType.setSelectedSegment(0);
            rchType.setVisibility(View.GONE);
        }else{
            rchType.setSelected(false);
            rchType.setVisibility(View.VISIBLE);
        }
        // Selecting segment 0 before hiding the control keeps the selected position at 0 or more,
        // so the submit check on the recharge type passes even though the user cannot see it.
        if (source[0] == 2 || source[0]==3) {
            rchType.setSelectedSegment(0);
            rchType.setVisibility(View.GONE);
        }
        if (source[0] == 2 ) {
            edtmobile.setVisibility(View.GONE);
        }
        if (source[0] == 1 || source[0]==3) {
            rchType.setSelectedSegment(0);
            btncstmrinfo.setVisibility(View.GONE);
            txtcutmoreid.setVisibility(View.GONE);
        }
        if (source[0] == 1) {
            rchType.setSelectedSegment(0);
            boroffer.setVisibility(View.VISIBLE);
        }
        if(source[0]==3){
            btnverifybill.setVisibility(View.VISIBLE);
        }
        if (source[0] == 2 || source[0]==3) {
            rchType.setSelectedSegment(0);
            boroffer.setVisibility(View.GONE);
        }


        // The bill button fetches postpaid bill details for the number in edtmobile.
        btnverifybill.setOnClickListener(new BrowsePlanClickListener1());

        btncstmrinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCustomerInfo();
            }
        });

        // A tap on the right-hand drawable of the mobile field opens the contact picker
        edtmobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (edtmobile.getRight() - edtmobile.getCompoundDrawables()[2].getBounds().width())) {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
                        contactPickerIntent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(contactPickerIntent,PICK_CONTACT);
                        // Returning true consumes the release so the field does not also treat it
                        // as an edit tap; returning false keeps normal editing everywhere else.
                        return true;
                    }
                }
                return false;
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and each failure shows one dialog and returns, so
                // only the first problem is reported: customer id (flow 2), operator, recharge
                // type, mobile present (flows 1 and 3), exactly 10 characters (flow 1), amount
                // above zero, then the SMS pin.
                String rmobile=edtmobile.getText().toString();
                String custnid=txtcutmoreid.getText().toString();
                double amt=0;
                // An empty amount leaves amt at 0, which the amount check below rejects; "0" or
                // "-5" are rejected the same way.
                if (edtAmount.getText().toString().length() != 0) {
                    amt=Double.parseDouble(edtAmount.getText().toString());
                }

                if (source[0] == 2 && custnid.isEmpty()){
                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.plsecustmoreid), null);
                    return;
                }

                if (ServiceID.isEmpty() || SMSCode.isEmpty()) {
                    ShowErrorDialog(RechargeActivity.this, "Select Operator", null);
                    return;
                }

                // A negative position means no segment is selected.
                if(rchType.getSelectedAbsolutePosition()<0){
                    ShowErrorDialog(RechargeActivity.this, "Select Recharge Type", null);
                    return;
                }

                if(source[0] == 1 || source[0] == 3){
                    if(rmobile.isEmpty()){
                        ShowErrorDialog(RechargeActivity.this, "Enter Mobile No.", null);
                        return;
                    }
                }

                if(source[0] == 1){
                    // Only the length is checked here, not that the characters are digits; flow 3
                    // only needs a non-empty number.
                    if(rmobile.length() != 10){
                        ShowErrorDialog(RechargeActivity.this, "Enter 10 Digit Mobile No.", null);
                        return;
                    }
                }

                if(amt <= 0){
                    ShowErrorDialog(RechargeActivity.this, "Enter Amount", null);
                    return;
                }

                // A non-empty result is the message to show, and the request is not built.
                String SMSPIN = ValidateSMSPin(TIL_Smspin);
                if(!SMSPIN.isEmpty()){
                    ShowErrorDialog(RechargeActivity.this,SMSPIN,null);
                    return;
                }

                // amt is a double, so a typed "150" appears as "150.0" here, while the request
                // itself sends the typed text "150".
                String Confirmation="";
                if (source[0] == 1 || source[0]==3) {
                    Confirmation="Operator : "+ ServiceName+"" +
                            "\nType : "+rchType.getSelectedViewHolder().getSegmentData().toString()+"" +
                            "\nMobile No : "+rmobile+"" +
                            "\nAmount : "+amt;
                }else{
                    Confirmation="Operator : "+ ServiceName+"" +
                            "\nCustmore Id : "+custnid+"" +
                            "\nAmount : "+amt;
                }

                // Runs only after the user confirms, so connectivity is checked at confirm time,
                // not when submit was pressed.
                Closure YesClosure;
                YesClosure=new Closure() {
                    @Override
                    public void exec() {
                        if (!isNetworkConnected()) {
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.checkinternet), null);
                            return;
                        }
                        showLoading();

                        String RequestXml;
                        String BodyText;
                        String MethodFor;

                        // Every flow sends the account mobile and SMS password from
                        // ResponseString, the operator code, the target (mobile number or customer
                        // id), the amount text and the selected type position; user-typed values
                        // go through htmlEncode so characters such as & or < become entities and
                        // cannot break the XML.
                        if (source[0]==1) {
                            //Do Mobile Recharge API and Get Response
                            RequestXml = "<MRREQ>" +
                                    "<REQTYPE>MRCH</REQTYPE>" +
                                    "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                                    "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                                    "<OPCODE>"+SMSCode.trim()+"</OPCODE>" +
                                    "<CMOBNO>"+TextUtils.htmlEncode(edtmobile.getText().toString().trim())+"</CMOBNO>" +
                                    "<AMT>"+TextUtils.htmlEncode(edtAmount.getText().toString())+"</AMT>" +
                                    "<STV>"+rchType.getSelectedAbsolutePosition()+"</STV>" +
                                    "</MRREQ>";
                            BodyText=CommonUtils.soapRequestdata(RequestXml,"MobileRecharge");
                            MethodFor="MobileRecharge";
                        }else if (source[0]==2) {
                            //Do DTH Recharge API and Get Response
                            RequestXml = "<MRREQ>" +
                                    "<REQTYPE>DRCH</REQTYPE>" +
                                    "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                                    "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                                    "<OPCODE>"+SMSCode.trim()+"</OPCODE>" +
                                    "<CID>"+TextUtils.htmlEncode(txtcutmoreid.getText().toString().trim())+"</CID>" +
                                    "<AMT>"+TextUtils.htmlEncode(edtAmount.getText().toString())+"</AMT>" +
                                    "<STV>"+rchType.getSelectedAbsolutePosition()+"</STV>" +
                                    "</MRREQ>";
                            BodyText=CommonUtils.soapRequestdata(RequestXml,"DTHRecharge");
                            MethodFor="DTHRecharge";
                        }else if(source[0]==3){
                            RequestXml = "<MRREQ>" +
                                    "<REQTYPE>PPB</REQTYPE>" +
                                    "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                                    "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                                    "<OPCODE>"+SMSCode.trim()+"</OPCODE>" +
                                    "<CMOBNO>"+TextUtils.htmlEncode(edtmobile.getText().toString().trim())+"</CMOBNO>" +
                                    "<AMT>"+TextUtils.htmlEncode(edtAmount.getText().toString())+"</AMT>" +
                                    "<STV>"+rchType.getSelectedAbsolutePosition()+"</STV>" +
                                    "</MRREQ>";
                            BodyText=CommonUtils.soapRequestdata(RequestXml,"PostPaidBillPay");
                            MethodFor="PostPaidBillPay";
                        }else {
                            hideLoading();
                            Toast.makeText(RechargeActivity.this, "Method Not Defined", Toast.LENGTH_LONG).show();
                            return;
                        }


                        // Recharges post to a different endpoint from the lookup methods, tagged
                        // with the method name.
                        Rx2AndroidNetworking.post("  https://www.topupgateway.example/mRechargeWSA/Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(BodyText.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag(MethodFor)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // GetJSON yields null when it cannot produce an object,
                                        // which is reported as a generic error.
                                        JSONObject jsonObj=GetJSON(response);
                                        if (jsonObj != null) {
                                            WriteLog("DevLog",jsonObj.toString());
                                            JSONObject mrResp;
                                            try {
                                                mrResp = jsonObj.getJSONObject("MRRESP");
                                                int Stcode = mrResp.getInt("STCODE");
                                                hideLoading();
                                                // On STCODE 0 the new BALANCE is stored and shown,
                                                // STMSG is toasted and the screen closes; any other
                                                // code leaves the form filled in so the user can
                                                // correct it and retry.
                                                if(Stcode==0){
                                                    ResponseString.setBal(mrResp.getString("BALANCE"));
                                                    UpdateBalance();
                                                    Toast.makeText(RechargeActivity.this, mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                                    finish();
                                                }else{
                                                    ShowErrorDialog(RechargeActivity.this, mrResp.getString("STMSG"), null);
                                                }
                                            } catch (Exception ex) {
                                                hideLoading();
                                                ex.printStackTrace();
                                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                            }
                                        } else {
                                            hideLoading();
                                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.api_default_error), null);
                                        hideLoading();
                                    }
                                });


                    }
                };

                // Declining the confirmation runs nothing and leaves the form as it was.
                Closure NoClosure;
                NoClosure=new Closure() {
                    @Override
                    public void exec() {

                    }
                };
                ShowConfirmationDialog(RechargeActivity.this,Confirmation,YesClosure,NoClosure);
            }
        });

        boroffer.setOnClickListener(new BrowsePlanClickListener());


    }

    /**
     * Fetches the bill for the entered postpaid number and shows it in an info dialog; it does not
     * fill the amount field. The pattern requires 10 digits starting with 6 to 9: "9876543210"
     * passes, while "5876543210" or "98765" stop here with focus moved back to the field.
     */
    private void  getPostpaidBillInfo() {
        try {
            if (edtmobile.getText().toString().length() == 0 || !(edtmobile.getText().toString().matches("^[6-9][0-9]{9}$"))) {
                edtmobile.requestFocus();
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.plsentermobileno), null);
                return;
            }

            if (!isInternetConnected(RechargeActivity.this)) {
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            showLoading();

            //Do Get Postpaid Bill Info API and Get Response
            String RequestXml = "<MRREQ>" +
                    "<REQTYPE>GPBI</REQTYPE>" +
                    "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                    "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                    "<SERID>"+ServiceID+"</SERID>" +
                    "<MOBILE>"+TextUtils.htmlEncode(edtmobile.getText().toString())+"</MOBILE>"+
                    "</MRREQ>";
            String BodyText=CommonUtils.soapRequestdata(RequestXml,"GetPostpaidBillInfo");

            AndroidNetworking.post("  https://www.topupgateway.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(BodyText.getBytes())
                    .setTag("GetPostpaidBillInfo")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                JSONObject jsonObj;
                                JSONObject mrResp;
                                try {
                                    // The JSON is cut from the first '{' through the last '}',
                                    // dropping the SOAP envelope around it; a reply with no braces
                                    // makes substring throw, which the catch below reports as a
                                    // generic error.
                                    jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    mrResp = jsonObj.getJSONObject("MRRESP");
                                    int Stcode=mrResp.getInt("STCODE");
                                    if(Stcode==0){
                                        // On success STMSG is an object whose BILLNO, CNM,
                                        // BILLDATE, DUEDATE and AMT become one line each; a
                                        // missing key throws and ends in the generic error.
                                        JSONObject mrresult=mrResp.getJSONObject("STMSG");
                                        String msg=mrresult.getString("BILLNO")+"\n"+
                                                mrresult.getString("CNM")+"\n"+
                                                mrresult.getString("BILLDATE")+"\n"+
                                                mrresult.getString("DUEDATE")+"\n"+
                                                "Bill Amount : "+ mrresult.getString("AMT");

                                        new AwesomeInfoDialog(RechargeActivity.this)
                                                .setTitle(R.string.app_name)
                                                .setMessage(msg)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {

                                                    }
                                                })
                                                .show();
                                    }else{
                                        ShowErrorDialog(RechargeActivity.this,mrResp.getString("STMSG"),null);
                                    }
                                    hideLoading();
                                } catch (Exception ex) {
                                    hideLoading();
                                    ex.printStackTrace();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                }
                            } else {
                                hideLoading();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                            }
                            // Every error path hides the loader before showing the dialog, so the
                            // spinner never stays up after a failure.
                            hideLoading();
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches plans for one circle, called from the circle-list dialog. On success STMSG is Base64
     * text decoded as UTF-8 HTML and shown in a web-view dialog; for example a decoded "<table>…"
     * page is rendered as is.
     */
    public void getSimplePlan(String circle){

        try {
            showLoading();
            //Do Get Simple Plan API and Get Response
            String RequestXml = "<MRREQ>" +
                    "<REQTYPE>GSPLAN</REQTYPE>" +
                    "<MOBILENO>"+ ResponseString.getMobno().trim() +"</MOBILENO>" +
                    "<SMSPWD>"+ ResponseString.getSmspwd().trim() +"</SMSPWD>" +
                    "<SERID>"+ServiceID+"</SERID>" +
                    "<CIRCLE>"+circle+"</CIRCLE>"+
                    "</MRREQ>";
            String BodyText=CommonUtils.soapRequestdata(RequestXml,"GetSimplePlan");
            Rx2AndroidNetworking.post("  https://www.topupgateway.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(BodyText.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body goes straight to the generic error, without trying to
                            // parse it.
                            if (!response.isEmpty()) {
                                JSONObject jsonObj;
                                JSONObject mrResp;
                                try {
                                    jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    mrResp = jsonObj.getJSONObject("MRRESP");
                                    int Stcode=mrResp.getInt("STCODE");
                                    if(Stcode==0){
                                        // Base64.DEFAULT decoding accepts line breaks in the text;
                                        // invalid Base64 throws and ends in the catch below.
                                        byte[] data = Base64.decode(mrResp.getString("STMSG"), Base64.DEFAULT);
                                        String webData = new String(data, "UTF-8");
                                        viewplanweb_dialog(webData);
                                    }else{
                                        String Stmsg=mrResp.getString("STMSG");
                                        ShowErrorDialog(RechargeActivity.this, Stmsg, null);
                                    }
                                    hideLoading();
                                } catch (Exception ex) {
                                    hideLoading();
                                    ex.printStackTrace();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                }
                            } else {
                                hideLoading();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            hideLoading();
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the circle list with only the account credentials and opens a picker of circle
     * names; choosing one calls getSimplePlan with that name.
     */
    public void GetMplanCircleList(){
        try {
            //Do Get Circle List API and Get Response
            String RequestXml = "<MRREQ>" +
                    "<REQTYPE>GCRL</REQTYPE>" +
                    "<MOBILENO>"+ ResponseString.getMobno().trim() +"</MOBILENO>" +
                    "<SMSPWD>"+ ResponseString.getSmspwd().trim() +"</SMSPWD>" +
                    "</MRREQ>";
            String BodyText=CommonUtils.soapRequestdata(RequestXml,"GetMplanCircleList");
            Rx2AndroidNetworking.post("  https://www.topupgateway.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(BodyText.getBytes())
                    .setTag("GetMplanCircleList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                JSONObject jsonObj;
                                JSONObject mrResp;
                                try {
                                    jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    mrResp = jsonObj.getJSONObject("MRRESP");
                                    int Stcode=mrResp.getInt("STCODE");
                                    // STMSG is read before STCODE is checked, so a reply without
                                    // STMSG fails into the catch even on error codes.
                                    Object circleobj=mrResp.get("STMSG");
                                    if(Stcode==0){
                                        circlearray=new ArrayList<>();
                                        // The server sends an array for several circles and a
                                        // single object for one; both become a list, and any other
                                        // type leaves the list empty while the dialog still opens.
                                        if (circleobj instanceof JSONArray) {
                                            JSONArray mrJsons=mrResp.getJSONArray("STMSG");
                                            JSONObject mrjobj;
                                            for (int i=0;i<mrJsons.length();i++){
                                                mrjobj=mrJsons.getJSONObject(i);
                                                CircleListGeSe circleListGeSe = new CircleListGeSe();
                                                circleListGeSe.setCircleName(mrjobj.getString("CIRNM"));
                                                circlearray.add(circleListGeSe);
                                            }
                                        }else if (circleobj instanceof JSONObject) {
                                            JSONObject mrjobj=mrResp.getJSONObject("STMSG");
                                            CircleListGeSe circleListGeSe = new CircleListGeSe();
                                            circleListGeSe.setCircleName(mrjobj.getString("CIRNM"));
                                            circlearray.add(circleListGeSe);
                                        }
                                        viewplan_dialog(circlearray);

                                    }else{
                                        // On a non-zero code the message is stored in
                                        // ResponseString and shown as a toast rather than an error
                                        // dialog.
                                        ResponseString.setStmsg(mrResp.getString("STMSG"));
                                        Toast.makeText(RechargeActivity.this, ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                    }
                                    hideLoading();
                                } catch (Exception ex) {
                                    hideLoading();
                                    ex.printStackTrace();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                }
                            } else {
                                hideLoading();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            hideLoading();
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the offers as a tappable list; the parameter hides the strOffer field, so the click
     * handler reads the RofferGeSe list passed in here and copies the tapped offer's amount into
     * edtAmount.
     */
    void roffer_dialog(final ArrayList<RofferGeSe> strOffer) {
        final Dialog dialog_operator = new Dialog(RechargeActivity.this,R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature has to come before setContentView, or Android throws because the
        // content is already added.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);
        ListView lv = dialog_operator.findViewById(R.id.product_listview);
        lv.setDividerHeight(1);

        AdapterRofferPlan mPAdapter;
        mPAdapter = new AdapterRofferPlan(this,R.layout.roffer_plan_row,strOffer);

        lv.setAdapter(mPAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edtAmount.setText(strOffer.get(position).getAmount());
                dialog_operator.dismiss();
            }
        });
        // Lets typing filter the list, using the adapter's filter.
        lv.setTextFilterEnabled(true);
        dialog_operator.show();
    }

    /**
     * Shows server-supplied HTML in a web view inside a dialog; the text is passed as text/html in
     * UTF-8.
     */
    void viewplanweb_dialog(String recivedata) {
        final Dialog dialog_viewplanwb = new Dialog(RechargeActivity.this,R.style.DialogSlideAnim);
        dialog_viewplanwb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplanwb.setContentView(R.layout.view_plans_layout);
        dialog_viewplanwb.setCancelable(true);

        WebView landingView = dialog_viewplanwb.findViewById(R.id.webview);
        landingView.loadData(recivedata,"text/html", "UTF-8");
        dialog_viewplanwb.show();

    }

    /**
     * Each tap reads the circle from MPSAdapter, which this method has just replaced, then closes
     * the dialog once getSimplePlan has started.
     */
    void viewplan_dialog(final ArrayList<CircleListGeSe> circle) {
        final Dialog dialog_viewplan = new Dialog(RechargeActivity.this,R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(R.layout.product_fragment_layout);
        dialog_viewplan.setCancelable(true);
        ListView lv = dialog_viewplan.findViewById(R.id.product_listview);
        lv.setDividerHeight(1);

        MPSAdapter = new MplanCircleAdapter(this,R.layout.listview_raw,circle);

        lv.setAdapter(MPSAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleListGeSe item =MPSAdapter.getItem(position);
                getSimplePlan(item.getCircleName());
                dialog_viewplan.dismiss();
            }
        });
        lv.setTextFilterEnabled(true);
        dialog_viewplan.show();

    }

    /**
     * Looks up offers for the entered number and shows them via roffer_dialog; flow 3 is refused,
     * and only flow 1 enforces the 10-character length. The offer button that calls this is
     * visible only in flow 1.
     */
    private void GetRoffer(){

        try{
            if(source[0]==3){
                ShowErrorDialog(RechargeActivity.this, "Roffer Check Not Allowed", null);
                return;
            }
            String rmobile=edtmobile.getText().toString();
            if (ServiceID.isEmpty() || SMSCode.isEmpty()) {
                ShowErrorDialog(RechargeActivity.this, "Select Operator", null);
                return;
            }

            if(rmobile.isEmpty()){
                ShowErrorDialog(RechargeActivity.this, "Enter Mobile No.", null);
                return;
            }

            if(source[0]==1){
                if(rmobile.length() != 10){
                    ShowErrorDialog(RechargeActivity.this, "Enter 10 Digit Mobile No.", null);
                    return;
                }
            }

            if (!isNetworkConnected()) {
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();

            //Do Get Roffer API and Get Response
            String RequestXml = "<MRREQ>" +
                    "<REQTYPE>GPROD</REQTYPE>" +
                    "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                    "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                    "<SERID>"+ServiceID.trim()+"</SERID>" +
                    "<MOBILE>"+TextUtils.htmlEncode(rmobile.trim())+"</MOBILE>"+
                    "</MRREQ>";
            String BodyText=CommonUtils.soapRequestdata(RequestXml,"GetPrepaidROffer_Dynamic");

            Rx2AndroidNetworking.post("  https://www.topupgateway.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(BodyText.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetPrepaidROffer_Dynamic")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                JSONObject jsonObj;
                                JSONObject mrResp;
                                try {
                                    jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    mrResp = jsonObj.getJSONObject("MRRESP");
                                    int Stcode=mrResp.getInt("STCODE");
                                    // Read as text before branching and used only when STCODE is
                                    // not 0, as the error message.
                                    String Stmsg=mrResp.getString("STMSG");
                                    if(Stcode==0){
                                        Object offerobj=mrResp.get("STMSG");
                                        ArrayList<RofferGeSe> rofferGeSes=new ArrayList<>();

                                        // Like the circle list, STMSG is an array for several
                                        // offers or one object for a single offer; each entry
                                        // needs RS and DESC, or the whole reply fails into the
                                        // catch.
                                        if (offerobj instanceof JSONArray) {
                                            JSONArray mrJsons=mrResp.getJSONArray("STMSG");
                                            JSONObject mrjobj;
                                            for (int i=0;i<mrJsons.length();i++){
                                                mrjobj=mrJsons.getJSONObject(i);
                                                RofferGeSe rofferGeSe=new RofferGeSe();
                                                rofferGeSe.setAmount(mrjobj.getString("RS"));
                                                rofferGeSe.setDescription(mrjobj.getString("DESC"));
                                                rofferGeSes.add(rofferGeSe);
                                            }
                                        }else {
                                            JSONObject mrjobj=mrResp.getJSONObject("STMSG");
                                            RofferGeSe rofferGeSe=new RofferGeSe();
                                            rofferGeSe.setAmount(mrjobj.getString("RS"));
                                            rofferGeSe.setDescription(mrjobj.getString("DESC"));
                                            rofferGeSes.add(rofferGeSe);
                                        }
                                        roffer_dialog(rofferGeSes);

                                    }else{
                                        ShowErrorDialog(RechargeActivity.this, Stmsg, null);
                                    }
                                    hideLoading();
                                } catch (Exception ex) {
                                    hideLoading();
                                    ex.printStackTrace();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                }
                            } else {
                                hideLoading();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                            }
                            hideLoading();
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches details for the entered customer id: on success AMT fills the amount field and F1 to
     * F6 are shown one per line in a success dialog. The customer id travels in the MOBILE tag of
     * a GDID request.
     */
    private void GetCustomerInfo(){

        try{
            String custnid=txtcutmoreid.getText().toString();

            if(source[0]==3){
                ShowErrorDialog(RechargeActivity.this, "Roffer Check Not Allowed", null);
                return;
            }

            if (ServiceID.isEmpty() || SMSCode.isEmpty()) {
                ShowErrorDialog(RechargeActivity.this, "Select Operator", null);
                return;
            }

            if(custnid.isEmpty()){
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.plsecustmoreid), null);
                return;
            }

            if (!isNetworkConnected()) {
                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            //Do Get Customer Information API and Get Response
            String RequestXml = "<MRREQ>" +
                    "<REQTYPE>GDID</REQTYPE>" +
                    "<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>" +
                    "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                    "<SERID>"+ServiceID.trim()+"</SERID>" +
                    "<MOBILE>"+TextUtils.htmlEncode(custnid.trim())+"</MOBILE>"+
                    "</MRREQ>";
            String BodyText=CommonUtils.soapRequestdata(RequestXml,"GetDTHInfo_Dynamic");

            Rx2AndroidNetworking.post("  https://www.topupgateway.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(BodyText.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetDTHInfo_Dynamic")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The raw reply is logged before parsing, so a malformed reply
                                // still leaves a trace.
                                WriteLog("DevLog",response);
                                JSONObject jsonObj=GetJSON(response);
                                if (jsonObj != null) {
                                    JSONObject mrResp;
                                    mrResp = jsonObj.getJSONObject("MRRESP");
                                    int Stcode = mrResp.getInt("STCODE");
                                    // The loader is hidden before branching, so both the success
                                    // and the server-error branch show their dialog with it gone.
                                    hideLoading();
                                    if (Stcode == 0) {
                                        // A reply missing AMT or any of F1 to F6 throws, and the
                                        // catch reports the generic error even though STCODE was
                                        // 0.
                                        JSONObject dthobj = mrResp.getJSONObject("STMSG");
                                        edtAmount.setText(dthobj.getString("AMT"));
                                        String msg=dthobj.getString("F1")+"\n"+dthobj.getString("F2")+"\n"
                                                +dthobj.getString("F3")+"\n"+dthobj.getString("F4")+"\n"
                                                +dthobj.getString("F5")+"\n"+dthobj.getString("F6");
                                        ShowSuccessDialog(RechargeActivity.this,msg,null);
                                    } else {
                                        ShowErrorDialog(RechargeActivity.this, mrResp.getString("STMSG"), null);
                                    }
                                } else {
                                    hideLoading();
                                    ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                                }
                            }catch (Exception ex) {
                                ex.printStackTrace();
                                hideLoading();
                                ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.error_occured), null);
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(RechargeActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the contact-pick result is handled, and only when the user actually chose someone;
     * getContactData from the base class supplies the number, which replaces the field's text.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT) :
                if (resultCode == Activity.RESULT_OK) {
                    String mobno=getContactData(data);
                    edtmobile.setText(mobno);
                }
                break;
        }
    }

    /**
     * Takes the text before the first '-' as the amount: "249-1.5GB/day" gives "249", and an entry
     * without '-' is used whole.
     */
    @Override
    public void onItemClick(int position) {
        String amt=strOffer.get(position).split("-")[0];
        edtAmount.setText(amt);
    }

    /**
     * Required by OnItemClickListener; this screen takes no action for it.
     */
    @Override
    public void onItemClick(long listPrice, String listDesc, int oprid) {

    }

    /**
     * Bound to the offer button; all checks happen inside GetRoffer.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
                GetRoffer();
        }
    }

    /**
     * Bound to the bill button, which onCreate shows only in flow 3. This only requires a
     * non-empty number; getPostpaidBillInfo then applies the stricter pattern and repeats the
     * connectivity check.
     */
    class BrowsePlanClickListener1 implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (edtmobile.getText().toString().length() == 0) {
                ShowErrorDialog(RechargeActivity.this, "Please Enter Customer Number", null);
            } else if (isInternetConnected(RechargeActivity.this)) {
                getPostpaidBillInfo();
            }
        }
    }

}
