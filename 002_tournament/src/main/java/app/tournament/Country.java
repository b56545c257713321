package app.tournament;

/**
 * A country: its code and its name as shown to the user.
 */
public final class Country {

    public String code;
    public String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
