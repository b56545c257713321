package app.tournament;

/**
 * A contact as a row of the invite list: a check box with its text, in a panel (the row).
 */
public final class ContactItem {
    public final Contact contact;
    public final ActionDialog checkbox;
    public final Frame view;

    public ContactItem(Contact contact) {
        this.contact = contact;
        checkbox = new ActionDialog(displayText());
        // The row takes the focus; choosing it toggles the box.
        checkbox.setFocusable(false);
        view = new Panel(checkbox);
    }

    public String displayText() {
        return contact.name.length() == 0 ? contact.phone : contact.name + " " + contact.phone;
    }

    /** The text the list's filter searches. */
    public String toString() {
        return displayText();
    }
}
