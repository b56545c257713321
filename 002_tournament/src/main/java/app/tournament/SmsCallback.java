package app.tournament;

/**
 * Ends the sending of one invitation: its progress window closes, and a failure is shown with
 * the number.
 */
public final class SmsCallback {

    private final String number;

    public SmsCallback(String number) {
        this.number = number;
    }

    /** failure is null when the message went out. */
    void finished(Exception failure) {
        synchronized (ClientLock.getLock()) {
            ScreenRegistry.close(1, true);
            if (failure == null) {
                AppLog.get().info("invitation sent to " + number);
            } else {
                ScreenRegistry.showMessage("_err", number + ": " + failure.getMessage(), null);
            }
        }
    }
}
