package app.tournament;

/**
 * A player in a list: the name (and what is known of him) with the player's id as its id.
 */
public final class PlayerEntry extends Label {
    private final String name;

    public PlayerEntry(String name, long id) {
        this(name, id, null);
    }

    public PlayerEntry(String name, long id, String detail) {
        super(detail == null ? name : name + " " + detail);
        this.name = name;
        setId((int) id);
        focusable = true;
    }

    public String getName() {
        return name;
    }
}
