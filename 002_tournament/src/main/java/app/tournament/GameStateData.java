/*
 * Holds a saved game state's fields and has no behaviour of its own.
 */
package app.tournament;

/**
 * The fields of a saved game state (SavedState.data), as BackgammonGameLogic reads them.
 */
public final class GameStateData {
    /**
     * Boxed types let any field be null, and unboxing a null Integer or Boolean throws
     * NullPointerException, so readers check first.
     */
    public Integer state;
    public Integer subState;
    public Integer gameType;
    public Integer activeColor;
    public Integer doubleOwner;
    public Integer turnNumber;
    public Integer usedMoves;
    public Integer doubleCount;
    public Integer extraValue;
    public Boolean turnFlag;
    public Boolean extraFlag;
    public byte[] dice;
    public byte[] points;
    public byte[] borneOff;
    public byte[] diceState;
    public byte[] rawData;
    public MatchPlayerInfo matchPlayer;
    public PlaceInfo[] places;
}
