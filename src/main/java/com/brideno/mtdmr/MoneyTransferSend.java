/*
 * Runs a money-transfer screen. A sender logs in by mobile number, a sender the server does not
 * know is enrolled and confirmed by OTP, and then money goes to one of the sender's recipients
 * after a charge quote. Each server call posts a SOAP envelope around an MRREQ XML request, built
 * with the account mobile and SMS password from ResponseString. The reply carries JSON with an
 * MRRESP object, and its STCODE picks the branch. Sender data is kept in static holders and
 * recipients in RecpArrayList, which the list callbacks index into. The send, registration and OTP
 * bottom sheets are inflated once in onCreate and then reused, and OTPType tells the shared OTP
 * sheet which request to start.
 */
package com.brideno.mtdmr;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brideno.Beans.ListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.adapter.EKORecyclerViewAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.data.prefs.AppPreferencesHelper;
import com.brideno.home.callback;
import com.brideno.mtAsync.AsyncMTAddRecepient;
import com.brideno.mtAsync.AsyncMTEKOLogin;
import com.brideno.mtAsync.AsyncMTSendMoney;
import com.brideno.mtAsync.AsyncMTSenderEnroll;
import com.brideno.mtAsync.AsyncMTSubmitOTP;
import com.brideno.mtAsync.mtcall;
import com.brideno.mtbeans.RecepientDetailGeSe;
import com.brideno.mtbeans.SenderDetailGeSe;
import com.brideno.mtinterface.EKORecptCallback;
import com.brideno.mtinterface.MTCallback;
import com.brideno.ntddmr.NTDMTSend;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Calendar;

import jrizani.jrspinner.JRSpinner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the recipient-list listener (OnSendLisner), as the range picker's listener for the
 * registration date of birth, as the MTCallback for progress and errors, and as the
 * PermissionHelper result listener.
 */
public class MoneyTransferSend extends BaseActivity implements OnSendLisner, DatePickerDialog.OnDateSetListener, MTCallback, PermissionListener {
    /**
     * Send sheet around customView. selectRecepient builds a new one for every recipient picked,
     * and its Cancel dismisses it.
     */
    private BottomDialog bottomDialog;
    /**
     * Registration sheet. It stays null until a login reply with STCODE 2 has its error dialog
     * confirmed.
     */
    private BottomDialog bdRegistration;
    /**
     * OTP sheet around otpCustomView, built again each time a customer OTP or a delete OTP is
     * needed.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Sheet content views are kept as fields so that each new BottomDialog can be given the same
     * views, and their state carries over between showings.
     */
    private View customView;
    private View registrationCustomView;
    private View otpCustomView;
    private LoadingButton btnSubmit;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private FloatingActionButton fabAdd;
    private EditText editSenderMobile;
    private EditText editSenderOTP;
    private EditText bd_amount;
    private EditText bd_smspin;
    private RadioButton rb_neft;
    private RadioButton rb_imps;
    private EditText bd_sendMob, bd_sendFName;
    /**
     * Date-of-birth text in day/month/year form without zero padding, set to today in onCreate or
     * to the date picked in onDateSet.
     */
    TextView bd_dob;
    private EditText bd_sendAddress1, bd_sendArea, bd_senddist, bd_sendPincode, bd_sendCity;
    /**
     * State spinner. Its items come from strState once GetStateList has answered.
     */
    private JRSpinner bd_sendState;
    private EditText bd_db_sendOTP;
    private TextView bd_db_txtResendOTP;

    private TextView txtNoRecp;

    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtSenderResendOTP;
    private TextView summaryRecpName, summaryRecpAcNo;

    private AppPreferencesHelper session;
    /**
     * Recipients of the logged-in sender. Login replies append to this list, so every caller that
     * logs in again clears it first.
     */
    private ArrayList<RecepientDetailGeSe> RecpArrayList;
    /**
     * States from GetStateList. Positions here match strState and the spinner items, so one
     * spinner position indexes all three.
     */
    private ArrayList<ListGeSe> stateArray;
    private String[] strState;
    private EKORecyclerViewAdapter adapter;
    /**
     * Recipient chosen from the list. GetTransactionCharge and its confirmation read it, and the
     * send sheet's Cancel sets it back to null.
     */
    private RecepientDetailGeSe selectedRecp;
    /**
     * Recipient number from the last deleteRecepient call. The OTP sheet's Submit sends it
     * whenever OTPType is not 1.
     */
    private String deleteRecpNo;

    public boolean otpSend = false;
    Calendar cal;
    /**
     * Date-of-birth parts with the month counted from 1. onCreate sets them to today and onDateSet
     * sets them to the picked date.
     */
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    String currentdate;

    /**
     * 0 until a login succeeds, then 1. The submit button starts a login only while this is 0, and
     * a failed network call or a parse error puts it back to 0.
     */
    private int stage = 0;

    private String TAG = NTDMTSend.class.getSimpleName();

    /**
     * Charge text from the last accepted quote, shown in the confirmation. It is emptied when a
     * quote is refused.
     */
    private String TrnCharge = "";

    private int color = 0;
    /**
     * Cleared after a login reply that includes RECP, and then invalidateOptionsMenu has the
     * activity rebuild its options menu.
     */
    private boolean isHideMenu = true;

    /**
     * Last location fix as text. These stay empty until getlocation or the location utility fills
     * them, and requests are held back while they are empty if the location preference is 1.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";

    /**
     * Picks the OTP sheet's action. 1 submits or resends the customer OTP, and 2 is set for a
     * beneficiary delete. Submit treats any value other than 1 as a delete, while resend acts only
     * on 1.
     */
    private int OTPType = 0;
    /**
     * Name of the selected state. Registration refuses to submit while it is empty.
     */
    private String stateName = "";

    private PermissionHelper permissionHelper;
    private LocationManager locationManager;
    private String provider;
    private EasyLocationUtility locationUtility;
    private Criteria criteria;
    private Location location;

    /**
     * Fine and coarse location. Every system permission request and hasPermissions check in this
     * class uses this array.
     */
    String[] PERMISSIONS;

