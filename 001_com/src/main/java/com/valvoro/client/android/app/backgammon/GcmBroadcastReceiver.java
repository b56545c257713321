package com.valvoro.client.android.app.backgammon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.valvoro.client.j2me.services.gcm.GcmManager;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a partial wake lock for your app. It passes off the work of processing the GCM
 * message to an {@code IntentService}, while ensuring that the device does not go back to sleep in the transition.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("GcmBroadcastReceiver", "onReceive: " + context + " " + intent);

        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // The intent is redirected to GcmIntentService, and the wake lock taken here keeps the
        // device awake until that service finishes its work.
        startWakefulService(context, (intent.setComponent(comp)));
        String regId=intent.getExtras().getString("registration_id");
        // The listener hears only a non-empty registration id. Every message still goes on to the
        // service above.
        if (regId!=null && !regId.equals("")) {
            Log.d("GcmBroadcastReceiver", "got reg id from intent: "+regId);
            if (GcmManager.registrationIdListener!=null) GcmManager.registrationIdListener.onRegistrationIdReceived(regId);
        }
        setResultCode(Activity.RESULT_OK);
    }
}
