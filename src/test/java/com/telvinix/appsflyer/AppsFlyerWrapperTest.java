package com.telvinix.appsflyer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telvinix.diag.Log;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerWrapperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void notStarted() throws Exception {
		Field stored = AppsFlyerWrapper.class.getDeclaredField("s_Context");
		stored.setAccessible(true);
		stored.set(null, null);
		Log.setLogLevel(Log.VERBOSE);
	}

	@After
	public void restoreLogLevel() {
		Log.setLogLevel(Log.ASSERT);
	}

	@Test
	public void startSendsTheTrackingWithAppAndDevKeys() {
		AppsFlyerWrapper.start(context, "app-key");

		// The dev key is the wrapper's own fixed value, the app key is start's argument, and a
		// call with no event is logged as install.
		assertEquals(List.of("tracking dev key YOUR_APPSFLYER_DEV_KEY, package " + context.getPackageName()
				+ ", app key app-key, install"), tracked());
	}

	@Test
	public void purchaseIsSentOnlyAfterStart() {
		AppsFlyerWrapper.onInAppPurchase("coins", "0.99");
		assertEquals(List.of(), tracked());
		// Before start the purchase is dropped, and only the wrapper's own tag logs why.
		assertEquals("AppsFlyer is not initialized.", ShadowLog.getLogsForTag("TelvinixAppsFlyerWrapper").get(0).msg);

		AppsFlyerWrapper.start(context, "app-key");
		AppsFlyerWrapper.onInAppPurchase("coins", "0.99");
		assertEquals("tracking dev key YOUR_APPSFLYER_DEV_KEY, package " + context.getPackageName()
				+ ", app key app-key, event coins = 0.99", tracked().get(1));
	}

	private static List<String> tracked() {
		return ShadowLog.getLogsForTag("AppsFlyer").stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
