/*
 * Runs the home screen. It fills a fragment pager with dot indicators and a banner slider, shows a
 * scrolling news ticker, and on the first creation after login fetches the news and shows a pop-up
 * image. Each server call posts a SOAP body built from an MRREQ string, cuts the JSON out of the
 * reply and checks MRRESP.STCODE, where 0 means success. Permission handling leads into the
 * login-log update: once every permission in mStringArray is held, requestPermission reads the
 * device id, asks for one location fix when the location flag is 1, and posts UpdateData five
 * seconds later. A successful update sets permissionNessasory to 1, which stops onResume from
 * starting that chain again, while onClearControl opens the payment SDK activity and
 * onActivityResult refreshes the balance when it returns.
 */
package com.brideno.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.avontell.pagerindicatorbinder.IndicatorBinder;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.gms.location.LocationRequest;
import com.brideno.Beans.ResponseString;
import com.brideno.Constants;
import com.brideno.R;
import com.brideno.adapter.HomeFragmentPagerAdapter;
import com.brideno.base.BaseActivity;
import com.brideno.base.PicassoImageLoadingService;
import com.brideno.data.DatabaseClient;
import com.brideno.data.prefs.AppPreferencesHelper;
import com.brideno.login.LoginActivity;
import com.brideno.services.MemberListService;
import com.brideno.services.PaymentModeService;
import com.brideno.services.ServiceListService;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.squareup.picasso.Picasso;

import in.co.eko.ekopay.EkoPayActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

/**
 * The activity passes itself to the permission helper as the result callback, so grants and
 * denials come back through onPermissionsGranted and onPermissionsDenied.
 */
public class HomeActivity extends BaseActivity implements ClearControl, DialogClickListener, PermissionListener {

