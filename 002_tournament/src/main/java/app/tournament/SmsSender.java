package app.tournament;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message (JSR-120 WMA) on a thread of its own, as sending may block or ask the
 * user; the callback hears how it went.
 */
public final class SmsSender {

    public static void send(final String text, final String number, final SmsCallback callback) {
        new Thread() {
            public void run() {
                Exception failure = null;
                try {
                    MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
                    try {
                        TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                        message.setPayloadText(text);
                        connection.send(message);
                    } finally {
                        connection.close();
                    }
                } catch (Exception e) {
                    failure = e;
                }
                callback.finished(failure);
            }
        }.start();
    }
}
