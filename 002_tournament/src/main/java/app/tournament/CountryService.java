package app.tournament;

/**
 * The countries of the payments service (PaymentService, kinds 1 and 2): the user's country as the
 * server detects it from the device's locale, and the list to choose from.
 */
public final class CountryService {

    public static void detectCountry(CountryDetectListener listener) {
        String locale = System.getProperty("microedition.locale");
        PaymentService.send(1, listener, MessageBuilder.create().put(1, locale == null ? "" : locale).build());
    }

    public static void requestCountries(CountryListListener listener) {
        PaymentService.send(2, listener, new byte[0]);
    }
}
