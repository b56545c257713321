package app.tournament;

/**
 * Dialog showing a table snapshot; closes on event 8.
 */
final class SnapshotDialog extends ActionHandler {
  private final SnapshotListener owner;

  SnapshotDialog(SnapshotListener owner) {
    this.owner = owner;
  }

  @Override
  protected void onAction(int code) {
  }

  @Override
  public void onEvent(int type, Event source, Event target) {
    // Only event 8 closes the dialog; action codes are ignored.
    if (type == 8) {
      close(0);
    }
  }
}
