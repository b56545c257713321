/*
 * Stand-in for JSR-75's javax.microedition.pim.ContactList (see PIM): the list of contacts.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
