/*
 * Holds the string key that identifies the backgammon game type.
 */
package app.tournament;

public final class GameType
{
    public static final String BACKGAMMON = "backgammon";
}
