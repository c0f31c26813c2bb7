package com.telvinix.alawarservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvinix.PostCallback;
import com.telvinix.diag.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlawarFrameworkWrapperTest {
	private final List<Runnable> posted = new ArrayList<>();
	private final PostCallback postCallback = posted::add;
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// VERBOSE so the wrapper's error lines reach ShadowLog; endLifecycle restores ASSERT, the
		// default that LogTest shows silences everything.
		Log.setLogLevel(Log.VERBOSE);
	}

	@After
	public void endLifecycle() {
		AlawarFrameworkWrapper.onStop();
		AlawarFrameworkWrapper.onDestroy();
		Log.setLogLevel(Log.ASSERT);
	}

	@Test
	public void initTiesTheFrameworkToTheActivityLifecycle() {
		AlawarFrameworkWrapper.init(activity, postCallback, "app-1", "sig-1");
		AlawarFrameworkWrapper.onCreate(null);
		AlawarFrameworkWrapper.onStart();
		// The observer is registered after the framework's onStart, which makes it the third line.
		assertEquals(List.of("onCreate: app id app-1, signature sig-1", "onStart", "observers: 1"), framework());

		AlawarFrameworkWrapper.onStop();
		assertEquals(List.of("observers: 0", "onStop"), framework().subList(3, 5));
	}

	@Test
	public void missingValuesLogTheErrorAndLeaveTheFrameworkAlone() {
		// A space-only app id counts as empty and fails onCreate; the second init, with a null
		// PostCallback, then fails onStart, so the framework logs nothing.
		AlawarFrameworkWrapper.init(activity, postCallback, " ", "sig-1");
		AlawarFrameworkWrapper.onCreate(null);
		AlawarFrameworkWrapper.init(activity, null, "app-1", "sig-1");
		AlawarFrameworkWrapper.onStart();

		assertEquals(List.of(), framework());
		List<String> errors = wrapper();
		assertTrue(errors.get(0), errors.get(0).endsWith("onCreate is failed. Alawar Framework is not initialzed! AppId is empty."));
		assertTrue(errors.get(1), errors.get(1).endsWith("onStart is failed. Alawar Framework is not initialzed! PostCallback is not set."));
	}

	@Test
	public void startSessionAfterOnCreateStartsASession() {
		AlawarFrameworkWrapper.init(activity, postCallback, "app-1", "sig-1");
		AlawarFrameworkWrapper.onCreate(null);
		AlawarFrameworkWrapper.startSession();

		assertEquals("session started for app-1", framework().get(1));
	}

	@Test
	public void interstitialIsShownOnTheMainThreadOnlyInASession() {
		AlawarFrameworkWrapper.init(activity, postCallback, "app-1", "sig-1");
		AlawarFrameworkWrapper.onCreate(null);
		AlawarFrameworkWrapper.onStart();
		AlawarFrameworkWrapper.showInterstitial("level-end");
		runPosted();
		assertEquals("no interstitial on level-end: no session", framework().get(3));

		AlawarFrameworkWrapper.startSession();
		AlawarFrameworkWrapper.showInterstitial("level-end");
		// Five lines, the four before plus the session line, show that showInterstitial only
		// queued its call; the framework sees it when runPosted runs it.
		assertEquals(5, framework().size());
		runPosted();
		assertEquals("interstitial shown on level-end", framework().get(5));
		assertEquals(List.of("Interstitial shown: level-end", "Interstitial closed: level-end"),
				messages("TelvinixAlawarObserver"));
	}

	private void runPosted() {
		// A while loop over the live list, because running one Runnable can queue more, such as
		// the observer's log lines during an interstitial, and those must run too.
		while (!posted.isEmpty()) {
			posted.remove(0).run();
		}
	}

	private static List<String> framework() {
		return messages("AlawarFramework");
	}

	private static List<String> wrapper() {
		return messages("TelvinixAlawarFrameworkWrapper");
	}

	private static List<String> messages(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
