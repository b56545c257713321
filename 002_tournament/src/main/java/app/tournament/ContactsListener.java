package app.tournament;

/**
 * Receives the contacts read from the phone book (an ObjectList of Contact).
 */
public interface ContactsListener {
    void contactsLoaded(ObjectList contacts);
}
