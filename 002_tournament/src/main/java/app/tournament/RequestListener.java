package app.tournament;

/**
 * Told of a statistics request: sent, failed (timeout true when no reply came), and its reply.
 */
public interface RequestListener {
    void onOpen(Class request);

    void onFailure(Class request, boolean timeout);

    void onResponse(NetResponse response, NetResponseData data);
}
