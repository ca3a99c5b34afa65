/*
 * Builds a form at run time from a field list fetched for the service ID passed in the launch
 * intent, then sends the entered values either to verify a bill or to submit a payment. onCreate
 * wires the two buttons and calls GetFieldList, which adds a text input for each plain field and,
 * through AddSingleSelectionView, a segmented choice control for each master or choice field, each
 * tagged "FIELD" plus the field ID. GetFieldData later finds those views by the same tags and
 * joins their values into fieldData, which both button handlers escape and send inside an XML
 * request together with the device's longitude, latitude and accuracy. Location comes from the
 * last known fix when permission is held, or else from live updates requested through the
 * permission helper, and the handlers refuse to send while none has been recorded. Every server
 * reply is read as JSON with an MRRESP object whose STCODE of 0 marks success.
 */
package com.brideno.recharge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.brideno.Beans.ResponseString;
import com.brideno.Beans.UBSerFieldGeSe;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.data.network.AppApiHelper;
import com.brideno.utils.CommonUtils;
import com.brideno.widgets.FloatingEditText;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.squareup.picasso.Picasso;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import life.sabujak.roundedbutton.RoundedButton;

import mumayank.com.airlocationlibrary.AirLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

/**
 * Implements PermissionListener so that the PermissionHelper built in requestPermission reports
 * its result back to onPermissionsGranted and onPermissionsDenied.
 */
public class UtilitySerActivity extends BaseActivity implements PermissionListener {

    /**
     * amtField holds a view tag, "FIELD" plus the field ID of the last field flagged ISAF = 1, and
     * stays null when no field carries that flag.
     */
    private String ServiceID,SMSCode,ServiceName,amtField;
    /**
     * Null until a field-list reply succeeds, then rebuilt from it; its order is the order in
     * which GetFieldData writes the field values.
     */
    private ArrayList<UBSerFieldGeSe> fieldArray;
    /**
     * Points to the option list most recently created by AddSingleSelectionView; that same list is
     * also stored in masterArrays, which is what GetFieldData reads.
     */
    ArrayList<MasterDataGeSe> masterArray;
    /**
     * Maps a master or choice field ID to its options, so each control's selected position
     * resolves against its own list.
     */
    private HashMap<String, ArrayList<MasterDataGeSe>> masterArrays = new HashMap<>();
    private AppApiHelper helper;
    private LinearLayout container;
    private RoundedButton btnSubmit, btnInfo;
    private ImageView oprImage;
    /**
     * Set only by a successful GetFieldData call, and read right after it by the button handlers.
     */
    private String fieldData;
    private File extBaseDir;
    /**
     * Path of a cached image for this service, checked in onCreate before falling back to the
     * placeholder.
     */
    File tempfile;
    private int oprID;
    private int[] source;
    private EasyLocationUtility locationUtility;
    private AirLocation airLocation;

    private PermissionHelper permissionHelper;
    String edited_oprid;
    String [] mStringArray;

    String [] PERMISSIONS ;
    private LocationManager locationManager;
    private Criteria criteria;
    private String provider;
    private Location location;
    /**
     * Empty strings until a fix is recorded; both send handlers treat "all three empty" as "no
     * location yet".
     */
    private String latitude = "", longitude = "", accuracy = "";

    /**
     * One option of a master/choice field. display_field (server key "DF") is the text shown on
     * the segment. value_field (server key "VF") is what gets submitted. Entries are appended in
     * the same order as the segment labels, so a segment position indexes straight into the
     * field's list in masterArrays.
     */
    class MasterDataGeSe {
        String display_field;
        String value_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field() {
            return display_field;
        }

