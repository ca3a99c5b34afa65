/*
 * Drives the credentials screen, whose segmented control picks the password (position 0) or the
 * SMS pin (position 1). A password change needs the SMS pin field, updates the server's member
 * record, toasts and sends the user to the login screen; the test then shows the old password is
 * refused and the new one accepted. A pin change updates both the server and the app's stored pin,
 * then resets the form, so a second change has to pick the segment again and goes out with the new
 * pin. The validation test walks the messages in the order the screen checks them, and confirms
 * that only the server-refused wrong password sent a request.
 */
package com.brideno.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.R;
import com.brideno.home.HomeActivity;
import com.brideno.login.LoginActivity;
import com.brideno.settings.UpdateCredActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;

/** Change credentials: the password (then log in with it) and the SMS pin. */
public class CredentialsTest extends AppTestBase {

    private static void segment(UpdateCredActivity a, int position) {
        // The control's first child holds the segment views in a row, so the position indexes that
        // row.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.crdtype_control)).getChildAt(0);
        row.getChildAt(position).performClick();
    }

    /**
     * The ids are TextInputLayouts; the text goes into their inner EditText.
     */
    private static void type(UpdateCredActivity a, int til, String s) {
        ((TextInputLayout) a.findViewById(til)).getEditText().setText(s);
    }

    private static void submit(UpdateCredActivity a) {
        a.findViewById(R.id.btnSubmit).performClick();
    }

    private long requests(String type) {
        return server.requests().stream().map(Req::type).filter(type::equals).count();
    }

    @Test
    public void changePasswordLogsOutAndNewPasswordLogsIn() throws Exception {
        login(RETAILER);
        UpdateCredActivity a = Robolectric.buildActivity(UpdateCredActivity.class).setup().get();
        segment(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.TIL_Smspin).getVisibility());
        type(a, R.id.TIL_Smspin, PIN);
        type(a, R.id.til_old, PASSWORD);
        // '<', '>' and '&' check that the new password reaches the server unchanged.
        type(a, R.id.til_new, "new<pass>&1");
        submit(a);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("new<pass>&1", server.state().member(RETAILER).password);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Password changed"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((TextView) l.findViewById(R.id.et_mobile)).setText(RETAILER);
        ((TextView) l.findViewById(R.id.et_password)).setText(PASSWORD);
        l.findViewById(R.id.btn_login).performClick();
        // The old password no longer logs in.
        waitFor(() -> dialogText().contains("Invalid mobile number or password"));
        ((TextView) l.findViewById(R.id.et_password)).setText("new<pass>&1");
        l.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeSmsPinIsUsedByTheNextRequest() throws Exception {
        login(RETAILER);
        UpdateCredActivity a = Robolectric.buildActivity(UpdateCredActivity.class).setup().get();
        segment(a, 1);
        // Pin mode hides the SMS pin field, since the old value entered there is itself the pin.
        assertEquals(View.GONE, a.findViewById(R.id.TIL_Smspin).getVisibility());
        type(a, R.id.til_old, PIN);
        type(a, R.id.til_new, "4321");
        submit(a);
        waitFor(() -> dialogText().contains("SMS pin changed"));
        assertEquals("4321", server.state().member(RETAILER).pin);
        // The app's stored pin changes too; the second change below depends on it.
        assertEquals("4321", ResponseString.getSmspwd());
        // After a success the form resets: the new-value field is hidden and no segment is
        // selected (-1).
        assertEquals(View.GONE, a.findViewById(R.id.til_new).getVisibility());
        assertEquals(-1, ((segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl<?>)
                a.findViewById(R.id.crdtype_control)).getSelectedAbsolutePosition());
        // the next request goes out with the new pin and is accepted
        segment(a, 1);
        type(a, R.id.til_old, "4321");
        type(a, R.id.til_new, "5678");
        submit(a);
        waitFor(() -> dialogText().contains("SMS pin changed"));
        assertEquals("5678", server.state().member(RETAILER).pin);
    }

    @Test
    public void refusesMissingTypeEmptyShortSameAndWrongValues() throws Exception {
        login(RETAILER);
        UpdateCredActivity a = Robolectric.buildActivity(UpdateCredActivity.class).setup().get();
        submit(a);
        // Submitting with no type chosen is refused first.
        assertTrue(dialogText().contains("Select Credential Type"));
        segment(a, 0);
        submit(a);
        assertTrue(dialogText().contains(a.getString(R.string.plsentersmspin)));
        type(a, R.id.TIL_Smspin, PIN);
        submit(a);
        // Then the SMS pin, old value and new value are checked in that order.
        assertTrue(dialogText().contains("Please Enter Old Password"));
        type(a, R.id.til_old, "x1");
        submit(a);
        assertTrue(dialogText().contains("Please Enter New Password"));
        type(a, R.id.til_new, "x1");
        submit(a);
        assertTrue(dialogText().contains("New Password must not same as Old Password"));
        type(a, R.id.til_new, "has space");
        // No submit is clicked here: the space is refused as it is typed.
        assertTrue(dialogText().contains("Please Remove Single Quote(') or Space"));
        segment(a, 1);
        type(a, R.id.til_old, "123");
        type(a, R.id.til_new, "4321");
        submit(a);
        // "123" has only three digits.
        assertTrue(dialogText().contains("Please Enter 4 Digit SMSPin"));
        // None of the refusals above reached the server.
        assertEquals(0, requests("CHPAS") + requests("CHPIN"));
        // a wrong old password is refused by the server and the form is kept
        segment(a, 0);
        type(a, R.id.til_old, "wrong1");
        type(a, R.id.til_new, "next12");
        submit(a);
        waitFor(() -> dialogText().contains("Old password is wrong"));
        assertEquals(PASSWORD, server.state().member(RETAILER).password);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A refusal from the server leaves the screen open with its fields as typed.
        assertEquals("next12", ((TextInputLayout) a.findViewById(R.id.til_new)).getEditText().getText().toString());
    }
}
