// Stand-in for the Facebook SDK 3.x (a sign-in service that can't be had here): the session
// states that the stand-in Session goes through.
package com.facebook;

public enum SessionState {
    CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
