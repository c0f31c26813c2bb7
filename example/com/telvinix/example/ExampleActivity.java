/*
 * Connects an Activity to the library's static wrappers. onCreate starts AppsFlyer tracking with
 * the app key and sets up the Alawar and Facebook wrappers. For both, this Activity serves as the
 * PostCallback that reaches the main thread, and it is also Facebook's result listener. Every
 * lifecycle callback is then forwarded to the wrappers that take it: Alawar gets create, start,
 * stop and destroy; Facebook gets create, resume, pause, saved state, activity results and
 * destroy. Login and sharing results are only printed.
 */
package com.telvinix.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphUser;
import com.telvinix.PostCallback;
import com.telvinix.alawarservices.AlawarFrameworkWrapper;
import com.telvinix.appsflyer.AppsFlyerWrapper;
import com.telvinix.facebook.FacebookCallback;
import com.telvinix.facebook.ShareToFacebook;

/**
 * ExampleActivity.java
 *
 * An app's Activity as it calls the library: it hands in its main thread and hears Facebook's
 * results, and hands its lifecycle on to the wrappers.
 */
public class ExampleActivity extends Activity implements PostCallback, FacebookCallback {
	private static final String APPSFLYER_APP_KEY = "example-app-key";
	private static final String ALAWAR_APP_ID = "example-app-id";
	private static final String ALAWAR_SIGNATURE = "example-signature";
	private static final String FACEBOOK_APP_ID = "example-facebook-app-id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppsFlyerWrapper.start(this, APPSFLYER_APP_KEY);
		// init must come first: the wrapper test shows that onCreate after an init with a blank
		// app id or no PostCallback only logs an error and leaves the framework alone.
		AlawarFrameworkWrapper.init(this, this, ALAWAR_APP_ID, ALAWAR_SIGNATURE);
		AlawarFrameworkWrapper.onCreate(savedInstanceState);
		// The same order as in ShareToFacebookTest, where start always runs before onCreate and
		// the other lifecycle calls.
		ShareToFacebook.start(this, FACEBOOK_APP_ID, this, this);
		ShareToFacebook.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AlawarFrameworkWrapper.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareToFacebook.onResume();
	}

	@Override
	protected void onPause() {
		ShareToFacebook.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		AlawarFrameworkWrapper.onStop();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ShareToFacebook.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareToFacebook.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		AlawarFrameworkWrapper.onDestroy();
		ShareToFacebook.onDestroy();
		super.onDestroy();
	}

	@Override
	public void postToMainThread(Runnable runnable) {
		// runOnUiThread runs the Runnable at once when called on the UI thread and otherwise
		// queues it there, so work posted from other threads, such as the Alawar observer's log
		// lines, ends up on the main thread.
		runOnUiThread(runnable);
	}

	@Override
	public void onLoginSuccessful(GraphUser user) {
		System.out.println("Facebook login: user " + user.getId());
	}

	@Override
	public void onLoginFail() {
		System.out.println("Facebook login failed");
	}

	@Override
	public void onMessageShared(int code) {
		// code echoes the number handed to share or shareImage; ShareToFacebookTest shows 7 for
		// share("hello", 7) and 0 for share() with no arguments.
		System.out.println("Facebook message shared: code " + code);
	}
}
