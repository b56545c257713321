package app.tournament;

/**
 * Receives the country the server detected for the user, or null when it found none.
 */
public interface CountryDetectListener extends PaymentRequestListener {
    void onCountryDetected(Country country);
}
