package unnamed;

/** A sink for AppLog's messages; its level (0 verbose, 1 info, 2 warning, 3 error) also gates the Android log. */
public interface Logger {
    int getLevel();

    void error(String msg);

    void info(String msg);

    void verbose(String msg);

    void warning(String msg);
}
