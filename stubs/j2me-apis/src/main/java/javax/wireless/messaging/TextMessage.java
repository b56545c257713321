/*
 * Stand-in for JSR-120's javax.wireless.messaging.TextMessage (see Message): a text message.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
