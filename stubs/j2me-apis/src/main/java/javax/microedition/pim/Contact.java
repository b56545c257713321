/*
 * Stand-in for JSR-75's javax.microedition.pim.Contact (see PIM): a phone-book entry, with its
 * formatted name and its phone numbers.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int TEL = 115;
}
