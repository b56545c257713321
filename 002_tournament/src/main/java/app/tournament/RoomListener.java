package app.tournament;

/**
 * Receiver for decoded room management messages.
 */
public interface RoomListener {

    /**
     * A room's summary record. Null fields indicate the field was not present
     * in the update.
     */
    void onRoomInfo(int id, String name, Long startedAt, String owner, NamedValue[] props, Boolean secured, Integer playerCount);

    /** Room state update. */
    void onRoomState(int id, Boolean secured, String owner);

    /**
     * Fired for every close message; its field 1 is read but not passed on.
     */
    void onRoomClosed();
}
