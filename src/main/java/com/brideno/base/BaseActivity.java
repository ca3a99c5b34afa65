/*
 * Provides the shared base for the app's screens: onCreate inflates a layout with a toolbar and a
 * navigation drawer, fills the drawer header from the session values held in ResponseString, and
 * wires a six-entry drawer menu and the toolbar options menu to actions. Most server actions
 * follow one path: check connectivity, show the progress dialog, wrap an XML request in a SOAP
 * envelope with CommonUtils.soapRequestdata, post it to Service.asmx, cut the JSON object out of
 * the reply with GetJSON, branch on MRRESP.STCODE, then show a dialog and hide the progress
 * dialog. The toolbar and drawer header views are static fields shared by every instance, so the
 * screen in front claims them in onResume and releases them in onDestroy, which lets the static
 * UpdateBalance refresh whichever screen is visible. Helpers for dialogs, SMS PIN and date checks,
 * version checks, and Base64, bitmap, file and contact conversion are bundled alongside.
 */
package com.brideno.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeNoticeDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.brideno.Beans.MinistatementGeSe;
import com.brideno.Beans.ResponseString;
import com.brideno.Constants;
import com.brideno.IcIcIUPI;
import com.brideno.NotificationList;
import com.brideno.R;
import com.brideno.RecyclerViewConfiguration;
import com.brideno.dialogs.MinistatementDialog;
import com.brideno.dialogs.NotificationDialog;
import com.brideno.home.HomeActivity;
import com.brideno.home.HomeMenuAdapter;
import com.brideno.home.OnItemClickListener;
import com.brideno.login.LoginActivity;
import com.brideno.settings.ProfileUpdateActivity;
import com.brideno.utils.CommonUtils;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Implements MvpView by sending showLoading and hideLoading to a single ProgressDialog and sending
 * onError and showMessage(int) to the dialog helpers defined below.
 */
@SuppressWarnings({"ConstantConditions", "VisibleForTests"})
public class  BaseActivity extends AppCompatActivity implements MvpView {

    // Protected so subclasses can open or close the drawer; every drawer menu action below closes
    // it before it runs.
    protected DrawerLayout mDrawerLayout;
    // The content_frame view of the base layout, looked up in onCreate and exposed to subclasses.
    protected FrameLayout containerLayout;
    private NavigationView navigationView;
    // Static, so the static UpdateBalance and every instance write to one shared toolbar title
    // view; onResume points it at the view of the screen now in front.
    private static TextView tTitle;
    // Sub-title that shows the balance. It also serves as the null guard in UpdateBalance and as
    // the ownership marker that onDestroy compares against before clearing the static views.
    private static TextView sTitle;
    private ImageView imgrefresh;

    //Head Section
    public CircleImageView navProfileImg;
    // Drawer header texts refreshed by UpdateBalance. They are assigned in onCreate and onResume
    // and cleared in onDestroy together with sTitle, so all of them are either set or null at
    // once.
    private static TextView navBal;
    private static TextView navOutstanding;
    private static TextView navdiscount;
    private static TextView navdmrdiscount;
    private RecyclerView navRecycler;
    // Parallel arrays: index i of menuList is the label and index i of menuIconList is the icon
    // name of drawer row i, and the click handler's position indexes into both.
    private String[] menuList, menuIconList;
    //Progress Dialog
    private ProgressDialog mProgressDialog;
    //End Progress Dialog


    public static final String AppName = "TopUpPortal";
    static TextView name;
    static TextView userbal, userOutstanding, userdisc;
    static AlertDialog toastDialog;
    public static String newsInfo = "";
    public static int req;
    public static int imagelist_reqcode = 7;
    public static int pdflist_reqcode = 6;

    public static int kyc_code = 1;
    public static int kyc_success_code = 1;
    public static int kyc_failure_code = 2;
    // DoLogout resets this to 0.
    public static int required;
    public static boolean required1 = true;

    public static final String URL = "https://www.topupportal.example/";
    // Every SOAP call in this class posts to this prefix followed by Service.asmx.
    public static final String BaseURL = "  https://www.topupportal.example/mTopUpWSA/";

    public static final String DBName = "DBtopupportal";
    public static final String TAG = "PayUMoneySDK Sample";
    public static int rtlevel, membertype;
    //Service Tag
    public static final String date = "date";
    public static final String service = "service";

    //Wallet Tag

    public static final String wallet = "wallet";

    public static final String txtstatus = "status";
    public static final String pattern = "pattern";
    public static int permissionNessasory;
    public static int add_recepient_code = 2;


    // Set by checkSMSPindmr to the message of the first failed check. A true result leaves it
    // unchanged, so read it only after a false return.
    public String error = "";
    public static final int connectTimeout = 2000;
    String msg;

