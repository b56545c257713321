package app.tournament;

/**
 * A service's end of the connection: it reads the service's envelopes from the server and sends
 * through its sender.
 */
public abstract class Connector implements MessageHandler {

    public final MessageSink sender;

    protected Connector(MessageSink sender) {
        this.sender = sender;
    }
}
