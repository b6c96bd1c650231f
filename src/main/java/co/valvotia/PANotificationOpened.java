/*
 * Immutable record of one tap, built by PANotificationHandler from the PendingIntent's extras and
 * handed to the app's NotificationOpener. actionId is "main" for the body or the button's id.
 */
package co.valvotia;

public class PANotificationOpened {
    private final String notificationId, actionId, url, extraData;

    PANotificationOpened(String notificationId, String actionId, String url, String extraData) {
        this.notificationId = notificationId;
        this.actionId = actionId;
        this.url = url;
        this.extraData = extraData;
    }

    public String getNotificationId() {
        return this.notificationId;
    }

    public String getActionId() {
        return this.actionId;
    }

    public String getUrl() {
        return this.url;
    }

    public String getExtraData() {
        return this.extraData;
    }
}
