package app.tournament;

/**
 * Where trace text goes; the fallback listener of ExceptionTracer.
 */
public interface TraceOutput {
}
