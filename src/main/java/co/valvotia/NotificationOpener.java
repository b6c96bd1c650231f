/*
 * Callback that is handed a PANotificationOpened when a notification is opened.
 */
package co.valvotia;

public interface NotificationOpener {
    void notificationOpened(PANotificationOpened notificationOpened);
}
