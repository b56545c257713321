/*
 * Minimal three-level logging contract for plain text messages; BufferedLogger implements it.
 */
package app.tournament;

public interface LogSink {
    void debug(String msg);

    void error(String msg);

    void info(String msg);
}
