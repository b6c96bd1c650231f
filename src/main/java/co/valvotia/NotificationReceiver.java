/*
 * Abstract hook that holds a PANotification set through putPANotification or the public field,
 * read back by getPANotification; subclasses implement notificationReceived.
 */
package co.valvotia;

public abstract class NotificationReceiver {
    public PANotification paNotification;

    public abstract boolean notificationReceived();

    public final PANotification getPANotification() {
        return this.paNotification;
    }

    public final void putPANotification(PANotification paNotification) {
        this.paNotification = paNotification;
    }
}
