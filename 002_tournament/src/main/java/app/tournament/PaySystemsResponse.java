package app.tournament;

/**
 * The status of a pay-system list: code 1 means the list is valid, otherwise message tells why
 * not.
 */
public final class PaySystemsResponse {
    public int code;
    public String message;
}