        void setDisplay_field(String display_field) {
            this.display_field = display_field;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's own layout is inflated and inserted at index 0 of containerLayout, which
        // BaseActivity provides, so it sits above whatever that container already holds.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View custom_view = inflater.inflate(R.layout.activity_utility_services, null, false);
        containerLayout.addView(custom_view, 0);

        if (getIntent() != null) {
            // Extras that are absent come back as null, and oprid defaults to 0; ServiceID is used
            // in every request that follows.
            source = getIntent().getIntArrayExtra("src");
            ServiceID = getIntent().getStringExtra("serid");
            SMSCode = getIntent().getStringExtra("scode");
            ServiceName = getIntent().getStringExtra("sername");
            oprID = getIntent().getIntExtra("oprid", 0);
        }

        helper = new AppApiHelper();
        container = custom_view.findViewById(R.id.detail_container);
        btnSubmit = custom_view.findViewById(R.id.btnSubmit);
        btnInfo = custom_view.findViewById(R.id.btninfo);
        oprImage = custom_view.findViewById(R.id.opr_image);

        UpdateToolbarTitle(ServiceName);

        // checkExternalStorage decides the base directory; when it returns false the app's private
        // files directory is used instead.
        if (checkExternalStorage()) {
            extBaseDir = Environment.getExternalStorageDirectory();
        } else {
            extBaseDir = getFilesDir();
        }

        // With a ServiceID of "25" the path is <base dir>/<app name>/25.jpg.
        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + ServiceID + ".jpg");
        edited_oprid = "0";
        // getIdentifier returns 0 when no drawable has that name, so the image is chosen in this
        // order: a bundled drawable, then the cached file, then the placeholder together with a
        // download request.
        int imageResID = getResources().getIdentifier(edited_oprid, "drawable", getPackageName());
        if(imageResID != 0){
            Picasso.get().load(imageResID).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
        } else {
            if(tempfile.exists()){
                Picasso.get().load(tempfile).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
            } else {
                // The placeholder is shown first; the try keeps a failure in
                // requestForImageDownload from stopping the rest of onCreate.
                try{
                    Picasso.get().load(R.drawable.image_not_available).fit().placeholder(R.drawable.image_not_available).error(R.drawable.image_not_available).into(oprImage);
                    requestForImageDownload(this, ServiceID, edited_oprid, "960");
                }  catch (Exception e){
                    e.printStackTrace();
                }

            }
        }


        // Both fine and coarse location must be granted, because hasPermissions and getlocation
        // each check the pair.
        PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        if (!hasPermissions(this, PERMISSIONS)) {
            // Request code 1; the answer arrives in onRequestPermissionsResult, which either reads
            // the location or opens the settings dialog.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            //location get
            getlocation();
        }

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // GetFieldData has already shown its own error dialog whenever it returns
                    // false.
                    if (!GetFieldData()) return;

                    // Sending is blocked only when all three values are still empty; getlocation
                    // and the live-update callback always set the three together.
                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        ShowErrorDialog(UtilitySerActivity.this, "Location detail not found", null);
                        return;
                    }


                    if (fieldData.isEmpty()) {
                        ShowErrorDialog(UtilitySerActivity.this, "Fill all require field", null);
                        return;
                    }

