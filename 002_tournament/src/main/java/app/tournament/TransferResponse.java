package app.tournament;

/**
 * The answer to a JM transfer: code 12 means done, otherwise message tells why not.
 */
public final class TransferResponse {
    public int code;
    public String message;
}
