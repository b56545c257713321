package app.tournament;

/**
 * Receives the two indices involved in a swap.
 */
public interface MoveListener {
    void swapped(int first, int second);
}
