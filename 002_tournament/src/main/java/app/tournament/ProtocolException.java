package app.tournament;

import java.io.IOException;

/**
 * A server message that cannot be read: cut short, badly encoded or lacking a required field.
 */
public class ProtocolException extends IOException {

    public ProtocolException(String message) {
        super(message);
    }

    public static ProtocolException malformed() {
        return new ProtocolException("malformed message");
    }

    public static ProtocolException missingField() {
        return new ProtocolException("required field missing");
    }

    public static ProtocolException truncatedMessage() {
        return new ProtocolException("truncated message");
    }
}
