/*
 * When the VIP congratulations dialog closes with result 1, the value of its "_vipprogram" button,
 * opens screen 43.
 */
package app.tournament;

/**
 * VIP congrats listener.
 */
final class VipCongratsListener implements EventHandler {
  private final VipStatusListener owner;

  VipCongratsListener(VipStatusListener owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(int type, Event source, Event target) {
    // Only type 2 events with result 1 open the screen; any other result just lets the dialog
    // close.
    if (type == 2) {
      ActionHandler ah = (ActionHandler) target;
      if (ah.result == 1) {
        ScreenRegistry.show(ScreenRegistry.create(43), true, ScreenRegistry.defaultTransition, true);
      }
    }
  }
}
