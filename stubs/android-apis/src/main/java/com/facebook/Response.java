// Stands in for the Facebook SDK's com.facebook.Response (a sign-in service): the reply handed to
// a request's callback; the callers read nothing from it.
package com.facebook;

public class Response {
}
