/*
 * Stand-in for JSR-75's javax.microedition.pim.PIMList (see PIM): a list of the phone book.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    void close() throws PIMException;
}
