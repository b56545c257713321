package app.tournament;

/**
 * Receives exception traces; ExceptionTracer holds the one in use.
 */
public interface TraceListener {
}
