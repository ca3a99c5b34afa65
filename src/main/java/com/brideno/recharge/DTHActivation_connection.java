/*
 * Runs a DTH activation form on Android. It loads the operator services for the "src" type codes
 * from the local database and puts them in a spinner. Choosing a service fetches the box type,
 * connection type and language lists. Once all three are chosen, it fetches the offer packs.
 * Submit checks the customer fields and posts one SOAP request with every chosen id. The chosen
 * ids and lists live in static fields of Constants, which the spinner listeners, the web service
 * callbacks and the reset methods all read and write. Those static fields are cleared before the
 * screen hands control back to the home screen.
 */
package com.brideno.recharge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.brideno.Beans.ResponseString;
import com.brideno.Beans.ServiceListGeSe;
import com.brideno.Constants;
import com.brideno.R;
import com.brideno.adapter.SPAdapterRecharge;
import com.brideno.adapter.SpinnerAdapterDTHBox_Type;
import com.brideno.adapter.SpinnerAdapterDTHConnection_Type;
import com.brideno.adapter.SpinnerAdapterDTHLanguange;
import com.brideno.adapter.SpinnerAdapterDTHOffer;
import com.brideno.base.BaseActivity;
import com.brideno.data.DatabaseClient;
import com.brideno.home.HomeActivity;
import com.brideno.register.ActivationDetails;
import com.brideno.register.DTHOffer;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import life.sabujak.roundedbutton.RoundedButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every spinner here keeps a placeholder row at index 0 whose id is empty. The listeners index the
 * same lists that back the adapters, so selecting the placeholder writes an empty id into
 * Constants. An empty id blocks both the offer lookup and submit.
 */
public class DTHActivation_connection extends BaseActivity {

    /**
     * oprlist lists the operator services, spinnerstate the states, and the other four spinners
     * the box type, connection type, language and offer lists returned by the web service.
     */
    Spinner spinnerboxType, spinnerconnectionType, spinnerofferPack, spinnerlanguange, spinnerstate,oprlist;
    LinearLayout offer_layout;
    TextView offer, oamount, odisc, note;
    EditText editFname, editLname, editEmail, editMobile, editPincode, editAddress, editCity;
    String txtFname, txtLname,txtEmail,txtMobile,txtPincode,txtAddress,txtCity;
    /**
     * txtStateId is filled only at submit time, by looking up the selected state name in stateMap.
     */
    String dthServiceType,mOpcode,txtStateId;

    /**
     * Request code compared in onActivityResult; a RESULT_OK reply to it resets the whole form.
     */
    int dthactivation_cutomer_code = 89;
    /**
     * These two resource arrays are read as parallel lists: entry i of stateArray is a state name
     * whose id is entry i of stateId.
     */
    String stateArray[], stateId[];
    ArrayAdapter<String> stateAdapter;
    /**
     * Maps each state name to its id so that submit can turn the selected spinner text back into
     * an id.
     */
    HashMap<String, String> stateMap;


    RoundedButton btn_submit;

    RadioGroup radionoofconnection;

    SpinnerAdapterDTHOffer offerAdapter;

    SpinnerAdapterDTHLanguange languageAdapter;

    SpinnerAdapterDTHBox_Type boxTypeAdapter;

    SpinnerAdapterDTHConnection_Type connectionTypeAdapter;

    /**
     * Entries most recently picked from the box type, connection type and language lists, taken
     * from Constants by position in the listeners.
     */
    ActivationDetails bglDetail, ctlDetail, lglDetail;
    DTHOffer offerDetail;

    /**
     * Raw STMSG, BTL, CTL and LGL values, kept so the parsers can test whether the server sent a
     * JSON array or a single JSON object.
     */
    Object objectType, objectBTL, objectCTL, objectLGL;
    BaseActivity ba;


    /**
     * Rebuilt from scratch on each successful reply and then stored in Constants, which is where
     * the spinner listeners read them.
     */
    public static ArrayList<ActivationDetails> bglArray, ctlArray, lglArray;
    public static ArrayList<DTHOffer> activationArray;

    SPAdapterRecharge spinnerAdapter;

    String[] conections = {"Select", "1", "2", "3", "4", "5",};

    /**
     * Backs the operator spinner. Index 0 is the "Select Service" placeholder and the database
     * rows follow; the adapter holds this same list.
     */
    List<ServiceListGeSe> serviceArray;

    /**
     * Prefixed to the generic error text in the permission callback, so that dialog reads "855 - "
     * followed by the message.
     */
    String TAG="855";

