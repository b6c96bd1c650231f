/*
 * Robolectric tests of the receive-and-open path. Each test starts the app's MainActivity, whose
 * setup is expected to init PushAlert with a NotificationReceiver, a NotificationOpener and event
 * reporting on. It then injects a Firebase messaging intent into PAMessagingService and inspects
 * the shadow NotificationManager, the captured analytics log and the activities that taps start.
 * open replays a notification's PendingIntent into PANotificationHandler so a tap runs without a
 * launcher.
 */
package co.valvotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.example.drfaridfarokhi.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops activities the start-up launched, such as an opt-in prompt, so the next-started
        // checks below see only what a tap starts.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void receivedNotificationGoesToTheReceiverAndIsShown() {
        push();
        // The app's receiver must return false here, since the assertions below expect the same
        // push to be shown.
        assertEquals("Checkup", PushAlert.instance.notificationReceiver.getPANotification().title);

        // Looked up by tag "7" and number 0, the pair show posts under.
        Notification shown = shadowOf(manager).getNotification("7", 0);
        assertEquals("Checkup", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.default_small_icon, shown.getSmallIcon().getResId());
        assertEquals("Book", shown.actions[0].title.toString());
        // Only one channel is expected: the one show creates before posting.
        assertEquals(shown.getChannelId(), manager.getNotificationChannels().get(0).getId());
        assertEquals("Event pushalert_notification_received Bundle[{notification_id=7}]", analytics().get(0).msg);
    }

    @Test
    public void nothingIsShownWhenTheReceiverTakesItOrTheMessageIsNotTheSdks() {
        NotificationReceiver receiver = new NotificationReceiver() {
            @Override
            public boolean notificationReceived() {
                // Claiming every notification should keep the system notification from showing.
                return true;
            }
        };
        PushAlert.instance.setNotificationReceiver(receiver);
        push();
        assertEquals("7", receiver.getPANotification().id);
        // Clearing the stored notification shows that the next push, lacking pa_id, never reaches
        // the receiver.
        receiver.putPANotification(null);
        push("title", "Other sender");
        assertNull(receiver.getPANotification());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void openingTheBodyOrAButtonTellsTheOpenerAndBringsTheAppToFront() {
        List<PANotificationOpened> opened = new ArrayList<>();
        // The app's own opener is kept and still called, so its behaviour stays in effect while
        // opens are recorded.
        NotificationOpener mainActivitys = PushAlert.instance.notificationOpener;
        PushAlert.instance.setNotificationOpener(notification -> {
            opened.add(notification);
            mainActivitys.notificationOpened(notification);
        });
        push();
        Notification shown = shadowOf(manager).getNotification("7", 0);
        open(shown.contentIntent);
        assertEquals("7", opened.get(0).getNotificationId());
        // Body taps carry the BODY_ACTION id.
        assertEquals("main", opened.get(0).getActionId());
        assertEquals("https://site.example/blog/", opened.get(0).getUrl());
        assertEquals("{\"visit\":3}", opened.get(0).getExtraData());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening removes the notification from the manager.
        assertNull(shadowOf(manager).getNotification("7", 0));
        // Index 1 because the received event was logged first.
        assertEquals("Event pushalert_notification_opened Bundle[{notification_id=7}]", analytics().get(1).msg);

        // The first button of the same notification, whose own url replaces the body url.
        open(shown.actions[0].actionIntent);
        assertEquals("book", opened.get(1).getActionId());
        assertEquals("https://site.example/contact/", opened.get(1).getUrl());
    }

    @Test
    public void nothingIsReportedWithEventReportingOff() {
        PushAlert.instance.enableFirebaseEventReporting(false);
        push();
        open(shadowOf(manager).getNotification("7", 0).contentIntent);
        assertTrue(analytics().isEmpty());
    }

    private void push(String... data) {
        if (data.length == 0) {
            data = new String[]{"pa_id", "7", "title", "Checkup", "message", "Time for your checkup",
                    "url", "https://site.example/blog/", "extra_data", "{\"visit\":3}",
                    "actions", "[{\"id\":\"book\",\"title\":\"Book\",\"url\":\"https://site.example/contact/\"}]"};
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Checks that the manifest routes Firebase messaging intents to PAMessagingService.
        assertEquals(PAMessagingService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        for (int i = 0; i < data.length; i += 2) {
            // Each pair becomes an intent extra, which the Firebase service presents to
            // onMessageReceived as the data map.
            intent.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildService(PAMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static void open(PendingIntent pendingIntent) {
        // The saved intent is what the PendingIntent would deliver, so this runs
        // PANotificationHandler as a tap would.
        Robolectric.buildActivity(PANotificationHandler.class, shadowOf(pendingIntent).getSavedIntent()).setup();
    }

    private static List<ShadowLog.LogItem> analytics() {
        // Analytics events are read back from log output under this tag, in the order they were
        // logged.
        return ShadowLog.getLogsForTag("FirebaseAnalytics");
    }
}
