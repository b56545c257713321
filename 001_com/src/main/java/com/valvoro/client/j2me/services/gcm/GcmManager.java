package com.valvoro.client.j2me.services.gcm;

/**
 * Hands the client the push registration id that GcmBroadcastReceiver receives. The listener set
 * here from the start keeps the id in registrationId.
 */
public final class GcmManager {

    public interface RegistrationIdListener {
        void onRegistrationIdReceived(String registrationId);
    }

    /** The last registration id received, or null while none has come. */
    public static volatile String registrationId;

    public static RegistrationIdListener registrationIdListener = new RegistrationIdListener() {
        @Override
        public void onRegistrationIdReceived(String id) {
            registrationId = id;
        }
    };

    private GcmManager() {
    }
}
