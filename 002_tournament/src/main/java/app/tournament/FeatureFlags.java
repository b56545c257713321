/*
 * Keeps small values in RMS record stores, where each record holds a UTF name "version/key", then
 * the value's length as an int, then the value's bytes. The load and save methods scan every
 * record of the store for that name. The typed getters and setters and the text settings build on
 * those two methods. The readAll method returns a whole store as a table keyed without the
 * version. Errors are logged rather than thrown, so a read error falls back to the caller's
 * default.
 */
package app.tournament;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Settings kept in RMS record stores: one record per version and key, holding the key and the
 * value's bytes.
 */
public final class FeatureFlags {
    /** Switches of client features, e.g. "1fxmove"; handle sets them. */
    public static final String flags = "flags";
    /** Display and play settings common to all tables. */
    public static final String commonStore = "common";
    /**
     * The store for the language and for the offered update's version and URL, always saved under
     * version "1.0.0".
     */
    private static final String clientStore = "client";

    public static String readSavedLanguage() {
        return text("lang", "en");
    }

    public static void saveLanguage(String lang) {
        save(clientStore, "1.0.0", "lang", lang.getBytes());
    }

    /** The version of the update offered last, or "". */
    public static String getStoredVersion() {
        return text("updateversion", "");
    }

    public static void setStoredVersion(String version) {
        save(clientStore, "1.0.0", "updateversion", version.getBytes());
    }

    public static String getStoredUrl() {
        return text("updateurl", "");
    }

    public static void setStoredUrl(String url) {
        save(clientStore, "1.0.0", "updateurl", url.getBytes());
    }

    /**
     * Both getBytes when saving and new String here use the platform default encoding, so the text
     * reads back as it was saved; a missing key or a read error gives def.
     */
    private static String text(String key, String def) {
        byte[] v = load(clientStore, "1.0.0", key);
        return v == null ? def : new String(v);
    }

    /** The feature switches as they are stored, by key. */
    public static Hashtable initFeatures() {
        return readAll(flags);
    }

    /** The common settings as they are stored, by key. */
    public static Hashtable getSettings() {
        return readAll(commonStore);
    }

    /** Takes "key=true" or "key=false" lines and stores them as feature switches. */
    public static void handle(String text) {
        // Lines are split at '\n' and trimmed, which also drops a trailing '\r'. A line with no
        // '=' or starting with '=' is skipped, and any value other than "true" stores false. For
        // example, "1fxmove = true\nx=1" stores 1fxmove true and x false.
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int eq = line.indexOf('=');
            if (eq > 0) {
                setBoolean(flags, "1.0.0", line.substring(0, eq).trim(), "true".equals(line.substring(eq + 1).trim()), true);
            }
            start = end + 1;
        }
    }

    public static boolean getBoolean(String store, String version, String key, boolean def, boolean user) {
        byte[] v = load(store, version, key);
        // The value is true when its first byte is not 0; a missing or empty value gives def.
        return v == null || v.length == 0 ? def : v[0] != 0;
    }

    public static void setBoolean(String store, String version, String key, boolean value, boolean user) {
        save(store, version, key, new byte[]{(byte) (value ? 1 : 0)});
    }

    public static int getInt(String store, String version, String key, int def) {
        byte[] v = load(store, version, key);
        // Only a 4-byte value is read, high byte first; for example, bytes 0, 0, 1, 44 give 300.
        // Any other length gives def.
        if (v == null || v.length != 4) {
            return def;
        }
        return ((v[0] & 0xff) << 24) | ((v[1] & 0xff) << 16) | ((v[2] & 0xff) << 8) | (v[3] & 0xff);
    }

    public static void setInt(String store, String version, String key, int value) {
        // Writes the int high byte first, so 300 becomes 0, 0, 1, 44, the order getInt expects.
        save(store, version, key, new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /** The stored bytes, or null when the key was never saved or the store can't be read. */
    public static synchronized byte[] load(String store, String version, String key) {
        // Opening with create set to true makes an empty store when none exists. The first record
        // whose name matches wins, and on an exception the method logs it and returns null.
        // Because load and save are synchronized, a scan here cannot run while this class is
        // writing.
        String name = version + "/" + key;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, true);
            RecordEnumeration en = rs.enumerateRecords(null, null, false);
            while (en.hasNextElement()) {
                DataInputStream is = new DataInputStream(new ByteArrayInputStream(en.nextRecord()));
                if (is.readUTF().equals(name)) {
                    byte[] value = new byte[is.readInt()];
                    is.readFully(value);
                    return value;
                }
            }
        } catch (Exception e) {
            AppLog.get().error("Can't read " + name + " from " + store + ": " + e);
        } finally {
            close(rs);
        }
        return null;
    }

    public static synchronized void save(String store, String version, String key, byte[] value) {
        String name = version + "/" + key;
        RecordStore rs = null;
        try {
            // The record is built before the store is opened, so a failure while encoding leaves
            // the store untouched.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bytes);
            os.writeUTF(name);
            os.writeInt(value.length);
            os.write(value);
            byte[] record = bytes.toByteArray();
            rs = RecordStore.openRecordStore(store, true);
            RecordEnumeration en = rs.enumerateRecords(null, null, false);
            while (en.hasNextElement()) {
                int id = en.nextRecordId();
                // The first record with the same name is overwritten in place and the method
                // returns, with finally still closing the store. When no record matches, the new
                // one is appended, so saving a key twice keeps a single record.
                if (new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))).readUTF().equals(name)) {
                    rs.setRecord(id, record, 0, record.length);
                    return;
                }
            }
            rs.addRecord(record, 0, record.length);
        } catch (Exception e) {
            AppLog.get().error("Can't save " + name + " to " + store + ": " + e);
        } finally {
            close(rs);
        }
    }

    private static Hashtable readAll(String store) {
        Hashtable all = new Hashtable();
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, true);
            RecordEnumeration en = rs.enumerateRecords(null, null, false);
            while (en.hasNextElement()) {
                DataInputStream is = new DataInputStream(new ByteArrayInputStream(en.nextRecord()));
                String name = is.readUTF();
                byte[] value = new byte[is.readInt()];
                is.readFully(value);
                // Everything up to the first '/' is dropped, so the same key saved under two
                // versions lands on one entry, and the record read later replaces the earlier one.
                all.put(name.substring(name.indexOf('/') + 1), value);
            }
        } catch (Exception e) {
            AppLog.get().error("Can't read " + store + ": " + e);
        } finally {
            close(rs);
        }
        return all;
    }

    /**
     * Close errors are swallowed so that they don't replace the result or the error already
     * logged.
     */
    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
