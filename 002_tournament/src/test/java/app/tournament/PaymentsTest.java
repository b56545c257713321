/*
 * Drives the payment screens under the client lock and feeds the server's replies straight into
 * the payment service's connector as envelopes whose field number is the reply kind. Helpers give
 * the top screen and its child frames, and press focuses a frame and sends key 8 to the top
 * screen. The tests cover country choice, pay system lists, account and amount checks, carrier
 * choice and transfers, and close the screens they opened so the next test starts from the same
 * stack.
 */
package app.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Buying JM (24), the SMS carrier (26) and the JM transfer (23); the server's replies are fed in. */
public class PaymentsTest {
    /**
     * The client-wide lock; the tests hold it whenever they touch screens or feed replies.
     */
    static final Object LOCK = ClientLock.getLock();

    @BeforeClass
    public static void start() throws Exception {
        ClientStartTest.start();
    }

    /**
     * No network is involved: the body becomes field kind of an envelope and is decoded at once on
     * the caller's thread.
     */
    static void reply(int kind, MessageBuilder body) throws Exception {
        PaymentService.get().connector.decode(MessageBuilder.create().addField(kind, body.build()).build());
    }

    static byte[] pair(String a, String b) {
        return MessageBuilder.create().put(1, a).put(2, b).build();
    }

    static ActionHandler top() {
        return (ActionHandler) ScreenRegistry.current();
    }

    /**
     * Assumes the screen's content is a FrameContainer and returns its child i.
     */
    static Frame part(ActionHandler screen, int i) {
        return ((FrameContainer) screen.content).getChild(i);
    }

    /**
     * Focus comes first because key 8 goes to whatever screen is on top, and the tests use this
     * pair as a press of the frame.
     */
    static void press(Event e) {
        ClientLock.focus(e);
        top().dispatchKey(8);
    }

    static String text(ActionHandler window) {
        return ((Label) part(window, 0)).getText();
    }

    @Test
    public void cashMenuBuysJmAnsweredUnpaid() throws Exception {
        synchronized (LOCK) {
            // With no country set, screen 24 first waits for the country list (reply 2), then for
            // the pay systems of the chosen country (reply 3).
            UserSession.setCountry(null);
            ScreenRegistry.show(24, true);
            PaySystemSelectScreen pay = (PaySystemSelectScreen) top();
            reply(2, MessageBuilder.create().addField(1, pair("RU", "Russia")).addField(1, pair("US", "USA")));
            // Focusing the second country of the list and pressing soft key 7 stores US in the
            // session.
            ClientLock.focus(part(top(), 1));
            top().softKey(7);
            assertEquals("US", UserSession.getCountry().code);
            reply(3, MessageBuilder.create().writeInt(1, 1).addField(3, pair("paypal", "PayPal")).addField(3, pair("card", "Card")));
            // The two pay systems of reply 3 give two children in grid cell (0, 3).
            assertEquals(2, ((FrameContainer) ((GridPanel) pay.content).getCell(0, 3)).getChildCount());
            // Key 8 on the pay screen opens the form that the test fills as the account and
            // amount.
            pay.dispatchKey(8);
            ActionHandler account = top();
            ((TextField) part(account, 3)).setText("ann@example.org");
            ((TextField) part(account, 5)).setText("20");
            press(part(account, 6));
            press(part(top(), 1));
            // Reply 6 with status 0 opens an error window titled _err that shows the reply's text;
            // closing it brings the account form back on top.
            reply(6, MessageBuilder.create().writeInt(1, 0).put(2, "Not paid"));
            assertEquals("_err", top().title);
            assertEquals("Not paid", text(top()));
            top().close(0);
            assertSame(account, top());
            account.close(0);
            pay.close(0);
        }
    }

