package app.tournament;

/**
 * One seat of an open table: who sits there, his money, marks and clocks, and his statistics.
 */
public final class Seat {
    public final int placeNumber;
    public final AbstractTable table;
    public String name = "";
    public long playerId = Timing.DEFAULT_ID;
    /** The player sitting here; null while the seat is free. */
    public Player player;
    public boolean sitout;
    public boolean spectator;
    public int spectatorStatus;
    public long balance;
    public long buyin;
    public Long stack;
    public boolean rebuyRequested;
    public int rebuyTimeout;
    public long rebuyDeadline;
    /** 0 free, 1 seated, 2 playing. */
    public int seatState;
    public int playStatus;
    public Piece piece;
    public boolean timerRunning;
    /** Which clock runs: 1 party time, 2 move time, 4 move overtime, 5 party overtime. */
    public int timerMode;
    public long lastUpdate;
    public long partyTime;
    public long moveTime;
    public long moveOvertime;
    public long partyOvertime;
    public long quorumProgress;
    public long timeoutTime;
    /** The text shown in the seat's bubble, e.g. "sitting out". */
    public String bubbleText;
    /** 2 ready, 3 left. */
    public int mark;
    public boolean onQueue;
    public boolean autoSleep;
    public int role;
    public NetResponseData stats;

    public Seat(int placeNumber, AbstractTable table) {
        this.placeNumber = placeNumber;
        this.table = table;
    }

    public void setState(int state) {
        seatState = state;
        playStatus = state;
    }

    /** Seats a player (id above 0) or frees the seat; a new player's statistics are asked for. */
    public void setPlayerId(long id) {
        boolean changed = id != playerId;
        playerId = id;
        if (id <= 0) {
            player = null;
            stats = null;
            return;
        }
        player = new Player();
        player.name = name;
        player.id = new Long(id);
        if (changed) {
            Object kind = table.tableInfo == null ? null : SessionParams.getValue(table.tableInfo.params, "gtype");
            StatsSender.enqueue(this, id, kind instanceof Integer ? ((Integer) kind).intValue() : 0);
        }
    }

    public void setLabel(String text, int color) {
        bubbleText = text;
    }

    /** Takes the label and the ready mark off the seat. */
    public void clearPlayer() {
        bubbleText = null;
        mark = 0;
    }

    public void setReady() {
        mark = 2;
        onQueue = true;
    }

    /** Stops the clocks. */
    public void reset() {
        timerMode = 0;
        partyTime = moveTime = moveOvertime = partyOvertime = 0;
        timeoutTime = 0;
        quorumProgress = 0;
    }

    public boolean isFree() {
        return player == null && name.length() == 0;
    }

    public void setQuorumTime(long time) {
        quorumProgress = time;
    }

    public void setTimer(long time) {
        quorumProgress = time;
    }

    public void setClock(long time) {
        partyTime = time;
        run(1);
    }

    public void setPauseTime(long time) {
        moveOvertime = time;
        run(4);
    }

    public void setTurnTime(long time) {
        moveTime = time;
        run(2);
    }

    public void setPartyTime(long time) {
        partyTime = time;
    }

    public void setMoveTime(long time) {
        moveTime = time;
    }

    public void setTimeout(long time) {
        timeoutTime = time;
    }

    public void startTimer() {
        run(partyTime > 0 ? 1 : 2);
    }

    private void run(int mode) {
        timerMode = mode;
        lastUpdate = System.currentTimeMillis();
    }

    /** The name, cut with ".." to fit width. */
    public String getDisplayName(Painter font, int width) {
        String text = name;
        if (font.stringWidth(text) <= width) {
            return text;
        }
        while (text.length() > 1 && font.stringWidth(text + "..") > width) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "..";
    }
}
