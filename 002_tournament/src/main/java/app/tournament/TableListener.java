package app.tournament;

import java.util.Vector;

/**
 * Told of the waiting list of a table.
 */
public interface TableListener {
    void onPlayerAdded(PlayerInfo2 player);

    void onPlayerRemoved(PlayerInfo2 player);

    void onWaitingListChanged(Vector waitingList);
}
