package unnamed;

import android.util.Log;

/**
 * AppLog's Logger until another is set. Its level follows the Android log level set for the tag
 * (INFO unless set), and it keeps no messages: AppLog writes the Android log itself.
 */
final class DefaultLogger implements Logger {

    @Override
    public int getLevel() {
        String tag = LogTag.TAG.get();
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            return 0;
        }
        if (Log.isLoggable(tag, Log.INFO)) {
            return 1;
        }
        return Log.isLoggable(tag, Log.WARN) ? 2 : 3;
    }

    @Override
    public void error(String msg) {
    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void verbose(String msg) {
    }

    @Override
    public void warning(String msg) {
    }
}
