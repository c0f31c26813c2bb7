/*
 * Opens the store's details page for a package by viewing a market URI from the given Activity.
 */
package com.telvinix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * GoogleMarketAppDetails.java
 *
 * Opens the app store's details page of a package.
 */
public class GoogleMarketAppDetails {
	private final Activity mActivity;
	private final String mPackageName;

	public GoogleMarketAppDetails(Activity activity, String packageName) {
		mActivity = activity;
		mPackageName = packageName;
	}

	public void execute() {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName)));
	}
}
