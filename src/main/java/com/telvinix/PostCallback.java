package com.telvinix;

/**
 * PostCallback.java
 *
 * Handed in by the app: runs a Runnable on the app's main thread.
 */
public interface PostCallback {
	void postToMainThread(Runnable runnable);
}
