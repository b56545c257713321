package unnamed;

/** Takes AppLog's messages in place of the Android log once set with setInstance. */
public abstract class LoggerDelegate {

    private static volatile LoggerDelegate instance;

    public static LoggerDelegate getInstance() {
        return instance;
    }

    public static void setInstance(LoggerDelegate delegate) {
        instance = delegate;
    }

    public abstract void logError(String msg, Object attachment);

    public abstract void logInfo(String msg);

    public abstract void logVerbose(String msg);

    public abstract void logWarning(String msg);
}
