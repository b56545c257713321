/*
 * Part of the stand-in for JSR-75 PIM (see PIM): the contact list read from the text, each entry
 * a Contact with its formatted name and its phone numbers.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps each trimmed line that is neither blank nor starting with '#' as an Entry: its first ';'
 * field is the name, its non-empty later fields the numbers.
 */
final class PhoneBook implements ContactList {
    private final Vector entries = new Vector();
    private boolean closed;

    PhoneBook(String text) {
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() > 0 && line.charAt(0) != '#') {
                entries.addElement(new Entry(line));
            }
        }
    }

    public Enumeration items() throws PIMException {
        if (closed) {
            throw new PIMException("the list is closed");
        }
        return entries.elements();
    }

    public void close() {
        closed = true;
    }

    private static final class Entry implements Contact {
        /** The name, then the numbers. */
        private final Vector values = new Vector();

        Entry(String line) {
            int start = 0;
            while (start <= line.length()) {
                int end = line.indexOf(';', start);
                if (end < 0) {
                    end = line.length();
                }
                String value = line.substring(start, end).trim();
                if (values.isEmpty() || value.length() > 0) {
                    values.addElement(value);
                }
                start = end + 1;
            }
        }

        /**
         * Other fields give 0 here; JSR-75 throws UnsupportedFieldException.
         */
        public int countValues(int field) {
            if (field == FORMATTED_NAME) {
                return ((String) values.elementAt(0)).length() > 0 ? 1 : 0;
            }
            return field == TEL ? values.size() - 1 : 0;
        }

        public String getString(int field, int index) {
            if (index < 0 || index >= countValues(field)) {
                throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
            }
            return (String) values.elementAt(field == TEL ? index + 1 : 0);
        }
    }
}
