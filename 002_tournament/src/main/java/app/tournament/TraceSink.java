/*
 * Interface with no methods that AbstractTraceListener implements alongside TraceListener and
 * TraceOutput.
 */
package app.tournament;

public interface TraceSink {
}
