/*
 * Trace listener that holds System.out as its output stream. ExceptionTracer uses it as the
 * fallback listener and as the last choice for the main listener.
 */
package app.tournament;

import java.io.PrintStream;

public final class StdoutTraceListener extends AbstractTraceListener {
    private PrintStream out = System.out;
}