    @Test
    public void knownCountryListsItsPaySystemsAndOneGoesStraightToItsPurchase() throws Exception {
        synchronized (LOCK) {
            // A known country skips the country list. With two pay systems a selection screen
            // opens; with one, reply 3 goes straight to the account form.
            UserSession.setCountry(new Country("DE", "Germany"));
            ScreenRegistry.show(24, true);
            reply(3, MessageBuilder.create().writeInt(1, 1).addField(3, pair("paypal", "PayPal")).addField(3, pair("card", "Card")));
            ((PaySystemSelectScreen) top()).close(0);
            ScreenRegistry.show(24, true);
            reply(3, MessageBuilder.create().writeInt(1, 1).addField(3, pair("paypal", "PayPal")));
            AccountInputScreen account = (AccountInputScreen) top();
            ((TextField) part(account, 3)).setText("ann@example.org");
            ((TextField) part(account, 5)).setText("20");
            press(part(account, 6));
            press(part(top(), 1));
            reply(6, MessageBuilder.create().writeInt(1, 0).put(2, "Not paid"));
            assertEquals("Not paid", text(top()));
            top().close(0);
            account.close(0);
        }
    }

    @Test
    public void changeButtonPicksAnotherCountry() throws Exception {
        synchronized (LOCK) {
            UserSession.setCountry(new Country("DE", "Germany"));
            ScreenRegistry.show(24, true);
            reply(3, MessageBuilder.create().writeInt(1, 1).addField(3, pair("paypal", "PayPal")).addField(3, pair("card", "Card")));
            PaySystemSelectScreen pay = (PaySystemSelectScreen) top();
            // Child 1 of cell (0, 1) asks for the country list again, and reply 2 opens the
            // picker.
            press(((FrameContainer) ((GridPanel) pay.content).getCell(0, 1)).getChild(1));
            reply(2, MessageBuilder.create().addField(1, pair("RU", "Russia")).addField(1, pair("DE", "Germany")));
            CountrySelectScreen picker = (CountrySelectScreen) top();
            // Child 0 of the picker is the first country, so confirming stores RU.
            ClientLock.focus(part(picker, 0));
            picker.softKey(7);
            assertEquals("RU", UserSession.getCountry().code);
            pay.close(0);
        }
    }

    @Test
    public void smsPaymentTakesTheChosenCarrier() throws Exception {
        synchronized (LOCK) {
            // The SMS pay system is built by hand; in its account form, child 7 opens the carrier
            // list.
            AccountInputScreen account = new AccountInputScreen(new PaySystem("sms_mobpay", "SMS", "sms", "RUB", "Phone", 500,
                    null, null, null), "RU", "ann", "ann");
            account.showWindow();
            press(part(account, 7));
            CarrierSelectScreen carriers = (CarrierSelectScreen) top();
            // Soft key 7 before reply 4 arrives does nothing, and the carrier screen stays on top.
            carriers.softKey(7);
            assertSame(carriers, top());
            reply(4, MessageBuilder.create().addField(1, pair("north", "North")).addField(1, pair("sun", "Sun")));
            // After the list arrives, focusing child 1 and confirming picks the second carrier;
            // the form's child 2 then shows its name.
            ClientLock.focus(part(carriers, 1));
            carriers.softKey(7);
            assertSame(account, top());
            assertEquals("Sun", ((Label) ((FrameContainer) part(account, 2)).getChild(0)).getText());
            account.close(0);
        }
    }

    @Test
    public void jmTransferFromTheCashMenuIsConfirmedAndDone() throws Exception {
        synchronized (LOCK) {
            // Tab 2 of the start menus holds the cash entries, and the one with id 23 opens the
            // transfer screen.
            TabPane tabs = (TabPane) ClientStartTest.menus.content;
            tabs.selectTab(2);
            FrameContainer cash = (FrameContainer) tabs.getChild(0);
            for (int i = 0; i < cash.getChildCount(); i++) {
                if (cash.getChild(i).getId() == 23) {
                    cash.getChild(i).activate();
                }
            }
            JmTransferScreen transfer = (JmTransferScreen) top();
            JmTransferScreen.getNickField(transfer).setText("bob");
            JmTransferScreen.getValueField(transfer).setText("100");
            // Child 3 of the transfer screen asks for confirmation first, and child 1 of the
            // confirmation sends the request.
            press(part(transfer, 3));
            assertEquals("_confirmation", top().title);
            press(part(top(), 1));
            // Reply 5 with status 12 gives the success window, its text formatted from the amount
            // and the recipient.
            reply(5, MessageBuilder.create().writeInt(1, 12).put(2, "done"));
            assertEquals("_jmtransfersuccess", top().title);
            assertEquals(Geometry.format("_jmtransfersuccesstext", new String[] {"100", "bob"}, true), text(top()));
            transfer.close(0);
        }
    }

