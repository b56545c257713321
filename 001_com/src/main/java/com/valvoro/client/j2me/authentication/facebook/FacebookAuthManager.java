package com.valvoro.client.j2me.authentication.facebook;

/**
 * Keeps the outcome of the last Facebook login for the client: the credential string
 * appId;accessToken;fbId;fb:fbId and the profile fields, or "" and nulls after a failed login.
 * Until a login ends, credentials is null.
 */
public final class FacebookAuthManager {

	public static volatile String credentials;
	public static volatile String firstName;
	public static volatile String fbId;
	public static volatile String gender;
	public static volatile String birthday;
	public static volatile String lastName;

	private FacebookAuthManager() {
	}

	public static synchronized void onFacebookLogin(String credentials, String firstName, String fbId, String gender, String birthday, String lastName) {
		FacebookAuthManager.firstName = firstName;
		FacebookAuthManager.fbId = fbId;
		FacebookAuthManager.gender = gender;
		FacebookAuthManager.birthday = birthday;
		FacebookAuthManager.lastName = lastName;
		// Set last, so a client that sees the credentials also sees the fields that go with them.
		FacebookAuthManager.credentials = credentials;
	}
}
