/*
 * Runs a Facebook SDK login with this activity as the session status callback. On create and on
 * each new intent, it reuses an open active session, reopens an existing unopened session for
 * read, or opens a new active session with an empty permission list. Once a session is open, a
 * "me" request fetches the user and reports the outcome to FacebookAuthManager.onFacebookLogin,
 * then finishes. Lifecycle and activity-result callbacks are forwarded to UiLifecycleHelper so the
 * SDK can track session state. Destroying the activity always launches J2ABMIDletActivity.
 */
package com.valvoro.client.j2me.authentication.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.valvoro.client.android.app.J2ABMIDletActivity;

import java.util.ArrayList;

public class LoginActivity extends Activity implements Session.StatusCallback {

	private UiLifecycleHelper uiHelper;
	static final String tag = LoginActivity.class.getSimpleName();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "onCreate()");
        super.onCreate(savedInstanceState);
        // The helper must exist before its onCreate and before openActiveSession, because the
        // lifecycle methods dereference it.
        uiHelper = new UiLifecycleHelper(this, this);
        uiHelper.onCreate(savedInstanceState);
        openActiveSession();
    }

	void openActiveSession() {
		Log.d(tag, ">> openActiveSession()");
		Session session = Session.getActiveSession();
		Log.d(tag, "openActiveSession() session=" + session + ((session != null) ? " isOpened()=" + session.isOpened() : ""));
		// An already-open session skips straight to fetching the user.
		if ((session != null) && session.isOpened()) {
			startLogin(session);
		} else {
			ArrayList<String> permissions = new ArrayList<String>();
	        // A session that is neither open nor closed is reopened for read. A missing or closed
	        // session is replaced by a new active session, with the login UI allowed.
	        if ((session != null) && !session.isOpened() && !session.isClosed()) {
	        	Session.OpenRequest openRequest = new Session.OpenRequest(this).setPermissions(permissions).setCallback(this);
	        	Log.d(tag, "opening session for read: " + session);
	        	session.openForRead(openRequest);
			} else {
				Log.d(tag, "creating new session");
	        	Session.openActiveSession(this, true, permissions, this);
			}
		}
		Log.d(tag, "<< openActiveSession()");
	}
	
    @Override
	protected void onNewIntent(Intent intent) {
		Log.d(tag, "onNewIntent() intent=" + intent);
		super.onNewIntent(intent);
		openActiveSession();
	}

	@Override
    protected void onPause()
    {
        Log.d(tag, "onPause()");
    	super.onPause();
        uiHelper.onPause();
    }

	@Override
    protected void onResume()
    {
		Log.d(tag, "onResume()");
    	super.onResume();
    	uiHelper.onResume();
    }

	/**
	 * Sends the "me" request asynchronously; the result arrives in the callback, which always
	 * reports once and finishes.
	 */
	void startLogin(final Session session)
    {
		Log.d(tag, "startLogin()");
    	Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response)
            {
	    		if(user != null)
                {
	    			String appId = session.getApplicationId();
	    			String accessToken = session.getAccessToken();

	    			String userFbId = user.getId();
	    			// The prefixed form of the id, e.g. id 123 gives "fb:123".
	    			String userName = "fb:" + userFbId;
	    			String firstName = user.getFirstName();
	    			String lastName = user.getLastName();
                    String gender = (String) user.getProperty("gender");
                    String birthday = (String) user.getProperty("birthday");

	    			Log.d(tag, "appId = " + appId);
	    			Log.d(tag, "accessToken received = " + (accessToken != null));
	    			Log.d(tag, "userFbId = " + userFbId);
	    			Log.d(tag, "userName = " + userName);
	    			Log.d(tag, "firstName = " + firstName);
	    			Log.d(tag, "lastName = " + lastName);
                    Log.d(tag, "gender = " + gender);

	    			// Credential string format is appId;accessToken;userFbId;userName, e.g.
	    			// "A;T;123;fb:123". The remaining arguments follow in the order first name,
	    			// id, gender, birthday, last name.
	    			FacebookAuthManager.onFacebookLogin(appId + ";" + accessToken + ";" + userFbId + ";" + userName, firstName, userFbId, gender, birthday, lastName);
	    			finish();
                }
                else
                {
                	// A null user is reported as an empty credential with all profile fields null.
                	FacebookAuthManager.onFacebookLogin("", null, null, null, null, null);
                    finish();
                }
            }
        }).executeAsync();
    }

    @Override
	protected void onDestroy() {
		Log.d(tag, "onDestroy");
		super.onDestroy();
		uiHelper.onDestroy();
 		// Runs on every finish path, so both success and failure return to the main activity.
 		startActivity(new Intent(this, J2ABMIDletActivity.class));
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Forwarding lets the SDK complete a login that returns from its own login UI.
    	Log.d(tag, "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void call(Session session, SessionState state, Exception e)
    {
		Log.d(tag, "call: state = " + state);
		// Only OPENED and CLOSED_LOGIN_FAILED act here; every other state is ignored and the
		// activity stays open.
		switch (state)
		{
	    	case OPENED:
	    		startLogin(session);
	    		break;
		    case CLOSED_LOGIN_FAILED:
			    FacebookAuthManager.onFacebookLogin("", null, null, null, null, null);
	            finish();
			    break;
		}
    }

	@Override
    protected void onStart() {
		Log.d(tag, "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
    	Log.d(tag, "onStop()");
        super.onStop();
        uiHelper.onStop();
    }
}
