/*
 * Runs without UI when a notification body or button is tapped. It reports an opened event, passes
 * the intent's extras to the app's NotificationOpener if one is set, removes the notification and
 * starts the app's launch activity.
 */
package co.valvotia;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

/** Opens a tapped notification or action button: tells the app's NotificationOpener, brings the app to the front. */
public class PANotificationHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The tag under which show posted the notification, also used below to cancel it with
        // number 0.
        String notificationId = intent.getStringExtra(PANotification.ID);
        PushAlert.report(this, "opened", notificationId);
        if (PushAlert.instance != null && PushAlert.instance.notificationOpener != null) {
            PushAlert.instance.notificationOpener.notificationOpened(new PANotificationOpened(notificationId,
                    intent.getStringExtra("action_id"), intent.getStringExtra("url"), intent.getStringExtra("extra_data")));
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId, 0);
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        // Finishing right after starting the launch activity leaves nothing of this activity on
        // screen.
        finish();
    }
}
