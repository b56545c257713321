// Stands in for the J2ME bridge's J2ABMIDletActivity, the activity through which the bridge hosts
// the MIDlet on Android (a host program): a plain activity that shows the app's name and, as the
// host does, marks the app running in "AppRunChecker" while it is in front.
package com.valvoro.client.android.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class J2ABMIDletActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRunning(true);
    }

    @Override
    protected void onPause() {
        setRunning(false);
        super.onPause();
    }

    private void setRunning(boolean running) {
        getSharedPreferences("AppRunChecker", Context.MODE_PRIVATE).edit().putBoolean("appRunning", running).commit();
    }
}