    private String[] permissions;
    private int[] grantResults;
    private int requestCode;
    /**
     * Permissions asked for through the location fallback. onPermissionsGranted compares the
     * number granted against its length.
     */
    String[] mStringArray;

    int impsSchedule;
    String rno;
    /**
     * Transfer mode taken from the radio buttons when Send is tapped: 2 for IMPS, 1 otherwise.
     */
    int trnMode;

    /**
     * Builds the screen, starts the state-list request, wires the submit and add buttons, and
     * inflates and wires the three bottom sheets. All sheet views exist before any server reply
     * arrives, so later callbacks can fill and show them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.ntd_mt_sendmoney, null, false);
        // The layout goes into the inherited containerLayout at index 0, in front of whatever that
        // container already holds.
        containerLayout.addView(contentView, 0);

        UpdateToolbarTitle("Money Transfer");

        btnSubmit = findViewById(R.id.btnSubmit);
        editSenderMobile = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        fabAdd = findViewById(R.id.add_button);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        editSenderOTP = findViewById(R.id.senderOTP);
        txtSenderResendOTP = findViewById(R.id.resendOTPTxt);

        // Preferences helper. Its BrideNo_LOCATION_Enable_KEY value, read with default 0, turns
        // the location requirement on when it is 1.
        session = new AppPreferencesHelper(this);
        RecpArrayList = new ArrayList<>();
        stateArray = new ArrayList<>();
        // Fetched now so that the registration sheet's state spinner has items by the time a
        // sender needs to register. The reply arrives asynchronously.
        GetStateList();
        // Submit checks the mobile first and then the location. A tap that triggers a permission
        // request or a location fetch stops there, so the user taps again once coordinates exist.
        btnSubmit.setOnClickListener(v -> {
            String senderNo = editSenderMobile.getText().toString();
            if (senderNo.isEmpty()) {
                ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Sender Mobile No.", null);
                return;
            } else if (session.getInt("BrideNo_LOCATION_Enable_KEY", 0) == 1 && (latitude.equals("") || longitude.equals(""))) {
                if (!hasPermissions(MoneyTransferSend.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(MoneyTransferSend.this, PERMISSIONS, 1);
                } else {
                    getlocation();
                }
                return;
            }
            // Only the first successful login counts. Once stage is 1, further taps do nothing.
            if (stage == 0) {
                btnSubmit.startLoading();
                CustomerLogin(senderNo);
            }

        });
        // This is assigned after the click listener is set, which works because the listener reads
        // it only on a later tap.
        PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // With location enabled, the permission request or the location fetch starts as soon as
        // the screen opens, so coordinates can be ready before the first submit.
        if (session.getInt("BrideNo_LOCATION_Enable_KEY", 0) == 1) {
            if (!hasPermissions(MoneyTransferSend.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
        }


        fabAdd.setOnClickListener(view -> {

            // When the add-recipient screen returns RESULT_OK, onActivityResult reloads the sender
            // together with the new recipient list.
            startActivityForResult(new Intent(MoneyTransferSend.this, MoneyTransferAddRecepient.class), add_recepient_code);

        });
        // Send sheet: an amount, the transfer mode and a summary of the selected recipient.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = layoutInflater.inflate(R.layout.ntd_send_detail_custom_view, null);
            Button btnCancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button btnSend = customView.findViewById(R.id.bottomDialog_send);
            bd_amount = customView.findViewById(R.id.send_amount);
            rb_neft = customView.findViewById(R.id.radioNEFT);
            rb_imps = customView.findViewById(R.id.radioIMPS);
            summaryRecpName = customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = customView.findViewById(R.id.summary_recepient_acno);

            btnSend.setOnClickListener(view -> {
                if (summaryRecpName.equals("") && summaryRecpAcNo.equals("")) {
                    ShowErrorDialog(MoneyTransferSend.this, "Temporary Services Not Available", null);
                    return;
                }
                String amt = bd_amount.getText().toString();
                // An empty amount stops here. Any other text goes to the charge request exactly as
                // typed.
                if (amt.length() <= 0) {
                    ShowErrorDialog(MoneyTransferSend.this, "Kindly Enter Amount", null);
                    return;
                }
                // A checked IMPS button maps to mode 2 and anything else to 1.
                // GetTransactionCharge receives the number and later turns it back into a label.
                if (rb_imps.isChecked()) {
                    trnMode = 2;
                } else {
                    trnMode = 1;
                }
                GetTransactionCharge(amt, trnMode);


            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the selection and puts back the defaults, with IMPS checked,
                    // so the next recipient starts fresh.
                    selectedRecp = null;
                    bd_amount.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.common_error), null);
        }

        // Registration sheet, opened from the error dialog of a login that returns STCODE 2.
        try {


            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationCustomView = layoutInflater.inflate(R.layout.moneytransfer_registration, null);
            Button btnCancel = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSend = registrationCustomView.findViewById(R.id.bottomDialog_register);
            bd_sendMob = registrationCustomView.findViewById(R.id.cust_mobno);
            bd_sendFName = registrationCustomView.findViewById(R.id.cust_name);
            bd_dob = registrationCustomView.findViewById(R.id.sender_dob);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendArea = registrationCustomView.findViewById(R.id.SenderArea);
            bd_senddist = registrationCustomView.findViewById(R.id.SenderDistrict);
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);
            // Spinner positions follow stateArray's order, so the click position indexes
            // stateArray directly.
            bd_sendState.setOnItemClickListener(position ->
                    stateName = stateArray.get(position).getName()
            );
            // Preselects the state whose id matches ResponseString.getStateID() and records its
            // name. The flag ends the loop at the first match.
            boolean flag = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getId() == ResponseString.getStateID()) {
                    bd_sendState.setSelection(i);
                    bd_sendState.setText(stateArray.get(i).getName());
                    stateName = stateArray.get(i).getName();
                    flag = true;
                }
                if (flag) {
                    break;
                }

            }
            // Defaults the date of birth to today. Calendar.MONTH counts from 0, so one is added
            // and month index 2 shows as 3.
            cal = Calendar.getInstance();
            fromyear = cal.get(Calendar.YEAR);
            frommonth = cal.get(Calendar.MONTH) + 1;
            fromday = cal.get(Calendar.DAY_OF_MONTH);
            currentdate = fromday + "/" + frommonth + "/" + fromyear;
            bd_dob.setText(currentdate);
            bd_dob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date every time, not on a date picked earlier.
                    // Its result arrives in onDateSet.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(MoneyTransferSend.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setAutoHighlight(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        datePickerDialog.setAllowEnterTransitionOverlap(true);
                        datePickerDialog.setAllowReturnTransitionOverlap(true);
                    }
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

                }
            });

            // The address starts from the account's firm details. The firm city fills area, city
            // and district alike.
            bd_sendAddress1.setText(ResponseString.getFirmAddress());
            bd_sendArea.setText(ResponseString.getFirmCity());
            bd_sendCity.setText(ResponseString.getFirmCity());
            bd_senddist.setText(ResponseString.getFirmCity());
            bd_sendPincode.setText(ResponseString.getPincode());
            // Register checks its fields in screen order. The first one that fails shows its
            // message, takes focus and stops the submit.
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mob = bd_sendMob.getText().toString();
                    String name = bd_sendFName.getText().toString();
                    String dob = bd_dob.getText().toString();
                    String address1 = bd_sendAddress1.getText().toString();
                    String area = bd_sendArea.getText().toString();
                    String dist = bd_senddist.getText().toString();
                    String pincode = bd_sendPincode.getText().toString();
                    String city = bd_sendCity.getText().toString();
                    if (mob.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Sender Mobile No.", null);
                        bd_sendMob.requestFocus();
                        return;
                    } else if (mob.length() != 10) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide 10 Digit Sender Mobile No.", null);
                        bd_sendMob.requestFocus();
                        return;
                    } else if (name.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Sender Name", null);
                        bd_sendFName.requestFocus();
                        return;
                    } else if (dob.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Date Of Birth", null);
                        bd_dob.requestFocus();
                        return;
                    } else if (address1.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Sender Address", null);
                        bd_sendAddress1.requestFocus();
                        return;
                    } else if (area.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Sender Area", null);
                        bd_sendArea.requestFocus();
                        return;
                    } else if (dist.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Sender District", null);
                        bd_senddist.requestFocus();
                        return;
                    } else if (pincode.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Sender Pincode", null);
                        bd_sendPincode.requestFocus();
                        return;
                    } else if (city.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Provide Sender City", null);
                        bd_sendCity.requestFocus();
                        return;
                    } else if (stateName.length() <= 0) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Select Sender State", null);
                        bd_sendState.requestFocus();
                        return;
                    }
                    // Name and mobile go into the static sender holder before the enrol request.
                    // The address details are passed to AsyncMTSenderEnroll as arguments.
                    SenderDetailGeSe.setSenderName(name);
                    SenderDetailGeSe.setSenderMobno(mob);
                    showLoading();

                    callback callback = new callback() {
                        @Override
                        public void run(String s) {
                            // On STCODE 0, OTPType becomes 1, and confirming the server message
                            // opens the OTP sheet so Submit sends the customer OTP.
                            if (ResponseString.getStcode() == 0) {

                                hideLoading();
                                hideLoading();
                                OTPType = 1;
                                Closure closure = () -> {
                                    btmOTPDialog = new BottomDialog.Builder(MoneyTransferSend.this)
                                            .setTitle("Add Customer OTP")
                                            .setIcon(R.drawable.icon)
                                            .setCancelable(false)
                                            .setCustomView(otpCustomView)
                                            .build();
                                    btmOTPDialog.show();
                                };
                                ShowConfirmationDialog(MoneyTransferSend.this, ResponseString.getStmsg(), closure, null);
                            } else {
                                hideLoading();
                                ShowErrorDialog(MoneyTransferSend.this, ResponseString.getStmsg(), null);
                            }
                            // Runs after both outcomes, success and error alike.
                            MTBasePage.nullKYCDetails();
                        }
                    };
                    // Started through onPreExecute with the operation name, like every async
                    // request class used here.
                    new AsyncMTSenderEnroll(MoneyTransferSend.this, callback, address1, pincode, city, dist, area, stateName, dob).onPreExecute("EKO_CustomerEnroll");


                }
            });
            // Cancel empties every field and the state choice and sets OTPType back to 0, so a
            // later OTP Submit no longer takes the customer path.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_sendMob.setText("");
                    bd_sendFName.setText("");

                    // Cancel blanks the date, so its hint shows and registering asks for it again.
                    bd_dob.setText("");
                    bd_sendAddress1.setText("");
                    bd_sendArea.setText("");
                    bd_senddist.setText("");
                    bd_sendPincode.setText("");
                    bd_sendCity.setText("");
                    bd_sendState.setSelection(0);
                    bd_sendState.setText("");
                    stateName = "";
                    bdRegistration.dismiss();
                    OTPType = 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // OTP sheet shared by customer verification (OTPType 1) and beneficiary deletion (any
        // other value).
        try {
            LayoutInflater layoutInflaterOTP = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpCustomView = layoutInflaterOTP.inflate(R.layout.ntd_db_otp_custom_layout, null);
            Button btnCancelDBOTP = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmitDBOTP = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);
            btnCancelDBOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also enables the sheet's resend link again after a successful resend
                    // disabled it.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });
            btnSubmitDBOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = bd_db_sendOTP.getText().toString();
                    if (otp.isEmpty()) {
                        ShowErrorDialog(MoneyTransferSend.this, "Kindly Enter OTP", null);
                        return;
                    }
                    // The OTP is sent as typed, leading zeros included.
                    showLoading();
                    // Customer OTP path. AsyncMTSubmitOTP built with the typed OTP is started as
                    // EKO_SubmitCOTP, while the overload given 0 is started as EKO_ResendCOTP.
                    if (OTPType == 1) {
                        mtcall mtcall = new mtcall() {
                            @Override
                            public void run(int i) {

                            }

                            @Override
                            public void onMessage(String s) {
                                if (ResponseString.getStcode() == 0) {
                                    hideLoading();
                                    btmOTPDialog.dismiss();
                                    ShowSuccessDialog(MoneyTransferSend.this, ResponseString.getStmsg(), null);
                                    // After the registration OTP is accepted, the sender is logged
                                    // in again with the mobile from the main input. This loads the
                                    // new sender's details and recipients, so the list is emptied
                                    // first.
                                    RecpArrayList.clear();
                                    CustomerLogin(editSenderMobile.getText().toString());
                                    // A sender that logged in unverified never opened the
                                    // registration sheet.
                                    if (bdRegistration != null) {
                                        bdRegistration.dismiss();
                                    }
                                } else {
                                    hideLoading();
                                    ShowErrorDialog(MoneyTransferSend.this, ResponseString.getStmsg(), null);
                                }
                            }
                        };
                        new AsyncMTSubmitOTP(MoneyTransferSend.this, mtcall, otp).onPreExecute("EKO_SubmitCOTP");
                    } else {
                        // Delete path: EKO_DeleteRecipient is started for deleteRecpNo.
                        EKORecptCallback recptCallback = new EKORecptCallback() {
                            @Override
                            public void run(ArrayList<RecepientDetailGeSe> arrayList) {
                                if (ResponseString.getStcode() == 0) {
                                    hideLoading();
                                    // Even after a successful reply, the static flag can ask for a
                                    // recipient OTP. In that case the recipient OTP dialog opens
                                    // with origin rec_list_delete. Otherwise the returned list
                                    // replaces the shown one without a refresh.
                                    if (RecepientDetailGeSe.isRecOTpRequired() == 1) {
                                        Bundle bundle = new Bundle();
                                        FragmentManager fm = getFragmentManager();
                                        CustomDialogRcpntOTP customDialogOTP = new CustomDialogRcpntOTP();
                                        customDialogOTP.setCancelable(false);
                                        bundle.putString("origin", "rec_list_delete");
                                        customDialogOTP.setArguments(bundle);
                                        customDialogOTP.show(fm, "dialog");
                                    } else {
                                        updateView(arrayList, false);
                                    }

                                } else {
                                    hideLoading();
                                    ShowErrorDialog(MoneyTransferSend.this, ResponseString.getStmsg(), null);
                                }
                            }
                        };
                        new AsyncMTAddRecepient(MoneyTransferSend.this, recptCallback, deleteRecpNo).onPreExecute("EKO_DeleteRecipient");
                    }
                }
            });
            // Resend works only for the customer OTP. With any other OTPType a tap does nothing.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OTPType == 1) {
                        showLoading();
                        new AsyncMTSubmitOTP(MoneyTransferSend.this, new mtcall() {
                            @Override
                            public void run(int i) {

                            }

                            @Override
                            public void onMessage(String s) {
                                if (ResponseString.getStcode() == 0) {
                                    hideLoading();
                                    // A successful resend disables both this link and the main
                                    // screen's resend text. The sheet's Cancel enables this link
                                    // again, and nothing in this class enables txtSenderResendOTP
                                    // again.
                                    if (bd_db_txtResendOTP != null) {
                                        bd_db_txtResendOTP.setEnabled(false);
                                    }
                                    txtSenderResendOTP.setEnabled(false);
                                    hideLoading();
                                    Toast.makeText(MoneyTransferSend.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    hideLoading();
                                    ShowErrorDialog(MoneyTransferSend.this, ResponseString.getStmsg(), null);
                                }

                            }
                        }, 0).onPreExecute("EKO_ResendCOTP");
                    }
                }
            });


        } catch (Exception ex) {
            // Any failure while inflating or wiring this sheet hides the spinner and shows the
            // common error.
            ex.printStackTrace();
            hideLoading();
            ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.common_error), null);


        }
    }

    /**
     * Logs a sender in by mobile number and, on success, fills SenderDetailGeSe, the sender panel
     * and RecpArrayList. STCODE 2 leads to the registration sheet, and any other code shows the
     * server text. A network or parse failure puts stage back to 0 so the submit button can be
     * used again. Recipients are appended, not replaced.
     */
    private void CustomerLogin(String senderNo) {
        String Opid = "ECSL";


        // MRREQ fragment. REQTYPE names the operation, MOBILENO and SMSPWD are the account
        // credentials, and CM is the sender mobile, HTML-encoded so that characters like < or &
        // cannot break the XML.
        String serverRequestData = "<MRREQ>" +
                "" +
                "<REQTYPE>" + Opid + "</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                "<CM>" + TextUtils.htmlEncode(senderNo.trim()) + "</CM></MRREQ>";
        // soapRequestdata wraps the fragment in an envelope for the named method. The bytes go out
        // as the body with the SOAP 1.2 content type.
        String soapRequest = CommonUtils.soapRequestdata(serverRequestData, "EKO_CustomerLogin");
        AndroidNetworking.post("  https://www.remit-service.example/mRechargeWSA/Service.asmx")

                .setContentType("application/soap+xml")
                .addByteBody(soapRequest.getBytes())
                .setTag("EKO_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String s) {
                        // An empty reply body is treated as a failure, but stage is not reset in
                        // this branch.
                        if (!s.isEmpty()) {
                            try {
                                // The JSON sits inside the SOAP response, so the text from the
                                // first { to the last } is cut out. A reply with no braces makes
                                // substring throw, and the catch below turns that into the common
                                // error with stage back at 0.
                                String jsonRespon = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jsonRespon);
                                Log.d(TAG, "" + jsonObject);
                                JSONObject jsonResObj = jsonObject.getJSONObject("MRRESP");
                                int stcode = jsonResObj.getInt("STCODE");
                                if (stcode == 0) {

                                    // Success animation on the button, which returns to its idle
                                    // look after 2000 ms.
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);

                                    // Blocks any further login from the submit button.
                                    stage = 1;

                                    // Hides the soft keyboard left open from typing the mobile.
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    // On success STMSG is an object with the sender's details. The
                                    // error branches below read it as a plain string.
                                    JSONObject jObj = jsonResObj.getJSONObject("STMSG");
                                    // LOGID is kept for GetTransactionCharge, which sends it back,
                                    // and CMNO becomes the CM value of that request.
                                    SenderDetailGeSe.setEKORequestId(jObj.getString("LOGID"));
                                    SenderDetailGeSe.setSenderNo(jObj.getString("CNO"));
                                    SenderDetailGeSe.setSenderMobno(jObj.getString("CMNO"));
                                    SenderDetailGeSe.setSenderName(jObj.getString("CNM"));
                                    SenderDetailGeSe.setStatus(jObj.getString("CST"));
                                    SenderDetailGeSe.setStatusDesc(jObj.getString("CSTD"));
                                    SenderDetailGeSe.setSenderRemaining(jObj.getString("REMAINING"));
                                    SenderDetailGeSe.setSenderCurrency(jObj.getString("CURR"));
                                    SenderDetailGeSe.setVerifyCharge(jObj.getString("RVC"));
                                    SenderDetailGeSe.setSenderUsed(jObj.getString("USED"));

                                    txtSenderName.setText(jObj.getString("CNM"));
                                    txtSenderMob.setText(jObj.getString("CMNO"));
                                    // Limit shows remaining over total, so REMAINING 15000 with
                                    // LIMIT 25000 shows 15000/25000.
                                    txtSenderLimit.setText(SenderDetailGeSe.getSenderRemaining() + "/" + jObj.getString("LIMIT"));

                                    // Everything below, including the switch to the sender panel,
                                    // runs only when RECP is present. RECP comes either as an
                                    // array or as a single object, and both shapes are parsed into
                                    // the same fields.
                                    if (jObj.has("RECP")) {
                                        if (jObj.get("RECP") instanceof JSONArray) {

                                            JSONArray respArray = jObj.getJSONArray("RECP");
                                            for (int i = 0; i < respArray.length(); i++) {

                                                JSONObject recpObj = respArray.getJSONObject(i);
                                                RecepientDetailGeSe recp = new RecepientDetailGeSe();
                                                recp.setRecepientNo(recpObj.getString("RNO"));
                                                recp.setRecepientId(recpObj.getString("RID"));
                                                recp.setRecepientName(recpObj.getString("RNM"));
                                                recp.setRecepientMob(recpObj.getString("RMNO"));
                                                recp.setRecepientBank(recpObj.getString("RBNM"));
                                                recp.setRecepientIFSC(recpObj.getString("RIFSC"));
                                                recp.setRecepientAcNo(recpObj.getString("RACNO"));
                                                // Every recipient key is read with a getter that
                                                // throws when the key is missing, so one incomplete
                                                // recipient fails the whole login through the catch.
                                                recp.setOTPVerifyStatus(recpObj.getInt("OVS"));
                                                recp.setIMPSSchedule(recpObj.getInt("IIS"));
                                                RecpArrayList.add(recp);

                                            }
                                        } else if (jObj.get("RECP") instanceof JSONObject) {

                                            JSONObject recpObj = jObj.getJSONObject("RECP");
                                            RecepientDetailGeSe recp = new RecepientDetailGeSe();
                                            recp.setRecepientNo(recpObj.getString("RNO"));
                                            recp.setRecepientId(recpObj.getString("RID"));
                                            recp.setRecepientName(recpObj.getString("RNM"));
                                            recp.setRecepientMob(recpObj.getString("RMNO"));
                                            recp.setRecepientBank(recpObj.getString("RBNM"));
                                            recp.setRecepientIFSC(recpObj.getString("RIFSC"));
                                            recp.setRecepientAcNo(recpObj.getString("RACNO"));
                                            recp.setOTPVerifyStatus(recpObj.getInt("OVS"));
                                            recp.setIMPSSchedule(recpObj.getInt("IIS"));
                                            RecpArrayList.add(recp);
                                        }

                                        // With sender status 1, a customer OTP resend is
                                        // requested. On success the OTP sheet opens with OTPType
                                        // 1, so its Submit sends EKO_SubmitCOTP.
                                        if (SenderDetailGeSe.getStatus().equalsIgnoreCase("1")) {
                                            mtcall mtcallback = new mtcall() {
                                                @Override
                                                public void run(int i) {

                                                }

                                                @Override
                                                public void onMessage(String s) {
                                                    if (ResponseString.getStcode() == 0) {
                                                        hideLoading();
                                                        OTPType = 1;
                                                        btmOTPDialog = new BottomDialog.Builder(MoneyTransferSend.this)
                                                                .setTitle("Add Customer OTP")
                                                                .setIcon(R.drawable.icon)
                                                                .setCancelable(false)
                                                                .setCustomView(otpCustomView)
                                                                .build();
                                                        btmOTPDialog.show();
                                                        hideLoading();
                                                        Toast.makeText(MoneyTransferSend.this, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        ShowErrorDialog(MoneyTransferSend.this, ResponseString.getStmsg(), null);
                                                    }
                                                }
                                            };
                                            new AsyncMTSubmitOTP(MoneyTransferSend.this, mtcallback, 0).onPreExecute("EKO_ResendCOTP");

                                        } else if (RecpArrayList != null) {
                                            if (RecpArrayList.size() > 0) {
                                                initView();
                                                txtNoRecp.setVisibility(View.GONE);
                                            }
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                        }
                                        isHideMenu = false;
                                        invalidateOptionsMenu();

                                        // Swaps the mobile input for the sender details panel.
                                        senderInputLayout.setVisibility(View.GONE);
                                        senderDetailLayout.setVisibility(View.VISIBLE);
                                    }

                                } else if (stcode == 2) {
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(MoneyTransferSend.this)
                                            .setTitle(getResources().getString(R.string.app_name))
                                            .setMessage(jsonResObj.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    bd_sendMob.setText(senderNo);
                                                    bdRegistration = new BottomDialog.Builder(MoneyTransferSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            })
                                            .show();

                                } else {
                                    // Any other code shows the server text and keeps the input
                                    // panel on screen.
                                    btnSubmit.loadingFailed();
                                    ShowErrorDialog(MoneyTransferSend.this, jsonResObj.getString("STMSG"), null);
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);

                                }
                            } catch (Exception ex) {
                                btnSubmit.loadingFailed();
                                ex.printStackTrace();
                                ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.common_error), null);
                                stage = 0;
                            }

                        } else {
                            btnSubmit.loadingFailed();
                            ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.common_error), null);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A nonzero code comes with a server response, so its body is logged as
                        // well. With zero only the detail is available.
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            //no response from server
                        }
                        btnSubmit.loadingFailed();

                        ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.common_error), null);
                        // Lets the submit button start another login.
                        stage = 0;
                    }
                });
    }

    /**
     * Gets the server's charge for an amount and mode (1 NEFT, 2 IMPS) to selectedRecp, then shows
     * a confirmation. Yes starts FinalEKOMTSend with the mode as the text IMPS or NEFT.
     * selectedRecp must be set, because a null recipient throws inside the try and only hides the
     * spinner.
     */
    private void GetTransactionCharge(String strAmt, int Mode) {
        // Same location check as the submit button. It returns, so the user taps Send again once
        // coordinates exist.
        if (session.getInt("BrideNo_LOCATION_Enable_KEY", 0) == 1 && (latitude.equals("") || longitude.equals(""))) {
            if (!hasPermissions(MoneyTransferSend.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(MoneyTransferSend.this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
            return;
        }
        try {
            showLoading();
            String Opid = "EGTC";

            // EGTC request: the amount HTML-encoded, the mode as a number, and the sender mobile
            // and LOGID saved by the login, plus the trimmed recipient number.
            String serverRequestData = "<MRREQ>" +
                    "" +
                    "<REQTYPE>" + Opid + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "<AMT>" + TextUtils.htmlEncode(strAmt) + "</AMT>" +
                    "<MODE>" + Mode + "</MODE>" +
                    "<CM>" + SenderDetailGeSe.getSenderMobno() + "</CM>" +
                    "<RNO>" + selectedRecp.getRecepientNo().trim() + "</RNO>" +
                    "<LOGID>" + SenderDetailGeSe.getEKORequestId() + "</LOGID></MRREQ>";
            String soapRequest = CommonUtils.soapRequestdata(serverRequestData, "EKO_GetTransactionCharge");
            AndroidNetworking.post("  https://www.remit-service.example/mRechargeWSA/service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setTag("EKO_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String s) {
                            if (!s.isEmpty()) {
                                try {
                                    String jsonRespon = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(jsonRespon);
                                    Log.d(TAG, "" + jsonObject);
                                    JSONObject jsonResObj = jsonObject.getJSONObject("MRRESP");
                                    int stcode = jsonResObj.getInt("STCODE");
                                    // The spinner is hidden for every reply that parses, before
                                    // the branch, so it closes whether the quote is accepted or
                                    // refused.
                                    hideLoading();
                                    if (stcode == 0) {
                                        String trnModeStr = "";
                                        // Turns the numeric mode back into a label: 2 gives IMPS
                                        // and any other value NEFT. The transfer request receives
                                        // this label, not the number.
                                        if (Mode == 2) {
                                            trnModeStr = "IMPS";
                                        } else {
                                            trnModeStr = "NEFT";
                                        }
                                        // On success STMSG is the charge itself, so a reply of 10
                                        // adds Charge : 10 under the summary.
                                        TrnCharge = jsonResObj.getString("STMSG");
                                        String msg = "Recpient Name : " + selectedRecp.getRecepientName() + "\nBank Name : " + selectedRecp.getRecepientBank() + "\nA/c no : " + selectedRecp.getRecepientAcNo() + "\nMobile No : " + selectedRecp.getRecepientMob() + "\nAmount : " + strAmt + "\nTrnMode : " + trnModeStr
                                                + "\nCharge : " + TrnCharge;
                                        String finalTrnModeStr = trnModeStr;
                                        new AwesomeInfoDialog(MoneyTransferSend.this)
                                                .setTitle(getResources().getString(R.string.app_name))
                                                .setMessage(msg)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true)
                                                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setNegativeButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // The recipient number is read again when Yes is
                                                        // tapped, not when the quote was asked for.
                                                        FinalEKOMTSend(strAmt, finalTrnModeStr, selectedRecp.getRecepientNo().trim());
                                                    }
                                                })
                                                .setNegativeButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                    }
                                                })
                                                .show();
                                    } else {
                                        ShowErrorDialog(MoneyTransferSend.this, jsonResObj.getString("STMSG"), null);
                                        TrnCharge = "";
                                    }

                                } catch (
                                        Exception ex) {
                                    ex.printStackTrace();
                                    hideLoading();
                                    ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.common_error), null);
                                }
                            } else {
                                hideLoading();
                                ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.common_error), null);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                //no response from server
                            }


                            hideLoading();
                            ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.common_error), null);
                        }
                    });

        } catch (Exception er) {
            hideLoading();
            er.printStackTrace();
        }
    }

    /**
     * Initialize adapter/recyclerview layout
     */
    protected void initView() {

        // Picks the layout from the width in dp.
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        int dpwidth = getScreenWidthDp();
        // 1200 dp or more gives a 3-column grid, 800 to 1199 gives 2 columns, and anything
        // narrower a single list. A 1080-pixel screen at density 2.625 is 411 dp and gets the
        // list.
        if (dpwidth >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (dpwidth >= 800 && dpwidth < 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // A new adapter is built on every call and receives RecpArrayList itself as its items.
        adapter = new EKORecyclerViewAdapter(this, this);

        recyclerView.setAdapter(adapter);

        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();

        // The add button hides while the list scrolls and comes back once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || dy < 0 && fabAdd.isShown())
                    fabAdd.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabAdd.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Sends the transfer after the quote is confirmed. It stops if the location preference is 1
     * and latitude, longitude and accuracy are all empty, or if there is no network. STCODE 0
     * refreshes the balance, and the success dialog then opens MoneyTransferHome with
     * FLAG_ACTIVITY_CLEAR_TOP, so if that screen is already on the back stack, the screens above
     * it close. STCODE 5 only closes the spinner, and any other code shows the server text.
     */
    public void FinalEKOMTSend(String strAMT, String trnMode, String rNo) {
        try {

            if (session.getInt("BrideNo_LOCATION_Enable_KEY", 0) == 1 && (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty())) {
                ShowErrorDialog(this, "Location detail not found", null);
                return;
            } else if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }


            showLoading();

            // Arguments: the chosen recipient's impsSchedule, the three location strings, the
            // trimmed recipient number, the mode label and the amount as typed.
            new AsyncMTSendMoney(MoneyTransferSend.this, new callback() {
                @Override
                public void run(String Code) {
                    if (ResponseString.getStcode() == 0) {
                        hideLoading();
                        UpdateBalance();
                        Closure closure = () -> {
                            Intent intent = new Intent(MoneyTransferSend.this, MoneyTransferHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        };
                        ShowSuccessDialog(MoneyTransferSend.this, ResponseString.getStmsg(), closure);
                    } else if (ResponseString.getStcode() == 5) {

                        hideLoading();
                    } else {
                        hideLoading();
                        otpSend = false;
                        ShowErrorDialog(MoneyTransferSend.this, ResponseString.getStmsg(), null);
                    }
                }
            }, impsSchedule, latitude, longitude, accuracy, rNo.trim(), trnMode, strAMT).onPreExecute("EKO_TransactionRequest");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A RESULT_OK from the add-recipient screen logs the sender in again with the mobile from the
     * main input. The list is cleared first because CustomerLogin appends to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == add_recepient_code && resultCode == RESULT_OK) {
            RecpArrayList.clear();
            CustomerLogin(editSenderMobile.getText().toString());
        }
    }

    /**
     * Called from the recipient list with a position in RecpArrayList. It stores the recipient and
     * fills the send sheet's summary as name - mobile and bank - account.
     */
    @Override
    public void selectRecepient(int position) {

        selectedRecp = RecpArrayList.get(position);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        // The recipient's IMPS schedule value is what FinalEKOMTSend passes
        // as the first argument of AsyncMTSendMoney.
        impsSchedule = selectedRecp.getIMPSSchedule();
        rno = selectedRecp.getRecepientNo();
        // A new bottom sheet is built around the shared customView each time, so the amount and
        // mode typed earlier stay in place unless Cancel cleared them.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();
    }

    /**
     * Replaces RecpArrayList's contents with the server's list and reloads the adapter, which must
     * already exist. A null or empty list only shows the no-recipient text and leaves the rows as
     * they were.
     */
    @Override
    public void verifyRecepient(ArrayList<RecepientDetailGeSe> arrayList) {
        ShowSuccessDialog(MoneyTransferSend.this, "Beneficiary Added Successfully", null);

        if (arrayList != null && arrayList.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(arrayList);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the delete needs an OTP, the number is kept in deleteRecpNo, OTPType becomes 2, and the
     * OTP sheet opens with OTPText already filled in, so its Submit starts EKO_DeleteRecipient.
     * Otherwise OTPType returns to 0 and the returned list replaces the shown one, as in
     * verifyRecepient.
     */
    @Override
    public void deleteRecepient(String recpNo, int iOTPRequired, String OTPText, ArrayList<RecepientDetailGeSe> arrayList) {
        try {
            deleteRecpNo = recpNo;
            if (iOTPRequired == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(OTPText);
                btmOTPDialog = new BottomDialog.Builder(this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                ShowSuccessDialog(this, "Beneficiary Deleted Successfully", null);
                if (arrayList != null && arrayList.size() > 0) {
                    RecpArrayList.clear();
                    RecpArrayList.addAll(arrayList);
                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {

        }

    }

    /**
     * MTCallback hooks that route messages and progress to the inherited dialog and loading
     * helpers.
     */
    @Override
    public void ShowErrorMsg(String Msg) {
        ShowErrorDialog(this, Msg, null);
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    /**
     * Width in dp, truncated toward zero: widthPixels / density, so 1440 / 3.5 gives 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Loads the states for the registration spinner. STMSG is an array when there are several
     * states and a single object when there is one, and both fill stateArray and strState in the
     * same order. stateArray is appended to without being cleared, and onCreate is its only caller
     * in this class.
     */
    public void GetStateList() {
        try {
            // Offline, the state list is not requested and the spinner stays empty.
            if (!isNetworkConnected()) {
                ShowErrorDialog(MoneyTransferSend.this, getResources().getString(R.string.checkinternet), null);
                hideLoading();
                return;
            }
            String Opid = "GSTL";

            String serverRequestData = "<MRREQ>" +
                    "" +
                    "<REQTYPE>" + Opid + "</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                    "</MRREQ>";
            String soapRequest = CommonUtils.soapRequestdata(serverRequestData, "GetStateList");
            Rx2AndroidNetworking.post("  https://www.remit-service.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapRequest.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetStateList")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String s) {
                            // NTDMTSend.GetJSON pulls the JSON out of the reply. A null result
                            // shows the parsing toast.
                            JSONObject jsonObject = NTDMTSend.GetJSON(s);
                            if (jsonObject != null) {
                                NTDMTSend.WriteLog("Aarav", jsonObject.toString());
                                try {
                                    JSONObject jsonResObj = jsonObject.getJSONObject("MRRESP");

                                    int stcode = jsonResObj.getInt("STCODE");

                                    if (stcode == 0) {
                                        if (jsonResObj.get("STMSG") instanceof JSONArray) {
                                            JSONArray respArray = jsonResObj.getJSONArray("STMSG");
                                            strState = new String[respArray.length()];
                                            for (int i = 0; i < respArray.length(); i++) {

                                                JSONObject recpObj = respArray.getJSONObject(i);
                                                ListGeSe stateGeSe = new ListGeSe();
                                                stateGeSe.setId(recpObj.getInt("STID"));
                                                stateGeSe.setName(recpObj.getString("STNM"));
                                                stateArray.add(stateGeSe);
                                                strState[i] = recpObj.getString("STNM");
                                            }

                                        } else {
                                            JSONObject recpObj = jsonResObj.getJSONObject("STMSG");
                                            strState = new String[1];
                                            ListGeSe stateGeSe = new ListGeSe();
                                            stateGeSe.setId(recpObj.getInt("STID"));
                                            stateGeSe.setName(recpObj.getString("STNM"));
                                            stateArray.add(stateGeSe);
                                            strState[0] = recpObj.getString("STNM");
                                        }
                                        // The spinner shows strState, whose indexes line up with
                                        // stateArray for the item click listener.
                                        bd_sendState.setItems(strState);
                                    } else {
                                        ShowErrorDialog(MoneyTransferSend.this, jsonResObj.getString("STMSG"), null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(MoneyTransferSend.this, "Data Parsing Error - State", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Toast.makeText(MoneyTransferSend.this, getResources().getString(R.string.api_default_error) + " -Patterns", Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Range-picker callback in which only the start date is used. monthOfYear counts from 0, so
     * day 7 with month index 8 shows as 7/9 followed by the year.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        bd_dob.setText(fromday + "/" + frommonth + "/" + fromyear);

    }

    /**
     * With isActivityRefresh, the recipients are fetched again through AsyncMTEKOLogin and
     * fillRecepient receives the result. Otherwise the given list is shown directly. Offline, the
     * refresh shows the check-internet message instead.
     */
    @Override
    public void updateView(ArrayList<RecepientDetailGeSe> arrayList, boolean isActivityRefresh) {
        if (isActivityRefresh) {
            try {
                if (isNetworkConnected()) {
                    new AsyncMTEKOLogin(this, new EKORecptCallback() {
                        @Override
                        public void run(ArrayList<RecepientDetailGeSe> arrayList) {
                            fillRecepient(arrayList);
                        }
                    }).onPreExecute("EKO_CustomerLogin");
                } else {
                    ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            fillRecepient(arrayList);
        }

    }

    /**
     * Before the first initView there is no adapter, so the given list becomes RecpArrayList and
     * initView builds one. After that, the adapter's own data is swapped in place and redrawn. A
     * null or empty list then shows the no-recipient text, while a non-empty list returns early
     * and leaves that text's visibility unchanged.
     */
    public void fillRecepient(ArrayList<RecepientDetailGeSe> arrayList) {
        if (adapter != null) {
            adapter.getData().clear();
            adapter.getData().addAll(arrayList);
            adapter.notifyDataSetChanged();
        } else {
            RecpArrayList = arrayList;
            initView();
        }

        if (arrayList != null) {

            if (arrayList.size() > 0) {
                return;
            }
        }
        txtNoRecp.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the location permissions directly instead of the grant arrays, whatever the request
     * code. If both are granted it fetches the location, and otherwise a dialog sends the user to
     * the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (hasPermissions(MoneyTransferSend.this, PERMISSIONS)) {
            getlocation();
        } else {
            displayNeverAskAgainDialog();
        }
    }

    /**
     * PermissionHelper result. When the number granted equals mStringArray's length,
     * requestPermission runs again and, now permitted, starts a single location fix.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permission) {
        if (mStringArray.length == permission.size()) {
            requestPermission(mStringArray);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permission) {

    }

    /**
     * Refreshes the location each time the screen returns, including after the settings page
     * opened by displayNeverAskAgainDialog.
     */
    @Override
    protected void onResume() {
        if (session.getInt("BrideNo_LOCATION_Enable_KEY", 0) == 1 && hasPermissions(MoneyTransferSend.this, PERMISSIONS)) {
            getlocation();
        }
        super.onResume();
    }


    /**
     * Does nothing without both location permissions. It takes the last known fix from the best
     * provider for medium accuracy that costs nothing, and without a cached fix it falls back to
     * the location utility.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager)
                    this.getSystemService(Context.LOCATION_SERVICE);
            // Create a criteria object to retrieve provider
            criteria = new Criteria();
            // Get the name of the best provider
            criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
            criteria.setCostAllowed(false);
            provider = locationManager.getBestProvider(criteria, false);
            location = locationManager.getLastKnownLocation(provider);
            // Initialize the location fields
            if (location != null) {
                // Stored as text because every request sends them as strings.
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                accuracy = String.valueOf(location.getAccuracy());
            } else {
                locationUtility = new EasyLocationUtility(this);
                // Only fine location is asked for on the fallback path, which sets the length that
                // onPermissionsGranted compares against.
                mStringArray = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(mStringArray);
            }
        }
    }

    /**
     * Without the permissions, PermissionHelper asks for location under request code 5000 and
     * answers through onPermissionsGranted. With them, the device settings check runs and location
     * updates start. locationUtility must already exist, which getlocation ensures before the
     * first call.
     */
    private void requestPermission(String[] mStringArray) {
        if (!hasPermissions(this, mStringArray)) {
            permissionHelper = PermissionHelper
                    .Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                int REQUEST_CHECK_SETTING = 1;
                locationUtility.checkDeviceSettings(REQUEST_CHECK_SETTING);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location locationResult) {
                        // The first result fills all three fields and stops the updates, so only
                        // one fix is taken per request.
                        longitude = String.valueOf(locationResult.getLongitude());
                        latitude = String.valueOf(locationResult.getLatitude());
                        accuracy = String.valueOf(locationResult.getAccuracy());
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String result) {
                    }
                });
            }
        }
    }


    // Ask for permission again if Never Ask Again checkbox was clicked
    private void displayNeverAskAgainDialog() {
        // The dialog cannot be cancelled and has a single button, so the only way out is the app's
        // details page in system settings. On return, onResume fetches the location if the
        // permission was granted there.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);

            }
        });
        builder.show();

    }

    /**
     * Two-argument overload required by the listener interface. It does nothing here, and
     * deletions go through the four-argument version.
     */
    @Override
    public void deleteRecepient(String recpNo, ArrayList<RecepientDetailGeSe> arrayList) {

    }
}