    @Test
    public void transferChecksRefusalsAndTimeout() throws Exception {
        synchronized (LOCK) {
            JmTransferScreen transfer = (JmTransferScreen) ScreenRegistry.create(23);
            transfer.showWindow();
            // An empty nick is refused first, then a value that is not a number; neither reaches
            // the confirmation step.
            press(part(transfer, 3));
            assertEquals("_jmtransferwrongnick", text(top()));
            top().close(0);
            JmTransferScreen.getNickField(transfer).setText("bob");
            JmTransferScreen.getValueField(transfer).setText("x");
            press(part(transfer, 3));
            assertEquals("_jmtransferwrongvalue", text(top()));
            top().close(0);
            JmTransferScreen.getValueField(transfer).setText("900");
            press(part(transfer, 3));
            press(part(top(), 1));
            // With status 3, the refusal window shows the server's own text.
            reply(5, MessageBuilder.create().writeInt(1, 3).put(2, "Not enough JM"));
            assertEquals("Not enough JM", text(top()));
            top().close(0);
            // With the timeout cut to 100 ms the request goes unanswered and expires. The lock is
            // released during the 600 ms sleep so other threads that take it can run, and 30000 is
            // restored before the check.
            Timing.timeout = 100;
            press(part(transfer, 3));
            press(part(top(), 1));
        }
        Thread.sleep(600);
        synchronized (LOCK) {
            Timing.timeout = 30000;
            assertEquals("_jmtransferrejecttext", text(top()));
            ScreenRegistry.close(23, false);
        }
    }

    @Test
    public void accountAndAmountAreCheckedAndPriced() {
        synchronized (LOCK) {
            // The limits 20 and 100 make 500 too large, while 50 is accepted. The price works out
            // as 5 × 50 / 100 = 2.50 USD.
            AccountInputScreen account = new AccountInputScreen(new PaySystem("card", "Card", null, "USD", "Card", 5,
                    new Integer(20), new Integer(100), null), "US", "ann", "ann");
            account.showWindow();
            // An empty account is refused with _typeaccount before the amount is looked at.
            press(part(account, 6));
            assertEquals("_typeaccount", text(top()));
            top().close(0);
            ((TextField) part(account, 3)).setText("4111");
            ((TextField) part(account, 5)).setText("500");
            press(part(account, 6));
            assertEquals("_jmtransferwrongvalue", text(top()));
            top().close(0);
            ((TextField) part(account, 5)).setText("50");
            press(part(account, 6));
            assertTrue(text(top()).endsWith("\n2.50 USD"));
            top().close(0);
            account.close(0);
        }
    }

    @Test
    public void vipJmRowIsAddedOnceOverReshows() {
        synchronized (LOCK) {
            // Showing a window over the pay screen and closing it shows the pay screen again. Cell
            // (0, 3) must still hold 2 children, the one pay system plus a single JM row.
            PaySystemSelectScreen pay = new PaySystemSelectScreen("Vip", "Vip",
                    new PaySystem[] {new PaySystem("qiwi", "QIWI", null, "RUB", "Phone", 300, null, null, null)});
            pay.showWindow();
            ActionHandler over = new ActionHandler();
            over.showWindow();
            over.close(0);
            assertEquals(2, ((FrameContainer) ((GridPanel) pay.content).getCell(0, 3)).getChildCount());
            pay.close(0);
        }
    }
}
