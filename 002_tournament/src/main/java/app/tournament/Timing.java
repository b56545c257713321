package app.tournament;

/**
 * Client-wide settings and constant values.
 */
public final class Timing {
    /** Milliseconds a request waits for its reply before it fails as timed out. */
    public static int timeout = 30000;
}
