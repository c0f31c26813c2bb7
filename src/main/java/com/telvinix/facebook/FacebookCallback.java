package com.telvinix.facebook;

import com.facebook.model.GraphUser;

/**
 * FacebookCallback.java
 *
 * Handed in by the app: hears the results of login and sharing.
 */
public interface FacebookCallback {
	void onLoginSuccessful(GraphUser user);

	void onLoginFail();

	void onMessageShared(int code);
}
