/*
 * Stand-in for JSR-75's javax.microedition.pim.PIM (the phone book, which MicroEmulator lacks):
 * it opens the contact list of a plain text file, one entry a line, "name;phone;phone...", '#'
 * starting a comment. The file is the one the system property pim.contacts names, else the
 * sample contacts.txt shipped beside this class.
 */
package javax.microedition.pim;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static final PIM instance = new PIM();

    private PIM() {
    }

    public static PIM getInstance() {
        return instance;
    }

    /** The contact list as the file holds it now; other lists are not offered. */
    public PIMList openPIMList(int type, int mode) throws PIMException {
        if (type != CONTACT_LIST) {
            throw new PIMException("no list of type " + type);
        }
        String path = System.getProperty("pim.contacts");
        try {
            InputStream in = path == null ? PIM.class.getResourceAsStream("contacts.txt") : new FileInputStream(path);
            if (in == null) {
                throw new IOException("no contacts.txt");
            }
            try {
                return new PhoneBook(read(new InputStreamReader(in, "UTF-8")));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException("the phone book can't be read: " + e.getMessage());
        }
    }

    private static String read(Reader reader) throws IOException {
        StringBuffer text = new StringBuffer();
        for (int c = reader.read(); c >= 0; c = reader.read()) {
            text.append((char) c);
        }
        return text.toString();
    }
}
