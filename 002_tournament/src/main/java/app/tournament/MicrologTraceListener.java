/*
 * Trace listener that writes through a microlog Logger looked up by name. The level text is
 * matched case-insensitively against microlog level names. ExceptionTracer builds one with
 * "exceptionTrace" and "ERROR".
 */
package app.tournament;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class MicrologTraceListener extends AbstractTraceListener {
    private final Level level;
    private final Logger logger;

    public MicrologTraceListener(String loggerName, String level) {
        this.logger = LoggerFactory.getLogger(loggerName);
        // Any text that matches no known level, including null, falls through to ERROR.
        if ("DEBUG".equalsIgnoreCase(level)) {
            this.level = Level.DEBUG;
        } else if ("ERROR".equalsIgnoreCase(level)) {
            this.level = Level.ERROR;
        } else if ("FATAL".equalsIgnoreCase(level)) {
            this.level = Level.FATAL;
        } else if ("INFO".equalsIgnoreCase(level)) {
            this.level = Level.INFO;
        } else if ("TRACE".equalsIgnoreCase(level)) {
            this.level = Level.TRACE;
        } else if ("WARN".equalsIgnoreCase(level)) {
            this.level = Level.WARN;
        } else if ("WARN".equalsIgnoreCase(level)) {
            this.level = Level.WARN;
        } else {
            this.level = Level.ERROR;
        }
    }
}
