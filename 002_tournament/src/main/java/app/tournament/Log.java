/*
 * Forwards each message, at the matching level, to the logger that AppLog.get returns.
 */
package app.tournament;

/**
 * Static shortcuts to the client's logger.
 */
public final class Log {
    public static void debug(String msg) {
        AppLog.get().debug(msg);
    }

    public static void info(String msg) {
        AppLog.get().info(msg);
    }

    public static void warning(String msg) {
        AppLog.get().warning(msg);
    }

    public static void error(String msg) {
        AppLog.get().error(msg);
    }
}
