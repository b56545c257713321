/*
 * Stand-in for JSR-120's javax.wireless.messaging.Message (SMS, which MicroEmulator lacks; the
 * connection is org.microemu.cldc.sms.Connection): a message to send.
 */
package javax.wireless.messaging;

public interface Message {
}
