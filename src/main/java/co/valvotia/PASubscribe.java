/*
 * Callback that receives a subscriber ID string through onSubscribe.
 */
package co.valvotia;

public interface PASubscribe {
    void onSubscribe(String subscriberId);
}
