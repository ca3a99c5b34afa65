package com.brideno;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brideno.Beans.ResponseString;
import com.brideno.base.BaseActivity;
import com.brideno.data.prefs.AppPreferencesHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Matches a marker such as "(BAL: 120.50|30)": an optional space, then two numbers, each with
     * an optional decimal part, separated by an optional "|".
     */
    static String pattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    /** The marker text of the latest message; empty when its body has none. */
    static String update_bal = "";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            // Extract the "(BAL: x|y)" balance marker from the notification body
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(remoteMessage.getNotification().getBody());
            if (m.find()) {
                // Strips only "(BAL:" and ")". For example, "(BAL: 120.50|30)" becomes "
                // 120.50|30", keeping the leading space.
                update_bal = m.group().replace("(BAL:", "").replace(")", "");
            } else {
                update_bal = "";
            }
            // Balance updates touch the UI, so run them on the main thread
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message inputMessage) {
                    // Empty when the body carried no marker, so the balance is left alone then.
                    if(update_bal != null && !update_bal.isEmpty()) {
                        ResponseString.setBal(update_bal);
                        BaseActivity.UpdateBalance();
                    }
                }
            }.sendEmptyMessage(1);
            // The notification is shown whether or not a balance marker was found.
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
    }

    /**
     * Called when the FCM registration token is created or updated.
     */
    @Override
    public void onNewToken(String token) {
        BaseActivity.WriteLog("AppLog", "Token refreshed");
        AppPreferencesHelper mAppPreferencesHelper = new AppPreferencesHelper(getBaseContext());
        // The token is stored under the access-token key, so later reads of that key get the
        // newest token.
        mAppPreferencesHelper.setStrValue("PREF_KEY_ACCESS_TOKEN", token);
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String messageTitle) {
        // On API 26 and above, a notification is shown only if a channel with this id has been
        // registered.
        final String channelId = "1";

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is fixed, so each new message replaces the notification already showing.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
