/*
 * Runs push subscription for the app through one static instance that init replaces and every
 * static method dereferences, so init must run first. The setters only store flags and callbacks,
 * except unsubscribeWhenNotificationsAreDisabled, which can post an unsubscribe at once.
 * requestForPushNotificationPermission and setOptInMode subscribe right away when notifications
 * are permitted, or else open PAOptInActivity, whose grant later calls subscribe. All requests go
 * through send, which runs them one at a time on a background thread and calls back on the main
 * thread. The subscriber ID stored in shared preferences marks the device as subscribed.
 */
package co.valvotia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushAlert {
    public enum PAInAppBehaviour {NOTIFICATION}

    public enum PAOptInMode {AUTO, TWO_STEP}

    static final String SUBSCRIBER_ID = "subscriber_id";
    /**
     * A single thread runs each send in submit order, so requests never overlap.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    static PushAlert instance;
    /**
     * Set by openPrompt and cleared by PAOptInActivity.onDestroy; while it is set, further prompts
     * are not started.
     */
    static boolean promptOpen;

    final String appId;
    final Context context;
    final String serverUrl;
    TwoStepHelper twoStepHelper;
    PAInAppBehaviour inAppBehaviour;
    NotificationOpener notificationOpener;
    NotificationReceiver notificationReceiver;
    PASubscribe subscribeListener;
    boolean unsubscribeWhenDisabled, requiresPrivacyConsent, privacyConsent, firebaseEventReporting, locationSharing;
    /**
     * subscribing blocks a second request while one is in flight. waitingForConsent records a
     * subscribe held back by missing consent, so that setUserPrivacyConsent can resume it.
     */
    boolean subscribing, waitingForConsent;
    PAOptInMode optInMode;

    private PushAlert(String appId, Context context) {
        this.appId = appId;
        this.context = context;
        try {
            // The URL is joined directly with "subscribe" or "unsubscribe", so the meta-data value
            // needs a trailing slash: a value ending in /api/ gives .../api/subscribe. A missing
            // package surfaces as IllegalStateException.
            this.serverUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("co.valvotia.SERVER_URL");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Firebase must be initialised before later calls fetch a messaging token or log
        // analytics.
        FirebaseApp.initializeApp(context);
    }

    public static PushAlert init(String appId, Context context) {
        // Each call replaces the shared instance, discarding any callbacks and flags set on the
        // previous one.
        instance = new PushAlert(appId, context);
        return instance;
    }

    public PushAlert customizeTwoStep(TwoStepHelper twoStepHelper) {
        // setValues runs before the helper is stored, so the fields PAOptInActivity reads are
        // filled in by then.
        twoStepHelper.setValues();
        this.twoStepHelper = twoStepHelper;
        return this;
    }

    public PushAlert setInAppNotificationBehaviour(PAInAppBehaviour inAppBehaviour) {
        this.inAppBehaviour = inAppBehaviour;
        return this;
    }

    public PushAlert setNotificationOpener(NotificationOpener notificationOpener) {
        this.notificationOpener = notificationOpener;
        return this;
    }

    public PushAlert setNotificationReceiver(NotificationReceiver notificationReceiver) {
        this.notificationReceiver = notificationReceiver;
        return this;
    }

    public PushAlert setOnSubscribeListener(PASubscribe subscribeListener) {
        this.subscribeListener = subscribeListener;
        return this;
    }

    public PushAlert unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
        this.unsubscribeWhenDisabled = unsubscribe;
        String subscriberId = subscriberId();
        // Unsubscribes only a device that has an ID, lacks notification permission and has consent
        // where consent is required; otherwise only the flag is stored.
        if (unsubscribe && subscriberId != null && !notificationsPermitted(this.context) && consented()) {
            send(new ConnectionHelper() {
                @Override
                public String getUrl() {
                    return serverUrl + "unsubscribe";
                }

                @Override
                public JSONObject getJSONParams() {
                    return json("app_id", appId, SUBSCRIBER_ID, subscriberId);
                }

                @Override
                public void postResult(JSONObject result) {
                    // Removing the ID makes subscriberId() null again, so a later subscribe can
                    // register anew.
                    prefs().edit().remove(SUBSCRIBER_ID).apply();
                    LogM.d("Unsubscribed " + subscriberId);
                }

                @Override
                public void onFailure(String error) {
                    LogM.e("Unsubscribe failed: " + error);
                }
            });
        }
        return this;
    }

    public PushAlert setRequiresPrivacyConsent(boolean requires) {
        this.requiresPrivacyConsent = requires;
        return this;
    }

    public PushAlert enableFirebaseEventReporting(boolean enable) {
        this.firebaseEventReporting = enable;
        return this;
    }

    public PushAlert enableLocationSharing(boolean enable) {
        this.locationSharing = enable;
        return this;
    }

    public static void setUserPrivacyConsent(boolean consent) {
        // Consent given after a blocked subscribe resumes it at once; withdrawing consent only
        // stops future requests.
        instance.privacyConsent = consent;
        if (consent && instance.waitingForConsent) {
            instance.waitingForConsent = false;
            instance.subscribe();
        }
    }

    public static boolean requestForPushNotificationPermission(boolean ask) {
        // true means already subscribed. A call that starts a subscription still returns false
        // until the server answers.
        if (instance.subscriberId() != null) {
            return true;
        }
        if (notificationsPermitted(instance.context)) {
            instance.subscribe();
        } else if (ask) {
            // after the app's own start, so that an opt-in prompt set up in the same start comes first
            new Handler(Looper.getMainLooper()).post(() -> instance.openPrompt(false));
        }
        return false;
    }

    public static void setOptInMode(PAOptInMode optInMode) {
        instance.optInMode = optInMode;
        // The mode is stored even when already subscribed; nothing else happens in that case.
        if (instance.subscriberId() != null) {
            return;
        }
        if (notificationsPermitted(instance.context)) {
            instance.subscribe();
        } else if (optInMode == PAOptInMode.TWO_STEP) {
            instance.openPrompt(true);
        }
    }

    static boolean notificationsPermitted(Context context) {
        // Below API 33 there is no runtime permission, so only the app-level switch counts. From
        // 33 on, both must allow: a granted permission with notifications turned off in settings
        // gives false.
        return (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    static void report(Context context, String event, String notificationId) {
        if (instance != null && instance.firebaseEventReporting) {
            Bundle params = new Bundle();
            params.putString("notification_id", notificationId);
            // Event names are prefixed, so "received" is logged as pushalert_notification_received
            // with the notification ID as its parameter.
            FirebaseAnalytics.getInstance(context).logEvent("pushalert_notification_" + event, params);
        }
    }

    void openPrompt(boolean twoStep) {
        // Calls are ignored while a prompt is open, such as a direct request while the two-step
        // screen is showing.
        if (promptOpen) {
            return;
        }
        promptOpen = true;
        // NEW_TASK is required because the stored context need not be an Activity.
        this.context.startActivity(new Intent(this.context, PAOptInActivity.class)
                .putExtra(PAOptInActivity.TWO_STEP, twoStep).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void subscribe() {
        // Returns early when a request is running or an ID is stored, so repeated calls from
        // start-up, prompts and consent don't start a second request.
        if (this.subscribing || subscriberId() != null) {
            return;
        }
        if (!consented()) {
            LogM.d("Subscription waits for the user's privacy consent");
            this.waitingForConsent = true;
            return;
        }
        this.subscribing = true;
        send(new ConnectionHelper() {
            @Override
            public String getUrl() {
                return serverUrl + "subscribe";
            }

            @Override
            public JSONObject getJSONParams() {
                try {
                    // getJSONParams runs on the executor thread, which is why it may block on
                    // Tasks.await for the FCM token. A failure here becomes IllegalStateException,
                    // which send reports through onFailure.
                    JSONObject params = json("app_id", appId, "token", Tasks.await(FirebaseMessaging.getInstance().getToken()),
                            "device", json("manufacturer", Build.MANUFACTURER, "model", Build.MODEL,
                                    "os_version", Build.VERSION.RELEASE, "language", Locale.getDefault().toString()));
                    Location location = lastKnownLocation();
                    // The location key is added only when lastKnownLocation finds a fix.
                    return location == null ? params : params.put("location",
                            json("latitude", location.getLatitude(), "longitude", location.getLongitude()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void postResult(JSONObject result) {
                // Resetting the flag in both callbacks lets a later call try again.
                subscribing = false;
                String subscriberId = result.optString(SUBSCRIBER_ID);
                prefs().edit().putString(SUBSCRIBER_ID, subscriberId).apply();
                LogM.d("Subscribed as " + subscriberId);
                if (subscribeListener != null) {
                    subscribeListener.onSubscribe(subscriberId);
                }
            }

            @Override
            public void onFailure(String error) {
                subscribing = false;
                LogM.e("Subscription failed: " + error);
            }
        });
    }

    private boolean consented() {
        // Consent matters only when required; when it isn't required this gives true whatever
        // privacyConsent holds.
        return !this.requiresPrivacyConsent || this.privacyConsent;
    }

    private Location lastKnownLocation() {
        // fine location is granted with coarse location, never without it
        if (!this.locationSharing || ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // Enabled providers are tried in the order the system returns them. The first non-null fix
        // wins, and finding none gives null.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    String subscriberId() {
        // null means not subscribed; subscribe, unsubscribe and the permission calls all decide
        // from this value.
        return prefs().getString(SUBSCRIBER_ID, null);
    }

    private SharedPreferences prefs() {
        return this.context.getSharedPreferences("pushalert", Context.MODE_PRIVATE);
    }

    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            // Arguments alternate key and value: json("a", 1, "b", 2) gives {"a":1,"b":2}. Keys
            // must be Strings and the count even, or the error is rethrown as
            // IllegalStateException. A null value leaves its key out, since JSONObject.put removes
            // it.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return json;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts the helper's params to its URL off the main thread; hands the answer back on the main thread. */
    private static void send(ConnectionHelper helper) {
        // Bound to the main looper, so callbacks reach the main thread whichever thread called
        // send.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(helper.getUrl()).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    // getJSONParams is evaluated here, on the worker thread, not when send is
                    // called.
                    out.write(helper.getJSONParams().toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // getInputStream throws on error statuses, so 400 and above read the error stream
                // instead. The start-of-input delimiter makes the whole body one token, and an
                // empty body becomes {}.
                Scanner in = new Scanner(code < 400 ? connection.getInputStream() : connection.getErrorStream(),
                        "UTF-8").useDelimiter("\\A");
                JSONObject result = new JSONObject(in.hasNext() ? in.next() : "{}");
                // Success needs a status below 400 and success:true in the body. HTTP 200 with
                // {"success":false,"msg":"x"} reports x, and HTTP 500 with an empty body reports
                // "HTTP 500".
                if (code < 400 && result.optBoolean("success")) {
                    main.post(() -> helper.postResult(result));
                } else {
                    main.post(() -> helper.onFailure(result.optString("msg", "HTTP " + code)));
                }
            } catch (Exception e) {
                // Any exception, including connection errors, bad JSON and a failing
                // getJSONParams, is reported through onFailure on the main thread.
                main.post(() -> helper.onFailure(e.toString()));
            }
        });
    }
}
