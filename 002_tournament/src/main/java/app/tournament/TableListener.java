package app.tournament;

import java.util.Vector;

/**
 * Told of the waiting list of a table.
 */
public interface TableListener {
    void onPlayerAdded(Player player);

    void onPlayerRemoved(Player player);

    void onWaitingListChanged(Vector waitingList);
}
