/*
 * Shows the buy-in amount stored on the table from the server's request, with the user's balance
 * in that currency, and answers the request. Key 7 sends the buy-in and closes with 1; key 8 sends
 * a cancel and closes with 0.
 */
package app.tournament;

/**
 * Window 109: the buy-in the server asks to sit at a table. Yes takes the seat with it, no cancels
 * the request.
 */
public final class BuyinScreen extends BaseWindow {
    private final SessionInfo info;

    public BuyinScreen(SessionInfo info) {
        this.info = info;
        // The table is found by hash; a missing table or request shows "-" as the amount.
        AbstractTable t = ErrorReporter.find(info.hash.longValue());
        Integer amount = t == null ? null : t.buyinRequestAmount;
        Integer balance = SessionParams.getBalance(info.currency);
        String text = info.name + "\n_buyin: " + (amount == null ? "-" : amount + " " + AbstractTable.currencyLabel(info.currency))
                + (balance == null ? "" : "\n_balance: " + balance);
        initScreen(new MultilineLabel(text), "_sit", 109, -12, false);
    }

    public void onEvent(int type, Event source, Event target) {
        super.onEvent(type, source, target);
        if (type == 7) {
            // The table and its request are read again when confirming, not kept from
            // construction; without an amount nothing is sent, but the window still closes with 1.
            AbstractTable t = ErrorReporter.find(info.hash.longValue());
            if (t != null && t.buyinRequestAmount != null) {
                Network.buyin(info.id, t.buyinRequestId, t.buyinRequestAmount.intValue());
            }
            close(1);
        } else if (type == 8) {
            Network.sendCancel(info.id);
            close(0);
        }
    }
}
