package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Reads cloud messages as GcmBroadcastReceiver hands them on: a pushed message carries
 * "message_type" only when it is not a plain message ("send_error", "deleted_messages").
 */
public final class CloudMessaging {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static CloudMessaging instance;

    private CloudMessaging() {
    }

    /** The one instance of the process; reading messages needs nothing from the context. */
    public static synchronized CloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new CloudMessaging();
        }
        return instance;
    }

    /** "gcm" for a plain message, the given type for others, null for an intent that is no message. */
    public static String getMessageType(Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return (type != null) ? type : "gcm";
    }
}
