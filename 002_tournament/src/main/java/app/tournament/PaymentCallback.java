/*
 * Handles the reply to a pay-system request. Only response code 1 is acted on: a copied list with
 * exactly one system opens its account input screen, and any other list opens the selection
 * screen. A failed request is only logged, and a started request does nothing.
 */
package app.tournament;

final class PaymentCallback implements PaySystemListener {
  private final String login;
  private final String password;

  PaymentCallback(String login, String password) {
    this.login = login;
    this.password = password;
  }

  @Override
  public void onPaySystemsReceived(PaySystemsResponse response, PaySystem[] systems) {
    if (response.code == 1) {
      // The screens below receive this copy, not the array passed in.
      PaySystem[] paySystems = PaySystemSelectScreen.copyPaySystems(systems);
      // Screens are created and shown while holding the client lock.
      synchronized (ClientLock.getLock()) {
        // Exactly one pay system skips the list and goes straight to its account input; a null, empty
        // or longer list goes to the selection screen.
        if (paySystems != null && paySystems.length == 1) {
          // The account screen takes its country and user name from the current session and the
          // password from this callback.
          AccountInputScreen confirm = new AccountInputScreen(paySystems[0], UserSession.getCountry().code, Platform.getSession().userName, password);
          ScreenRegistry.setParent(confirm, null);
          ScreenRegistry.show(confirm, true, ScreenRegistry.defaultTransition, true);
        } else {
          PaySystemSelectScreen selectScreen = new PaySystemSelectScreen(login, password, paySystems);
          ScreenRegistry.setParent(selectScreen, null);
          ScreenRegistry.show(selectScreen, true, ScreenRegistry.defaultTransition, true);
        }
      }
    }
  }

  @Override
  public void onRequestStarted(Class klass) {
  }

  @Override
  public void onRequestFailed(Class klass, boolean flag) {
    AppLog.get().warning("paymentSystemRequest: onReject");
  }
}
