package app.tournament;

/**
 * Shows what a payment buys and costs; its button sends the purchase to the payments service,
 * whose answer (paid or not, and why) is shown as the window closes.
 */
public final class PaymentConfirmScreen extends ActionHandler implements PaymentRequestListener {

    private final PaySystem paySystem;
    private final String userName;
    private final String account;
    private final int amount;
    private final MultilineLabel details = new MultilineLabel();
    Carrier carrier;
    String countryCode;

    public PaymentConfirmScreen(PaySystem paySystem, String userName, String account, String amount) {
        this.paySystem = paySystem;
        this.userName = userName;
        this.account = account;
        int value = 0;
        try {
            value = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            // no amount: the server refuses it
        }
        this.amount = value;
        Layout.setSoftKey(-14);
        FrameContainer box = UiFactory.createPanel();
        box.append(details).append(UiFactory.createButton("_buyjm", 0));
        initScreen(box, "_confirmation", 28, -14, true);
    }

    /** The pay system (and carrier), the account, the JM and their price in the currency, the terms. */
    protected void onShow(boolean on) {
        if (on) {
            long cents = (long) amount * paySystem.price;
            StringBuffer text = new StringBuffer("_paythrough: ").append(paySystem.displayName);
            if (carrier != null) {
                text.append(" (").append(carrier.name).append(')');
            }
            text.append('\n').append(paySystem.accountCaption == null ? "" : paySystem.accountCaption + ": ").append(account);
            text.append("\n_jmtransfervalue: ").append(amount).append("\n").append(cents / 100).append('.')
                    .append(cents % 100 < 10 ? "0" : "").append(cents % 100).append(' ').append(paySystem.currency);
            if (paySystem.terms != null) {
                text.append("\n\n").append(paySystem.terms);
            }
            details.setText(text.toString());
        }
    }

    public void onAction(int key, Frame sender, Frame target) {
        if (key == 8) {
            close(0);
        } else if (key == 1 && target.getId() == 0) {
            PaymentService.purchase(this, paySystem.id, countryCode, userName, account, amount, carrier);
        }
    }

    /** Status 1: paid. */
    void onPurchaseResult(ResponseMessage result) {
        close(result.status == 1 ? 1 : 0);
        ScreenRegistry.showMessage(result.status == 1 ? "_info" : "_err", result.message, null);
    }

    public void onRequestStarted(Class type) {
    }

    public void onRequestFailed(Class type, boolean timeout) {
        ScreenRegistry.showMessage("_err", "_noconnection", null);
    }
}
