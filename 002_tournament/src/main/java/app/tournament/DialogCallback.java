package app.tournament;

/**
 * Told of the answer given in a dialog.
 */
public interface DialogCallback {
    void onAnswer(int result, Frame source, Frame target);
}
