package app.tournament;

/**
 * The account a payment is made from: for an SMS pay system the carrier first, then the account
 * (named as the pay system names it) and the JM to buy; checked, they go to the confirmation.
 */
public final class AccountInputScreen extends ActionHandler {

    private final PaySystem paySystem;
    private final String countryCode;
    private final String userName;
    private final GameSession accountField;
    private final GameSession amountField;
    /** Shows the chosen carrier; null unless the pay system is paid by SMS. */
    private TextLabel carrierLabel;
    private Carrier carrier;

    public AccountInputScreen(PaySystem paySystem, String countryCode, String userName, String nickName) {
        this.paySystem = paySystem;
        this.countryCode = countryCode;
        this.userName = userName;
        Layout.setSoftKey(-14);
        FrameContainer form = UiFactory.createPanel();
        form.append(createNickHeader(nickName)).append(UiFactory.createCaption("_paythrough: " + paySystem.displayName));
        if ("sms".equals(paySystem.kind)) {
            carrierLabel = new TextLabel("_selectcarriercaption");
            UiFactory.createButtonRow(form, carrierLabel, "_change").setId(-1);
        }
        accountField = FormFactory.addTextField(form, paySystem.accountCaption, null);
        amountField = FormFactory.addTextField(form, "_jmtransfervalue", null);
        amountField.setInputMode(2);
        form.add(UiFactory.createButton("_buyjm", 0));
        initScreen(form, "_selectpaymentsystemcaption", 25, -14, true);
    }

    /** The line naming the player a payment is for. */
    static Frame createNickHeader(String nickName) {
        return new BoldLabel("_player: " + nickName);
    }

    public void onAction(int key, Frame sender, Frame target) {
        if (key == 8) {
            close(0);
        } else if (key == 1 && target.getId() == -1) {
            chooseCarrier();
        } else if (key == 1 && target.getId() == 0) {
            submit();
        } else if (key == 2 && target.getId() == 26 && ((CarrierSelectScreen) target).carrierItem != null) {
            carrier = ((CarrierSelectScreen) target).carrierItem;
            carrierLabel.setText(carrier.name);
        }
    }

    private void chooseCarrier() {
        CarrierSelectScreen carriers = new CarrierSelectScreen(paySystem.id);
        ScreenRegistry.setParent(carriers, this);
        ScreenRegistry.show(carriers, true, ScreenRegistry.defaultTransition, true);
    }

    /** A carrier (SMS only), an account and an amount the pay system takes lead to the confirmation. */
    private void submit() {
        int amount = 0;
        try {
            amount = Integer.parseInt(amountField.getText());
        } catch (NumberFormatException e) {
            // stays 0: a wrong value
        }
        if (carrierLabel != null && carrier == null) {
            chooseCarrier();
        } else if (!accountField.hasText()) {
            ClientLock.focus(accountField);
            ScreenRegistry.showMessage("_err", "_typeaccount", null);
        } else if (!paySystem.accepts(amount)) {
            ClientLock.focus(amountField);
            ScreenRegistry.showMessage("_err", "_jmtransferwrongvalue", null);
        } else {
            PaymentConfirmScreen confirm = new PaymentConfirmScreen(paySystem, userName, accountField.getText(), String.valueOf(amount));
            confirm.carrier = carrier;
            confirm.countryCode = countryCode;
            ScreenRegistry.setParent(confirm, null);
            ScreenRegistry.show(confirm, true, ScreenRegistry.defaultTransition, true);
        }
    }
}
