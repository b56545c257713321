package app.tournament;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An .irf resource file on the class path: an int record count, then per record its UTF code and
 * int length, then the records' bytes in that order.
 */
public final class ResourceFile {
    /** One code per record, in record order. */
    public final String[] codes;
    private final byte[][] records;

    public ResourceFile(String path) {
        try {
            InputStream in = ResourceFile.class.getResourceAsStream(path);
            if (in == null) {
                throw new IOException("missing");
            }
            DataInputStream is = new DataInputStream(in);
            try {
                int n = is.readInt();
                codes = new String[n];
                records = new byte[n][];
                for (int i = 0; i < n; i++) {
                    codes[i] = is.readUTF();
                    records[i] = new byte[is.readInt()];
                }
                for (int i = 0; i < n; i++) {
                    is.readFully(records[i]);
                }
            } finally {
                is.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Can't read " + path + ": " + e.getMessage());
        }
    }

    public DataInputStream open(int index) {
        return new DataInputStream(new ByteArrayInputStream(records[index]));
    }

    /** Opens the record with this code; an unknown code throws IllegalArgumentException. */
    public DataInputStream open(String code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                return open(i);
            }
        }
        throw new IllegalArgumentException("No resource " + code);
    }
}
