package app.tournament;

/**
 * Class MoveResult holds the piece of the side to move, the opponent's piece and a score
 */
final public class MoveResult implements Pair {
    /**
     * first() is the side's piece and second() the opponent's; score stays 0 until setScore, and
     * path is not set here.
     */
    private Piece firstPiece;
    private Piece secondPiece;
    int score;
    public int[] path;

    public MoveResult(Piece ownedPiece, Piece opponentPiece) {
        firstPiece = ownedPiece;
        secondPiece = opponentPiece;
    }

    @Override
    public final Object first() {
        return firstPiece;
    }

    public final void setScore(int value) {
        score = value;
    }

    @Override
    public final Object second() {
        return secondPiece;
    }

    public final int getScore() {
        return score;
    }

}
