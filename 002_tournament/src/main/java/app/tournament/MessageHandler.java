package app.tournament;

/**
 * Reads one envelope of a service: each field is one message kind holding its nested message.
 */
public interface MessageHandler {

    void decode(byte[] envelope) throws ProtocolException;
}
