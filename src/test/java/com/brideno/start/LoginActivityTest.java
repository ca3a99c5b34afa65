/*
 * Fills in LoginActivity's mobile and password fields, taps login and checks the outcome against
 * the stub server from AppTestBase. On success the session kept in ResponseString, the FCM token
 * on the server and the stored login reply must match the server's member. A failed or incomplete
 * login must leave the session empty and send nothing.
 */
package com.brideno.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.data.prefs.AppPreferencesHelper;
import com.brideno.home.HomeActivity;
import com.brideno.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Member;

/** The launcher's login: a good password fills the session and opens Home; a wrong one shows the server's message. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Builds a fresh LoginActivity each time and submits the form with a click, as a user would.
     * The reply is not awaited here; callers wait on what they expect.
     */
    private static LoginActivity submit(String mobile, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void goodPasswordFillsTheSessionAndOpensHome() throws Exception {
        AppPreferencesHelper prefs = new AppPreferencesHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // A token stored before login must be sent with the request and saved on the server member
        // as TOKEN.
        prefs.setStrValue(AppPreferencesHelper.PREF_KEY_ACCESS_TOKEN, "fcm-token-1");
        LoginActivity a = submit(RETAILER, PASSWORD);
        // The activity finishes only after a successful reply has been handled, so the checks
        // below see the filled session.
        waitFor(a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Member m = server.state().member(RETAILER);
        assertEquals("fcm-token-1", m.props.get("TOKEN"));
        // The session keeps the login log id as a string, while the server holds it as a number.
        assertEquals(String.valueOf(m.loginLogId), ResponseString.getLoginlogId());
        assertEquals(RETAILER, ResponseString.getMobno());
        assertEquals(PIN, ResponseString.getSmspwd());
        assertEquals("Sharma Mobile Point", ResponseString.getFirm());
        assertEquals(3, ResponseString.getMemberType());
        assertEquals(3, ResponseString.getRTLevel());
        assertEquals("5000.00|3000.00", ResponseString.getBal());
        assertEquals("Verma Distributors", ResponseString.getParentFirm());
        // The retailer's member type and level are both 3, and an SMS PIN is required for later
        // actions.
        assertTrue(ResponseString.getRequiredSmsPin());
        // SelfBankDialog reads the company banks from the stored reply
        JSONObject log = new JSONObject(prefs.getStrValue(AppPreferencesHelper.PREF_KEY_CURRENT_LOG));
        assertEquals(server.state().table("companybanks").size(), log.getJSONObject("MRRESP").getJSONArray("BDETAILS").length());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity a = submit(RETAILER, "wrong");
        // The dialog must show the server's own message, not a local one.
        waitFor(() -> dialogText().contains("Invalid mobile number or password"));
        assertFalse(a.isFinishing());
        // A rejected login must leave the session mobile as an empty string.
        assertEquals("", ResponseString.getMobno());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeSending() {
        LoginActivity a = submit(RETAILER, "");
        // An empty password is flagged on the field itself with the login_enter_password text. The
        // stub server must have received no request at all.
        assertEquals(a.getString(R.string.login_enter_password), ((EditText) a.findViewById(R.id.et_password)).getError().toString());
        assertTrue(server.requests().isEmpty());
    }
}
