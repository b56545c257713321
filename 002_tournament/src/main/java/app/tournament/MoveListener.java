package app.tournament;

/**
 * Told the old and new state of a game each time its state is set.
 */
public interface MoveListener {
    void onStateChanged(int previous, int current);
}
