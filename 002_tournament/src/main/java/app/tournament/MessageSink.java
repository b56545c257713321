package app.tournament;

/**
 * Takes an envelope to the server for the service of the handler that sends it.
 */
public interface MessageSink {

    void send(MessageHandler handler, byte[] envelope);
}
