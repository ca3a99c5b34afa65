/*
 * Delivers push messages straight to MessagingService's onMessageReceived and onNewToken, as the
 * Firebase host would, and checks what follows. A message posts a notification on channel 1, a
 * balance marker in its body updates the shared balance, the toolbar and the AEPS amount, and a
 * new token is stored in preferences. The main looper is idled after each message so that work
 * posted to the main thread has run before the checks.
 */
package com.brideno.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.brideno.AEPSSettlement;
import com.brideno.AppTestBase;
import com.brideno.Beans.ResponseString;
import com.brideno.MessagingService;
import com.brideno.R;
import com.brideno.base.ContactUsActivity;
import com.brideno.data.prefs.AppPreferencesHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages, delivered to MessagingService as the Firebase host would. */
public class MessagingServiceTest extends AppTestBase {

    /**
     * Builds a RemoteMessage from the bundle keys Firebase uses for a notification payload:
     * gcm.n.e set to 1 marks it as a notification, and the title and body go under gcm.n.title and
     * gcm.n.body.
     */
    private static RemoteMessage message(String title, String body) {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        return new RemoteMessage(b);
    }

    @Test
    public void messageIsShownAsNotificationEvenBeforeAnyScreen() {
        // No activity has been started yet, so the notification must still be posted when there is
        // no toolbar to update.
        Robolectric.setupService(MessagingService.class).onMessageReceived(message("Offer", "Double cashback today (BAL: 99.50)"));
        shadowOf(Looper.getMainLooper()).idle(); // the marker finds no toolbar yet
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(nm.getNotificationChannel("1") != null);
        assertEquals("1", shown.get(0).getChannelId());
        assertEquals("Offer", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double cashback today (BAL: 99.50)", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void balanceMarkerUpdatesToolbarAndAepsAmount() throws Exception {
        login(RETAILER);
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The text between BAL: and the closing parenthesis, 2750.40|12, becomes the balance; its
        // part after the pipe, 12, is what the AEPS settlement screen shows as the available
        // amount.
        Robolectric.setupService(MessagingService.class).onMessageReceived(message("Topup", "Your wallet got 500 (BAL: 2750.40|12)"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bal:  2750.40|12", ((TextView) a.findViewById(R.id.toolbar_sub_title)).getText().toString());
        AEPSSettlement s = Robolectric.buildActivity(AEPSSettlement.class, new Intent()).setup().get();
        assertEquals("12", ((TextView) s.findViewById(R.id.avamount)).getText().toString());

        // A message without the marker must leave the balance as the latest reply set it, so the
        // balance is changed here first to tell the two cases apart.
        ResponseString.setBal("800.00|12"); // a later reply's balance
        Robolectric.setupService(MessagingService.class).onMessageReceived(message("News", "No marker here"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("800.00|12", ResponseString.getBal());
    }

    @Test
    public void newTokenIsStored() {
        Robolectric.setupService(MessagingService.class).onNewToken("token-123");
        assertEquals("token-123", new AppPreferencesHelper(RuntimeEnvironment.getApplication()).getStrValue("PREF_KEY_ACCESS_TOKEN"));
    }
}
