package app.tournament;

/**
 * Closes the popup menu on event 9; result 1 also dismisses the table screen.
 */
final class TableCloseListener implements EventHandler {
  @Override
  public void onEvent(int type, Event source, Event target) {
    if (type == 9) {
      BaseWindow menu = (PopupMenu) target;
      // A negative result only closes the menu; result 1 dismisses the table screen first, then
      // closes it.
      if (menu.result < 0) {
        menu.close(0);
      } else if (menu.result == 1) {
        TableScreen.dismiss();
        menu.close(0);
      }
    }
  }
}
