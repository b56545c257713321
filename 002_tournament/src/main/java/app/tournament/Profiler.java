package app.tournament;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * The application as the device runs it: its version, opening a link, quitting.
 */
public final class Profiler {
    /** The MIDlet-Version of the application. */
    public static String getAppVersion() {
        String v = Platform.getAppProperty("MIDlet-Version");
        return v == null ? "" : v;
    }

    /** Asks the device to open the URL; with exit the application then quits. */
    public static void openUrl(String url, boolean exit) {
        try {
            if (Platform.midlet.platformRequest(url) || exit) {
                exit();
            }
        } catch (ConnectionNotFoundException e) {
            AppLog.get().error("Can't open " + url + ": " + e);
        }
    }

    public static void exit() {
        Platform.midlet.notifyDestroyed();
    }
}
