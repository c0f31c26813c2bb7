package com.telvinix.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvinix.alawarservices.AlawarFrameworkWrapper;
import com.telvinix.appsflyer.AppsFlyerWrapper;
import com.telvinix.diag.Log;
import com.telvinix.facebook.ShareToFacebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's work for the example, with Robolectric standing in for Android: it runs
 * ExampleActivity through its lifecycle and makes each library call once with the values given as
 * -D properties. It is not part of the test run and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

	@Test
	public void run() throws InterruptedException {
		Log.setLogLevel(Log.VERBOSE);
		ShadowLog.stream = System.out;
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();

		AppsFlyerWrapper.onInAppPurchase(System.getProperty("sku"), System.getProperty("price"));
		AlawarFrameworkWrapper.startSession();
		AlawarFrameworkWrapper.showInterstitial(System.getProperty("anchor"));
		ShareToFacebook.login();
		ShareToFacebook.getUserId();
		settle();
		System.out.println("Facebook user id: " + ShareToFacebook.getUserId());
		ShareToFacebook.share(System.getProperty("message"), 1);
		settle();
		ShareToFacebook.shareImage(System.getProperty("image"), System.getProperty("message"), 2);
		settle();
		System.out.println("Facebook posting allowed: " + ShareToFacebook.isFacebookAppInstalled());
		ShareToFacebook.openMarketPage();
		System.out.println("Store page opened: " + shadowOf(controller.get()).getNextStartedActivity());

		controller.pause().stop().destroy();
	}

	/** Runs the main looper for a while, as the Facebook requests answer there from their threads. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
