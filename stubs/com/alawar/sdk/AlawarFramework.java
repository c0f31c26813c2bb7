// Stand-in for the Alawar framework (an ad service, not served): no ads and no network. It keeps
// the app's registration, the Activity's state, a session and the observers, and logs what it
// receives under the tag "AlawarFramework".
package com.alawar.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AlawarFramework {
    private static final String TAG = "AlawarFramework";
    private static final AlawarFramework INSTANCE = new AlawarFramework();

    private final List<AlawarObserver> observers = new ArrayList<>();
    private String appId;
    private Activity started;
    private boolean session;

    public static AlawarFramework sharedFramework() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, String appId, String appKey) {
        Log.i(TAG, "onCreate: app id " + appId + ", signature " + appKey);
        this.appId = appId;
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
        started = activity;
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
        started = null;
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy: session ended");
        session = false;
    }

    public void registerObserver(AlawarObserver observer) {
        observers.add(observer);
        Log.i(TAG, "observers: " + observers.size());
    }

    public void unregisterObserver(AlawarObserver observer) {
        observers.remove(observer);
        Log.i(TAG, "observers: " + observers.size());
    }

    public void startSession() {
        session = appId != null;
        Log.i(TAG, session ? "session started for " + appId : "startSession refused: no app registered");
    }

    public void showInterstitial(String anchorId) {
        if (!session || started == null) {
            Log.i(TAG, "no interstitial on " + anchorId + ": " + (session ? "Activity not started" : "no session"));
            return;
        }
        Log.i(TAG, "interstitial shown on " + anchorId);
        for (AlawarObserver observer : new ArrayList<>(observers)) {
            observer.onInterstitialShown(anchorId);
            observer.onInterstitialClosed(anchorId);
        }
    }
}
