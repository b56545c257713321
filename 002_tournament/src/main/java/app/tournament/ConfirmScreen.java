/*
 * Screen with no own actions that relays out each time it is shown and closes with result 0 on
 * event 8.
 */
package app.tournament;

final class ConfirmScreen extends ActionHandler {

  ConfirmScreen(int width, int height) {
    super(width, height, null);
  }

  @Override
  protected void onAction(int buttonId) {
  }

  @Override
  protected void onShow(boolean direction) {
    super.onShow(direction);
    // Relayout runs after the superclass has handled showing, so the layout reflects the current
    // screen.
    relayout();
  }

  @Override
  public void onEvent(int etype, Event source, Event target) {
    // The superclass sees every event before the close check below.
    super.onEvent(etype, source, target);

    switch (etype) {
      case 8:
        close(0);
        break;
    }
  }
}
