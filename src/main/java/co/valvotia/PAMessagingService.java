/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived drops
 * messages without the pa_id key, parses the data map into a PANotification, reports a received
 * event and offers the notification to the app's NotificationReceiver, which can claim it.
 * Otherwise show builds the notification with one PendingIntent per tap target, each aimed at
 * PANotificationHandler. The notification is posted under its id as tag with number 0, the same
 * pair the handler later cancels.
 */
package co.valvotia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** Receives the pushes that Firebase Cloud Messaging hands on, hands them to the app's NotificationReceiver and shows them. */
public class PAMessagingService extends FirebaseMessagingService {
    static final String CHANNEL_ID = "pushalert_default";
    /**
     * Sent as action_id for taps on the body, so an opener can tell them apart from button taps,
     * whose ids come from the payload.
     */
    static final String BODY_ACTION = "main";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages carrying this key go on; any other push ends here without being reported,
        // handed on or shown.
        if (!remoteMessage.getData().containsKey(PANotification.ID)) {
            LogM.d("Not a PushAlert message, left alone");
            return;
        }
        PANotification notification;
        try {
            notification = new PANotification(remoteMessage.getData());
        } catch (JSONException e) {
            LogM.e("Bad notification: " + e);
            return;
        }
        PushAlert.report(this, "received", notification.id);
        // The receiver is consulted only when init has run and a receiver was set. Returning true
        // from notificationReceived suppresses the system notification; returning false lets it
        // show as well.
        NotificationReceiver receiver = PushAlert.instance == null ? null : PushAlert.instance.notificationReceiver;
        if (receiver != null) {
            receiver.putPANotification(notification);
            if (receiver.notificationReceived()) {
                return;
            }
        }
        show(notification);
    }

    private void show(PANotification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Recreating a channel with an existing ID is allowed, so this runs on every show and
            // makes sure the channel exists before notify.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.default_small_icon)
                .setContentTitle(notification.title)
                .setContentText(notification.message)
                .setAutoCancel(true)
                .setContentIntent(openIntent(notification, BODY_ACTION, notification.url));
        // Each action object becomes a button. A missing url falls back to the notification's url,
        // and the id becomes the action_id the opener sees.
        for (int i = 0; i < notification.actions.length(); i++) {
            JSONObject action = notification.actions.optJSONObject(i);
            builder.addAction(0, action.optString("title"),
                    openIntent(notification, action.optString("id"), action.optString("url", notification.url)));
        }
        // Tag plus number 0 lets a later push with the same id replace this notification, and lets
        // PANotificationHandler cancel it.
        manager.notify(notification.id, 0, builder.build());
    }

    private PendingIntent openIntent(PANotification notification, String actionId, String url) {
        Intent intent = new Intent(this, PANotificationHandler.class)
                .putExtra(PANotification.ID, notification.id)
                .putExtra("action_id", actionId)
                .putExtra("url", url)
                .putExtra("extra_data", notification.extraData);
        // The request code is the hash of id plus action id, such as "7main" for the body and
        // "7book" for a button. Each tap target therefore gets its own PendingIntent rather than
        // one overwriting another's extras. FLAG_UPDATE_CURRENT refreshes the extras when the same
        // pair repeats.
        return PendingIntent.getActivity(this, (notification.id + actionId).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
