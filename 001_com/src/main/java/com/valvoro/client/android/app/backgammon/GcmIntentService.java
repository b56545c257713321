/*
 * Handles push messages delivered through the wakeful receiver and turns them into status-bar
 * notifications. For every message type other than send errors and deleted messages, it shows a
 * notification only when the "msg" extra is non-empty and the "AppRunChecker" flag is false. A
 * notification can carry an avatar bitmap downloaded from a URL built from a string resource. It
 * can also carry a startup URL, which is saved to shared preferences. Each notification gets its
 * tag from a persisted counter, so successive pushes show as separate entries under one id. The
 * wake lock is released at the end of every handled intent.
 */
package com.valvoro.client.android.app.backgammon;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.valvoro.client.android.app.J2ABMIDletActivity;
import com.valvoro.client.android.app.R;

import java.io.Closeable;
import java.io.InputStream;
import java.net.URL;

import unnamed.CloudMessaging;
import unnamed.Notifications;

/**
 * This {@code IntentService} does the actual handling of the GCM message. {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial
 * wake lock for this service while the service does its work.
 */
public class GcmIntentService extends IntentService {

    /**
     * Log tag for the message and notification path; the other log calls pass a literal string.
     */
    public static final String tag = GcmIntentService.class.getSimpleName();

    private static final String TAG = "GcmIntentService";
    public static final String EXTRA_MESSAGE="msg";
    /**
     * Key in "gcm_shared_prefs" that holds the next notification tag number.
     */
    private static final String PROPERTY_PUSH_ID = "push_id";

    /**
     * The PUSH constant is fifth in NotificationGroup, so this is 4; reordering the enum changes
     * the id.
     */
    public static final int NOTIFICATION_ID = NotificationGroup.PUSH.ordinal();
    private NotificationManager mNotificationManager;
    Notifications.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
        Log.d("GcmIntentService", "constructor");
    }


    /**
     * Ordinals of these constants serve as notification ids, so their declaration order matters.
     */
    public enum NotificationGroup {
        APPLICATION,
        SYSTEM_INFO,
        DIALOG,
        CHAT,
        PUSH;
    }

    private static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("gcm_shared_prefs", Context.MODE_PRIVATE);
    }
    /**
     * Returns the stored value and then stores value+1, so the first call returns 0, the next
     * returns 1, and so on; commit writes synchronously before returning.
     */
    public static long getNextPushId(Context context) {
        SharedPreferences prefs = getGcmPreferences(context);
        long id = prefs.getLong(PROPERTY_PUSH_ID, 0);
        prefs.edit().putLong(PROPERTY_PUSH_ID, id+1).commit();
        return id;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("GcmIntentService", "onHandleIntent: " + intent);
        Bundle extras = intent.getExtras();
        // Called for its effect before the static getMessageType below; the returned instance is
        // not kept.
        CloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = CloudMessaging.getMessageType(intent);
        Log.d("GcmIntentService", "messageType: "+messageType);
        for (String key:extras.keySet()) {
            Log.d("GcmIntentService", key+" = \""+extras.get(key)+"\"");
        }
        // With no extras, nothing is shown, but the wake lock is still released below.
        if (!extras.isEmpty()) {
            /*
             * Filter messages based on message type. Since it is likely that GCM will be extended in the future with new message types, just ignore any message
             * types you're not interested in, or that you don't recognize.
             */
            if ("send_error".equals(messageType)) {
                // send errors are ignored
            } else if ("deleted_messages".equals(messageType)) {
                // deleted messages are ignored
            } else if ("gcm".equals(messageType)) {
                final String msg = extras.getString("msg");
                final String url = extras.getString("url");
                final String avatarId = extras.getString("avatarId");
                final String pushName = extras.getString("pushName");
                Log.i(tag, "Received: " + extras.getString("msg"));
                // Posting happens only when the message text is non-empty and the app is not
                // flagged as running, so pushes that arrive while that flag is true are dropped.
                if ((msg != null) && !msg.isEmpty() && !isApplicationRunning()) {
                    sendNotification(pushName, msg, url, avatarId);
                }
            } else {
                final String msg = extras.getString("msg");
                final String url = extras.getString("url");
                final String avatarId = extras.getString("avatarId");
                final String pushName = extras.getString("pushName");
                Log.i(tag, "Received: " + extras.getString("msg"));
                if ((msg != null) && !msg.isEmpty() && !isApplicationRunning()) {
                    sendNotification(pushName, msg, url, avatarId);
                }
            }
        } else {
            Log.d("GcmIntentService", "extras empty");
        }
        // Releases the partial wake lock that the receiver acquired through startWakefulService;
        // it must run once per intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Runs on the service's worker thread, so the avatar download blocks until done. If the
     * download fails, the bitmap is null and the notification is posted without a large icon.
     */
    private void sendNotification(String pushName, String msg, String startupUrl, String avatarId) {
        if ((avatarId != null) && !avatarId.isEmpty()) {
            int imageSize = getResources().getDimensionPixelSize(R.dimen.avatar_notification_image_size);
            // The resource is a format string filled with a host, the avatar id and the pixel size
            // taken from the dimension resource.
            String avatarUrl =
              getString(R.string.take_image_url, "images.example", avatarId, imageSize);
            sendNotification(pushName, msg, startupUrl, loadImageFromUrl(avatarUrl));
        } else {
            sendNotification(pushName, msg, startupUrl, (Bitmap) null);
        }
    }

    /**
     * Saves the startup URL only when it is non-empty, so an earlier saved URL stays in place when
     * a push carries none.
     */
    void sendNotification(String pushName, String msg, String startupUrl, Bitmap avatar) {
        if ((startupUrl != null) && !startupUrl.isEmpty()) {
            SharedPreferences pref = getSharedPreferences("StartupUrlPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("startupUrl", startupUrl);
            edit.commit();
        }
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens J2ABMIDletActivity. Request code 0 and flags 0 give the
        // same PendingIntent for every notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, J2ABMIDletActivity.class), 0);
        Notifications.Builder notificationBuilder =
          new Notifications.Builder(this).setSmallIcon(R.drawable.icon)
              .setContentTitle(getText(R.string.app_name))
              .setStyle(new Notifications.TextStyle().setText(msg))
              .setAutoCancel()
              .setTicker(msg);

        if (avatar != null) {
            notificationBuilder.setLargeIcon(avatar);
        }

        notificationBuilder.setContentIntent(contentIntent);
        // Tags come from the persisted counter ("0", "1", ...). Because notify is keyed by tag
        // plus id, a new push adds an entry instead of replacing the previous one.
        String notificationTag = String.valueOf(getNextPushId(this));
        Log.d(tag, "notificationTag=" + notificationTag);
        mNotificationManager.notify(notificationTag, NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Defaults to false, so notifications are shown when the flag has never been written.
     */
    private boolean isApplicationRunning() {
        SharedPreferences pref = getSharedPreferences("AppRunChecker", Context.MODE_PRIVATE);
        return pref.getBoolean("appRunning", false);
    }

    /**
     * Returns null on any exception, such as a malformed URL or an I/O error; decodeStream can
     * also yield null for data it cannot decode.
     */
    private static Bitmap loadImageFromUrl(final String imageUrl) {
        Bitmap res = null;
        InputStream in = null;
        try {
            in = new URL(imageUrl).openStream();
            res = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(tag, "Can't load image from url (" + imageUrl + ")", e);
        } finally {
            closeSilently(in);
        }
        return res;
    }

    /**
     * Null-safe, and swallows every Throwable from close so that cleanup never masks the result.
     */
    private static void closeSilently(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
                // Ignore
            }
        }
    }
}
