/*
 * Runs LoginActivity under Robolectric and then checks what FacebookAuthManager holds. The login
 * helper clears the active session and hands app id "1" and the given user to Session.signInNext.
 * It then sets up the activity, idles the main looper and destroys the activity. In both cases,
 * success or failure, it expects J2ABMIDletActivity to be the next activity started.
 */
package com.valvoro.client.j2me.authentication.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.valvoro.client.android.app.J2ABMIDletActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private void login(GraphUser user) {
		Session.setActiveSession(null);
		Session.signInNext("1", user);
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		c.destroy();
		assertEquals(J2ABMIDletActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginHandsOnCredentials() {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("id", "42");
		p.put("first_name", "Ann");
		login(new GraphUser(p));
		// Worked example of the credential format appId;accessToken;fbId;fb:fbId: app id 1 and
		// user id 42 give "1;<token>;42;fb:42".
		assertEquals("1;" + Session.getActiveSession().getAccessToken() + ";42;fb:42", FacebookAuthManager.credentials);
		assertEquals("Ann", FacebookAuthManager.firstName);
	}

	@Test
	public void failedLoginHandsOnEmpty() {
		// A null user stands for a failed login: credentials become "" and fbId becomes null.
		login(null);
		assertEquals("", FacebookAuthManager.credentials);
		assertNull(FacebookAuthManager.fbId);
	}
}
