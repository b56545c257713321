package app.tournament;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The texts of the current language. A text holds _keys that are replaced by their translations;
 * unknown keys stay as they are.
 */
public final class Strings {
    private static final Hashtable texts = new Hashtable();

    /** Starts from no texts; langCodes are the languages that load may be given. */
    public static void init(String[] langCodes) {
        texts.clear();
    }

    /**
     * Reads a lang.irf record: "lang", the display name, an int count, then UTF key and text pairs.
     * They are laid over the texts already loaded, so English stays for keys a language lacks.
     */
    public static void load(DataInputStream is, String code) {
        try {
            is.readUTF();
            is.readUTF();
            int n = is.readInt();
            for (int i = 0; i < n; i++) {
                String key = is.readUTF();
                texts.put(key, is.readUTF());
            }
        } catch (IOException e) {
            AppLog.get().error("Can't read language " + code + ": " + e);
        }
    }

    /** Replaces every known _key inside the text, e.g. "_err: _mycountry" or "_table ". */
    public static String get(String text) {
        if (text == null || text.indexOf('_') < 0) {
            return text;
        }
        StringBuffer out = new StringBuffer();
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            int end = i + 1;
            if (c == '_') {
                while (end < n && isKeyChar(text.charAt(end))) {
                    end++;
                }
                Object t = texts.get(text.substring(i, end));
                if (t != null) {
                    out.append((String) t);
                    i = end;
                    continue;
                }
            }
            out.append(text.substring(i, end));
            i = end;
        }
        return out.toString();
    }

    private static boolean isKeyChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }
}
