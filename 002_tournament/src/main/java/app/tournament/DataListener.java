package app.tournament;

/**
 * Receives data pushed by the server, e.g. a snapshot image.
 */
public interface DataListener {
    void onData(byte[] data);
}
