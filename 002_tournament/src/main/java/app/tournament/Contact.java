package app.tournament;

/**
 * One phone number of a phone-book entry, with the entry's name.
 */
public final class Contact {
    public final String name;
    public final String phone;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
