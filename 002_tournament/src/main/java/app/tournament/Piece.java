/*
 * Holds a checker's index, colour, king flag and a name, where the name starts as an empty string.
 */
package app.tournament;

public final class Piece implements Counter {
    public String name;
    int index;
    byte color;
    private boolean king;

    public Piece(int index, byte color, boolean king) {
        this.color = color;
        this.index = index;
        this.name = "";
        this.king = king;
    }

    /**
     * The Counter count is the stored index, not a number of checkers.
     */
    @Override
    public final int count() {
        return index;
    }

    public final void setColor(byte color) {
        this.color = color;
    }

    public final boolean getKing() {
        return king;
    }

    public final byte getColor() {
        return color;
    }

}
