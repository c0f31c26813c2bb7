// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (a sign-in service that can't be had here):
// while resumed, its callback hears the active session's state changes. With no login screen and
// no token cache, the other lifecycle calls have nothing to do.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        Session.helperCallback = callback;
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().addCallback(callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
        Session.helperCallback = null;
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().removeCallback(callback);
        }
    }

    public void onDestroy() {
    }
}
