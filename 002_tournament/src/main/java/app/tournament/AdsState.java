package app.tournament;

/**
 * Whether the player has bought the client without ads; nothing in this client sells that.
 */
public final class AdsState {
    public static boolean isAdFree() {
        return false;
    }
}
