/*
 * Robolectric tests of subscription, prompts, consent, location and unsubscribe against a
 * PushServer started once on port 8085. Its subscriptions map is read as subscriber ID to posted
 * JSON body. Most tests start the app's MainActivity, which is expected to set up PushAlert and,
 * without notification permission, open the two-step prompt. They then call settle to drain
 * main-looper work, the send executor and the callbacks it posts back. Permission grants and
 * results are driven by hand through Robolectric shadows, since no real dialog appears.
 */
package co.valvotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.example.drfaridfarokhi.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushAlertTest {
    private static final String POST = Manifest.permission.POST_NOTIFICATIONS;
    private static PushServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PushServer(8085);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        // Tests share the server and the static promptOpen, so both are reset; a prompt left open
        // by an earlier test would otherwise block openPrompt.
        server.subscriptions.clear();
        PushAlert.promptOpen = false;
    }

    @Test
    public void twoStepPromptShowsMainActivitysValuesAndSubscribesOnAccept() throws Exception {
        startApp();
        List<String> subscribed = new ArrayList<>();
        PushAlert.instance.setOnSubscribeListener(subscribed::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Exactly one activity, the two-step prompt, should start with the app.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The prompt activity is expected to use the permission-request theme.
        assertEquals(R.style.PermissionRequestTheme, app.getPackageManager().getActivityInfo(intent.getComponent(), 0).getThemeResource());
        PAOptInActivity prompt = Robolectric.buildActivity(PAOptInActivity.class, intent).setup().get();
        TextView title = prompt.findViewById(R.id.title);
        assertEquals(PushAlert.instance.twoStepHelper.title, title.getText().toString());
        assertEquals(app.getColor(com.example.drfaridfarokhi.R.color.black_header), title.getCurrentTextColor());
        assertEquals(app.getColor(com.example.drfaridfarokhi.R.color.back_yes),
                ((ColorDrawable) prompt.findViewById(R.id.yes).getBackground()).getColor());

        prompt.findViewById(R.id.yes).performClick();
        assertEquals(POST, shadowOf(prompt).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(POST);
        // No dialog appears, so the grant is recorded and the result delivered by hand, which
        // calls subscribe.
        prompt.onRequestPermissionsResult(1, new String[]{POST},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(prompt.isFinishing());
        JSONObject subscription = onlySubscription();
        assertEquals("YOUR_PUSHALERT_APP_ID", subscription.getString("app_id"));
        // The posted token must be the FCM token that subscribe awaited.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), subscription.getString("token"));
        assertEquals(Build.MODEL, subscription.getJSONObject("device").getString("model"));
        // No location is sent without coarse-location permission, which this test never grants.
        assertFalse(subscription.has("location"));
        // The listener gets the same ID that postResult stored.
        assertEquals(List.of(PushAlert.instance.subscriberId()), subscribed);
    }

    @Test
    public void rejectClosesThePromptThenRequestForPermissionAsksAndroidDirectly() throws Exception {
        startApp();
        ActivityController<PAOptInActivity> twoStep = Robolectric.buildActivity(PAOptInActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Returns false and starts nothing, because promptOpen is still true from the open
        // two-step screen.
        assertFalse(PushAlert.requestForPushNotificationPermission(true));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        twoStep.get().findViewById(R.id.no).performClick();
        // Reject only finishes: no permission request and no subscription.
        assertTrue(twoStep.get().isFinishing());
        assertTrue(server.subscriptions.isEmpty());

        // Destroying the activity clears promptOpen, so the next request can open a prompt.
        twoStep.pause().stop().destroy();
        assertFalse(PushAlert.requestForPushNotificationPermission(true));
        settle();
        PAOptInActivity direct = Robolectric.buildActivity(PAOptInActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // This prompt has twoStep false, so no layout is inflated and the title view is absent.
        assertNull(direct.findViewById(R.id.title));
        assertEquals(POST, shadowOf(direct).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(POST);
        // With permission granted the call subscribes, but still returns false since no ID is
        // stored yet.
        assertFalse(PushAlert.requestForPushNotificationPermission(true));
        settle();
        onlySubscription();
        // Once the server has answered, the stored ID makes the call return true.
        assertTrue(PushAlert.requestForPushNotificationPermission(true));
    }

    @Test
    public void autoOptInBelowAndroid13SubscribesWithoutPrompt() throws Exception {
        // Below API 33 notificationsPermitted ignores the missing runtime permission, so AUTO
        // subscribes at start without a prompt. The finally restores the SDK level for later
        // tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            startApp();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        onlySubscription();
    }

    @Test
    public void promptWithoutTwoStepValuesAsksAndroidAndSubscriptionWaitsForConsent() throws Exception {
        // A fresh instance with no TwoStepHelper, so the TWO_STEP prompt falls back to the system
        // request.
        PushAlert.init("app", app).setRequiresPrivacyConsent(true);
        PushAlert.setOptInMode(PushAlert.PAOptInMode.TWO_STEP);
        PAOptInActivity prompt = Robolectric.buildActivity(PAOptInActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(POST, shadowOf(prompt).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(POST);
        // Now that notifications are permitted, setOptInMode subscribes, but the request waits for
        // consent and nothing is posted.
        PushAlert.setOptInMode(PushAlert.PAOptInMode.AUTO);
        settle();
        assertTrue(server.subscriptions.isEmpty());

        // Consent resumes the waiting subscription.
        PushAlert.setUserPrivacyConsent(true);
        settle();
        onlySubscription();
    }

    @Test
    public void serverErrorKeepsNothingAndTheNextStartTriesAgain() throws Exception {
        shadowOf(app).grantPermissions(POST);
        // With the server down the request fails and onFailure stores nothing. The server is
        // restarted on the same port for the second start.
        server.stop();
        try {
            startApp();
        } finally {
            server = new PushServer(8085);
        }
        assertNull(PushAlert.instance.subscriberId());
        startApp();
        onlySubscription();
    }

    @Test
    public void locationSharingSendsTheLastKnownLocationWithPermission() throws Exception {
        shadowOf(app).grantPermissions(POST, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        // Seeds a GPS fix for lastKnownLocation; the app is expected to enable location sharing.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        startApp();
        JSONObject sent = onlySubscription().getJSONObject("location");
        // Delta 0 because the coordinates pass through unchanged as doubles.
        assertEquals(35.7, sent.getDouble("latitude"), 0);
        assertEquals(51.4, sent.getDouble("longitude"), 0);
    }

    @Test
    public void disabledNotificationsUnsubscribeAtStart() throws Exception {
        shadowOf(app).grantPermissions(POST);
        startApp();
        onlySubscription();
        // Turning notifications off makes notificationsPermitted false, so the unsubscribe at the
        // next start runs; the app is expected to enable unsubscribeWhenNotificationsAreDisabled.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        startApp();
        assertTrue(server.subscriptions.isEmpty());
        // The unsubscribe's postResult removed the stored ID.
        assertNull(PushAlert.instance.subscriberId());
    }

    private void startApp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    /**
     * The first idle runs main-thread work such as a posted prompt and any send call. The empty
     * task returns only after earlier requests on the single-thread executor finish. The last idle
     * delivers the callbacks those requests posted.
     */
    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        PushAlert.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject onlySubscription() throws Exception {
        assertEquals(1, server.subscriptions.size());
        // Exactly one subscription, keyed by the ID the device stored.
        assertEquals(server.subscriptions.keySet().iterator().next(), PushAlert.instance.subscriberId());
        return new JSONObject(server.subscriptions.values().iterator().next());
    }
}
