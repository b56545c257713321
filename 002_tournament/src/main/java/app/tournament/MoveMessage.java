package app.tournament;

/**
 * A move on a table: its type (roll, move, double, resign and their answers), the move history
 * of a checker move and the board's checksum after it.
 */
public final class MoveMessage {
    public int type;
    public byte[] data;
    public Integer point;
}
