// Stand-in for AppsFlyer's tracking SDK (an attribution service, not served in a form that runs
// here): it sends nothing and logs each tracking call under the tag "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static String devKey;

    public static void setAppsFlyerKey(String key) {
        devKey = key;
    }

    public static void sendTracking(Context context, String appKey) {
        sendTrackingWithEvent(context, appKey, null, null);
    }

    public static void sendTrackingWithEvent(Context context, String appKey, String eventName, String eventValue) {
        Log.i(TAG, "tracking dev key " + devKey + ", package " + context.getPackageName() + ", app key " + appKey
                + (eventName == null ? ", install" : ", event " + eventName + " = " + eventValue));
    }
}
