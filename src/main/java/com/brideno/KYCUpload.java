/*
 * Collects a member's KYC details, which are a PAN number plus at least one of Aadhaar, driving
 * licence, election card or GST number, together with optional photos of each document, and
 * uploads them in one SOAP request. onCreate wires the views: each image view opens a
 * PickerBuilder whose callback stores the picked photo as a base64 string and extension in that
 * document's field pair, and the submit button validates the text fields before calling
 * SubmitData. SubmitData builds the request from the typed numbers, those stored image fields and
 * selectedMcode, posts it, and resets the form when the reply's status code is zero. For members
 * whose type is not 3, a member chooser filled by AsyncMemberList from the local database lets the
 * upload target another member's code. onActivityResult offers a second route that fills the same
 * image fields from a returned content URI, keyed by the static tempvalue.
 */
package com.brideno;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.brideno.Beans.MemberListGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.ImagePickerNew.PickerBuilder;
import com.brideno.adapter.MemberAutoAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.home.HomeActivity;
import com.brideno.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONObject;

/**
 * The image fields are shared between the picker callbacks, onActivityResult and SubmitData, so
 * whichever of them writes a field last decides what is uploaded for that document.
 */
public class KYCUpload extends BaseActivity {
    private TextInputEditText editPan,editAadhar,editDriving,editElection,editGST;
    private ImageView imgPancard,imgAadhar,imgAadharback,imgDriving,imgElection,imgGST;
    private RadioButton rdbSelf;
    private LinearLayout mLayout;
    private RoundedButton submitBtn;
    private AutoCompleteTextView memberView;
    private MemberAutoAdapter memberAdapter;
    /**
     * Stays null for members of type 3; for other members it is replaced by the database list once
     * AsyncMemberList finishes.
     */
    private List<MemberListGeSe> memberArray = null;
    /**
     * Member code sent with the upload: it starts as the logged-in member's code, becomes empty
     * when the Self option is unchecked, and takes the code of whichever suggestion is tapped; if
     * nothing is picked after unchecking, the empty value is submitted as it is.
     */
    private String selectedMcode = "";

