/*
 * Holds the process-wide exception trace listener, chosen once when the class loads. The static
 * initializer tries three listeners in order, a class loaded by name, then microlog, then standard
 * output, and keeps the first one that builds without throwing. setTraceListener can later replace
 * that choice. fallbackListener is always a standard-output listener.
 */
package app.tournament;

public final class ExceptionTracer {
    private static int traceEnabled = 1;
    private static TraceSink traceSink = null;
    private static TraceListener traceListener = null;
    private static TraceOutput fallbackListener;

    static {
        fallbackListener = null;
        fallbackListener = new StdoutTraceListener();
        try {
            // Needs a public no-argument constructor. If the class is absent, fails to build or is
            // not a TraceListener, the exception is swallowed and traceListener stays null, so the
            // next option is tried.
            Class customListener = Class.forName("net.sf.jarrut.generated.ExceptionTraceListener");
            Object listener = customListener.newInstance();
            System.out.println("*** using custom exception listener for exception stack traces ***");
            traceListener = (TraceListener) listener;
        } catch (Throwable th) {
        }
        if (traceListener == null) {
            try {
                // Uses the logger name "exceptionTrace" at ERROR level; any failure here moves on
                // to standard output.
                traceListener = new MicrologTraceListener("exceptionTrace", "ERROR");
                System.out.println("*** using microlog for exception stack traces ***");
            } catch (Throwable th3) {
            }
        }
        if (traceListener == null) {
            traceListener = new StdoutTraceListener();
            System.out.println("*** using System.out for exception stack traces ***");
        }
    }

    public static void disableTrace() {
        // Sets the flag to 0; nothing in this class sets it back to 1.
        traceEnabled = 0;
    }

    public static void setTraceListener(TraceListener listener) {
        traceListener = listener;
    }
}
