// Stands in for the Facebook SDK's com.facebook.SessionState (a sign-in service): the states a
// stand-in Session passes through.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
