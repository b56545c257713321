package app.tournament;

import java.util.Enumeration;

import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

/**
 * Reads the phone book (JSR-75 PIM) on a thread of its own: one Contact per phone number of each
 * entry goes into the list. Then the progress window closes and the listener gets the list, under
 * the client lock; a phone book that can't be read leaves it as it got so far.
 */
final class ContactsLoader extends Thread {

    private final LogSink logger;
    private final ObjectList contacts;
    private final ContactsListener listener;

    ContactsLoader(LogSink logger, ObjectList contacts, ContactsListener listener) {
        this.logger = logger;
        this.contacts = contacts;
        this.listener = listener;
    }

    public void run() {
        try {
            ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            try {
                for (Enumeration e = list.items(); e.hasMoreElements();) {
                    javax.microedition.pim.Contact entry = (javax.microedition.pim.Contact) e.nextElement();
                    int field = javax.microedition.pim.Contact.FORMATTED_NAME;
                    String name = entry.countValues(field) > 0 ? entry.getString(field, 0) : "";
                    for (int i = 0; i < entry.countValues(javax.microedition.pim.Contact.TEL); i++) {
                        contacts.add(new Contact(name, entry.getString(javax.microedition.pim.Contact.TEL, i)));
                    }
                }
            } finally {
                list.close();
            }
        } catch (Exception e) {
            logger.error("the phone book can't be read: " + e);
        }
        synchronized (ClientLock.getLock()) {
            ScreenRegistry.close(1, true);
            listener.contactsLoaded(contacts);
        }
    }
}
