/*
 * Tests push handling end to end under Robolectric. The push helper builds a RECEIVE broadcast
 * from key and value pairs and delivers it through the manifest's receiver. It then checks that a
 * GcmIntentService start was requested, runs that service on the started intent, and returns the
 * notification manager. The tests check that a registration id reaches GcmManager only when it is
 * non-empty, and that a message with text posts a notification and stores its url.
 */
package com.valvoro.client.android.app.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valvoro.client.android.app.J2ABMIDletActivity;
import com.valvoro.client.j2me.services.gcm.GcmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push through the manifest's receiver, then runs the service it started. */
    private NotificationManager push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The extras come in pairs, a key followed by its value, so an odd count throws on the
        // last key.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(push);
        // Idling the main looper delivers the queued broadcast, so the receiver has run before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The service is built on the intent the receiver started, and its handler runs right here
        // on the test thread.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void registrationIdReachesListener() {
        GcmManager.registrationId = null;
        // An empty id is pushed first, and registrationId must stay null, so an empty id never
        // reaches the listener's store.
        push("registration_id", "");
        assertNull(GcmManager.registrationId);
        push("registration_id", "reg-1");
        assertEquals("reg-1", GcmManager.registrationId);
    }

    @Test
    public void messageShowsNotification() {
        // A message with empty text posts nothing: the manager holds 0 notifications.
        assertEquals(0, shadowOf(push("msg", "")).size());
        NotificationManager nm = push("msg", "Your move", "url", "game://1");
        // The posted notification is looked up by tag "0" and id 4.
        Notification n = shadowOf(nm).getNotification("0", 4);
        assertEquals("Backgammon", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your move", n.tickerText.toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(J2ABMIDletActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The pushed url must end up in the "StartupUrlPreferences" shared preferences under
        // "startupUrl".
        assertEquals("game://1", app.getSharedPreferences("StartupUrlPreferences", Context.MODE_PRIVATE).getString("startupUrl", null));
    }
}
