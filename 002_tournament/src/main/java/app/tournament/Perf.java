package app.tournament;

/**
 * Measures how long a piece of work takes: start, stop, then mark logs the time with a name.
 */
public final class Perf {
    private static long started;
    private static long elapsed;

    public static void start() {
        started = System.currentTimeMillis();
    }

    public static void stop() {
        elapsed = System.currentTimeMillis() - started;
    }

    public static void mark(String name) {
        AppLog.get().debug("perf " + name + ": " + elapsed + " ms");
    }
}
