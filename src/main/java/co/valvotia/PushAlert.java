package co.valvotia;

import android.content.Context;

public final class PushAlert {
    public enum PAInAppBehaviour {NOTIFICATION}

    public enum PAOptInMode {AUTO, TWO_STEP}

    static PushAlert instance;

    final String appId;
    final Context context;
    TwoStepHelper twoStepHelper;
    PAInAppBehaviour inAppBehaviour;
    NotificationOpener notificationOpener;
    NotificationReceiver notificationReceiver;
    PASubscribe subscribeListener;
    boolean unsubscribeWhenDisabled, requiresPrivacyConsent, privacyConsent, firebaseEventReporting, locationSharing;
    PAOptInMode optInMode;

    private PushAlert(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static PushAlert init(String appId, Context context) {
        instance = new PushAlert(appId, context);
        return instance;
    }

    public PushAlert customizeTwoStep(TwoStepHelper twoStepHelper) {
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
        instance.privacyConsent = consent;
    }

    public static boolean requestForPushNotificationPermission(boolean ask) {
        return false;
    }

    public static void setOptInMode(PAOptInMode optInMode) {
        instance.optInMode = optInMode;
    }
}
