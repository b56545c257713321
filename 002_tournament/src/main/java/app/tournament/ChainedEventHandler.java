/*
 * Decorator for event handlers: event type 2 with result 1 applies the settings first, and then
 * every event, of any type, is passed on to the wrapped handler.
 */
package app.tournament;

/**
 * Chained event handler implementation.
 */
final class ChainedEventHandler implements EventHandler {
  private final EventHandler next;

  ChainedEventHandler(EventHandler next) {
    this.next = next;
  }

  @Override
  public void onEvent(int type, Event source, Event target) {
    if (type == 2) {
      ActionHandler ah = (ActionHandler) target;
      if (ah.result == 1) {
        Settings.apply();
      }
    }
    // A null next handler ends the chain here, after any settings have been applied.
    if (next != null) {
      next.onEvent(type, source, target);
    }
  }
}
