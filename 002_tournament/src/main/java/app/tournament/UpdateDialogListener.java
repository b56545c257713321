/*
 * Handles the reply to the update dialog. Result 3 opens the update URL. For any other result,
 * kind 2 exits the app, and other kinds report the mandatory flag to the owning UpdateChecker.
 */
package app.tournament;

/**
 * Event listener for the update dialog.
 */
final class UpdateDialogListener implements EventHandler {

  private final UpdateChecker owner;
  private final String url;
  private final int kind;
  private final boolean mandatory;

  UpdateDialogListener(UpdateChecker owner, String url, int kind, boolean mandatory) {
    this.owner = owner;
    this.url = url;
    this.kind = kind;
    this.mandatory = mandatory;
  }

  @Override
  public void onEvent(int type, Event source, Event target) {
    if (type == 2) {
      ActionHandler ah = (ActionHandler) target;
      if (ah.result == 3) {
        Profiler.openUrl(url, true);
      } else {
        // Kind 2 is the level passed by showUpdateInfo. Declining it exits the app, whatever the
        // value of mandatory.
        if (kind == 2) {
          Profiler.exit();
        } else {
          // UpdateChecker passes mandatory = true for level 1, so declining a level 1 update
          // reports true.
          if (mandatory) {
            owner.notifyListener(true);
          } else {
            owner.notifyListener(false);
          }
        }
      }
    }
  }
}
