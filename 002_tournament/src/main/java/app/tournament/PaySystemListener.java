package app.tournament;

/**
 * Receives the pay systems of a country; response.code 1 means the list is valid.
 */
public interface PaySystemListener extends PaymentRequestListener {
    void onPaySystemsReceived(PaySystemsResponse response, PaySystem[] paySystems);
}
