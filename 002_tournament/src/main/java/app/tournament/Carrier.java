package app.tournament;

/**
 * A mobile carrier of an SMS pay system: its id and its name as shown to the user.
 */
public final class Carrier {
    public final String id;
    public final String name;

    public Carrier(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
