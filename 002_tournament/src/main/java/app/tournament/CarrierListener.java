package app.tournament;

/**
 * Receives the mobile carriers through which an SMS pay system takes payments.
 */
public interface CarrierListener extends PaymentRequestListener {
    void onCarriersReceived(Carrier[] carriers);
}
