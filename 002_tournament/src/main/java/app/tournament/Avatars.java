package app.tournament;

/**
 * The players' pictures. The server sends none and the client ships none, so a player has no
 * picture and is shown by name alone.
 */
public final class Avatars {

    /** The picture of the player, or null when there is none. */
    public static Event getIcon(long userId) {
        return null;
    }
}
