/*
 * Receives VIP status updates. It shows the congratulations dialog only when there is no stored
 * status or the level rose, the new level is positive and VIP is enabled. It always stores the new
 * status afterwards, so a repeat of the same level shows nothing.
 */
package app.tournament;

/**
 * Shows a congratulation dialog when the VIP level rises and stores the new status.
 */
final class VipStatusListener implements StatusListener {
  private final TableScreen table;

  VipStatusListener(TableScreen table) {
    this.table = table;
  }

  @Override
  public void onVipStatus(VipInfo vs) {
    VipInfo old = Platform.getVipStatus();
    // For example, going from stored level 2 to level 3 shows the dialog, while staying at level 3
    // or dropping to 0 does not.
    if ((old == null || old.level < vs.level) && vs.level > 0 && Constants.VIP_ENABLED) {
      String msg = Geometry.format("_vipstatusnotification",
              new String[]{"" + vs.level,
                      "" + vs.points}, true);
      String[] btns = {"_vipprogram"};
      int[] vals = {1};
      // The dialog is shown while holding the client lock. Its only button returns 1, which
      // VipCongratsListener handles.
      synchronized (ClientLock.getLock()) {
        ScreenRegistry.show("_congratulations", msg, btns, vals, new VipCongratsListener(this),
                -1, -1, -14, Style.DEFAULT);
      }
    }
    // The status is stored whether or not the dialog was shown, so the next comparison uses this
    // level.
    Platform.setVipStatus(vs);
  }
}
