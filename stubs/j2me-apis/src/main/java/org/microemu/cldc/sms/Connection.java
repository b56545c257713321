/*
 * Stand-in for a phone's SMS sending (JSR-120 WMA, which MicroEmulator lacks), plugged into
 * MicroEmulator's Connector as its protocol "sms": Connector.open("sms://number") gives this
 * MessageConnection. A sent text is handed on to the outbox file the system property wma.outbox
 * names (else sms-outbox.txt in the temporary folder), one line a message: number, tab, text.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

public final class Connection implements ClosedConnection, MessageConnection {
    private final String number;

    public Connection() {
        this(null);
    }

    private Connection(String number) {
        this.number = number;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        String address = name.substring(name.indexOf("://") + 3);
        if (address.length() == 0) {
            throw new IOException("no number in " + name);
        }
        return new Connection(address);
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("no message type " + type);
        }
        return new Text();
    }

    public synchronized void send(Message message) throws IOException {
        String text = ((Text) message).text;
        if (text == null) {
            throw new IOException("no text to send");
        }
        String path = System.getProperty("wma.outbox", System.getProperty("java.io.tmpdir") + "/sms-outbox.txt");
        OutputStream out = new FileOutputStream(path, true);
        try {
            out.write((number + "\t" + text.replace('\n', ' ') + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String text;

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
