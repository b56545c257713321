/*
 * Checks AppLog's routing with a Sink that serves as both the Logger and the LoggerDelegate and
 * records each call as a letter followed by its text. The sink helper installs a fresh Sink as the
 * logger and clears the delegate, so each test starts with only the Logger path active. A second
 * test checks that a RateLimiter grants 60 acquisitions, refuses the 61st, and reports that
 * refusal as one warning.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    /** Records what reaches it as Logger (upper case) and as LoggerDelegate (lower case). */
    static class Sink extends LoggerDelegate implements Logger {
        final StringBuilder got = new StringBuilder();
        /**
         * Level 2 is warning, so verbose and info messages are kept out of the Android log.
         */
        public int getLevel() { return 2; }
        public void error(String m) { got.append("E" + m); }
        public void info(String m) { got.append("I" + m); }
        public void verbose(String m) { got.append("V" + m); }
        public void warning(String m) { got.append("W" + m); }
        public void logError(String m, Object h) { got.append("e" + m + h); }
        public void logInfo(String m) { got.append("i" + m); }
        public void logVerbose(String m) { got.append("v" + m); }
        public void logWarning(String m) { got.append("w" + m); }
    }

    private Sink sink() {
        Sink s = new Sink();
        AppLog.setLogger(s);
        LoggerDelegate.setInstance(null);
        return s;
    }

    @Test
    public void routesByLevel() {
        Sink s = sink();
        AppLog.logVerbose("1");
        AppLog.logInfo("2");
        AppLog.logWarning("3");
        LoggerDelegate.setInstance(s);
        AppLog.logError("4", 5);
        // Trace: verbose "1" and info "2" reach only the Logger (V1 I2), and warning "3" reaches
        // the Logger (W3). Once the delegate is set, error "4" goes to logError with its
        // attachment 5 (e45) and then to the Logger (E4).
        assertEquals("V1I2W3e45E4", s.got.toString());
        // Only one Android log entry exists, the warning "3"; the error sent while the delegate
        // was set does not appear there.
        assertEquals(1, ShadowLog.getLogsForTag(LogTag.TAG.get()).size());
        assertEquals("3", ShadowLog.getLogsForTag(LogTag.TAG.get()).get(0).msg);
    }

    @Test
    public void rateLimiterRefusesPastBucket() {
        Sink s = sink();
        RateLimiter limiter = new RateLimiter("sends", (byte) 0);
        for (int i = 0; i < 60; i++) {
            assertTrue(limiter.tryAcquire());
        }
        assertFalse(limiter.tryAcquire());
        // The refusal reaches the Logger once, as a warning naming the limiter "sends".
        assertEquals("WExcessive sends detected; call ignored.", s.got.toString());
    }
}
