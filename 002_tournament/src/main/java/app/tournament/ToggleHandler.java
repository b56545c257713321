/*
 * Handler bound to a table screen with an enabled flag that starts false. Events 7 and 8 mirror
 * each other: event 7 reloads the table while disabled, and event 8 reloads it while enabled. In
 * the other case a state of 0 repaints, and any other state shows the screen with that id.
 */
package app.tournament;

/**
 * Toggle handler bound to a table screen.
 */
final class ToggleHandler extends ToggleBase {

  private final TableScreen table;

  private final boolean initial;

  // Current state
  boolean enabled;

  ToggleHandler(TableScreen table) {
    this.table = table;

    initial = false;
    enabled = initial;
  }

  @Override
  public void onSprite(Sprite sp) {
  }

  @Override
  protected void onAction(int id) {
    // An action id is passed straight to the table as the item to select.
    table.selectItem(id);
  }

  @Override
  public void onEvent(int type, Event source, Event target) {
    switch (type) {
      case 7:
        if (!enabled) {
          table.reload();
        } else if (getState() == 0) {
          Renderer.repaint();
        } else {
          // A non-zero state is used as a screen id to show.
          ScreenRegistry.show(getState(), true);
        }
        break;
      case 8:
        if (enabled) {
          table.reload();
        } else if (getState() == 0) {
          Renderer.repaint();
        } else {
          ScreenRegistry.show(getState(), true);
        }
        break;
    }
  }
}
