/*
 * Logs in as ann, then makes each payment request in turn; the listener turns every answer into a
 * string on one queue, and each wait is capped at ten seconds. The purchase step runs the confirm
 * screen's action under the client lock, then polls for up to ten seconds until a Dialog is the
 * current screen.
 */
package app.tournament;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

/** The client's payments service against the stand-in server: countries, pay systems, carriers, transfers, a purchase. */
public class PaymentsRoundTripTest {
    final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    final class Listener implements CountryDetectListener, CountryListListener, PaySystemListener, CarrierListener, TransferListener {
        public void onRequestStarted(Class type) {}
        public void onRequestFailed(Class type, boolean timeout) { answers.add("failed " + type.getSimpleName()); }
        public void onCountryDetected(Country country) { answers.add(country.code); }
        public void onCountriesReceived(Country[] countries) { answers.add(countries.length + " countries"); }
        public void onPaySystemsReceived(PaySystemsResponse r, PaySystem[] p) { answers.add(r.code + " " + p[2].id + " " + p[2].kind + " " + p[2].maxAmount); }
        public void onCarriersReceived(Carrier[] carriers) { answers.add(carriers[1].name); }
        public void onTransferResult(TransferResponse r) { answers.add(r.code + " " + r.message); }
    }

    @Test
    public void answeredByTheStandInServer() throws Exception {
        LocalServer.start("ann");
        Timing.timeout = 30000;
        UserSession.login(() -> answers.add("login " + UserSession.isLoggedIn()));
        assertEquals("login true", answers.poll(10, SECONDS));

        Listener listener = new Listener();
        System.setProperty("microedition.locale", "ru-RU");
        CountryService.detectCountry(listener);
        assertEquals("RU", answers.poll(10, SECONDS));
        CountryService.requestCountries(listener);
        assertEquals("5 countries", answers.poll(10, SECONDS));
        PaymentService.requestPaySystems(listener, "RU", "ann");
        assertEquals("1 sms_mobpay sms 100", answers.poll(10, SECONDS));
        PaymentService.requestCarriers(listener, "sms_mobpay");
        assertEquals("City Telecom", answers.poll(10, SECONDS));
        RequestManager.transferJm(listener, "bob", 100);
        assertEquals("12 100 JM are given to bob", answers.poll(10, SECONDS));
        RequestManager.transferJm(listener, "bob", 1000);
        assertEquals("3 Not enough JM: you have 400", answers.poll(10, SECONDS));

        PaymentConfirmScreen confirm = new PaymentConfirmScreen(new PaySystem("sms_mobpay", "SMS", "sms", "RUB", "Phone", 500,
                null, null, null), "ann", "+79161234567", "20");
        confirm.carrier = new Carrier("sun", "Sun Cellular");
        confirm.countryCode = "RU";
        synchronized (ClientLock.getLock()) {
            confirm.onAction(1, null, ((FrameContainer) confirm.content).getChild(1));
        }
        for (int i = 0; i < 200 && !(ScreenRegistry.current() instanceof Dialog); i++) {
            Thread.sleep(50);
        }
        synchronized (ClientLock.getLock()) {
            ActionHandler answer = (ActionHandler) ScreenRegistry.current();
            assertEquals("_err Not paid: no payment came through SMS", answer.title + " "
                    + ((Label) ((FrameContainer) answer.content).getChild(0)).getText());
        }
    }
}
