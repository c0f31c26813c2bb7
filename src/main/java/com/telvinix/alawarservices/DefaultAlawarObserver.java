/*
 * Turns the framework's interstitial shown and closed events into log lines under
 * TelvinixAlawarObserver, written from a Runnable handed to the app's PostCallback.
 */
package com.telvinix.alawarservices;

import com.alawar.sdk.AlawarObserver;
import com.telvinix.PostCallback;
import com.telvinix.diag.Log;

/**
 * DefaultAlawarObserver.java
 *
 * Hands each interstitial event to the main thread and logs it there.
 */
public class DefaultAlawarObserver implements AlawarObserver {

	private static final String TAG = "TelvinixAlawarObserver";

	private final PostCallback mPostCallback;

	public DefaultAlawarObserver(PostCallback postCallback) {
		mPostCallback = postCallback;
	}

	@Override
	public void onInterstitialShown(String anchorId) {
		log("Interstitial shown: " + anchorId);
	}

	@Override
	public void onInterstitialClosed(String anchorId) {
		log("Interstitial closed: " + anchorId);
	}

	private void log(final String message) {
		// Nothing is logged until the PostCallback runs the Runnable; the wrapper test queues them
		// and sees the lines only after runPosted.
		mPostCallback.postToMainThread(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, message);
			}
		});
	}
}
