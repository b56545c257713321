package app.tournament;

/**
 * The client's one logger.
 */
public final class AppLog {
    private static final BufferedLogger logger = new BufferedLogger();

    public static BufferedLogger get() {
        return logger;
    }

    /** Whether screens show their actions as buttons too: on a touch screen, where keys are few. */
    public static boolean inlineButtons() {
        return Timing.isTouch();
    }
}