    /**
     * This is base class for all the activities.
     * This will configure navigation drawer. You can add all the common submenu's and personal details here.
     * These things would remain common to all the activities.
     *
     * @param savedInstanceState is getting used in super(savedInstanceState) method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must restore state before the layout is set and the views below are
        // looked up.
        super.onCreate(savedInstanceState);

        // The base_activity layout must contain drawer_view, nav_view, content_frame and the
        // toolbar; every findViewById that follows depends on those ids.
        setContentView(R.layout.base_activity);

        mDrawerLayout = findViewById(R.id.drawer_view);
        navigationView = findViewById(R.id.nav_view);
        containerLayout = findViewById(R.id.content_frame);

        //Header
        TextView navName = navigationView.findViewById(R.id.nav_header_name);
        // These static assignments make the newest screen the owner of the header views; onResume
        // assigns them again each time a screen comes to the front.
        navBal = navigationView.findViewById(R.id.nav_header_balance);
        navOutstanding = navigationView.findViewById(R.id.nav_header_outstanding);
        navdiscount = navigationView.findViewById(R.id.nav_header_discountamount);
        navdmrdiscount = navigationView.findViewById(R.id.nav_header_dmrdiscount);
        navProfileImg = navigationView.findViewById(R.id.nav_header_imageView);
        navRecycler = navigationView.findViewById(R.id.nav_drawer_recycler_view);
        TextView navupdateProfile = navigationView.findViewById(R.id.nav_header_edit_profile);
        //End header

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar first, otherwise getSupportActionBar
        // below returns null and requireNonNull throws.
        setSupportActionBar(toolbar);

        tTitle = toolbar.findViewById(R.id.toolbar_title);
        sTitle = toolbar.findViewById(R.id.toolbar_sub_title);

        // The up button shows the menu icon and acts as the drawer toggle, because
        // onOptionsItemSelected opens the drawer for android.R.id.home.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(Boolean.TRUE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);

        // Falls back to the app name when the session has no firm name, e.g. an empty firm gives
        // the app_name string as the title.
        if (ResponseString.getFirm().isEmpty())
            UpdateToolbarTitle(getResources().getString(R.string.app_name));
        else
            UpdateToolbarTitle(ResponseString.getFirm());

        // sTitle and the header views were assigned above, so the null guard in UpdateBalance
        // passes and the texts are filled from ResponseString.
        UpdateBalance();

        // Joins first and last name with one space; with an empty last name the text ends in a
        // trailing space.
        navName.setText(ResponseString.getFirstName() + " " + ResponseString.getLastName());

        // The drawer is closed before ProfileUpdateActivity starts, so it is not left open when
        // the user comes back.
        navupdateProfile.setOnClickListener(view -> {


            mDrawerLayout.closeDrawer(GravityCompat.START);

            Intent intent = new Intent(BaseActivity.this, ProfileUpdateActivity.class);
            startActivity(intent);
        });

        //Header close

        menuList = new String[]{
                getResources().getString(R.string.home),
                getResources().getString(R.string.balance),
                getResources().getString(R.string.click_to_call),
                getResources().getString(R.string.notifications),
                getResources().getString(R.string.contact_us),
                getResources().getString(R.string.logout),
        };

        // Icon names are passed as strings, in the same order as menuList, so that each row gets
        // its matching icon.
        menuIconList = new String[]{
                "ic_home_black_24dp",
                "ic_account_balance_wallet_black_24dp",
                "ic_call_black_24dp",
                "ic_notifications_active_black_24dp",
                "ic_contact_phone_black_24dp",
                "ic_exit_to_app_black_24dp",
        };

        // Of this configuration only the layout manager is read back below, when the drawer list
        // is set up.
        RecyclerViewConfiguration recyclerViewConfiguration = new RecyclerViewConfiguration();
        recyclerViewConfiguration.setLayoutResource(R.layout.fragment_home);
        recyclerViewConfiguration.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewConfiguration.setTitleResource(R.string.app_name);

        // Dispatches by row position: 0 home, 1 balance, 2 click-to-call, 3 notifications, 4
        // contact us, 5 logout, in the same order as menuList.
        HomeMenuAdapter homeMenuAdapter = new HomeMenuAdapter(this, menuList, menuIconList, R.layout.nav_list_row, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                if (position == 0) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the task, so HomeActivity becomes the only
                    // screen; finish then closes this one as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (position == 1) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    // Fetches the balance in place and leaves the user on the current screen.
                    GetLatestBalance();
                } else if (position == 2) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    ClicktoCall();
                } else if (position == 3) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    Intent intent = new Intent(BaseActivity.this, NotificationList.class);
                    // The same flags clear the task, so the current screen is dropped from it even
                    // though finish is not called here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (position == 4) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    Intent intent = new Intent(BaseActivity.this, ContactUsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (position == 5) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    DoLogout();
                } else {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    // Only reached for a position outside the six entries above; it shows the
                    // label at that position.
                    Toast.makeText(BaseActivity.this, "Success - " + menuList[position], Toast.LENGTH_LONG).show();
                }
            }

            // The second callback of OnItemClickListener has nothing to do for drawer rows and is
            // left empty.
            @Override
            public void onItemClick(long id, String tag, int status) {

            }
        });


        navRecycler.setLayoutManager(recyclerViewConfiguration.getLayoutManager());
        navRecycler.setAdapter(homeMenuAdapter);
        // Runs last, once navProfileImg has been found, so that a saved picture replaces the
        // header image.
        UpdateProfilePic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static toolbar and drawer views follow the screen in front, so refreshes reach it.
        tTitle = findViewById(R.id.toolbar_title);
        sTitle = findViewById(R.id.toolbar_sub_title);
        navBal = navigationView.findViewById(R.id.nav_header_balance);
        navOutstanding = navigationView.findViewById(R.id.nav_header_outstanding);
        navdiscount = navigationView.findViewById(R.id.nav_header_discountamount);
        navdmrdiscount = navigationView.findViewById(R.id.nav_header_dmrdiscount);
        // Refreshes the newly claimed views, since the balance in ResponseString may have changed
        // while another screen was in front.
        UpdateBalance();
    }


    // Sends a local broadcast with action Constants.homepage_update_broadcast and isBal set to
    // true; only receivers registered through LocalBroadcastManager for that action receive it,
    // and no views are touched here.
    public static void SetHomeBal(Context context) {
        Intent pushNotification = new Intent(Constants.homepage_update_broadcast);
        pushNotification.putExtra("isBal", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(pushNotification);
    }


    //check smspin for dmr
    public boolean checkSMSPindmr(Context context, String smsPin) {
        String smspinReq = ResponseString.getSmspwd();
        if (smsPin.isEmpty()) {
            error = context.getResources().getString(R.string.plsentersmspin);
            return false;
        } else if (smsPin.length() != 4) {
            error = context.getResources().getString(R.string.plsdigitsmspin);
            return false;
        } else if (!smsPin.equals(smspinReq)) {
            error = context.getResources().getString(R.string.pinentercorrect);
            return false;
        }
        return true;
    }

    // Only the mode "validatebothFromToDate" performs any checks; any other value of from, or an
    // exception while parsing, returns true. Failures show an error dialog and return false.
    public boolean validateDate(Context context, int monthfrom, int yearfrom, int dayfrom, int monthtill, int yeartill, int daytill, String from) {
        String givenDateString;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat formatter = new DecimalFormat("00");
            formatter.setRoundingMode(RoundingMode.DOWN);

            Calendar systemCal = Calendar.getInstance();
            Calendar systemfromCal = Calendar.getInstance();
            Calendar systemtillCal = Calendar.getInstance();
            if ("validatebothFromToDate".equals(from)) {
                // Builds a dd/MM/yyyy string. Each day and month is padded to two digits, so day 5
                // and month 3 give "05/03/" followed by the year. The month is written as given
                // into MM, which counts January as 01.
                givenDateString = formatter.format(dayfrom) + "/" + formatter.format(Integer.parseInt(formatter.format(monthfrom))) + "/" + yearfrom;
                systemfromCal.setTime(sdf.parse(givenDateString));
                givenDateString = formatter.format(daytill) + "/" + formatter.format(Integer.parseInt(formatter.format(monthtill))) + "/" + yeartill;
                systemtillCal.setTime(sdf.parse(givenDateString));
            }
            if ("validatebothFromToDate".equals(from)) {

                // Rejects a range whose start lies after its end.
                if (systemfromCal.after(systemtillCal) || systemtillCal.before(systemfromCal)) {
                    ShowErrorDialog(context, "Please enter proper date", null);
                    return false;
                } else if (systemfromCal.after(systemCal) || systemtillCal.after(systemCal)) {
                    ShowErrorDialog(context, "Please enter proper date", null);
                    return false;
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when from names no known mode or when parsing threw, so those cases count as
        // valid.
        return true;
    }

    // Looks for "p" plus the member id plus ".png" in a TopUpPortal folder, under external storage
    // when it is mounted or under the app's files directory otherwise, and loads the file only if
    // it exists.
    public void UpdateProfilePic() {
        try {
            String imgName = "p" + ResponseString.getMemberId() + ".png";
            File root;
            if (checkExternalStorage())
                root = Environment.getExternalStorageDirectory();
            else
                root = getFilesDir();
            File file = new File(root.getAbsoluteFile() + "/TopUpPortal/" + imgName);
            if (file.exists()) {
                // Both caches are skipped, so a picture rewritten under the same name is shown
                // fresh rather than from a cached copy.
                Picasso.get().load(file).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().placeholder(R.drawable.ic_placeholder_black_24dp).into(navProfileImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void UpdateToolbarTitle(String title) {
        // Writes to the static title view, which is the one owned by the screen that last ran
        // onResume, not necessarily this instance.
        tTitle.setText(title);
    }

    public static void UpdateBalance() {
        // No screen with the toolbar and drawer exists yet (e.g. a push on the login screen).
        if (sTitle == null) return;
        // The balance appears twice, in the toolbar sub-title and in the drawer header; a balance
        // of "150" shows as "Bal: 150" in both.
        sTitle.setText("Bal: " + ResponseString.getBal());
        navBal.setText("Bal: " + ResponseString.getBal());
        navOutstanding.setText("O/S: " + ResponseString.getOutstanding());
        navdiscount.setText("Disc: " + ResponseString.getCommision());
        navdmrdiscount.setText("DMR O/S: " + ResponseString.getDMROS());
    }


    // Supplies six fixed slides; the count returned by getItemCount must match the cases in the
    // switch, or extra positions would get no image bound.
    public class MainSliderAdapter extends SliderAdapter {


        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            switch (position) {
                case 0:
                    // Each slide uses the same drawable both while loading and when the image
                    // cannot be loaded.
                    viewHolder.bindImageSlide("https://www.topupportal.example/Admin/Images/Front/slider/1/011.jpg", R.drawable.image_not_available, R.drawable.image_not_available);
                    break;
                case 1:
                    viewHolder.bindImageSlide("https://www.topupportal.example/Admin/Images/Front/slider/1/012.jpg", R.drawable.image_not_available, R.drawable.image_not_available);
                    break;
                case 2:
                    viewHolder.bindImageSlide("https://www.topupportal.example/Admin/Images/Front/slider/1/013.jpg", R.drawable.image_not_available, R.drawable.image_not_available);
                    break;
                case 3:
                    viewHolder.bindImageSlide("https://www.topupportal.example/Admin/Images/Front/slider/1/014.jpg", R.drawable.image_not_available, R.drawable.image_not_available);
                    break;
                case 4:
                    viewHolder.bindImageSlide("https://www.topupportal.example/Admin/Images/Front/slider/1/015.jpg", R.drawable.image_not_available, R.drawable.image_not_available);
                    break;
                case 5:
                    viewHolder.bindImageSlide("https://www.topupportal.example/Admin/Images/Front/slider/1/016.jpg", R.drawable.image_not_available, R.drawable.image_not_available);
                    break;
            }
        }
    }

    // Cannot be dismissed by tapping outside, so the user has to press OK; the closure runs on
    // that press, and callers in this class pass null when nothing should follow.
    public void ShowSuccessDialog(Context context, String content, Closure closure) {
        new AwesomeSuccessDialog(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(content)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(closure)
                .show();
    }

    // Writes the balance texts first and then broadcasts with isBal true and isNews false, so
    // receivers refresh the balance but not the news.
    public static void updateHomeUI(Context context) {

        setOnlyBalance();
        Intent pushNotification = new Intent(Constants.homepage_update_broadcast);
        pushNotification.putExtra("isBal", true);
        pushNotification.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(pushNotification);
    }

    // Copies discount, outstanding and balance from ResponseString into the static userdisc,
    // userOutstanding and userbal views without any prefix.
    public static void setOnlyBalance() {

        userdisc.setText(ResponseString.getCommision());
        userOutstanding.setText(ResponseString.getOutstanding());
        userbal.setText(ResponseString.getBal());

    }

    // Static twin of isNetworkConnected for callers that only have a Context; it returns true as
    // soon as any network reports CONNECTED and logs each network's state along the way.
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    Log.i("Class", networkInfo.getState().toString());
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Wraps GetLatestBalance for the toolbar refresh item; any exception thrown while starting the
    // request is printed and dropped.
    protected void setBalance() {
        try {
            GetLatestBalance();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Requests the balance with REQTYPE BAL. On STCODE 0 the reply's STMSG object carries BALANCE,
    // DISCOUNT and OS; any other code carries a text message in STMSG, which is shown as an error.
    protected void GetLatestBalance() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            // The session mobile number and SMS password, trimmed, identify the caller; every
            // request in this class carries the same pair.
            String appLogin = "<MRREQ><REQTYPE>BAL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";


            String data = CommonUtils.soapRequestdata(appLogin, "GetBalance");

            Rx2AndroidNetworking.post(BaseURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetBalance")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // GetJSON returns null when the reply holds no parsable JSON object,
                            // which leads to the "Data Parsing Error" branch below.
                            JSONObject jsonResponseStr = GetJSON(response);
                            if (jsonResponseStr != null) {
                                WriteLog("Tarun", jsonResponseStr.toString());
                                try {
                                    JSONObject jresp = jsonResponseStr.getJSONObject("MRRESP");

                                    int intStatusCode = jresp.getInt("STCODE");
                                    if (intStatusCode == 0) {
                                        JSONObject balStr = jresp.getJSONObject("STMSG");
                                        ResponseString.setBal(balStr.getString("BALANCE"));
                                        ResponseString.setCommision(balStr.getString("DISCOUNT"));
                                        ResponseString.setOutstanding(balStr.getString("OS"));
                                        // The values are stored in ResponseString first, because
                                        // UpdateBalance reads them from there to redraw the
                                        // toolbar and drawer header.
                                        UpdateBalance();
                                        ShowSuccessDialog(BaseActivity.this, "Your Current Balance is " + balStr.getString("BALANCE"), null);
                                    } else {
                                        String strStatusMessage = jresp.getString("STMSG");
                                        ShowErrorDialog(BaseActivity.this, strStatusMessage, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ShowErrorDialog(BaseActivity.this, "Data Parsing Error", null);
                            }
                            // Runs on every onResponse path, whatever the outcome, so the progress
                            // dialog is never left open after a reply.
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(BaseActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Two-step call: a GCTCC request returns a message that is shown as a Yes/No question, and
    // only Yes sends the CTCR request; No does nothing.
    private void ClicktoCall() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            String appLogin = "<MRREQ><REQTYPE>GCTCC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            String data = CommonUtils.soapRequestdata(appLogin, "GetClickToCallCounter");

            Rx2AndroidNetworking.post(BaseURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetClickToCallCounter")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonResponseStr = GetJSON(response);
                            if (jsonResponseStr != null) {
                                WriteLog("Tarun", jsonResponseStr.toString());
                                try {
                                    JSONObject jresp = jsonResponseStr.getJSONObject("MRRESP");

                                    int intStatusCode = jresp.getInt("STCODE");
                                    if (intStatusCode == 0) {

                                        // Runs only when Yes is pressed. It checks the network
                                        // again because time may have passed while the dialog was
                                        // open, and shows its own progress dialog.
                                        Closure closure = () -> {
                                            if (!isNetworkConnected()) {
                                                ShowErrorDialog(BaseActivity.this, getResources().getString(R.string.checkinternet), null);
                                                return;
                                            }
                                            showLoading();
                                            String str = "<MRREQ><REQTYPE>CTCR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
                                            String data1 = CommonUtils.soapRequestdata(str, "ClickToCallRequest");

                                            Rx2AndroidNetworking.post(BaseURL + "Service.asmx")
                                                    .setContentType("application/soap+xml")
                                                    .addByteBody(data1.getBytes())
                                                    .setPriority(Priority.HIGH)
                                                    .setTag("ClickToCallRequest")
                                                    .build()
                                                    .getAsString(new StringRequestListener() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            JSONObject jsonResponseStr = GetJSON(response);
                                                            if (jsonResponseStr != null) {
                                                                BaseActivity.WriteLog("Tarun", jsonResponseStr.toString());
                                                                try {
                                                                    JSONObject jresp = jsonResponseStr.getJSONObject("MRRESP");

                                                                    int intStatusCode = jresp.getInt("STCODE");
                                                                    if (intStatusCode == 0) {
                                                                        // The server's STMSG text is shown as it is on
                                                                        // success.
                                                                        ShowSuccessDialog(BaseActivity.this, jresp.getString("STMSG"), null);
                                                                    } else {
                                                                        String strStatusMessage = jresp.getString("STMSG");
                                                                        ShowErrorDialog(BaseActivity.this, strStatusMessage, null);
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            } else {
                                                                ShowErrorDialog(BaseActivity.this, "Data Parsing Error", null);
                                                            }
                                                            hideLoading();
                                                        }

                                                        @Override
                                                        public void onError(ANError anError) {
                                                            ShowErrorDialog(BaseActivity.this, getResources().getString(R.string.api_default_error), null);
                                                            hideLoading();
                                                        }
                                                    });
                                        };

                                        // The first reply's STMSG text becomes the question;
                                        // hideLoading at the end of this callback closes the first
                                        // progress dialog before the user answers.
                                        ShowConfirmationDialog(BaseActivity.this, jresp.getString("STMSG"), closure, null);


                                    } else {
                                        String strStatusMessage = jresp.getString("STMSG");
                                        ShowErrorDialog(BaseActivity.this, strStatusMessage, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ShowErrorDialog(BaseActivity.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(BaseActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Not cancelable, so the closure, which may be null, runs only when the single button is
    // pressed.
    public void ShowNoticeDialog(Context context, String content, Closure closure) {
        new AwesomeNoticeDialog(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(content)
                .setColoredCircle(R.color.dialogNoticeBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_notice, R.color.white)
                .setCancelable(false)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogNoticeBackgroundColor)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setNoticeButtonClick(closure)
                .show();
    }

    public void ShowErrorDialog(Context context, String content, Closure closure) {
        new AwesomeErrorDialog(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(content)
                .setCancelable(false)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(true)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setErrorButtonClick(closure)
                .show();
    }

    // Button labels come from the yes and no string resources; either closure may be null, and
    // callers in this class pass null for No.
    public void ShowConfirmationDialog(Context context, String content, Closure closureYes, Closure closureNo) {
        new AwesomeInfoDialog(context)
                .setTitle(R.string.app_name)
                .setMessage(content)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(getString(R.string.dialog_no_button))
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(closureYes)
                .setNegativeButtonClick(closureNo)
                .show();
    }

    // Same dialog as the overload above, except that the caller supplies the button labels.
    public void ShowConfirmationDialog(Context context, String content, Closure closureYes, Closure closureNo, String positiveButtonText, String negativeButtonText) {
        new AwesomeInfoDialog(context)
                .setTitle(R.string.app_name)
                .setMessage(content)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(positiveButtonText)
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(negativeButtonText)
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(closureYes)
                .setNegativeButtonClick(closureNo)
                .show();
    }

    // Pairs with a receiver registered through LocalBroadcastManager for the same context.
    public static void unregisterBroadCast(Context context, BroadcastReceiver mMessageReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }


    @SuppressWarnings("PrimitiveArrayArgumentToVarargsMethod")
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // True when the given version is below the mandatory version from the session. For example 2.0
    // against "2.1" returns true. A non-numeric stored value makes parseDouble throw
    // NumberFormatException.
    public boolean checkMandatoryVersion(double version) {
        return !(version >= Double.parseDouble(ResponseString.getMVersion()));
    }

    // True when the given version is below the latest version from the session; with 3.0 against
    // "3.0" it returns false.
    public boolean checkVersion(double onlineVersionCode) {
        return !(onlineVersionCode >= Double.parseDouble(ResponseString.getVersion()));
    }

    /**
     * Checking For Update
     *
     * @param context           this is need here for redirect.
     * @param onlineVersionCode version compared against the latest and the mandatory version.
     */

