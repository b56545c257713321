package app.tournament;

/**
 * Receives the countries the user can choose from.
 */
public interface CountryListListener extends PaymentRequestListener {
    void onCountriesReceived(Country[] countries);
}
