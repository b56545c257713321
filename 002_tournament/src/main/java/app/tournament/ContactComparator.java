package app.tournament;

/**
 * Orders contact rows by name, then number, ignoring case.
 */
final class ContactComparator implements ObjectComparator {

    /** Made for the screen that sorts its rows (nothing of it is needed). */
    ContactComparator(InviteFriendsScreen screen) {
    }

    public int compare(Object first, Object second) {
        return ((ContactItem) first).displayText().toLowerCase().compareTo(((ContactItem) second).displayText().toLowerCase());
    }
}
