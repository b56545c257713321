// Stands in for the Facebook SDK's com.facebook.Session (a sign-in service). There is no Facebook
// here: the next login succeeds as the user that signInNext names, with a fresh access token, and
// fails (CLOSED_LOGIN_FAILED) when no user was named.
package com.facebook;

import android.app.Activity;

import java.util.List;
import java.util.UUID;

import com.facebook.model.GraphUser;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        final Activity activity;
        List<String> permissions;
        StatusCallback callback;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session activeSession;
    private static String nextApplicationId;
    private static GraphUser nextUser;

    private SessionState state = SessionState.CREATED;
    private String applicationId;
    private String accessToken;
    GraphUser user;

    /** The outcome of the next login, used once: user signs in to applicationId; a null user fails. */
    public static synchronized void signInNext(String applicationId, GraphUser user) {
        nextApplicationId = applicationId;
        nextUser = user;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * allowLoginUI and the activity are ignored here. The Facebook SDK shows a login screen and
     * can refuse to open without one, while this stub always opens from the outcome set by
     * signInNext.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        Session session = new Session();
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setPermissions(permissions).setCallback(callback));
        return session;
    }

    /**
     * Decides the login at once and calls the callback before returning, whereas the Facebook SDK
     * finishes login later after its own login activity.
     */
    public void openForRead(OpenRequest request) {
        synchronized (Session.class) {
            user = nextUser;
            nextUser = null;
            if (user != null) {
                applicationId = nextApplicationId;
                accessToken = UUID.randomUUID().toString();
                state = SessionState.OPENED;
            } else {
                state = SessionState.CLOSED_LOGIN_FAILED;
            }
        }
        if (request.callback != null) {
            request.callback.call(this, state, null);
        }
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "Session{state=" + state + "}";
    }
}
