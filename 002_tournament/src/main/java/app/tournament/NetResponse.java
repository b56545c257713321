package app.tournament;

/**
 * The outcome of a statistics request: code 1 means found.
 */
public final class NetResponse {
    public int code;
}