    private ViewPager pager;
    private Slider slider;
    /**
     * Hold the id and text of the most recently parsed news item; each item in a reply overwrites
     * them.
     */
    String newsId, news;
    /**
     * Static, so the news texts from the latest fetch outlive this instance; NewsWebServiceCall
     * replaces it with a new empty list before each request.
     */
    static public ArrayList<String> newsArray;
    public static final int MG_Intent_Code = 1236;
    private EasyLocationUtility locationUtility;
    TextView textViewMarqToLeft;
    Object objectType;
    /**
     * Collects the ticker text during one news fetch and is rebuilt on every call.
     */
    StringBuilder sb;
    private PermissionHelper permissionHelper;
    /**
     * Request code that matches the payment SDK activity's result in onActivityResult.
     */
    int AEPS_REQUEST_CODE = 10923;
    private String imei = "";
    /**
     * Request code handed to the permission helper in requestPermission.
     */
    private int PERMISSIONS_REQUEST = 5000;
    /**
     * Stay empty until the first location fix arrives; when the location flag is 1, UpdateData
     * takes an empty value to mean no location yet.
     */
    private String longitude = "", latitude = "";
    /**
     * Chosen in onCreate from the location flag; onCreate, onResume, requestPermission and
     * onPermissionsGranted all check against this same array.
     */
    private String[] mStringArray;
    /**
     * Set by a tap on the news ticker: the reply of the fetch it starts opens the news screen or
     * shows its error.
     */
    private boolean openNewsOnReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home, null, false);
        // The inflated home layout goes in at index 0 of containerLayout, ahead of any view
        // already in it.
        containerLayout.addView(contentView, 0);
        pager = contentView.findViewById(R.id.pager);
        textViewMarqToLeft = findViewById(R.id.homefooter);
        // The footer is selected and kept to one line, which a TextView needs before its text
        // scrolls as a marquee.
        textViewMarqToLeft.setSelected(true);
        textViewMarqToLeft.setSingleLine(true);
        textViewMarqToLeft.setText(newsInfo);
        // required is 0 on the first creation after login, because logout resets it. That case
        // fetches the news and shows the pop-up once, and later creations reuse the ticker text
        // saved in ResponseString.
        if (required == 0) {
            NewsWebServiceCall();
            Advertismentdilog();
            required = 1;
        } else {
            textViewMarqToLeft.setText(ResponseString.getNewsInfo());
        }

        locationUtility = new EasyLocationUtility(HomeActivity.this);
        // With the location flag at 1, fine location is added to the phone-state and storage
        // permissions; otherwise only those three are needed.
        if (ResponseString.getLocation() == 1) {
            mStringArray = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        } else {
            mStringArray = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }
        // The prompt appears only when something is missing; when all are held, onResume restarts
        // the chain instead.
        if (!hasPermissions(this, mStringArray)) {
            requestPermission(mStringArray);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(fragmentManager);
        pager.setAdapter(adapter);
        textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // NewsWebServiceCall finishes asynchronously, so its reply decides whether the
                    // news screen opens or the error shows.
                    openNewsOnReply = true;
                    NewsWebServiceCall();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        LinearLayout layout = findViewById(R.id.indicator_default);

        // Binds the dots in indicator_default to the pager, one drawable for the selected page and
        // one for the others.
        IndicatorBinder binder = new IndicatorBinder()
                .bind(this, pager, layout, R.drawable.indicator_selected, R.drawable.indicator_unselected);
        binder.setProgressStyle(false);
        binder.invalidate();

        // The slider gets its Picasso-based image loader before its adapter is set, so slides have
        // a loader for their images.
        Slider.init(new PicassoImageLoadingService(this));
        slider = findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(2);
        slider.setAdapter(new MainSliderAdapter());
        slider.setSelectedSlide(0);

        // Payment modes are checked in every case. Services or members depend on the member type:
        // a type at or above the RT level starts the service-list service, and a lower one starts
        // the member-list service. For example, type 3 with level 3 fetches services.
        FetchPaymentMode();
        if (ResponseString.getMemberType() >= ResponseString.getRTLevel()) {
            FetcheService();

        } else {
            FetcheMember();
        }

    }

    /**
     * Fetches the news with a GNL request; on success it writes the joined items to the ticker and
     * to ResponseString. Without a connection it sends nothing and shows nothing.
     */
    public void NewsWebServiceCall() {
        // Both are reset on every call, so a repeated fetch replaces the old ticker text and list
        // instead of adding to them.
        sb = new StringBuilder();
        newsArray = new ArrayList<String>();
        try {
            if (isInternetConnected(HomeActivity.this)) {
                showLoading();

                String RequestData = "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
                String requestBody = CommonUtils.soapRequestdata(RequestData, "GetNewsList");
                AndroidNetworking.post("  https://portal.example/mRechargeWSA/service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestBody.getBytes())
                        .setTag("GetNewsList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // The reply is SOAP text that wraps JSON. Taking the text
                                        // from the first '{' through the last '}' keeps the outer
                                        // object, so 'x{"MRRESP":{}}y' gives '{"MRRESP":{}}'. A
                                        // reply with no brace gives index -1, and substring then
                                        // throws into the catch below.
                                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject json_response = new JSONObject(jsonText).getJSONObject("MRRESP");
                                        // STCODE is compared here as the string "0".
                                        if (json_response.getString("STCODE").equals("0")) {

                                            // STMSG is either a list of news items or a single item
                                            objectType = json_response.get("STMSG");
                                            if (objectType instanceof JSONArray) {
                                                JSONArray newsList = json_response.getJSONArray("STMSG");
                                                for (int i = 0; i < newsList.length(); i++) {
                                                    JSONObject c = newsList.getJSONObject(i);
                                                    newsId = c.getString("NEWSID");
                                                    news = c.getString("NEWS");
                                                    // Each item is followed by "..", so items A and B
                                                    // give the ticker text "A..B..".
                                                    sb.append(news);
                                                    sb.append("..");
                                                    newsArray.add(news);
                                                }
                                            } else if (objectType instanceof JSONObject) {
                                                JSONObject c = json_response.getJSONObject("STMSG");
                                                newsId = c.getString("NEWSID");
                                                news = c.getString("NEWS");
                                                sb.append(news);
                                                sb.append("..");
                                                newsArray.add(news);
                                            }

                                            hideLoading();
                                            // Saved so that a later creation, with required
                                            // already 1, can show the text without a fetch.
                                            ResponseString.setNewsInfo(sb.toString());

                                            textViewMarqToLeft.setText(sb.toString());
                                            // Only a ticker tap sets the flag, so the fetch from
                                            // onCreate just updates the text. After a tap this
                                            // screen finishes and the news screen takes over.
                                            if (openNewsOnReply) {
                                                Intent intent = new Intent(HomeActivity.this, NewsTickerActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                        } else {
                                            // On a nonzero code the ticker keeps its old text, and
                                            // the server's STMSG appears only when the fetch came
                                            // from a tap.
                                            hideLoading();
                                            if (openNewsOnReply) {
                                                ShowErrorDialog(HomeActivity.this, json_response.getString("STMSG"), null);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Parse failures, including a reply without braces or
                                        // without MRRESP, end here with a toast whether or not the
                                        // ticker was tapped.
                                        e.printStackTrace();
                                        Toast.makeText(HomeActivity.this, getResources().getString(R.string.error_occured), Toast.LENGTH_LONG).show();
                                        hideLoading();
                                    }

                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network failure hides the spinner; the error dialog appears
                                // only for a fetch started by a tap.
                                hideLoading();
                                if (openNewsOnReply) {
                                    ShowErrorDialog(HomeActivity.this, "Error Occured, Please try again later", null);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Downloads the member's profile image into a BrideNo folder and, once it is saved, calls
     * UpdateProfilePic so the new file is shown.
     */
    private void DownloadProfilePic() {
        // The file name comes from the member id. For example, member 42 gives "p42.png", saved
        // under external storage when available and otherwise under the app's files directory.
        String pic = "p" + ResponseString.getMemberId() + ".png";
        String dirPath = null;
        // checkExternalStorage chooses between the shared external directory and the app's private
        // files directory; both use the same folder name.
        if (checkExternalStorage()) {
            File file = Environment.getExternalStorageDirectory();
            dirPath = file.getAbsoluteFile() + "/BrideNo";

        } else {
            File file = getFilesDir();
            dirPath = file.getAbsoluteFile() + "/BrideNo";

        }
        Rx2AndroidNetworking.download("  https://portal.example/mRechargeWSA//Images/ProfileImage/" + pic, dirPath, pic)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {

                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The toast and UpdateProfilePic run only after the whole file is on disk.
                        Toast.makeText(HomeActivity.this, "Download Complete", Toast.LENGTH_LONG).show();
                        UpdateProfilePic();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(HomeActivity.this, "Profile Download Unsuccessful", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Starts ServiceListService; onDestroy stops it.
     */
    public void FetcheService() {
        Intent iService = new Intent(HomeActivity.this, ServiceListService.class);
        startService(iService);

    }

    /**
     * Starts MemberListService; onDestroy stops it.
     */
    public void FetcheMember() {
        Intent iService = new Intent(HomeActivity.this, MemberListService.class);
        startService(iService);

    }

    /**
     * Runs the payment-mode check off the main thread; PaymentModeService starts only when the
     * local table has no rows.
     */
    public void FetchPaymentMode() {
        new AsyncPaymentModeList().execute();

    }

    /**
     * doInBackground queries the database on a worker thread, and onPostExecute starts the service
     * back on the main thread.
     */
    private class AsyncPaymentModeList extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            // True when the payment-mode table has no rows, so payment modes are fetched only when
            // none are stored yet.
            return DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                    .paymentmodeModel()
                    .getAll()
                    .size() <= 0;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            //after the query is done
            if (aBoolean) {
                Intent iService = new Intent(HomeActivity.this, PaymentModeService.class);
                startService(iService);
            }
        }
    }

    /**
     * Asks the server for the AEP parameters and opens the payment SDK activity with them; without
     * a connection it shows only the check-internet error.
     */
    @Override
    public void onClearControl() {
        if (!isInternetConnected(this)) {
            ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
        } else {
            showLoading();

            // Unlike the news and log requests, the mobile number and password are not trimmed
            // here.
            String RequestData = "<MRREQ><REQTYPE>AEP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            String requestBody = CommonUtils.soapRequestdata(RequestData, "AEPSParameter");
            AndroidNetworking.post("  https://portal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestBody.getBytes())
                    .setTag("AEPSParameter")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject root = new JSONObject(jsonText);
                                    JSONObject json_response = root.getJSONObject("MRRESP");
                                    // STCODE is read as an int here; a value that is not numeric
                                    // throws into the catch, which shows the generic error.
                                    int stcode = json_response.getInt("STCODE");
                                    // The spinner is hidden before either branch, so the SDK
                                    // screen or the error dialog appears without it.
                                    hideLoading();
                                    if (stcode == 0) {
                                        JSONObject STMSG = json_response.getJSONObject("STMSG");
                                        Intent intent = new Intent(HomeActivity.this, EkoPayActivity.class);
                                        // Each STMSG field fills one bundle key. A missing field
                                        // makes getString throw, so the activity is not started
                                        // and the generic error shows instead.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("environment", "production");
                                        bundle.putString("product", "aeps");
                                        bundle.putString("secret_key_timestamp", STMSG.getString("SKT"));
                                        bundle.putString("secret_key", STMSG.getString("SK"));
                                        bundle.putString("developer_key", STMSG.getString("DK"));
                                        bundle.putString("initiator_id", STMSG.getString("IID"));
                                        bundle.putString("callback_url", STMSG.getString("ACBU"));
                                        bundle.putString("user_code", STMSG.getString("UC"));
                                        bundle.putString("initiator_logo_url", STMSG.getString("ILU"));
                                        bundle.putString("partner_name", STMSG.getString("SN"));
                                        bundle.putString("language", STMSG.getString("LNG"));
                                        intent.putExtras(bundle);
                                        // The result comes back to onActivityResult under
                                        // AEPS_REQUEST_CODE.
                                        startActivityForResult(intent, AEPS_REQUEST_CODE);


                                    } else {
                                        ShowErrorDialog(HomeActivity.this, json_response.getString("STMSG"), null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowErrorDialog(HomeActivity.this, "Error Occured, Please try again later", null);
                                }

                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // With a nonzero error code the body and detail are logged; otherwise
                            // only the detail. Either way the user sees the same generic error.
                            if (anError.getErrorCode() != 0) {
                                Log.d("HomeDebug", "onError errorCode : " + anError.getErrorCode());
                                Log.d("HomeDebug", "onError errorBody : " + anError.getErrorBody());
                                Log.d("HomeDebug", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("HomeDebug", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            hideLoading();
                            ShowErrorDialog(HomeActivity.this, "Error Occured, Please try again later", null);
                        }
                    });
        }
    }

    @Override
    public void selectCall(int position) {

    }

    /**
     * Registers the home-page receiver and records in preferences whether every permission is held
     * ("1") or not ("0"). When all are held but the log update has not yet succeeded
     * (permissionNessasory is 0), it runs requestPermission, which goes on to the IMEI, location
     * and UpdateData steps.
     */
    @Override
    protected void onResume() {
        registerBroadCast(this, update_broadcast, Constants.homepage_update_broadcast);
        if (mStringArray != null) {
            if (hasPermissions(this, mStringArray)) {
                AppPreferencesHelper appPreferencesHelper = new AppPreferencesHelper(this);
                appPreferencesHelper.setString(AppPreferencesHelper.PREFS_AllPermissions, "1");
                if (BaseActivity.permissionNessasory == 0) {
                    requestPermission(mStringArray);
                }
            } else {
                AppPreferencesHelper appPreferencesHelper = new AppPreferencesHelper(this);
                appPreferencesHelper.setString(AppPreferencesHelper.PREFS_AllPermissions, "0");
            }
        }
        // The base class's onResume runs after the receiver and permission steps.
        super.onResume();
    }

    /**
     * Compares the count accepted with the length of mStringArray. When they match,
     * requestPermission runs again, finds everything held and goes on to the log update. With the
     * location flag at 1 the count must be 4.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        if (mStringArray.length == acceptedPermissionList.size()) {
            requestPermission(mStringArray);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList) {
        //called when permissions are denied
    }

    /**
     * Registered in onResume and unregistered in onPause for Constants.homepage_update_broadcast,
     * so it hears broadcasts only while this screen is in the foreground.
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isNews", false)) {
                intent.getBooleanExtra("isBal", false);
            }
        }
    };

    /**
     * Reports the outcome left in ResponseString. On STCODE 0 it refreshes the home UI and shows
     * STMSG in a plain dialog; otherwise it shows STMSG as an error.
     */
    @Override
    public void onFinishEditDialog() {
        if (ResponseString.getStcode() == 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(ResponseString.getStmsg());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });
            updateHomeUI(this);
            builder.show();

        } else {
            ShowErrorDialog(this, ResponseString.getStmsg(), null);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; the spinner is also hidden so it does not stay
        // up over a paused screen.
        unregisterBroadCast(this, update_broadcast);
        hideLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // A location request still waiting for its first fix ends with the screen.
        locationUtility.stopLocationUpdates();
        // The three services started by this screen are stopped with it.
        Intent iService = new Intent(HomeActivity.this, ServiceListService.class);
        stopService(iService);
        Intent iService1 = new Intent(HomeActivity.this, MemberListService.class);
        stopService(iService1);
        Intent iService2 = new Intent(HomeActivity.this, PaymentModeService.class);
        stopService(iService2);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only with it closed does the exit prompt
        // appear.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Confirming exit logs out through DoLogout instead of just leaving the screen.
            ShowConfirmationDialog(this, "Do you want to exit?", () -> DoLogout(), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, a return from the payment SDK refreshes the balance through
        // GetLatestBalance.
        if (requestCode == AEPS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    String result = data.getStringExtra("result");
                    // A cancel whose data has an empty or missing "result" gets a toast; a cancel
                    // with no data at all shows nothing.
                    if (result == null || result.equalsIgnoreCase("")) {
                        Toast.makeText(HomeActivity.this, "response is blank", Toast.LENGTH_LONG).show();

                    }
                }
            }
            GetLatestBalance();
        }

    }

    /**
     * Shows a cancellable pop-up with one image loaded by Picasso. image_not_available is shown
     * while loading and on failure, and the cancel icon dismisses the pop-up.
     */
    private void Advertismentdilog() {
        final Dialog dialog_advertisent = new Dialog(this, R.style.DialogSlideAnim);
        dialog_advertisent.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_advertisent.setContentView(R.layout.advetiseent_layout);
        dialog_advertisent.setCancelable(true);
        ImageView ivcancel = dialog_advertisent.findViewById(R.id.ivcancel);
        ImageView ivImage = dialog_advertisent.findViewById(R.id.ivpopupimage);
        ivcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_advertisent.dismiss();
            }
        });
        String popup_image = "https://portal.example/Admin/Images/Front/slider/1/PopUpImg.png";
        // The pop-up is shown only for a valid URL; otherwise dismiss runs on a dialog that was
        // never shown.
        if (!URLUtil.isValidUrl(popup_image)) {

            dialog_advertisent.dismiss();

        } else {

            Picasso.get()
                    .load(popup_image)
                    .placeholder(R.drawable.image_not_available)
                    .error(R.drawable.image_not_available)
                    .into(ivImage);

            dialog_advertisent.show();
        }

    }

    /**
     * With any permission missing, it builds a helper for the same groups that mStringArray covers
     * and asks for them. The answer returns through onRequestPermissionsResult to the helper and
     * then to the listener callbacks. With all held, it reads the IMEI, requests a location fix
     * when the location flag is 1, and posts UpdateData.
     */
    private void requestPermission(String[] permissions) {
        if (!hasPermissions(this, permissions)) {
            if (ResponseString.getLocation() == 1) {

                // The location group is asked for only when the location flag is 1, matching the
                // four-entry mStringArray built in onCreate.
                permissionHelper = PermissionHelper.Builder()
                        .with(this)
                        .requestCode(PERMISSIONS_REQUEST)
                        .setPermissionResultCallback(this)
                        .askFor(Permission.LOCATION, Permission.PHONE, Permission.STORAGE)
                        .rationalMessage("Permissions are required for app to work properly")
                        .build();
            } else {
                permissionHelper = PermissionHelper.Builder()
                        .with(this)
                        .requestCode(PERMISSIONS_REQUEST)
                        .setPermissionResultCallback(this)
                        .askFor(Permission.PHONE, Permission.STORAGE)
                        .rationalMessage("Permissions are required for app to work properly")
                        .build();

            }
            permissionHelper.requestPermissions();
        } else {
            // Safe to read here because this branch runs only with READ_PHONE_STATE held.
            setIMEI(HomeActivity.this);
            if (ResponseString.getLocation() == 1) {
                // The location utility checks its own grant again before asking for updates.
                if (locationUtility.permissionIsGranted()) {
                    locationUtility.setLocationRequestParams(10000, 5000, LocationRequest.PRIORITY_HIGH_ACCURACY);
                    locationUtility.checkDeviceSettings(1);
                    locationUtility.getCurrentLocationUpdates(new
                            LocationRequestCallback() {
                                @Override
                                public void onLocationResult(Location location) {
                                    longitude = String.valueOf(location.getLongitude());
                                    latitude = String.valueOf(location.getLatitude());
                                    // Updates stop after the first fix, so only that one position
                                    // is kept.
                                    locationUtility.stopLocationUpdates();
                                }

                                @Override
                                public void onFailedRequest(String s) {
                                }
                            });
                }
            }
            // give the location request time to finish before sending the log update
            final Handler myHandler = new Handler();
            final Runnable myRunnable = new Runnable() {
                public void run() {
                    UpdateData();
                }
            };
            // The delay is 5000 ms. A fix that arrives later leaves latitude and longitude empty
            // when UpdateData runs, which makes it show the location dialog.
            myHandler.postDelayed(myRunnable, 5000);
        }
    }

    /**
     * Sets imei by API level. From 23 through 27 it reads one id per slot on phones with more than
     * one slot and joins them with a comma, so two slots give "first,second". From 28 it stays
     * empty, and below 23 the single device id is read.
     */
    public void setIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) { //Bellow Android 9//
            if (telephonyManager.getPhoneCount() > 1) {
                imei = telephonyManager.getDeviceId(0) + "," + telephonyManager.getDeviceId(1); //For Dual Sim Mobile
            } else {
                imei = telephonyManager.getDeviceId(); //For Single Sim Mobile
            }


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            imei = ""; //Android 9 and above: IMEI is not read
        } else {
            imei = telephonyManager.getDeviceId(); //Bellow Android 6
        }
    }

    /**
     * The result goes to the helper built in requestPermission, which then calls
     * onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the UL log update with the login-log id, coordinates and imei. When the location flag
     * is 1 and either coordinate is still empty, it sends nothing and shows a dialog instead.
     */
    private void UpdateData() {
        try {

            if (ResponseString.getLocation() == 1) {
                if (latitude.isEmpty() || longitude.isEmpty()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage("Location Detail Not Found");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                            // OK restarts requestPermission, which asks for a new fix and waits
                            // another five seconds before coming back here.
                            requestPermission(mStringArray);
                        }
                    });
                    hideLoading();
                    builder.show();
                    return;
                }
            }
            // When the location flag is not 1, latitude and longitude go out as empty strings, and
            // imei is empty on API 28 and up.
            String RequestData = "<MRREQ><REQTYPE>UL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><LID>" + ResponseString.getLoginlogId() + "</LID><LAT>" + latitude + "</LAT><LONG>" + longitude + "</LONG><IMEI>" + imei + "</IMEI></MRREQ>";
            String requestBody = CommonUtils.soapRequestdata(RequestData, "UpdateLog");
            AndroidNetworking.post("  https://portal.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestBody.getBytes())
                    .setTag("UpdateLog")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject root = new JSONObject(jsonText);
                                    Log.d("PayUMoneySDK Sample", "" + root);
                                    JSONObject MRRESP = root.getJSONObject("MRRESP");
                                    // Success sets permissionNessasory to 1, so later onResume
                                    // calls do not send the update again.
                                    if (MRRESP.getInt("STCODE") == 0) {

                                        hideLoading();
                                        permissionNessasory = 1;

                                    } else {

                                        // Any nonzero code shows the server's message, and OK logs
                                        // the user out.
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage(MRRESP.getString("STMSG"));
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int arg1) {
                                                dialog.dismiss();
                                                logout(HomeActivity.this);
                                            }
                                        });
                                        hideLoading();
                                        builder.show();

                                    }
                                    // The spinner is hidden again after either branch, which
                                    // covers the failure path too.
                                    hideLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideLoading();
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            hideLoading();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the login screen in a new task that clears this one, then finishes. required is reset
     * to 0 so the next home screen fetches the news and shows the pop-up again.
     */
    public void logout(Context context) {

        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        required = 0;
    }

    /**
     * Registers the receiver for one action with the app-local LocalBroadcastManager, so only
     * broadcasts sent inside this app through that manager reach it.
     */
    public static void registerBroadCast(Context context, BroadcastReceiver mBroadcastReceiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver,
                new IntentFilter(action));
    }

}
