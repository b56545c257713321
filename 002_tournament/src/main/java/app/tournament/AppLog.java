package app.tournament;

/**
 * The client's one logger.
 */
public final class AppLog {
    private static final BufferedLogger logger = new BufferedLogger();

    public static BufferedLogger get() {
        return logger;
    }
}