                    if (!isNetworkConnected()) {
                        ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.checkinternet), null);
                        return;
                    }

                    showLoading();

                    // Only fieldData is escaped, because it carries what the user typed, which may
                    // include &, < or >. The XML is passed to CommonUtils.soapRequestdata along
                    // with the method name, and that same name is given to doServerApiCall.
                    String request1 = "<MRREQ><REQTYPE>UBVB</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + ServiceID + "</SID><DATA>" + escapeXml(fieldData.trim()) + "</DATA><LO>" + longitude + "</LO><LA>" + latitude + "</LA><GA>" + accuracy + "</GA></MRREQ>";
                    String request = CommonUtils.soapRequestdata(request1, "UB_VerifyBill");

                    // The call runs on the io scheduler and its callbacks on the main thread,
                    // which is what lets them show dialogs and touch views.
                    helper.doServerApiCall(request, "UB_VerifyBill", "  https://api.example/WebService/Service.asmx").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(String response) {
                            // GetJSON returns null for a reply it cannot parse, and that case ends
                            // in the "Data Parsing Error" dialog below.
                            JSONObject json = GetJSON(response);
                            if (json != null) {
                                WriteLog("UtilityLog", json.toString());
                                try {
                                    JSONObject jsonObject = json.getJSONObject("MRRESP");
                                    int state = jsonObject.getInt("STCODE");
                                    if (state == 0) {
                                        JSONObject billobj = jsonObject.getJSONObject("STMSG");
                                        StringBuilder data = new StringBuilder();
                                        // Each key/value pair becomes one line with its hyphens
                                        // turned into spaces; for example "Bill-No" with value
                                        // "123" becomes "Bill No : 123".
                                        Iterator<String> iterator = billobj.keys();
                                        while (iterator.hasNext()){
                                            String key = iterator.next();
                                            String values = billobj.getString(key);
                                            data.append(key.replace("-", " ")).append(" : ") .append(values).append("\n");
                                        }
                                        // amtField already includes the "FIELD" prefix, so it
                                        // matches the tag that AddEditText gave the amount input.
                                        // The server's BAMT value pre-fills that input before
                                        // payment, when the form has one.
                                        FloatingEditText editText = (FloatingEditText) container.findViewWithTag(amtField);
                                        // The amount input exists only when some field was flagged
                                        // ISAF = 1. If it exists but the reply has no BAMT,
                                        // getString throws, and the catch shows the parsing error
                                        // in place of the bill details.
                                        if (editText != null) {
                                            editText.setText(jsonObject.getString("BAMT"));
                                        }
                                        ShowSuccessDialog(UtilitySerActivity.this, data.toString(), null);
                                    } else {
                                        // On a non-zero STCODE, STMSG holds plain error text
                                        // rather than an object.
                                        ShowErrorDialog(UtilitySerActivity.this, jsonObject.getString("STMSG"), null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                                }
                            } else {
                                ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                            }
                            // Reached on every success-callback path, including the error dialogs,
                            // so the loading indicator never stays up.
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network failure shows the default API error and also clears the
                            // loading indicator.
                            ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Runs the same checks as the verify handler and adds the SMS pin check before
                    // sending.
                    if (!GetFieldData()) return;

                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        ShowErrorDialog(UtilitySerActivity.this, "Location detail not found", null);
                        return;
                    }

                    if (fieldData.isEmpty()) {
                        ShowErrorDialog(UtilitySerActivity.this, "Fill all require field", null);
                        return;
                    }

                    if (ResponseString.getRequiredSmsPin()) {
                        // The pin input exists only if the flag was already set when the field
                        // list arrived. It is tagged "FIELDPIN" and is not in fieldArray, so
                        // GetFieldData never adds it to fieldData. ValidateSMSPin returns an empty
                        // string for an acceptable pin and otherwise the message to show.
                        FloatingEditText editText = (FloatingEditText) container.findViewWithTag("FIELDPIN");
                        String pinValidate = ValidateSMSPin(editText.getText());
                        if (!pinValidate.isEmpty()) {
                            ShowErrorDialog(UtilitySerActivity.this, pinValidate, null);
                            return;
                        }
                    }

                    if (!isNetworkConnected()) {
                        ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.checkinternet), null);
                        return;
                    }

                    showLoading();

                    // Same envelope as the verify request, differing only in REQTYPE and in the
                    // method name passed on.
                    String request1 = "<MRREQ><REQTYPE>UBBP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + ServiceID + "</SID><DATA>" + escapeXml(fieldData.trim()) + "</DATA><LO>" + longitude + "</LO><LA>" + latitude + "</LA><GA>" + accuracy + "</GA></MRREQ>";
                    String request = CommonUtils.soapRequestdata(request1, "UB_BillPayment");

                    helper.doServerApiCall(request, "UB_BillPayment", "  https://api.example/WebService/Service.asmx").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(String response) {
                            JSONObject json = GetJSON(response);
                            if (json != null) {
                                WriteLog("UtilityLog", json.toString());
                                try {
                                    JSONObject jsonObject = json.getJSONObject("MRRESP");
                                    int state = jsonObject.getInt("STCODE");
                                    if (state == 0) {
                                        // On success the server's message appears as a toast and
                                        // the activity closes, returning to the previous screen.
                                        Toast.makeText(UtilitySerActivity.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        finish();
                                    } else {
                                        ShowErrorDialog(UtilitySerActivity.this, jsonObject.getString("STMSG"), null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                                }
                            } else {
                                ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Called last, after the listeners are set. A click that comes before the reply finds
        // fieldArray still null, and GetFieldData's catch reports the error.
        GetFieldList();
    }

    /**
     * Has two paths: without the permission it asks through PermissionHelper, whose grant callback
     * calls this method again; with the permission it starts live location updates.
     */
    private void requestPermission(String[] permissions){
        if(!hasPermissions(this, permissions)){

        // Request code 5000 asks for the Permission.LOCATION group and sends the outcome to this
        // activity's PermissionListener methods.
        permissionHelper = PermissionHelper.Builder()
                .with(this)
                .requestCode(5000)
                .setPermissionResultCallback(this)
                .askFor(Permission.LOCATION)
                .rationalMessage("Permissions are required for app to work properly")
                .build();
        permissionHelper.requestPermissions();

        } else {
        // locationUtility is always created in getlocation just before this method is called, and
        // the permission is checked once more before updates start.
        if (locationUtility.permissionIsGranted()) {
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(Location location) {
                    longitude = String.valueOf(location.getLongitude());
                    latitude = String.valueOf(location.getLatitude());
                    accuracy = String.valueOf(location.getAccuracy());
                    // Updates stop after the first fix, so only a single reading is stored.
                    locationUtility.stopLocationUpdates();
                }

                @Override
                public void onFailedRequest(String result) {

                }
            });
        }

        }
    }


    /**
     * "&" must be replaced first. Otherwise the "&" inside the entities added by the later
     * replacements would be escaped a second time. Example: "<a&b>" becomes "&lt;a&amp;b&gt;".
     */
    private static String escapeXml(String value) {
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    // Collects the entered values as "fieldId|value" pairs joined by "$"
    private boolean GetFieldData() {

        // Example: a text field 10 holding "abc", followed by choice field 11 whose selected
        // option has VF "X", builds "10|abc$11|X$" before the trailing "$" is removed.
        StringBuilder data = new StringBuilder();
        try {
            ViewGroup parent = container;
            for (int i = 0; i < fieldArray.size(); i++) {
                UBSerFieldGeSe fields = fieldArray.get(i);
                if (fields.getFieldType().equalsIgnoreCase("master") || fields.getFieldType().equalsIgnoreCase("choice")) {
                    // The tag matches the one set in AddSingleSelectionView. When that field's
                    // option list failed to load, no control carries the tag, the lookup returns
                    // null, and the catch below reports the error.
                    SegmentedControl segmentedControl = (SegmentedControl) parent.findViewWithTag("FIELD" + fields.getFieldId());
                    // A position below 0 means nothing is selected, because every control starts
                    // with its selection cleared.
                    if (fields.isMandatory() && segmentedControl.getSelectedAbsolutePosition() < 0) {
                        ShowErrorDialog(this, "Select "+fields.getFieldName(), null);
                        return false;
                    }
                    // The selected position is resolved against this field's own option list. An
                    // optional field left unselected is sent with an empty value.
                    int selected = segmentedControl.getSelectedAbsolutePosition();
                    data.append(fields.getFieldId()).append("|").append(selected < 0 ? "" : masterArrays.get(fields.getFieldId()).get(selected).getValue_field()).append("$");
                } else {
                    FloatingEditText editText = (FloatingEditText) parent.findViewWithTag("FIELD" + fields.getFieldId());
                    // A mandatory text field passes as soon as it holds at least one character.
                    if(fieldArray.get(i).isMandatory() && editText.getText().toString().length() <= 0){
                        ShowErrorDialog(this, "Enter "+fields.getFieldName(), null);
                        return false;
                    }
                    // The typed text goes in unescaped here; escaping is applied to the whole
                    // joined string when the request is built.
                    data.append(fieldArray.get(i).getFieldId()).append("|").append(editText.getText()).append("$");
                }
            }
            // Removes the final "$"; "10|abc$11|X$" becomes "10|abc$11|X".
            fieldData = data.toString().substring(0, data.length() - 1);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowErrorDialog(this, "Error Occured - Get Field Data", null);
            return false;
        }
    }

    /**
     * Fetches the field definitions for ServiceID and builds the form from them, then decides
     * which buttons stay visible.
     */
    private void GetFieldList() {

        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            // Paired with hideLoading in both callbacks below.
            showLoading();

            String request1 = "<MRREQ><REQTYPE>UBGFL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + ServiceID + "</SID></MRREQ>";
            String request = CommonUtils.soapRequestdata(request1, "UB_GetFieldList");

            helper.doServerApiCall(request, "UB_GetFieldList", "  https://api.example/WebService/Service.asmx").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(String response) {
                    JSONObject json = GetJSON(response);
                    if (json != null) {
                        WriteLog("UtilityLog", json.toString());
                        try {
                            JSONObject jsonObject = json.getJSONObject("MRRESP");
                            int state = jsonObject.getInt("STCODE");
                            if (state == 0) {
                                // A new list on every successful reply, so fields from an earlier
                                // reply do not linger in it.
                                fieldArray = new ArrayList<>();

                                // STMSG comes either as an array or as a single object; the two
                                // branches build a field in the same way.
                                if(jsonObject.get("STMSG") instanceof JSONArray){
                                    JSONArray array = jsonObject.getJSONArray("STMSG");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject fields = array.getJSONObject(i);
                                        UBSerFieldGeSe fieldGeSe = new UBSerFieldGeSe();
                                        fieldGeSe.setFieldId(fields.getString("FLDID"));
                                        fieldGeSe.setFieldName(fields.getString("FLDNAME"));
                                        fieldGeSe.setFieldType(fields.getString("FLDTYPE"));
                                        fieldGeSe.setMaxlength(fields.getInt("MAXLEN"));
                                        fieldGeSe.setPrimaryField(fields.getInt("ISPF"));
                                        fieldGeSe.setAmountField(fields.getInt("ISAF"));
                                        // Only an ISMND value of exactly 1 makes the field
                                        // mandatory.
                                        if (fields.getInt("ISMND") == 1) {
                                            fieldGeSe.setMandatory(true);
                                        } else {
                                            fieldGeSe.setMandatory(false);
                                        }
                                        fieldArray.add(fieldGeSe);
                                        // When several fields carry ISAF = 1, the last one wins.
                                        if (fields.getInt("ISAF") == 1) {
                                            amtField = "FIELD" + fields.getString("FLDID");
                                        }
                                        if (fields.getString("FLDTYPE").equalsIgnoreCase("master") || fields.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                            // The choice control is added only when its own option
                                            // request returns, so it can appear below text inputs
                                            // that come later in the list, and below the pin
                                            // field.
                                            AddSingleSelectionView(fields.getString("FLDNAME"), fields.getString("FLDID"));
                                        } else {
                                            // Only fields of type "Numeric" get a numeric keyboard.
                                            AddEditText(fields.getString("FLDNAME"), fields.getString("FLDID"), fields.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, fields.getInt("MAXLEN"));
                                        }
                                    }
                                } else {
                                    // A reply holding just one field arrives as an object instead
                                    // of a one-element array.
                                    JSONObject fields = jsonObject.getJSONObject("STMSG");
                                    UBSerFieldGeSe fieldGeSe = new UBSerFieldGeSe();
                                    fieldGeSe.setFieldId(fields.getString("FLDID"));
                                    fieldGeSe.setFieldName(fields.getString("FLDNAME"));
                                    fieldGeSe.setFieldType(fields.getString("FLDTYPE"));
                                    fieldGeSe.setMaxlength(fields.getInt("MAXLEN"));
                                    fieldGeSe.setPrimaryField(fields.getInt("ISPF"));
                                    fieldGeSe.setAmountField(fields.getInt("ISAF"));
                                    if (fields.getInt("ISMND") == 1) {
                                        fieldGeSe.setMandatory(true);
                                    } else {
                                        fieldGeSe.setMandatory(false);
                                    }
                                    fieldArray.add(fieldGeSe);
                                    if (fields.getInt("ISAF") == 1) {
                                        amtField = "FIELD" + fields.getString("FLDID");
                                    }
                                    if (fields.getString("FLDTYPE").equalsIgnoreCase("master") || fields.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                        AddSingleSelectionView(fields.getString("FLDNAME"), fields.getString("FLDID"));
                                    } else {
                                        AddEditText(fields.getString("FLDNAME"), fields.getString("FLDID"), fields.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, fields.getInt("MAXLEN"));
                                    }
                                }

                                if (ResponseString.getRequiredSmsPin()) {
                                    // The pin input goes after all the plain fields, takes its
                                    // length from a resource, and keeps the literal tag
                                    // "FIELDPIN".
                                    AddEditText("SMS Pin", "FIELDPIN", InputType.TYPE_CLASS_NUMBER, getResources().getInteger(R.integer.smspin_length));
                                }

                                // Only an ISVBE value of 1 shows the verify button; the submit
                                // button's visibility is not changed here.
                                if (jsonObject.getInt("ISVBE") == 1) {
                                    btnInfo.setVisibility(View.VISIBLE);
                                } else {
                                    btnInfo.setVisibility(View.GONE);
                                }
                            } else {
                                // On failure both buttons are hidden, so the user cannot send
                                // anything from this screen.
                                ShowErrorDialog(UtilitySerActivity.this, jsonObject.getString("STMSG"), null);
                                btnSubmit.setVisibility(View.GONE);
                                btnInfo.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                        }
                    } else {
                        ShowErrorDialog(UtilitySerActivity.this, "Data Parsing Error", null);
                    }
                    // Clears the indicator even while option lists for choice fields may still be
                    // loading, because those requests never show it.
                    hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    // A network failure clears the loading indicator and shows the error.
                    ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.api_default_error), null);
                    hideLoading();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the options for one field by its FID and appends a segmented control for them, or an
     * error line when that fails. It shows no loading indicator.
     */
    private void AddSingleSelectionView(String FName, String FID) {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(UtilitySerActivity.this, getResources().getString(R.string.checkinternet), null);
                return;
            }

            String request1 = "<MRREQ><REQTYPE>UBGML</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FID>" + FID + "</FID></MRREQ>";
            String request = CommonUtils.soapRequestdata(request1, "UB_GetMasterList");

            helper.doServerApiCall(request, "UB_GetMasterList", "  https://api.example/WebService/Service.asmx").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(String response) {
                    // When the reply cannot be parsed, nothing is added and no message is shown
                    // for this field.
                    JSONObject json = GetJSON(response);
                    if (json != null) {
                        WriteLog("UtilityLog", json.toString());
                        try {
                            JSONObject jsonObject = json.getJSONObject("MRRESP");
                            int state = jsonObject.getInt("STCODE");
                            if (state == 0) {
                                Object object = jsonObject.get("STMSG");
                                // Each master field keeps its own options, stored by its FID.
                                masterArray = new ArrayList<>();
                                masterArrays.put(FID, masterArray);
                                List<String> options = new ArrayList<>();
                                // The control is built before the options are read; if STMSG is
                                // neither an array nor an object, it ends up with no segments.
                                SegmentedControl segmentedControl = new SegmentedControl<>(UtilitySerActivity.this);
                                if(object instanceof JSONArray){
                                    JSONArray array = jsonObject.getJSONArray("STMSG");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject UBSerMaster = array.getJSONObject(i);
                                        MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                        masterDataGeSe.setDisplay_field(UBSerMaster.getString("DF"));
                                        masterDataGeSe.setValue_field(UBSerMaster.getString("VF"));
                                        masterArray.add(masterDataGeSe);
                                        // Labels come from DF in the same order as masterArray, so
                                        // a segment position indexes straight into that list.
                                        options.add(UBSerMaster.getString("DF"));
                                    }
                                } else if (object instanceof JSONObject){
                                    JSONObject UBSerMaster = jsonObject.getJSONObject("STMSG");
                                    MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                    masterDataGeSe.setDisplay_field(UBSerMaster.getString("DF"));
                                    masterDataGeSe.setValue_field(UBSerMaster.getString("VF"));
                                    masterArray.add(masterDataGeSe);
                                    options.add(UBSerMaster.getString("DF"));
                                }
                                // The dimension comes back in pixels and is cast to int before it
                                // is handed to the control.
                                segmentedControl.setTextSize((int) getResources().getDimension(R.dimen._20ssp));
                                // More than six options, for example seven, are laid out in three
                                // columns.
                                if(masterArray.size()>6){
                                    segmentedControl.setColumnCount(3);
                                }
                                segmentedControl.addSegments(options);
                                // Clearing the selection means nothing starts preselected, so a
                                // mandatory field must be picked by the user.
                                segmentedControl.clearSelection();
                                // This tag is how GetFieldData finds the control again.
                                segmentedControl.setTag("FIELD" + FID);
                                container.addView(segmentedControl);
                            } else {
                                // The error line reads "<server message>_<field name>" and takes
                                // the control's place in the form.
                                AddErrorText(jsonObject.getString("STMSG") + "_" + FName);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AddErrorText("Exception Generate_" + FName);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A network failure also shows an error line in place of the control, named
                    // after the field.
                    AddErrorText("Something Problem in Network_" + FName);
                }
            });
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception qq) {
                qq.printStackTrace();
            }
        }
    }

    /**
     * A FID of "FIELDPIN" is used as the tag unchanged, while any other FID is prefixed with
     * "FIELD"; both handlers depend on these exact tags.
     */
    private void AddEditText(String hint, String FID, int inputType, int length) {
        try {
            FloatingEditText editText = new FloatingEditText(this);
            editText.setHint(hint);
            if(FID.equals("FIELDPIN")){
                editText.setTag(FID);
            } else {
                editText.setTag("FIELD" + FID);
            }
            editText.setInputType(inputType);
            // The length comes from the server's MAXLEN, or from the pin-length resource for the
            // pin field.
            editText.setMaxLength(length);
            // Passes a color resource ID to FloatingEditText.
            editText.setLineColor(R.color.colorAccent);
            editText.setMaxLines(1);
            container.addView(editText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a plain line of text to the form so that a field which failed to load is still visible
     * to the user.
     */
    private void AddErrorText(String msg) {
        try {
            TextView errorTxt = new TextView(this);
            errorTxt.setText(msg);
            container.addView(errorTxt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of the settings screen opened with code 100 is not read here; onResume checks
        // the permissions again when the user comes back.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Each resume reads the location again whenever both permissions are held, so the
        // coordinates are refreshed after returning from settings.
        if (hasPermissions(this, PERMISSIONS)) {
           //location
           getlocation();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void getlocation(){
        // Does nothing unless both fine and coarse permission are granted.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            // Coarse accuracy with no cost allowed; getBestProvider is called with enabledOnly
            // false, so it may name a provider that is switched off, and getLastKnownLocation can
            // then return null.
            Criteria criteria = new Criteria();
            criteria.setAccuracy
                    (Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            Location location = locationManager
                    .getLastKnownLocation(locationManager
                            .getBestProvider(criteria, false));
            if (location != null) {
                // The doubles are turned into text by string concatenation; a latitude of 12.5
                // becomes "12.5".
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
                accuracy = location.getAccuracy() + "";
            }else{
                // No last known location: request live updates instead
                locationUtility = new EasyLocationUtility(this);
                // Set before requestPermission because onPermissionsGranted compares its length
                // with the accepted list.
                mStringArray = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                requestPermission(mStringArray);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the API helper when the activity is destroyed.
        helper = null;
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        // Only when every requested permission (here just fine location) is accepted does it call
        // requestPermission again, which now takes the branch that starts live updates.
        if (mStringArray.length == acceptedPermissionList.size()) {
            requestPermission(mStringArray);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Triggered by the code-1 request from onCreate. Any denial of either permission leads to
        // the settings dialog, not only a "never ask again" answer.
        if (hasPermissions(this, PERMISSIONS)) {
            // now all needed permissions are allowed
            getlocation();
        } else {
            displayNeverAskAgainDialog();
        }
    }

    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so its single button is the only way to close it.
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI opens this app's own details page in the system settings.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Request code 100; coming back from settings passes through onResume, which
                // checks the permissions again.
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }

}
