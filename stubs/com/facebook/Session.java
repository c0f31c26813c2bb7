// Stand-in for the Facebook SDK 3.x Session (a sign-in service that can't be had here): no login
// screen, no token cache, no network. Opening a session signs in the user whose id the system
// property "facebook.user" names, with no publish permissions; with no such property the login is
// refused. Each state change is logged under the tag "FacebookSession".
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final String TAG = "FacebookSession";
    private static Session active;
    /** The callback of a resumed UiLifecycleHelper; it follows the active session. */
    static StatusCallback helperCallback;

    private final List<StatusCallback> callbacks = new ArrayList<>();
    private final List<String> permissions = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    String user;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        if (session != active && helperCallback != null) {
            if (active != null) {
                active.removeCallback(helperCallback);
            }
            if (session != null) {
                session.addCallback(helperCallback);
            }
        }
        active = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session();
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public void openForRead(OpenRequest request) {
        if (request.callback != null) {
            addCallback(request.callback);
        }
        setState(SessionState.OPENING);
        user = System.getProperty("facebook.user");
        setState(user == null ? SessionState.CLOSED_LOGIN_FAILED : SessionState.OPENED);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    public void close() {
        setState(SessionState.CLOSED);
    }

    public SessionState getState() {
        return state;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    private void setState(SessionState newState) {
        state = newState;
        Log.i(TAG, toString());
        // A copy, so that a callback may remove itself while it is being called.
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(this, newState, null);
        }
    }

    @Override
    public String toString() {
        return "{Session state:" + state + ", user:" + user + ", permissions:" + permissions + "}";
    }
}
