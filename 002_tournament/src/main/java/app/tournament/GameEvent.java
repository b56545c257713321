package app.tournament;

/**
 * Data record for table and game events. Which fields are filled depends on eventType, and boxed
 * fields may be null.
 */
public final class GameEvent {
    
    public int eventType;

    public Long tableId;

    public String message;

    public SessionParameter gameOptions;

    public SessionInfo seat;

    public Integer placeNumber;

    public ActionEvent tableSettings;

    public PlayerResult[] results;

    public byte[] data;

    public Integer score;

    public String text;

    public int timeLimit;

    public Long stake;

    public SessionInfo[] seats;

    public PlayerInfo2 tableInfo;

    public boolean rated;

    public boolean spectator;

	public Long balance;

	public Long startTime;

    public Integer matchLength;

    public Boolean accepted;

    public SavedState playerInfo;

    public String login;

	public Long endTime;

    public Integer rank;

    public Integer rating;

    @Override
    public final String toString() {
        StringBuffer ret = new StringBuffer("GameEvent: ");
        String evt;
        // Only types -8 to -1 have names; others print their number. PlaceNumber is appended only
        // when set.
        switch (eventType) {
            case -8: evt = "COME_UP_SPECTATOR_RESPONSE"; break;
            case -7: evt = "PLAYED_GAME_LIST_RESPONSE"; break;
            case -6: evt = "SPECTATOR_READY_RESPONSE"; break;
            case -5: evt = "CREATE_TABLE_RESPONSE"; break;
            case -4: evt = "TABLES_LIST_RESPONSE"; break;
            case -3: evt = "LEAVE_SPECTATOR_RESPONSE"; break;
            case -2: evt = "STANDUP_SPECTATOR_RESPONSE"; break;
            case -1: evt = "SITDOWN_SPECTATOR_RESPONSE"; break;
            default: evt = "Event type: " + eventType; break;
        }

        ret.append(evt);
        if( placeNumber != null ){
            ret.append("  PlaceNumber = ").append(placeNumber);
        }
        return ret.toString();
    }
}