    /**
     * Request code that onActivityResult requires before it decodes a returned image; results for
     * any other request code are ignored.
     */
    int FILE_SELECT_IMAGE = 236;
    /**
     * Each base64/extension pair stays null until an image is picked for that document, a later
     * pick overwrites it, and a successful upload sets it back to null.
     */
    private String panBase64Str, panExt;
    private String aadharBase64Str, aadharExt;
    private String aadharbackBase64Str, aadharbackExt;
    private String drivingBase64Str, drivingExt;
    private String electionBase64Str, electionExt;
    private String gstBase64Str, gstExt;
    /**
     * Static, so one value is shared by every instance of this screen; it picks which document
     * slot onActivityResult fills, and a value matching none of the case labels leaves every
     * result untouched.
     */
    private static String tempvalue ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Passing the Activity Layout in BaseActivity*/
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_kycupload, null, false);
        // containerLayout is not declared here and is inherited from BaseActivity; this screen's
        // layout is inserted at index 0, ahead of any children already in it.
        containerLayout.addView(contentView, 0);

        /* Toolbar Title*/
        UpdateToolbarTitle("KYCUpload");

        /*Init*/
        editPan = findViewById(R.id.proof_pancard_no);
        editAadhar= findViewById(R.id.proof_aadhaarcard_no);
        editDriving =  findViewById(R.id.proof_driving_no);
        editElection = findViewById(R.id.proof_election_no);
        editGST = findViewById(R.id.proof_gst_no);
        imgPancard = findViewById(R.id.proof_pancard_image);
        imgAadhar = findViewById(R.id.proof_aadhaarcard_image);
        imgAadharback = findViewById(R.id.proof_aadhaarcardback_image);
        imgDriving = findViewById(R.id.proof_driving_image);
        imgElection = findViewById(R.id.proof_election_image);
        imgGST = findViewById(R.id.proof_gst_image);
        rdbSelf = findViewById(R.id.rdbSelf);
        memberView = findViewById(R.id.autoCompleteMember);
        mLayout = findViewById(R.id.memberLayou);
        submitBtn = findViewById(R.id.btnSubmit);

        // The default target is the logged-in member, which is also the only target when the
        // member chooser stays hidden for type 3.
        selectedMcode = ResponseString.getMemberCode();

        // Only members whose type is not 3 may upload on behalf of another member, so only they
        // see the member chooser.
        if(ResponseString.getMemberType() != 3){

            mLayout.setVisibility(View.VISIBLE);

            memberArray = new ArrayList<MemberListGeSe>();
            // The list loads asynchronously; until onPostExecute attaches the adapter, the
            // autocomplete has no adapter and offers no suggestions.
            new AsyncMemberList().execute();

            if(memberArray != null) {
                rdbSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Checked means uploading for oneself, so the chooser hides and the own
                        // code comes back; unchecked clears the code so that a submit before
                        // choosing a suggestion sends an empty member code.
                        if (isChecked) {
                            memberView.setVisibility(View.GONE);
                            selectedMcode = ResponseString.getMemberCode();
                        } else {
                            memberView.setVisibility(View.VISIBLE);
                            selectedMcode = "";
                        }
                    }
                });

                memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the tapped suggestion from the adapter and keeps its member
                            // code; the count check avoids reading an item from an empty adapter.
                            if(memberAdapter.getCount()>0){
                                try {
                                    hideKeyboard(KYCUpload.this);
                                    MemberListGeSe member = memberAdapter.getItem(position);
                                    selectedMcode = member.getMEMBERCODE();
                                }catch (Exception e){}
                            }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }else {
            mLayout.setVisibility(View.GONE);
        }

        /*onClicks*/
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String mPan = editPan.getText().toString();
                    String mAdhar = editAadhar.getText().toString();
                    String mDriving = editDriving.getText().toString();
                    String mElection = editElection.getText().toString();
                    String mGST = editGST.getText().toString();

                    // PAN is mandatory on its own, and after that any one of the four other
                    // numbers is enough; for example, a PAN plus only a GST number passes to
                    // SubmitData. Only text lengths are checked, so a submission can go out with
                    // no images, and a single space counts as filled.
                    if(mPan.length()<=0){
                        ShowErrorDialog(KYCUpload.this,"Enter Pan Number",null);
                        editPan.requestFocus();
                    }else if(mAdhar.length()<=0 && mElection.length() <=0 && mGST.length()<=0 && mDriving.length()<=0){
                        ShowErrorDialog(KYCUpload.this,"Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.",null);
                        editAadhar.requestFocus();
                    }else{
                        // Arguments go in SubmitData's parameter order (Pan, Aadhaar, Election,
                        // GST, Driving), not the on-screen order.
                        SubmitData(mPan, mAdhar, mElection, mGST,mDriving);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        imgPancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the six document views opens the same picker setup; only the target
                // view, the field pair written and the image name differ, and all of them share
                // the folder name.
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(Uri imageUri) {
                                // The format is judged only from the URI text: any URI containing
                                // ".jpg", ".jpeg" or ".png" anywhere is accepted, and anything
                                // else gets the error dialog and leaves the PAN fields as they
                                // were.
                                if (imageUri.toString().contains(".jpg") || imageUri.toString().contains(".jpeg") || imageUri.toString().contains(".png")) {
                                    imgPancard.setImageURI(imageUri);
                                    // The bitmap is encoded at quality 40, which affects only
                                    // JPEG, since Android's PNG compression is lossless and
                                    // ignores the quality value.
                                    Bitmap bitmap = URItoBitmap(KYCUpload.this,imageUri);

                                    // The PNG test decides the branch: a URI ending in ".jpeg"
                                    // fails it, so the JPEG branch stores the extension "jpg" and
                                    // a ".jpeg" pick is reported as "jpg" on this route.
                                    if(imageUri.toString().contains(".png")){
                                        panExt = "png";
                                        panBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG,40);
                                    }else{
                                        panExt = "jpg";
                                        panBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,40);
                                    }

                                } else {
                                    // A rejected pick clears nothing, so an image accepted earlier
                                    // for this document is still the one sent.
                                    ShowErrorDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", null);
                                }
                            }
                        })
                        .setImageName("PanCard")
                        .setImageFolderName("AppKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            // A refused permission is ignored silently; the image fields keep
                            // whatever they already held.
                            @Override
                            public void onPermissionRefused() {
                            }
                        })
                        .start();
            }
        });

        imgAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(Uri imageUri) {
                                // Same acceptance test, PNG-or-JPEG choice and quality 40 as the
                                // PAN picker, writing the Aadhaar front pair.
                                if (imageUri.toString().contains(".jpg") || imageUri.toString().contains(".jpeg") || imageUri.toString().contains(".png")) {
                                    imgAadhar.setImageURI(imageUri);
                                    Bitmap bitmap = URItoBitmap(KYCUpload.this,imageUri);

                                    if(imageUri.toString().contains(".png")){
                                        aadharExt = "png";
                                        aadharBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG,40);
                                    }else{
                                        aadharExt = "jpg";
                                        aadharBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,40);
                                    }
                                } else {
                                    ShowErrorDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", null);
                                }
                            }
                        })
                        .setImageName("AadharCard")
                        .setImageFolderName("AppKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {
                            }
                        })
                        .start();
            }
        });

        imgAadharback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(Uri imageUri) {
                                // Same steps as the Aadhaar front picker, writing the separate
                                // back-side pair, which SubmitData sends alongside the front
                                // image.
                                if (imageUri.toString().contains(".jpg") || imageUri.toString().contains(".jpeg") || imageUri.toString().contains(".png")) {
                                    imgAadharback.setImageURI(imageUri);
                                    Bitmap bitmap = URItoBitmap(KYCUpload.this,imageUri);

                                    if(imageUri.toString().contains(".png")){
                                        aadharbackExt = "png";
                                        aadharbackBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG,40);
                                    }else{
                                        aadharbackExt = "jpg";
                                        aadharbackBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,40);
                                    }

                                } else {
                                    ShowErrorDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", null);
                                }
                            }
                        })
                        .setImageName("AadharCardBack")
                        .setImageFolderName("AppKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {
                            }
                        })
                        .start();
            }
        });

        imgDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(Uri imageUri) {
                                // Same acceptance test and encoding as the other pickers, writing
                                // the driving licence pair.
                                if (imageUri.toString().contains(".jpg") || imageUri.toString().contains(".jpeg") || imageUri.toString().contains(".png")) {
                                    imgDriving.setImageURI(imageUri);
                                    Bitmap bitmap = URItoBitmap(KYCUpload.this,imageUri);
                                    if(imageUri.toString().contains(".png")){
                                        drivingExt = "png";
                                        drivingBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG,40);
                                    }else{
                                        drivingExt = "jpg";
                                        drivingBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,40);
                                    }
                                } else {
                                    ShowErrorDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", null);
                                }
                            }
                        })
                        .setImageName("DrivingCard")
                        .setImageFolderName("AppKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {
                            }
                        })
                        .start();
            }
        });

        imgElection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(Uri imageUri) {
                                // Same acceptance test and encoding as the other pickers, writing
                                // the election card pair.
                                if (imageUri.toString().contains(".jpg") || imageUri.toString().contains(".jpeg") || imageUri.toString().contains(".png")) {
                                    imgElection.setImageURI(imageUri);
                                    Bitmap bitmap = URItoBitmap(KYCUpload.this,imageUri);
                                    if(imageUri.toString().contains(".png")){
                                        electionExt = "png";
                                        electionBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG,40);
                                    }else{
                                        electionExt = "jpg";
                                        electionBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,40);
                                    }

                                } else {
                                    ShowErrorDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", null);
                                }
                            }
                        })
                        .setImageName("ElectionCard")
                        .setImageFolderName("AppKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {
                            }
                        })
                        .start();
            }
        });

        imgGST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(KYCUpload.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(Uri imageUri) {
                                // Same acceptance test and encoding as the other pickers, writing
                                // the GST pair.
                                if (imageUri.toString().contains(".jpg") || imageUri.toString().contains(".jpeg") || imageUri.toString().contains(".png")) {
                                    imgGST.setImageURI(imageUri);
                                    Bitmap bitmap = URItoBitmap(KYCUpload.this,imageUri);
                                    if(imageUri.toString().contains(".png")){
                                        gstExt = "png";
                                        gstBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.PNG,40);
                                    }else{
                                        gstExt = "jpg";
                                        gstBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,40);
                                    }

                                } else {
                                    ShowErrorDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", null);
                                }
                            }
                        })
                        .setImageName("GSTNO")
                        .setImageFolderName("AppKYCFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {
                            }
                        })
                        .start();
            }
        });
    }

    private void SubmitData(String mPan, String mAdhar, String mElection, String mGST,String mDriving) {
        try {
            // The connectivity check runs before showLoading, so an offline submit never shows the
            // loader and only reports the no-internet message.
            if (isInternetConnected(KYCUpload.this)) {
                showLoading();
                // Images that were never picked go in as null base64 and extension values, and
                // number fields left empty are sent as empty strings, since validation required
                // only PAN and one other number.
                String requestString = sRequestClass.getKYCUpload("MKU"
                        ,selectedMcode,mPan,panBase64Str,panExt,mAdhar,aadharBase64Str,aadharbackBase64Str,aadharbackExt,aadharExt,
                        mDriving,drivingBase64Str,drivingExt,mElection,electionBase64Str,electionExt,mGST,gstBase64Str,gstExt);

                // The request string and the operation name go through
                // CommonUtils.soapRequestdata, and the result is posted as the raw byte body with
                // the SOAP 1.2 content type.
                requestString = CommonUtils.soapRequestdata(requestString, "MemberKYCUpload");
                AndroidNetworking.post("  https://www.appservice.example/WSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestString.getBytes())
                        .setTag("MemberKYCUpload")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The loading indicator goes on every reply; an empty body shows
                                // the generic error.
                                hideLoading();
                                if (!response.isEmpty()) {
                                    String jsontext = "";
                                    try {
                                        // the JSON payload is wrapped inside the SOAP envelope
                                        int jsonStartPossition = response.indexOf("{");
                                        int jsonEndPossition = response.lastIndexOf("}");
                                        // Example: a body like
                                        // <soap>…{"MRRESP":{"STCODE":0,"STMSG":"Done"}}…</soap>
                                        // yields the text from the first "{" to the last "}"
                                        // inclusive. With no brace, indexOf returns -1, substring
                                        // throws, and the catch shows the generic error.
                                        String display = response.substring(jsonStartPossition, jsonEndPossition + 1);
                                        jsontext = display;
                                        JSONObject obj2 = new JSONObject(jsontext);
                                        Log.d("AppDebug", "" + obj2);
                                        // A missing MRRESP object, STCODE or STMSG throws a
                                        // JSONException, which also ends in the generic error
                                        // dialog.
                                        JSONObject MRRESP = obj2.getJSONObject("MRRESP");
                                        // An STCODE of 0 is treated as success, and the form is
                                        // reset. Any other code shows the server's STMSG and
                                        // leaves every input in place so the user can retry. On
                                        // success the views, text fields and stored images are
                                        // reset.
                                        if (MRRESP.getInt("STCODE") == 0) {
                                            ShowErrorDialog(KYCUpload.this, MRRESP.getString("STMSG"), null);
                                            // getDrawable with a theme argument exists from API
                                            // 21, so older devices use the single-argument form;
                                            // both branches reset all six previews to the stock
                                            // gallery icon.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgAadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            } else {
                                                imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgAadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            }
                                            // The member selection and selectedMcode are left
                                            // unchanged, so the next upload goes to the same
                                            // member.
                                            editPan.setText("");
                                            editAadhar.setText("");
                                            editDriving.setText("");
                                            editElection.setText("");
                                            editGST.setText("");
                                            panBase64Str = panExt = aadharBase64Str = aadharExt = aadharbackBase64Str = aadharbackExt = null;
                                            drivingBase64Str = drivingExt = electionBase64Str = electionExt = gstBase64Str = gstExt = null;
                                        } else {
                                            ShowErrorDialog(KYCUpload.this, MRRESP.getString("STMSG"), null);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        ShowErrorDialog(KYCUpload.this, getResources().getString(R.string.error_occured), null);
                                    }
                                } else {
                                    ShowErrorDialog(KYCUpload.this, getResources().getString(R.string.error_occured), null);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                hideLoading();
                                // A non-zero code comes with a server response body, so the code,
                                // body and detail are all logged; with code 0 only the detail is
                                // logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("AppDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("AppDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Whatever the cause, the user sees the same generic message, and
                                // the specifics go only to the log.
                                ShowErrorDialog(KYCUpload.this, getResources().getString(R.string.error_occured), null);
                            }
                        });

            } else {
                ShowErrorDialog(KYCUpload.this, getResources().getString(R.string.checkinternet), null);
            }
        } catch (Exception e) {
            // Exceptions thrown while building or posting the request are printed and not shown to
            // the user.
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        InputStream inputStream = null;
        Uri FilePath;
        Bitmap bitmap;

        // The switch is keyed on tempvalue, not on requestCode; each case still requires
        // FILE_SELECT_IMAGE with RESULT_OK, so cancelled picks and other requests change nothing.
        switch (tempvalue) {
            case "pancard":
                if (requestCode == FILE_SELECT_IMAGE && resultCode == RESULT_OK) {
                    FilePath = imageReturnedIntent.getData();
                    try {
                        // If the URI cannot be opened, inputStream stays null, and
                        // BitmapFactory.decodeStream returns null for a null stream, so a null
                        // bitmap is then passed to bitmapToBase64.
                        inputStream = getContentResolver().openInputStream(FilePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // This route always encodes as JPEG, at quality 40 for PAN and 30 for every
                    // other document, even when the extension recorded below is "png".
                    panBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,40);
                    String fileName = getFileName(FilePath,KYCUpload.this);
                    // The three checks are separate ifs, so the last match wins: "photo.jpg" gives
                    // "jpg", and "scan.jpeg" gives "jpeg" because it does not contain "jpg". A
                    // name matching none leaves panExt at its previous value, which is null if it
                    // was never set.
                    if(fileName.contains("jpg")){
                        panExt = "jpg";
                    }if(fileName.contains("png")){
                        panExt = "png";
                    }if(fileName.contains("jpeg")){
                        panExt = "jpeg";
                    }
                    // Picasso loads the preview straight from the URI, fitted to the view with
                    // centre cropping, so the preview does not depend on the decoded bitmap.
                    Picasso.get().load(FilePath).noPlaceholder().centerCrop().fit().into(imgPancard);
                }
                break;
            case "aadhar":
                if (requestCode == FILE_SELECT_IMAGE && resultCode == RESULT_OK) {
                    FilePath = imageReturnedIntent.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(FilePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // Same steps as the PAN case but at quality 30, writing the Aadhaar front pair
                    // and preview.
                    aadharBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,30);
                    String fileName = getFileName(FilePath,this);
                    if(fileName.contains("jpg")){
                        aadharExt = "jpg";
                    }if(fileName.contains("png")){
                        aadharExt = "png";
                    }if(fileName.contains("jpeg")){
                        aadharExt = "jpeg";
                    }
                    Picasso.get().load(FilePath).noPlaceholder().centerCrop().fit().into(imgAadhar);
                }
                break;
            case "aadharback":
                if (requestCode == FILE_SELECT_IMAGE && resultCode == RESULT_OK) {
                    FilePath = imageReturnedIntent.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(FilePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // Same steps at quality 30 for the Aadhaar back side, using the same
                    // last-match-wins extension checks.
                    aadharbackBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,30);
                    String fileName = getFileName(FilePath,this);
                    if(fileName.contains("jpg")){
                        aadharbackExt = "jpg";
                    }if(fileName.contains("png")){
                        aadharbackExt = "png";
                    }if(fileName.contains("jpeg")){
                        aadharbackExt = "jpeg";
                    }
                    Picasso.get().load(FilePath).noPlaceholder().centerCrop().fit().into(imgAadharback);
                }
                break;
            case "driving":
                if (requestCode == FILE_SELECT_IMAGE && resultCode == RESULT_OK) {
                    FilePath = imageReturnedIntent.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(FilePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // Same steps at quality 30, writing the driving licence pair and preview.
                    drivingBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,30);
                    String fileName = getFileName(FilePath,this);
                    if(fileName.contains("jpg")){
                        drivingExt = "jpg";
                    }if(fileName.contains("png")){
                        drivingExt = "png";
                    }if(fileName.contains("jpeg")){
                        drivingExt = "jpeg";
                    }
                    Picasso.get().load(FilePath).noPlaceholder().centerCrop().fit().into(imgDriving);
                }
                break;
            case "election":
                if (requestCode == FILE_SELECT_IMAGE && resultCode == RESULT_OK) {
                    FilePath = imageReturnedIntent.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(FilePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // Same steps at quality 30, writing the election card pair and preview.
                    electionBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,30);
                    String fileName = getFileName(FilePath,this);
                    if(fileName.contains("jpg")){
                        electionExt = "jpg";
                    }if(fileName.contains("png")){
                        electionExt = "png";
                    }if(fileName.contains("jpeg")){
                        electionExt = "jpeg";
                    }
                    Picasso.get().load(FilePath).noPlaceholder().centerCrop().fit().into(imgElection);
                }
                break;
            case "gst":
                if (requestCode == FILE_SELECT_IMAGE && resultCode == RESULT_OK) {
                    FilePath = imageReturnedIntent.getData();
                    try {
                        inputStream = getContentResolver().openInputStream(FilePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // Same steps at quality 30, writing the GST pair and preview.
                    gstBase64Str = bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG,30);
                    String fileName = getFileName(FilePath,this);
                    if(fileName.contains("jpg")){
                        gstExt = "jpg";
                    }if(fileName.contains("png")){
                        gstExt = "png";
                    }if(fileName.contains("jpeg")){
                        gstExt = "jpeg";
                    }
                    Picasso.get().load(FilePath).noPlaceholder().centerCrop().fit().into(imgGST);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to HomeActivity: FLAG_ACTIVITY_CLEAR_TOP drops any screens above an
        // existing HomeActivity in the task, and finish removes this one, so any unsent inputs are
        // lost.
        Intent intent = new Intent(KYCUpload.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Loads all stored members off the main thread and binds them to the autocomplete; onCreate
     * starts it only for members whose type is not 3.
     */
    private class AsyncMemberList extends AsyncTask<Void, Void, List<MemberListGeSe>> {

        @Override
        protected void onPreExecute() {
            // The loader covers the database read; onPostExecute hides it after the adapter is
            // attached.
            showLoading();
            super.onPreExecute();
        }

        @Override
        protected List<MemberListGeSe> doInBackground(Void... voids) {
            // Runs on a background thread, and AsyncTask hands the returned list to onPostExecute
            // on the main thread.
            return DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().memberModel().getAll();
        }

        @Override
        protected void onPostExecute(List<MemberListGeSe> members) {
            // The loaded list replaces the empty ArrayList created in onCreate, and the adapter is
            // built from it.
            memberArray = members;
           memberAdapter = new MemberAutoAdapter(KYCUpload.this, R.layout.spinner_raw, memberArray);
            // With a threshold of 3, suggestions appear only after three characters have been
            // typed.
            memberView.setThreshold(3);
            memberView.setAdapter(memberAdapter);
            hideLoading();
        }
    }
}
