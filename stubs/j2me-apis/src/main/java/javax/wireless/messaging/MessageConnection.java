/*
 * Stand-in for JSR-120's javax.wireless.messaging.MessageConnection (see Message): a connection
 * to a number, "sms://number", made by javax.microedition.io.Connector.
 */
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
