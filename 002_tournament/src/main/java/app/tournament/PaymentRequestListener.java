package app.tournament;

/**
 * Hears of a request to the payments service: it went out, or it failed (timeout is true when no
 * reply came in time). type is the listener interface that names the request.
 */
public interface PaymentRequestListener {
    void onRequestStarted(Class type);

    void onRequestFailed(Class type, boolean timeout);
}