    /**
     * Service type codes passed in by the launching intent and handed unchanged to the database
     * query.
     */
    private int source[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated and inserted at index 0 of containerLayout, which BaseActivity
        // provides. It must exist before the findViewById calls below can find these views.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.dthactivation_connection, null, false);
        containerLayout.addView(contentView, 0);
        UpdateToolbarTitle("DTH Activation");

        spinnerboxType = findViewById(R.id.boxType);
        spinnerconnectionType = findViewById(R.id.connectionType);
        spinnerofferPack = findViewById(R.id.offerPack);
        spinnerlanguange = findViewById(R.id.languange);

        offer_layout = findViewById(R.id.offer_layout);
        offer = findViewById(R.id.offer);
        oamount = findViewById(R.id.oamount);
        odisc = findViewById(R.id.odisc);

        editFname = findViewById(R.id.fname);
        editLname = findViewById(R.id.lname);
        editEmail = findViewById(R.id.email);
        editMobile = findViewById(R.id.mobile);
        editPincode = findViewById(R.id.pincode);
        editAddress = findViewById(R.id.address);
        editCity = findViewById(R.id.city);
        spinnerstate = findViewById(R.id.state);

        btn_submit = findViewById(R.id.btn_submit);
        radionoofconnection = findViewById(R.id.noofconnection);
        note = findViewById(R.id.note);

        stateArray = getResources().getStringArray(R.array.stateOption);
        stateId = getResources().getStringArray(R.array.stateID);

        stateMap = new HashMap<String, String>();

        oprlist = findViewById(R.id.oprList);
        ba=new BaseActivity();

        // The offer details panel stays hidden until a real offer, not the placeholder, is
        // selected.
        offer_layout.setVisibility(View.GONE);
        dthServiceType=getResources().getString(R.string.dthserviceid);
        serviceArray=new ArrayList<ServiceListGeSe>();

        // Default connection count used before any radio button fires. clearAllVariable later sets
        // it to "" instead.
        Constants.dthactivation_totalConnection = "1";

        source=getIntent().getIntArrayExtra("src");

        // The operator list loads off the main thread. oprlist has no adapter until onPostExecute
        // calls InitializeAdapter.
        new AsyncServiceList(source).execute();

        // This only empties serviceArray when it already holds entries. On a fresh screen the list
        // is still empty at this point.
        refereshOPRSpinner();

        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter built over serviceArray. Position 0 is the
                // placeholder, whose SERVICEID is "".
                ServiceListGeSe svr=spinnerAdapter.getItem(position);
                mOpcode=svr.getSMSCODE();
                Constants.dthactivation_serviceid=svr.getSERVICEID();
                // Selecting the placeholder stores an empty service id and makes no call. Any real
                // service starts the box, connection and language lookup.
                if (Constants.dthactivation_serviceid!=null && !Constants.dthactivation_serviceid.equals("")){
                    callConnectionWebService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        note.setText("Installation is FREE with cable length of 10 meters.\n Addition cable will be chargeable during installation.");

        // The map is built only when both arrays have the same length. Otherwise an error dialog
        // is shown and the map stays empty.
        if (stateArray.length == stateId.length) {
            for (int i = 0; i < stateArray.length; i++) {
                stateMap.put(stateArray[i], stateId[i]);
            }
        } else {
            ShowErrorDialog(DTHActivation_connection.this, "Error in State List", null);
        }

        // The state spinner shows stateArray in order. Submit rejects position 0, so the first
        // resource entry acts as the placeholder.
        stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stateArray);
        spinnerstate.setAdapter(stateAdapter);

        spinnerboxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes Constants.bglArray, the same list given to the box type
                // adapter. Position 0 therefore sets the box type id to "".
                bglDetail = Constants.bglArray.get(position);
                if (bglDetail != null) {
                    Constants.dthactivation_boxtypeId = bglDetail.getBoxTypeId();
                }
                // The offer lookup needs all three ids. For example, with box type "4", connection
                // "2" and language still "", no request is made until a language is chosen. This
                // same check runs in the connection and language listeners.
                if (!Constants.dthactivation_boxtypeId.equals("") && !Constants.dthactivation_connectionId.equals("") && !Constants.dthactivation_languangeId.equals("")) {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        radionoofconnection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rbGroup, int checkedId) {
                // After clearCheck the group reports no button checked, which matches no case
                // here. The count therefore stays at whatever clearAllVariable left, which is "".
                switch (checkedId) {
                    case R.id.one:
                        Constants.dthactivation_totalConnection = "1";
                        break;
                    case R.id.two:
                        Constants.dthactivation_totalConnection = "2";
                        break;
                    case R.id.three:
                        Constants.dthactivation_totalConnection = "3";
                        break;
                    case R.id.four:
                        Constants.dthactivation_totalConnection = "4";
                        break;
                    case R.id.five:
                        Constants.dthactivation_totalConnection = "5";
                        break;
                }
            }
        });

        spinnerconnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Reads Constants.ctlArray by position; the placeholder at index 0 gives an empty
                // connection id.
                ctlDetail = Constants.ctlArray.get(position);
                if (ctlDetail != null) {
                    Constants.dthactivation_connectionId = ctlDetail.getConnectionId();
                }
                if (!Constants.dthactivation_boxtypeId.equals("") && !Constants.dthactivation_connectionId.equals("") && !Constants.dthactivation_languangeId.equals("")) {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinnerlanguange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Reads Constants.lglArray by position; the placeholder at index 0 gives an empty
                // language id.
                lglDetail = Constants.lglArray.get(position);
                if (lglDetail != null) {
                    Constants.dthactivation_languangeId = lglDetail.getLanguangeId();
                }
                if (!Constants.dthactivation_boxtypeId.equals("") && !Constants.dthactivation_connectionId.equals("") && !Constants.dthactivation_languangeId.equals("")) {
                    callOfferService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinnerofferPack.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Constants.offerArray is the list behind the offer adapter, so the position lines
                // up with the row shown.
                offerDetail = Constants.offerArray.get(position);

                if (offerDetail != null) {
                    // The placeholder is recognised by its name "Select", ignoring case. Any real
                    // offer shows its name, amount and discount in the detail panel; the
                    // placeholder clears the chosen offer.
                    if (!offerDetail.getOfferName().equalsIgnoreCase("Select")) {
                        Constants.dthactivation_offerId = offerDetail.getOfferId();
                        offer.setText(offerDetail.getOfferName());
                        oamount.setText(offerDetail.getOfferAmount());
                        odisc.setText(offerDetail.getOfferDisc());
                        offer_layout.setVisibility(View.VISIBLE);
                    } else {
                        Constants.dthactivation_offerId = "";
                        offer_layout.setVisibility(View.GONE);
                    }
                } else {
                    offer_layout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields are read only at click time, so edits made after the last click
                // are always included.
                txtFname = editFname.getText().toString();
                txtLname = editLname.getText().toString();
                txtMobile = editMobile.getText().toString();
                txtEmail = editEmail.getText().toString();
                txtPincode = editPincode.getText().toString();
                txtAddress = editAddress.getText().toString();
                txtCity = editCity.getText().toString();

                // The checks run in a fixed order, and only the first one that fails shows its
                // dialog. All six shared ids, including the connection count, must be non-empty
                // before any typed field is examined.
                if (Constants.dthactivation_serviceid.equals("") || Constants.dthactivation_offerId.equals("") || Constants.dthactivation_boxtypeId.equals("") || Constants.dthactivation_connectionId.equals("")
                        || Constants.dthactivation_languangeId.equals("") ||Constants.dthactivation_totalConnection.equals("")) {
                    ShowErrorDialog(DTHActivation_connection.this, "Please Select All Details", null);
                } else if (txtFname.length() <= 0) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.plsenterfname), null);
                    editFname.requestFocus();
                } else if (txtLname.length() <= 0) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.plsenterlname), null);
                    editLname.requestFocus();
                } else if (txtMobile.length() <= 0) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.plsentermobileno), null);
                    editMobile.requestFocus();
                } else if (txtMobile.length() < 10) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.mobilelength), null);
                    editMobile.requestFocus();
                } else if (txtPincode.length() <= 0) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.plsenterpincode), null);
                    editPincode.requestFocus();
                } else if (txtAddress.length() <= 0) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.plsenteradres), null);
                    editAddress.requestFocus();
                } else if (txtCity.length() <= 0) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.plsentercity), null);
                    editCity.requestFocus();
                } else if (spinnerstate.getSelectedItemPosition() <= 0) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.plsselectstate), null);
                    spinnerstate.requestFocus();
                } else if (txtEmail.length() > 0 && !BaseActivity.isValidEmail(txtEmail)) {
                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.plsenteremailformat), null);
                    editEmail.requestFocus();
                } else {
                    String selectedState = spinnerstate.getSelectedItem().toString();
                    // Looks the spinner text up by name in stateMap. The id string must parse as a
                    // positive integer for the request to be sent.
                    txtStateId = stateMap.get(selectedState);
                    if (Integer.parseInt(txtStateId) > 0) {

                        try {
                            // When isNetworkConnected returns false, this handler sends no request
                            // and shows no dialog.
                            if (isNetworkConnected()) {
                                showLoading();

                                String url = "  https://www.topup-gateway.example/WebServiceA/Service.asmx";
                                // User-typed values pass through TextUtils.htmlEncode so that
                                // characters such as & or < cannot break the XML. For example, a
                                // city of "A&B" is sent as "A&amp;B". The service and selection
                                // ids are only trimmed. soapRequestdata wraps the XML for the
                                // DA_TransactionRequest operation.
                                String data = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>DATR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                                        + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>"+ Constants.dthactivation_serviceid +"</SID><BTID>" + Constants.dthactivation_boxtypeId.trim() + "</BTID><CTID>"
                                        + Constants.dthactivation_connectionId.trim() + "</CTID><OID>" + Constants.dthactivation_offerId.trim() + "</OID><LID>" + Constants.dthactivation_languangeId.trim() + "</LID><TC>"
                                        + Constants.dthactivation_totalConnection.trim() + "</TC><FN>" + TextUtils.htmlEncode(txtFname.trim()) + "</FN><LN>" + TextUtils.htmlEncode(txtLname.trim()) + "</LN><ADR>" + TextUtils.htmlEncode(txtAddress.trim()) + "</ADR><PC>"
                                        + TextUtils.htmlEncode(txtPincode.trim()) + "</PC><CITY>" + TextUtils.htmlEncode(txtCity.trim()) + "</CITY><STID>" + txtStateId.trim() + "</STID><CM>" + TextUtils.htmlEncode(txtMobile.trim()) + "</CM><CE>" + TextUtils.htmlEncode(txtEmail.trim()) + "</CE></MRREQ>", "DA_TransactionRequest");

                                // The envelope is posted as the raw request body with a SOAP
                                // content type. getBytes uses the platform default charset, which
                                // is UTF-8 on Android. The string reply comes back in the listener
                                // below.
                                Rx2AndroidNetworking.post(url)
                                        .setContentType("application/soap+xml")
                                        .addByteBody(data.getBytes())
                                        .setPriority(Priority.HIGH)
                                        .setTag("DA_TransactionRequest")
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                // A null result from GetJSON is treated like a
                                                // failed call: the generic error is shown and the
                                                // loading indicator is hidden.
                                                JSONObject job = GetJSON(response);
                                                if (job!=null) {
                                                    WriteLog("Arvind", job.toString());
                                                    try {
                                                        JSONObject jsonObject = job.getJSONObject("MRRESP");
                                                        int respCode = jsonObject.getInt("STCODE");
                                                        // The loading indicator is hidden once MRRESP and
                                                        // STCODE have been read; an unreadable reply hides
                                                        // it with the error below.
                                                        hideLoading();
                                                        // STCODE 0 means success, and the server's STMSG
                                                        // text appears in the success dialog. Any other code
                                                        // shows STMSG as an error and leaves the form as it
                                                        // was.
                                                        if (respCode == 0) {
                                                            // Handed to the success dialog as its action. It
                                                            // empties every field and resets the shared
                                                            // selections and spinners, so the next activation
                                                            // starts from a clean form.
                                                            Closure body = new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    editFname.setText("");
                                                                    editLname.setText("");
                                                                    editMobile.setText("");
                                                                    editEmail.setText("");
                                                                    editPincode.setText("");
                                                                    editAddress.setText("");
                                                                    editCity.setText("");
                                                                    spinnerstate.setSelection(0);
                                                                    // The shared ids are cleared before the spinners
                                                                    // lose their adapters. This leaves nothing from the
                                                                    // finished request in Constants.
                                                                    clearAllVariable();
                                                                    refereshAllSpinner();
                                                                    editFname.requestFocus();

                                                                }
                                                            };
                                                            ShowSuccessDialog(DTHActivation_connection.this, jsonObject.getString("STMSG"), body);
                                                        } else {
                                                            ShowErrorDialog(DTHActivation_connection.this, jsonObject.getString("STMSG"), null);
                                                        }
                                                    } catch (Exception o) {
                                                        o.printStackTrace();
                                                        ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                                        hideLoading();
                                                    }
                                                } else {
                                                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                                    hideLoading();
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                                hideLoading();
                                            }
                                        });
                            }
                        } catch (Exception e) {

                        }

                    } else {
                        // Shown when the mapped state id is zero or negative.
                        ShowErrorDialog(DTHActivation_connection.this, "State ID not Found", null);
                    }
                }
            }

        });

    }


    /**
     * Calling Web Service for Offer
     */
    private void callOfferService() {

        // Sends the service, box type and connection ids; the language id is not part of this
        // request. It is called from each of the three selection listeners once all three ids are
        // set. As a result, changing any one of them fetches the offers again and replaces the
        // offer list.
        try {
            if (isNetworkConnected()) {
                showLoading();
                String url = "  https://www.topup-gateway.example/WebServiceA/Service.asmx";
                String data = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>DAGOL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                        + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>"+ Constants.dthactivation_serviceid +"</SID><BTID>" + Constants.dthactivation_boxtypeId.trim() + "</BTID><CTID>"
                        + Constants.dthactivation_connectionId.trim() + "</CTID></MRREQ>", "DA_GetOfferList");

                Rx2AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("DA_GetOfferList")
                        .build()
                        .getAsString(new StringRequestListener() {
                                         @Override
                                         public void onResponse(String response) {
                                             JSONObject job = GetJSON(response);
                                             if (job!=null) {
                                                 WriteLog("Arvind", job.toString());
                                                 try {
                                                     JSONObject jsonObject = job.getJSONObject("MRRESP");
                                                     // STCODE must be present and numeric, or the reply
                                                     // is treated as unreadable and the error is shown.
                                                     int respCode = jsonObject.getInt("STCODE");
                                                     hideLoading();
                                                     if (respCode == 0) {
                                                         // Each successful reply builds a new list. Its index
                                                         // 0 is a "Select" offer with empty id, amount and
                                                         // discount, which the offer listener treats as no
                                                         // offer.
                                                         activationArray = new ArrayList<>();
                                                         objectType = jsonObject.get("STMSG");
                                                         DTHOffer otl = new DTHOffer();
                                                         otl.setOfferId("");
                                                         otl.setOfferName("Select");
                                                         otl.setOfferAmount("");
                                                         otl.setOfferDisc("");
                                                         activationArray.add(otl);

                                                         // STMSG can be a JSON array of offers or a single
                                                         // offer object, and both shapes give the same list.
                                                         // For example, an array of 3 offers yields 4 entries
                                                         // and a single object yields 2, counting the
                                                         // placeholder each time. OID, ONM, AMT and RTD fill
                                                         // the id, name, amount and discount.
                                                         if (objectType instanceof JSONArray) {
                                                             JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                                             for (int i = 0; i < jsonArray.length(); i++) {
                                                                 JSONObject json_data = jsonArray.getJSONObject(i);
                                                                 DTHOffer offerList = new DTHOffer();
                                                                 offerList.setOfferId(json_data.getString("OID"));
                                                                 offerList.setOfferName(json_data.getString("ONM"));
                                                                 offerList.setOfferAmount(json_data.getString("AMT"));
                                                                 offerList.setOfferDisc(json_data.getString("RTD"));
                                                                 activationArray.add(offerList);
                                                             }
                                                         } else {
                                                             JSONObject json_data = jsonObject.getJSONObject("STMSG");
                                                             DTHOffer offerList = new DTHOffer();
                                                             offerList.setOfferId(json_data.getString("OID"));
                                                             offerList.setOfferName(json_data.getString("ONM"));
                                                             offerList.setOfferAmount(json_data.getString("AMT"));
                                                             offerList.setOfferDisc(json_data.getString("RTD"));
                                                             activationArray.add(offerList);
                                                         }
                                                         // The list is published to Constants before the
                                                         // adapter is rebuilt, because the offer listener
                                                         // reads Constants.offerArray by position.
                                                         Constants.offerArray = activationArray;
                                                         refereshOfferSpinner();
                                                     } else {

                                                         // On a failure code, the server's STMSG is shown.
                                                         // The offer list and the chosen offer id are
                                                         // dropped, and the offer spinner loses its adapter,
                                                         // so submit fails until offers are fetched again.
                                                         ShowErrorDialog(DTHActivation_connection.this, jsonObject.getString("STMSG"), null);
                                                         Constants.offerArray = null;
                                                         Constants.dthactivation_offerId = "";
                                                         spinnerofferPack.setAdapter(null);
                                                     }
                                                 } catch (Exception o) {
                                                     o.printStackTrace();
                                                     ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                                     hideLoading();
                                                 }
                                             } else {
                                                 ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                                 hideLoading();
                                             }
                                         }

                                         @Override
                                         public void onError(ANError anError) {
                                             ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                             hideLoading();
                                         }
                                     }

                        );
            }
        } catch (Exception e) {

        }
    }


    /**
     * Calling Web Service for Connection
     */
    private void callConnectionWebService() {

        // Sends only the selected service id and expects the box type, connection type and
        // language lists in a single reply.
        try {
            if (isNetworkConnected()) {
                showLoading();
                String url = "  https://www.topup-gateway.example/WebServiceA/Service.asmx";
                String data = CommonUtils.soapRequestdata("<MRREQ><REQTYPE>DAGBCL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>"+ Constants.dthactivation_serviceid +"</SID></MRREQ>", "DA_GetBCLList");

                Rx2AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("DA_GetBCLList")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject job = GetJSON(response);
                                if (job!=null) {
                                    WriteLog("Arvind", job.toString());
                                    try {
                                        JSONObject jsonObject = job.getJSONObject("MRRESP");
                                        int respCode = jsonObject.getInt("STCODE");
                                        hideLoading();
                                        if (respCode == 0) {
                                            // All three lists are rebuilt together, so they always
                                            // come from the same reply.
                                            lglArray = new ArrayList<>();
                                            ctlArray = new ArrayList<>();
                                            bglArray = new ArrayList<>();
                                            // STMSG is read as an object with keys BTL, CTL and
                                            // LGL. Each key is parsed the same way: a "Select" row
                                            // with an empty id goes first, followed by one row for
                                            // a single object or one row per element of an array.
                                            JSONObject jobst = jsonObject.getJSONObject("STMSG");

                                            objectBTL = jobst.get("BTL");
                                            ActivationDetails btl = new ActivationDetails();
                                            btl.setBoxTypeId("");
                                            btl.setBoxTypeName("Select");
                                            bglArray.add(btl);

                                            // BTL entries give BTID and BTNM, which fill the box
                                            // type id and name. A missing key makes the catch
                                            // below show the generic error.
                                            if (objectBTL instanceof JSONArray) {
                                                JSONArray jsonArray = jobst.getJSONArray("BTL");

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject json_data = jsonArray.getJSONObject(i);
                                                    ActivationDetails spBTL = new ActivationDetails();
                                                    spBTL.setBoxTypeId(json_data.getString("BTID"));
                                                    spBTL.setBoxTypeName(json_data.getString("BTNM"));
                                                    bglArray.add(spBTL);
                                                }
                                            } else {
                                                JSONObject json_data = jobst.getJSONObject("BTL");
                                                ActivationDetails spBTL = new ActivationDetails();
                                                spBTL.setBoxTypeId(json_data.getString("BTID"));
                                                spBTL.setBoxTypeName(json_data.getString("BTNM"));
                                                bglArray.add(spBTL);
                                            }


                                            // CTL entries give CTID and CTNM, which fill the
                                            // connection id and name.
                                            objectCTL = jobst.get("CTL");

                                            ActivationDetails ctl = new ActivationDetails();
                                            ctl.setConnectionId("");
                                            ctl.setConnectionName("Select");
                                            ctlArray.add(ctl);

                                            if (objectCTL instanceof JSONArray) {
                                                JSONArray jsonArray = jobst.getJSONArray("CTL");

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject json_data = jsonArray.getJSONObject(i);
                                                    ActivationDetails ctList = new ActivationDetails();
                                                    ctList.setConnectionId(json_data.getString("CTID"));
                                                    ctList.setConnectionName(json_data.getString("CTNM"));
                                                    ctlArray.add(ctList);
                                                }
                                            } else {
                                                JSONObject json_data = jobst.getJSONObject("CTL");
                                                ActivationDetails ctList = new ActivationDetails();
                                                ctList.setConnectionId(json_data.getString("CTID"));
                                                ctList.setConnectionName(json_data.getString("CTNM"));
                                                ctlArray.add(ctList);
                                            }

                                            // LGL entries give LID and LNM, which fill the
                                            // language id and name.
                                            objectLGL = jobst.get("LGL");

                                            ActivationDetails lgl = new ActivationDetails();
                                            lgl.setLanguangeId("");
                                            lgl.setLanguangeName("Select");
                                            lglArray.add(lgl);

                                            if (objectLGL instanceof JSONArray) {
                                                JSONArray jsonArray = jobst.getJSONArray("LGL");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject json_data = jsonArray.getJSONObject(i);
                                                    ActivationDetails lgList = new ActivationDetails();
                                                    lgList.setLanguangeId(json_data.getString("LID"));
                                                    lgList.setLanguangeName(json_data.getString("LNM"));
                                                    lglArray.add(lgList);
                                                }
                                            } else {
                                                JSONObject json_data = jobst.getJSONObject("LGL");
                                                ActivationDetails lgList = new ActivationDetails();
                                                lgList.setLanguangeId(json_data.getString("LID"));
                                                lgList.setLanguangeName(json_data.getString("LNM"));
                                                lglArray.add(lgList);
                                            }

                                            // The lists go to Constants first, because the spinner
                                            // listeners index these shared lists and not the
                                            // adapters.
                                            Constants.bglArray = bglArray;
                                            Constants.ctlArray = ctlArray;
                                            Constants.lglArray = lglArray;

                                            refereshBTLSpinner();
                                            refereshCTLSpinner();
                                            refereshLGLSpinner();
                                        } else {
                                            // A failure code clears every shared selection, puts
                                            // oprlist back on its placeholder and removes the
                                            // other adapters before the server's message is shown.
                                            clearAllVariable();
                                            refereshAllSpinner();
                                            ShowErrorDialog(DTHActivation_connection.this, jsonObject.getString("STMSG"), null);
                                        }
                                    } catch (Exception o) {
                                        o.printStackTrace();
                                        ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                        hideLoading();
                                    }
                                } else {
                                    ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                ShowErrorDialog(DTHActivation_connection.this, getResources().getString(R.string.api_default_error), null);
                                hideLoading();
                            }
                        });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clear All Global Variable
     */
    private void clearAllVariable() {
        // Resets the shared lists and every selection id to empty. The connection count also
        // becomes "", so submit reports missing details until a radio button is picked again.
        Constants.bglArray = null;
        Constants.lglArray = null;
        Constants.ctlArray = null;
        Constants.offerArray = null;
        // The radio group is unchecked at the same moment that the connection count is blanked, so
        // the screen matches the stored value.
        radionoofconnection.clearCheck();
        Constants.dthactivation_serviceid = "";
        Constants.dthactivation_boxtypeId = "";
        Constants.dthactivation_connectionId = "";
        Constants.dthactivation_languangeId = "";
        Constants.dthactivation_offerId = "";
        Constants.dthactivation_totalConnection = "";
        offer_layout.setVisibility(View.GONE);
    }

    /**
     * Referesh All Spinner its Adapter
     */
    private void refereshAllSpinner() {
        // The operator spinner goes back to its placeholder, and the four dependent spinners lose
        // their adapters until the web services fill them again.
        oprlist.setSelection(0);
        spinnerboxType.setAdapter(null);
        spinnerconnectionType.setAdapter(null);
        spinnerlanguange.setAdapter(null);
        spinnerofferPack.setAdapter(null);
    }

    /**
     * Clear the operator service list
     */
    private void refereshOPRSpinner() {

        // Only clears the list; it sets no adapter, so oprlist is rebuilt only through
        // InitializeAdapter.
        if (serviceArray != null && serviceArray.size() > 0) {
            serviceArray.clear();
        }

    }

    /**
     * Referesh Box Type Spinner its Adapter
     */
    private void refereshBTLSpinner() {
        // A new adapter is built over the shared list on each call. A null list leaves the
        // spinner's current adapter in place.
        if (Constants.bglArray != null) {
            boxTypeAdapter = new SpinnerAdapterDTHBox_Type(this, R.layout.listview_raw, Constants.bglArray);
            boxTypeAdapter.notifyDataSetChanged();
            spinnerboxType.setAdapter(boxTypeAdapter);
        }
    }

    /**
     * Referesh Connection Type Spinner its Adapter
     */
    private void refereshCTLSpinner() {
        // Same pattern for connection types: a fresh adapter over Constants.ctlArray, skipped when
        // the list is null.
        if (Constants.ctlArray != null) {
            connectionTypeAdapter = new SpinnerAdapterDTHConnection_Type(this, R.layout.listview_raw, Constants.ctlArray);
            connectionTypeAdapter.notifyDataSetChanged();
            spinnerconnectionType.setAdapter(connectionTypeAdapter);
        }
    }

    /**
     * Referesh Offer Type Spinner its Adapter
     */

    private void refereshOfferSpinner() {
        // Same pattern for offers over Constants.offerArray. The offer listener indexes this same
        // list.
        if (Constants.offerArray != null) {
            offerAdapter = new SpinnerAdapterDTHOffer(this, R.layout.listview_raw, Constants.offerArray);
            offerAdapter.notifyDataSetChanged();
            spinnerofferPack.setAdapter(offerAdapter);
        }
    }

    /**
     * Referesh Languange Type Spinner its Adapter
     */

    private void refereshLGLSpinner() {
        // Same pattern for languages over Constants.lglArray.
        if (Constants.lglArray != null) {
            languageAdapter = new SpinnerAdapterDTHLanguange(this, R.layout.listview_raw, Constants.lglArray);
            languageAdapter.notifyDataSetChanged();
            spinnerlanguange.setAdapter(languageAdapter);
        }
    }

    /**
     * Activity have been retured from another Activity
     *
     * @param requestCode activity request code
     * @param resultCode  success or failure result code
     * @param data        returned data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form is reset only when the result comes from request code 89 and reports RESULT_OK.
        if (requestCode == dthactivation_cutomer_code && resultCode == RESULT_OK) {
            clearAllVariable();
            refereshAllSpinner();
        }
    }

    @Override
    public void onBackPressed() {
        // The shared selections are cleared before leaving. With FLAG_ACTIVITY_CLEAR_TOP, an
        // existing HomeActivity in the back stack is brought forward and the activities above it
        // are closed.
        clearAllVariable();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any loading indicator still showing when the screen loses focus.
        hideLoading();
    }

    /**
     * Take Action to Respnse of dynamic Alert
     *
     * @param requestCode  request code of the permission request
     * @param permissions  requested permissions
     * @param grantResults response receive from user
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        switch (requestCode) {
            // Only request code 1 is handled here. When the first permission is granted, the
            // operator list is emptied.
            case 1:
                //If permission is granted
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    try {
                        refereshOPRSpinner();
                    }catch (Exception e){
                        ShowErrorDialog(DTHActivation_connection.this,TAG+" - "+getResources().getString(R.string.error_occured), null);
                        e.printStackTrace();
                    }
                } else {
                    // A denied or empty result shows this fixed message, and the list is left as
                    // it was.
                    ShowErrorDialog(this,"Permission Compulsary for Image Save",null);
                }
        }

    }

    /**
     * Loads the services for the given type codes on a background thread. It then rebuilds
     * serviceArray and binds the operator spinner on the main thread.
     */
    private class AsyncServiceList extends AsyncTask<Void, Void, List<ServiceListGeSe>> {
        int[] source;

        AsyncServiceList(int[] src){
            source=src;
        }
        @Override
        public List<ServiceListGeSe> doInBackground(Void... voids) {
            // The type codes from the intent go straight to loadAllByType. The rows it returns are
            // copied in onPostExecute.
            return DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().serviceListModel().loadAllByType(source);
        }

        @Override
        public void onPostExecute(List<ServiceListGeSe> serviceLists) {

            // The placeholder is added only on the first pass, so it always sits at index 0 ahead
            // of the database rows. With no rows the list holds the placeholder alone.
            int i = 0;
            do {
                if (i==0){
                    ServiceListGeSe spModel = new ServiceListGeSe();
                    spModel.setOPERATORID(0);
                    spModel.setSERVICEMODE(0);
                    spModel.setSERVICENAME("Select Service");
                    spModel.setSERVICETYPE(0);
                    spModel.setSMSCODE("");
                    spModel.setLINK("");
                    spModel.setUB(0);
                    spModel.setSERVICEID("");
                    serviceArray.add(spModel);
                }
                if (i >= serviceLists.size()) break;

                // Each row is copied field by field into a new model, so serviceArray holds its
                // own objects. For example, two database rows give three entries: the placeholder,
                // then row 0, then row 1.
                int opid=serviceLists.get(i).getOPERATORID();
                int servmod=serviceLists.get(i).getSERVICEMODE();
                String servnm=serviceLists.get(i).getSERVICENAME();
                int servtype=serviceLists.get(i).getSERVICETYPE();
                String smscode=serviceLists.get(i).getSMSCODE();
                String link=serviceLists.get(i).getLINK();
                int ub=serviceLists.get(i).getUB();
                String servid=serviceLists.get(i).getSERVICEID();

                ServiceListGeSe spModel = new ServiceListGeSe();
                spModel.setOPERATORID(opid);
                spModel.setSERVICEMODE(servmod);
                spModel.setSERVICENAME(servnm);
                spModel.setSERVICETYPE(servtype);
                spModel.setSMSCODE(smscode);
                spModel.setLINK(link);
                spModel.setUB(ub);
                spModel.setSERVICEID(servid);
                serviceArray.add(spModel);
                i++;
            } while (i<serviceLists.size());

            // The adapter is bound only after the list is complete, so the spinner shows the
            // placeholder and every row together.
            InitializeAdapter();

        }
    }

    /**
     * Replaces the operator spinner's adapter with a new one over serviceArray. The item listener
     * reads its entries by position.
     */
    public void InitializeAdapter(){
        spinnerAdapter = new SPAdapterRecharge(DTHActivation_connection.this, R.layout.spinner_item_row, serviceArray, "d");
        oprlist.setAdapter(spinnerAdapter);
    }
}