    public void checkUpdates(Context context, double onlineVersionCode) {
        // Both checks run, but the mandatory one wins. With version 1.0, latest "2.0" and
        // mandatory "1.5", only the mandatory notice is shown.
        Boolean isUpdateAvailable = checkVersion(onlineVersionCode);
        Boolean isMandatory = checkMandatoryVersion(onlineVersionCode);
        //Now check for mandatory update
        if (isMandatory) {
            try {
                // The notice cannot be dismissed, and its button opens the path from the session
                // with ACTION_VIEW through the passed context.
                ShowNoticeDialog(BaseActivity.this, "Please Update Application. It's Mandatory", new Closure() {
                    @Override
                    public void exec() {
                        String path = ResponseString.getPath();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(path));
                        context.startActivity(i);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(isUpdateAvailable) {
            ShowNoticeDialog(BaseActivity.this, "Please Update Application", null);
        }
    }

    // An empty result means the PIN is accepted. When the session does not require an SMS PIN, the
    // field is hidden and "" is returned without reading it; otherwise the checks run in the same
    // order as checkSMSPindmr.
    public String ValidateSMSPin(TextInputLayout TILsmspin) {

        if (!ResponseString.getRequiredSmsPin()) {
            TILsmspin.setVisibility(View.GONE);
            return "";
        }

        String smsPin = Objects.requireNonNull(TILsmspin.getEditText()).getText().toString();
        String smspinReq = ResponseString.getSmspwd();
        if (smsPin.isEmpty()) {
            return getResources().getString(R.string.plsentersmspin);
        } else if (smsPin.length() != 4) {
            return getResources().getString(R.string.plsdigitsmspin);
        } else if (!smsPin.equals(smspinReq)) {
            return getResources().getString(R.string.pinentercorrect);
        }
        return "";
    }

    // Runs the same three checks on a plain string, without looking at whether the session
    // requires a PIN.
    protected String ValidateSMSPin(String smsPin) {
        String smspinReq = ResponseString.getSmspwd();
        if (smsPin.isEmpty()) {
            return getResources().getString(R.string.plsentersmspin);
        } else if (smsPin.length() != 4) {
            return getResources().getString(R.string.plsdigitsmspin);
        } else if (!smsPin.equals(smspinReq)) {
            return getResources().getString(R.string.pinentercorrect);
        }
        return "";
    }

    @Override
    public void showLoading() {
        // Hiding first means repeated calls replace the dialog instead of stacking a second one
        // that this field would no longer reference.
        hideLoading();
        mProgressDialog = CommonUtils.showLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        // Also safe to call before showLoading ever ran, since a null dialog is skipped.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    // String resources are resolved here so callers can pass a resource id.
    @Override
    public void onError(int resId) {
        ShowErrorDialog(this, getString(resId), null);
    }

    @Override
    public void onError(String message) {
        ShowErrorDialog(this, message, null);
    }

    @Override
    public void showMessage(int resId) {
        ShowNoticeDialog(this, getString(resId), null);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public boolean isNetworkConnected() {
        // Uses getAllNetworkInfo, so any network in the CONNECTED state counts, not just the
        // active one.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    Log.i("Class", networkInfo.getState().toString());
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        // Hides the soft keyboard for the activity's window.
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // With nothing focused, a fresh View gives an object to ask for a window token.
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // Cuts the reply from its first "{" to its last "}" and parses that. For
    // "<x>{"MRRESP":{...}}</x>" only the braces part is kept. A reply with no "{" gives start -1,
    // substring throws, and null is returned; a null response also ends in null.
    public static JSONObject GetJSON(String response) {
        try {
            int start = response.indexOf("{");
            int end = response.lastIndexOf("}");

            response = response.substring(start, end + 1);
            return new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Has an empty body, so every WriteLog call in this class records nothing.
    public static void WriteLog(String tag, String msg) {
    }


    // Requests a service logo with REQTYPE GSLOGO for the given SID. On STCODE 0 the Base64 LOGO
    // is decoded and saved as a JPEG; a reply with no JSON object leaves the method without a
    // dialog.
    public void requestForImageDownload(Context context, String sid, String oprrid, String type) throws Exception {
        try {

            String appLogin = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SID>" + sid + "</SID></MRREQ>";
            String data = CommonUtils.soapRequestdata(appLogin, "GetServiceLogo");

            Rx2AndroidNetworking.post(BaseURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetServiceLogo")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonResponseStr = GetJSON(response);
                            if (jsonResponseStr != null) {
                                WriteLog("Tarun", jsonResponseStr.toString());
                                try {
                                    JSONObject jresp = jsonResponseStr.getJSONObject("MRRESP");

                                    int intStatusCode = jresp.getInt("STCODE");
                                    // The progress dialog is hidden before branching, so both the
                                    // success and the error path close it.
                                    hideLoading();
                                    if (intStatusCode == 0) {
                                        JSONObject jsonObject = jresp.getJSONObject("STMSG");
                                        String strStatusMessage = jsonObject.getString("LOGO");
                                        // An oprrid of "0" names the file after the SID, otherwise
                                        // after oprrid; SID "12" with oprrid "0" gives "12.jpg",
                                        // and oprrid "7" gives "7.jpg".
                                        if (oprrid.equals("0"))
                                            saveToFileAndUri(context, strStatusMessage, sid + ".jpg", ".jpg");
                                        else
                                            saveToFileAndUri(context, strStatusMessage, oprrid + ".jpg", ".jpg");
                                    } else {
                                        String strStatusMessage = jresp.getString("STMSG");
                                        ShowErrorDialog(BaseActivity.this, strStatusMessage, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(BaseActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });

        } catch (Exception ignored) {
        }
    }

    // Decodes the Base64 image and writes it into a folder named after the app, under external
    // storage when it is mounted or the files directory otherwise. Undecodable data gives a null
    // bitmap, and compress then throws to the caller.
    public File saveToFileAndUri(Context context, String imgString, String fileName, String format) throws Exception {
        Bitmap bitmap = decodeBase64(imgString);

        File file, pathFile;
        if (checkExternalStorage())
            pathFile = Environment.getExternalStorageDirectory();
        else
            pathFile = context.getFilesDir();

        File logoDirectory = new File(
                pathFile.getAbsoluteFile()
                        + "/" + context.getResources().getString(R.string.app_name));

        // mkdirs is tried a second time when the first attempt reports failure.
        if (!logoDirectory.exists()) {
            if (!logoDirectory.mkdirs()) {
                logoDirectory.mkdirs();
            }

        }
        File imgFile = new File(pathFile.getAbsoluteFile()
                + "/" + context.getResources().getString(R.string.app_name) + "/" + fileName);
        // Any older file with the same name is deleted first so the new image fully replaces it.
        if (imgFile.exists()) {
            imgFile.delete();
        }

        String imgSaved = logoDirectory.getAbsolutePath() + "/" + fileName;
        file = new File(imgSaved);
        // Opening the stream creates the file, so a format other than .jpg, .jpeg or .png leaves
        // an empty file behind.
        FileOutputStream fos = new FileOutputStream(file);
        if (format.equalsIgnoreCase(".jpeg") || format.equalsIgnoreCase(".jpg")) {
            // Quality 90 applies to JPEG; PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } else if (format.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        }
        fos.flush();
        fos.close();
        // imgFile and file are built from the same path, so the returned File points at the image
        // just written.
        return imgFile;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Members whose type is at or above the session RT level get menu_main, the rest get
        // parent_menu; both are handled by onOptionsItemSelected below.
        if (ResponseString.getMemberType() >= ResponseString.getRTLevel())
            menuInflater.inflate(R.menu.menu_main, menu);
        else menuInflater.inflate(R.menu.parent_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Refresh reloads the balance from the server and shows it in a success dialog.
            case R.id.toolbar_refersh:
                setBalance();
                return true;
            case R.id.toolbar_addmoney: {
                startActivity(new Intent(this, IcIcIUPI.class));
            }
            return true;
            case R.id.toolbar_ministatement: {
                GetMinistatement();

            }
            return true;
            case R.id.toolbar_exit:
                DoLogout();
                return true;

            // Matches the up indicator set in onCreate, so pressing it opens the drawer.
            case android.R.id.home: {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Ministatement Section

    public void GetMinistatement() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            String str = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            String data = CommonUtils.soapRequestdata(str, "GetLastRecharge");

            Rx2AndroidNetworking.post(BaseURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetLastRecharge")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonResponseStr = GetJSON(response);
                            if (jsonResponseStr != null) {
                                WriteLog("Tarun", jsonResponseStr.toString());
                                try {
                                    JSONObject jresp = jsonResponseStr.getJSONObject("MRRESP");

                                    int intStatusCode = jresp.getInt("STCODE");
                                    if (intStatusCode == 0) {
                                        MinistatementGeSe ministatementGeSe;
                                        // STMSG may be an array or a single object, so both shapes
                                        // are accepted; a single object becomes a one-item list
                                        // with the same fields.
                                        Object ob = jresp.get("STMSG");
                                        ArrayList<MinistatementGeSe> dataArr = new ArrayList<>();
                                        if (ob instanceof JSONArray) {
                                            JSONArray NarrayMain = jresp.getJSONArray("STMSG");
                                            for (int i = 0; i < NarrayMain.length(); i++) {

                                                JSONObject jsonObject = NarrayMain.getJSONObject(i);
                                                ministatementGeSe = new MinistatementGeSe();
                                                ministatementGeSe.setTrnNo(jsonObject.getString("TRNNO"));

                                                ministatementGeSe.setLTrnDate(jsonObject.getString("TRNDATE"));
                                                ministatementGeSe.setServiceName(jsonObject.getString("SERNAME"));
                                                ministatementGeSe.setCustomerno(jsonObject.getString("CUSTNO"));
                                                ministatementGeSe.setAmount(jsonObject.getString("AMT"));
                                                ministatementGeSe.setStatus(jsonObject.getString("STATUS"));
                                                ministatementGeSe.setServiceType(jsonObject.getString("SERTYPE"));
                                                // An empty OPRI is shown as "N/A", so the dialog
                                                // never displays an empty operator id.
                                                if (jsonObject.getString("OPRI").isEmpty())
                                                    ministatementGeSe.setOperatorId("N/A");
                                                else
                                                    ministatementGeSe.setOperatorId(jsonObject.getString("OPRI"));
                                                ministatementGeSe.setServiceId(jsonObject.getString("SERID"));
                                                ministatementGeSe.setRTDiscountP(jsonObject.getString("RTDP"));
                                                ministatementGeSe.setRTDiscountR(jsonObject.getString("RTDR"));
                                                ministatementGeSe.setoprID(jsonObject.getString("OPRID"));
                                                dataArr.add(ministatementGeSe);
                                            }
                                        } else {
                                            JSONObject jsonObject = jresp.getJSONObject("STMSG");
                                            ministatementGeSe = new MinistatementGeSe();
                                            ministatementGeSe.setTrnNo(jsonObject.getString("TRNNO"));

                                            ministatementGeSe.setLTrnDate(jsonObject.getString("TRNDATE"));
                                            ministatementGeSe.setServiceName(jsonObject.getString("SERNAME"));
                                            ministatementGeSe.setCustomerno(jsonObject.getString("CUSTNO"));
                                            ministatementGeSe.setAmount(jsonObject.getString("AMT"));
                                            ministatementGeSe.setStatus(jsonObject.getString("STATUS"));
                                            ministatementGeSe.setServiceType(jsonObject.getString("SERTYPE"));
                                            if (jsonObject.getString("OPRI").isEmpty())
                                                ministatementGeSe.setOperatorId("N/A");
                                            else
                                                ministatementGeSe.setOperatorId(jsonObject.getString("OPRI"));
                                            ministatementGeSe.setServiceId(jsonObject.getString("SERID"));
                                            ministatementGeSe.setRTDiscountP(jsonObject.getString("RTDP"));
                                            ministatementGeSe.setRTDiscountR(jsonObject.getString("RTDR"));
                                            ministatementGeSe.setoprID(jsonObject.getString("OPRID"));
                                            dataArr.add(ministatementGeSe);

                                        }


                                        // A failure to show the dialog is printed and dropped;
                                        // hideLoading still runs after the outer try.
                                        try {
                                            FragmentManager fm = BaseActivity.this.getSupportFragmentManager();
                                            MinistatementDialog ministatementDialog = new MinistatementDialog();
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelableArrayList("dataArr", dataArr);
                                            ministatementDialog.setArguments(bundle);
                                            ministatementDialog.setCancelable(true);
                                            ministatementDialog.show(fm, "dialog");

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    } else {
                                        String strStatusMessage = jresp.getString("STMSG");
                                        ShowErrorDialog(BaseActivity.this, strStatusMessage, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ShowErrorDialog(BaseActivity.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(BaseActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Requests notifications with REQTYPE GNOTL and shows their TEXT values in a
    // NotificationDialog; the drawer's notifications entry opens NotificationList instead of
    // calling this method.
    public void GetNotification() {
        try {
            if (!isNetworkConnected()) {
                ShowErrorDialog(this, getResources().getString(R.string.checkinternet), null);
                return;
            }
            showLoading();
            String str = "<MRREQ><REQTYPE>GNOTL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            String data = CommonUtils.soapRequestdata(str, "GetNotificationsList");

            Rx2AndroidNetworking.post(BaseURL + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("GetNotificationsList")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonResponseStr = GetJSON(response);
                            if (jsonResponseStr != null) {
                                WriteLog("Tarun", jsonResponseStr.toString());
                                try {
                                    JSONObject jresp = jsonResponseStr.getJSONObject("MRRESP");

                                    int intStatusCode = jresp.getInt("STCODE");
                                    if (intStatusCode == 0) {
                                        Object ob = jresp.get("STMSG");
                                        ArrayList<String> dataAr = new ArrayList<>();
                                        // Like the mini statement, a single STMSG object is turned
                                        // into a one-item list.
                                        if (ob instanceof JSONArray) {
                                            JSONArray NarrayMain = jresp.getJSONArray("STMSG");

                                            for (int i = 0; i < NarrayMain.length(); i++) {

                                                JSONObject jsonObject = NarrayMain.getJSONObject(i);
                                                dataAr.add(jsonObject.getString("TEXT"));
                                            }
                                        } else {
                                            JSONObject jsonObject = jresp.getJSONObject("STMSG");
                                            dataAr.add(jsonObject.getString("TEXT"));
                                        }

                                        FragmentManager fm = BaseActivity.this.getSupportFragmentManager();
                                        NotificationDialog notificationDialog = new NotificationDialog();
                                        Bundle bundle = new Bundle();
                                        bundle.putStringArrayList("dataArr", dataAr);
                                        notificationDialog.setArguments(bundle);
                                        notificationDialog.setCancelable(true);
                                        notificationDialog.show(fm, "dialog");

                                    } else {
                                        String strStatusMessage = jresp.getString("STMSG");
                                        ShowErrorDialog(BaseActivity.this, strStatusMessage, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ShowErrorDialog(BaseActivity.this, "Data Parsing Error", null);
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(ANError anError) {
                            ShowErrorDialog(BaseActivity.this, getResources().getString(R.string.api_default_error), null);
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DoLogout() {


        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task means Back cannot return to any screen that was open before logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // finish does not stop this method, so the reset still runs after the login screen has
        // been started.
        required = 0;
    }


    //Encoding and Decoding and Converting

    public String getFileName(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result != null ? result.lastIndexOf('/') : 0;
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    // Takes a file path, despite the parameter name. An unreadable image shows an "Invalid Image"
    // toast and returns "", and the output uses Base64.DEFAULT, which breaks lines.
    public String ConvertImagetoBase64(String imageUri, Bitmap.CompressFormat format, int quality) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeFile(imageUri);
            if (bitmap != null) {
                bitmap.compress(format, quality, baos);
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } else {
                Toast.makeText(this, "Invalid Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    // Compresses at the given format and quality, then Base64-encodes the bytes with line breaks
    // as in Base64.DEFAULT.
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        byte[] byteArray = baos.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    // Returns null when the URI cannot be opened or its content is not a decodable image.
    public static Bitmap URItoBitmap(Context context, Uri selectedImage) {
        try {
            InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
            return BitmapFactory.decodeStream(imageStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    // Reads the whole file in 8192-byte chunks into memory before encoding, so memory use grows
    // with file size; it returns "" on an IO or security error.
    public String convertPDFtoBase64(String filePath) {
        try {
            InputStream inputStream = new FileInputStream(filePath);//You can get an inputStream using any IO API
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }

            bytes = output.toByteArray();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return "";
    }

    // Returns null when the decoded bytes are not an image; input that is not valid Base64 makes
    // decode throw IllegalArgumentException.
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    // True only when the state is exactly MEDIA_MOUNTED, so read-only media count as unavailable.
    public boolean checkExternalStorage() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    // Reads the picked contact's number, keeps only its digits and returns at most the last ten;
    // "+12 345-678-9012" gives "123456789012", which is cut to "3456789012". A contact with no
    // number gives "".
    public String getContactData(final Intent data) {
        Uri contactData = data.getData();
        String phoneNumber = "";
        String contactName = "";
        final Pattern MY_PATTERN = Pattern.compile("\\d+");
        final String[] FILTER = {
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI
        };
        Cursor c = getContentResolver().query(contactData, FILTER, null, null, null);
        c.moveToFirst();
        int nameIdx = c.getColumnIndex(FILTER[0]);
        int phoneIdx = c.getColumnIndex(FILTER[1]);
        contactName = c.getString(nameIdx);
        String phno = c.getString(phoneIdx);
        if (phno != null) {
            Matcher matcher = MY_PATTERN.matcher(phno);

            while (matcher.find()) {
                phoneNumber += matcher.group(0);
            }
        }
        if (phoneNumber.length() > 10) {
            int len = phoneNumber.length();
            phoneNumber = phoneNumber.substring(len - 10, len);
        }
        c.close();
        return phoneNumber;

    }

    // Builds the text as tCode, two spaces, the reason, and a try-again hint. Checks run in order:
    // no connection, a timeout in the error detail, HTTP 404, a server error in the detail, and
    // otherwise the error's own message.
    public static String ErrorChecking(Context context, String tCode, ANError anError) {
        if (!isInternetConnected(context)) {
            return (tCode + "  " + context.getResources().getString(R.string.checkinternet) + " " + context.getResources().getString(R.string.tryAgain));
        } else if (anError.getErrorDetail().contains("TimeoutException")) {
            return (tCode + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain));
        } else if (anError.getErrorCode() == 404) {
            return (tCode + "  " + context.getResources().getString(R.string.noserverError) + " " + context.getResources().getString(R.string.tryAgain));
        } else if (anError.getErrorDetail().contains("ServerError")) {
            return (tCode + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain));
        } else {
            return (tCode + "  " + anError.getMessage() + " " + context.getResources().getString(R.string.tryAgain));
        }
    }


    public static boolean checkArray(Integer[] array, Integer valToSearch) {
        // Integer equals compares by value, so boxed values outside the cached range still match.
        return Arrays.asList(array).contains(valToSearch);
    }

    public static boolean isValidEmail(CharSequence target) {
        // A null target is rejected before the platform email pattern is applied.
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public void loadFragment(Fragment fragment) {
    }

    @Override
    public void openActivityOnTokenExpire() {

    }

    @Override
    protected void onDestroy() {
        // A closed screen lets go of the static toolbar and drawer views it lent; the next screen
        // in front takes them again in onResume.
        if (sTitle == findViewById(R.id.toolbar_sub_title)) {
            tTitle = sTitle = navBal = navOutstanding = navdiscount = navdmrdiscount = null;
        }
        super.onDestroy();

    }
}
