/*
 * Checks the two fields, then sends an XML login request with the stored access token through
 * AppApiHelper off the main thread and handles the reply on the main thread. On success it copies
 * every STMSG field into the static session, stores the raw reply, resets two BaseActivity flags
 * and replaces itself with HomeActivity. Any server, parse or transport failure shows an error
 * dialog and stays on this screen. The progress dialog opened before the call is closed on every
 * outcome, and again in onDestroy.
 */
package com.brideno.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.base.BaseActivity;
import com.brideno.data.network.AppApiHelper;
import com.brideno.data.prefs.AppPreferencesHelper;
import com.brideno.home.HomeActivity;
import com.brideno.utils.CommonUtils;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Launcher: logs the member in with mobile number and password (REQTYPE LOGIN / MemberLogin), fills the
 * session (ResponseString), keeps the reply under PREF_KEY_CURRENT_LOG and opens HomeActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etMobile, etPassword;
    private ProgressDialog mProgressDialog;
    /**
     * Held so that onDestroy can cancel a login still in flight.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etMobile = findViewById(R.id.et_mobile);
        etPassword = findViewById(R.id.et_password);
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(v -> doLogin());
    }

    private void doLogin() {
        // The mobile number is trimmed, but the password is sent exactly as typed, spaces
        // included.
        String mobile = etMobile.getText().toString().trim();
        String password = etPassword.getText().toString();
        // An empty field is marked with an error and nothing is sent.
        if (mobile.isEmpty()) {
            etMobile.setError(getString(R.string.login_enter_mobile));
            return;
        }
        if (password.isEmpty()) {
            etPassword.setError(getString(R.string.login_enter_password));
            return;
        }
        // The access token saved in preferences goes out with the login request.
        String token = new AppPreferencesHelper(this).getStrValue(AppPreferencesHelper.PREF_KEY_ACCESS_TOKEN);
        // htmlEncode escapes markup characters so that typed values cannot break the request XML;
        // a password a<b is sent as a&lt;b.
        String RequestData = "<MRREQ><REQTYPE>LOGIN</REQTYPE><MOBILENO>" + TextUtils.htmlEncode(mobile) + "</MOBILENO><PASSWORD>"
                + TextUtils.htmlEncode(password) + "</PASSWORD><TOKEN>" + TextUtils.htmlEncode(token) + "</TOKEN></MRREQ>";
        mProgressDialog = CommonUtils.showLoadingDialog(this);
        // The work runs on the io scheduler and the results come back on the main thread, where
        // the dialog and views may be touched.
        disposable = new AppApiHelper().doServerLoginApiCall(CommonUtils.soapRequestdata(RequestData, "MemberLogin"),
                "MemberLogin", BaseActivity.BaseURL + "Service.asmx")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginReply, e -> {
                    hideLoading();
                    showError(getString(R.string.api_default_error));
                });
    }

    private void onLoginReply(String response) {
        hideLoading();
        // If the reply cannot be parsed, root is null and the next line throws inside the try,
        // ending in the generic error.
        JSONObject root = BaseActivity.GetJSON(response);
        try {
            JSONObject MRRESP = root.getJSONObject("MRRESP");
            // A non-zero STCODE means the login was refused, and STMSG holds the server's reason.
            if (MRRESP.getInt("STCODE") != 0) {
                showError(MRRESP.getString("STMSG"));
                return;
            }
            // On success STMSG is an object of member fields, and every one of them is required. A
            // missing key throws part-way, leaving the session partly filled, the reply unsaved
            // and this screen still open.
            JSONObject m = MRRESP.getJSONObject("STMSG");
            ResponseString.setMobno(m.getString("MOBNO"));
            ResponseString.setSmspwd(m.getString("SMSPWD"));
            ResponseString.setFirm(m.getString("FIRM"));
            ResponseString.setFirstName(m.getString("FIRSTNAME"));
            ResponseString.setLastName(m.getString("LASTNAME"));
            ResponseString.setMemberId(m.getString("MEMBERID"));
            ResponseString.setMemberCode(m.getString("MEMBERCODE"));
            // MEMBERTYPE, RTLEVEL, LOCATION, DMR and STATEID must be numbers and REQSMSPIN a
            // boolean, or parsing fails.
            ResponseString.setMemberType(m.getInt("MEMBERTYPE"));
            ResponseString.setRTLevel(m.getInt("RTLEVEL"));
            ResponseString.setLocation(m.getInt("LOCATION"));
            ResponseString.setLoginlogId(m.getString("LOGINLOGID"));
            ResponseString.setRequiredSmsPin(m.getBoolean("REQSMSPIN"));
            ResponseString.setVersion(m.getString("VERSION"));
            ResponseString.setMVersion(m.getString("MVERSION"));
            ResponseString.setPath(m.getString("PATH"));
            ResponseString.setCustCareNo(m.getString("CUSTCARENO"));
            ResponseString.setCUemail(m.getString("CUEMAIL"));
            ResponseString.setParentFirm(m.getString("PARENTFIRM"));
            ResponseString.setParentName(m.getString("PARENTNAME"));
            ResponseString.setParentMobile(m.getString("PARENTMOBILE"));
            ResponseString.setBal(m.getString("BALANCE"));
            ResponseString.setCommision(m.getString("DISCOUNT"));
            ResponseString.setOutstanding(m.getString("OS"));
            ResponseString.setDMROS(m.getString("DMROS"));
            ResponseString.setDMR(m.getInt("DMR"));
            ResponseString.setFirmAddress(m.getString("FIRMADDRESS"));
            ResponseString.setFirmCity(m.getString("FIRMCITY"));
            ResponseString.setFirmEmail(m.getString("FIRMEMAIL"));
            ResponseString.setPincode(m.getString("PINCODE"));
            ResponseString.setStateID(m.getInt("STATEID"));
            // The session status code starts at 0 for the new login.
            ResponseString.setStcode(0);
            // The whole reply is kept under PREF_KEY_CURRENT_LOG, not only STMSG.
            new AppPreferencesHelper(this).setString(AppPreferencesHelper.PREF_KEY_CURRENT_LOG, root.toString());
            // A new session: Home loads the news, shows the advert and sends the login log again.
            BaseActivity.required = 0;
            BaseActivity.permissionNessasory = 0;
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing removes the login screen, so Back from Home does not return to it.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.error_occured));
        }
    }

    private void showError(String msg) {
        // Shown as a cancellable dialog with a single OK button, leaving the screen open for
        // another attempt.
        new AwesomeErrorDialog(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(msg)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(true)
                .setButtonText(getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .show();
    }

    private void hideLoading() {
        // Guards against there being no dialog yet or one already closed, since the reply handlers
        // and onDestroy all call this.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps a late reply from reaching this destroyed activity. The dialog is
        // then closed so its window does not outlive the activity.
        if (disposable != null) disposable.dispose();
        hideLoading();
        super.onDestroy();
    }
}
