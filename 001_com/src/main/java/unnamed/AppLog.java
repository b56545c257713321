package unnamed;

import android.util.Log;

/**
 * Static logging facade that forwards messages to a {@link LoggerDelegate} when present,
 * otherwise to the Android log, and always to the configured {@link Logger}.
 */
@Deprecated
public final class AppLog {
    /** The static delegate instance */
    private static volatile Logger delegate;

    static {
        delegate = new DefaultLogger();
    }

    /**
     * Levels run 0 verbose, 1 info, 2 warning, 3 error; with no Logger set, the Android log
     * fallback is suppressed.
     */
    private static boolean isLoggable(final int level) {
        return delegate != null && delegate.getLevel() <= level;
    }

    public static void setLogger(final Logger del) {
        delegate = del;
    }

    /** Log an error with an optional attached object. */
    public static void logError(final String msg, final Object attachment) {
        LoggerDelegate loggerDelegate = LoggerDelegate.getInstance();
        if (loggerDelegate != null) {
            loggerDelegate.logError(msg, attachment);
        } else if (isLoggable(3)) {
            String m = msg;
            // The attached object goes only to the delegate or the Android log; Logger receives
            // msg alone.
            if (attachment != null) {
                m += ":" + attachment;
            }

            Log.e(LogTag.TAG.get(), m);
        }
        // Read the volatile field once so a concurrent setLogger(null) cannot null it between
        // check and call. Logger gets every message, whether or not a LoggerDelegate handled it.
        Logger logger = delegate;
        if (logger != null) {
            logger.error(msg);
        }
    }

    public static Logger getLogger() {
        return delegate;
    }

    public static void logInfo(final String msg) {
        LoggerDelegate loggerDelegate = LoggerDelegate.getInstance();
        if (loggerDelegate != null) {
            loggerDelegate.logInfo(msg);
        } else if (isLoggable(1)) {
            Log.i(LogTag.TAG.get(), msg);
        }
        Logger logger = delegate;
        if (logger != null) {
            logger.info(msg);
        }
    }

    public static void logVerbose(final String msg) {
        LoggerDelegate loggerDelegate = LoggerDelegate.getInstance();
        if (loggerDelegate != null) {
            loggerDelegate.logVerbose(msg);
        } else if (isLoggable(0)) {
            Log.v(LogTag.TAG.get(), msg);
        }
        Logger logger = delegate;
        if (logger != null) {
            logger.verbose(msg);
        }
    }

    public static void logWarning(final String msg) {
        LoggerDelegate loggerDelegate = LoggerDelegate.getInstance();
        if (loggerDelegate != null) {
            loggerDelegate.logWarning(msg);
        } else if (isLoggable(2)) {
            Log.w(LogTag.TAG.get(), msg);
        }
        Logger logger = delegate;
        if (logger != null) {
            logger.warning(msg);
        }
    }
}
