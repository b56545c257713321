/*
 * Base for trace listeners that holds three state flags (closed, debug mode, enabled), all false
 * at construction.
 */
package app.tournament;

public abstract class AbstractTraceListener implements TraceListener, TraceOutput, TraceSink {
    protected boolean closed = false;
    protected boolean debugMode = false;
    protected boolean enabled = false;
}
