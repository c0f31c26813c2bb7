package com.telvinix.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.telvinix.diag.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Native graphics, so that a path with no image gives no bitmap, as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareToFacebookTest {
	/**
	 * Prefix of every FacebookGraph line for user 1001, the id that setUp puts in facebook.user.
	 */
	private static final String WALL = "posted to the wall of 1001: ";
	private final List<String> results = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() {
		// ShareToFacebook and Session keep static state, so each test first resets the user, the
		// active session, the stored image path and the posting switch.
		System.setProperty("facebook.user", "1001");
		Session.setActiveSession(null);
		ShareToFacebook.setImagePath(null);
		ShareToFacebook.allowPost(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		start();
	}

	@After
	public void tearDown() {
		System.clearProperty("facebook.user");
		Log.setLogLevel(Log.ASSERT);
	}

	private void start() {
		// Runnable::run as PostCallback runs posted work on the calling thread, so results grow as
		// soon as the library posts a result.
		ShareToFacebook.start(activity, "app-id", Runnable::run, new FacebookCallback() {
			@Override
			public void onLoginSuccessful(GraphUser user) {
				results.add("login " + user.getId());
			}

			@Override
			public void onLoginFail() {
				results.add("login failed");
			}

			@Override
			public void onMessageShared(int code) {
				results.add("shared " + code);
			}
		});
	}

	@Test
	public void lifecycleCallsReachTheHelperWhoseCallbackHearsLoginWhileResumed() throws InterruptedException {
		// VERBOSE so the helper callback's lines under the tag facebook reach ShadowLog for
		// helperHeard.
		Log.setLogLevel(Log.VERBOSE);
		ShareToFacebook.onCreate(null);
		ShareToFacebook.onResume();
		ShareToFacebook.login();
		assertEquals(List.of("OPENING", "OPENED"), helperHeard());

		ShareToFacebook.onPause();
		ShareToFacebook.login();
		assertEquals(2, helperHeard().size());
		ShareToFacebook.onSaveInstanceState(new Bundle());
		ShareToFacebook.onActivityResult(1, Activity.RESULT_OK, null);
		ShareToFacebook.onDestroy();
		// Pumps the looper until two results have arrived or time runs out; nothing is asserted
		// about them.
		settle(2);
	}

	@Test
	public void lifecycleCallsNeedNoHelperWhenStartedWithPostingNotAllowed() throws Exception {
		// sHelper is cleared by reflection and start runs again with posting not allowed; the test
		// passes if no lifecycle call throws without a helper.
		Field helper = ShareToFacebook.class.getDeclaredField("sHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		ShareToFacebook.allowPost(false);
		start();

		ShareToFacebook.onCreate(null);
		ShareToFacebook.onResume();
		ShareToFacebook.onActivityResult(1, Activity.RESULT_OK, null);
		ShareToFacebook.onSaveInstanceState(new Bundle());
		ShareToFacebook.onPause();
		ShareToFacebook.onDestroy();
	}

	@Test
	public void loginKeepsAnOpenSessionAndRecreatesAClosedOne() throws InterruptedException {
		ShareToFacebook.login();
		Session session = Session.getActiveSession();
		ShareToFacebook.login();
		// Each login answers through a request on the main looper, hence settle(2); the second
		// login reuses the still open session.
		settle(2);
		assertEquals(List.of("login 1001", "login 1001"), results);
		assertSame(session, Session.getActiveSession());

		// The closed session is recreated, and with no user the login is refused.
		session.close();
		System.clearProperty("facebook.user");
		ShareToFacebook.login();
		// The failure comes straight from the session's state change, with no request, so no
		// settle is needed; the active session is also cleared.
		assertEquals(List.of("login 1001", "login 1001", "login failed"), results);
		assertNull(Session.getActiveSession());
	}

	@Test
	public void getUserIdAnswersOnceAMeRequestHasCompleted() throws InterruptedException {
		String id = null;
		// getUserId gives null until a /me request has answered; each try calls settle(0), which
		// pumps the looper for its minimum ten rounds.
		for (int i = 0; i < 100 && id == null; i++) {
			id = ShareToFacebook.getUserId();
			settle(0);
		}
		assertEquals("1001", id);
	}

	@Test
	public void shareAsksForPublishPermissionsThenPostsOnce() throws InterruptedException {
		ShareToFacebook.share("hello", 7);
		settle(1);

		assertEquals(List.of(WALL + "hello"), posts());
		assertEquals(List.of("shared 7"), results);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
	}

	@Test
	public void postToWallOnAClosedSessionReopensAndPosts() throws InterruptedException {
		ShareToFacebook.setMessageText("first");
		// share() with no arguments posts the text from setMessageText and reports code 0.
		ShareToFacebook.share();
		settle(1);
		// Closing the session makes postToWall reopen it before its post goes out.
		Session.getActiveSession().close();
		ShareToFacebook.postToWall("second", 2, false);
		settle(2);

		assertEquals(List.of(WALL + "first", WALL + "second"), posts());
		assertEquals(List.of("shared 0", "shared 2"), results);
	}

	@Test
	public void imageIsPostedWithItsCaptionOrTheTextAlone() throws Exception {
		// A real 4x3 PNG so BitmapFactory decodes it; the .missing path gives no bitmap, so that
		// text is posted alone; share() then uses the stored path and text with code 0.
		File image = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShareToFacebook.shareImage(image.getPath(), "caption", 3);
		settle(1);
		ShareToFacebook.shareImage(image.getPath() + ".missing", "text only", 4);
		settle(2);
		ShareToFacebook.setImagePath(image.getPath());
		ShareToFacebook.setMessageText("set");
		ShareToFacebook.share();
		settle(3);

		assertEquals(List.of(WALL + "caption with an image of 4x3", WALL + "text only", WALL + "set with an image of 4x3"),
				posts());
		assertEquals(List.of("shared 3", "shared 4", "shared 0"), results);
	}

	@Test
	public void storePageOpensAndNothingIsPostedOnlyWhenPostingIsNotAllowed() {
		ShareToFacebook.openMarketPage();
		// With posting allowed, openMarketPage starts no Activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShareToFacebook.allowPost(false);
		start();
		// After start with posting not allowed, the app counts as not installed, shareImage posts
		// nothing and openMarketPage opens the Facebook app's store page.
		assertFalse(ShareToFacebook.isFacebookAppInstalled());
		ShareToFacebook.shareImage("photo.png", "caption", 5);
		ShareToFacebook.openMarketPage();

		assertEquals(List.of(), posts());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.facebook.katana", store.getDataString());
	}

	/**
	 * Runs the main looper, where the requests' callbacks arrive from their worker threads, until
	 * as many results have come, or for a short while.
	 */
	private void settle(int count) throws InterruptedException {
		// At least ten rounds of 5 ms, then more while fewer than count results have arrived, up
		// to 250 rounds, about 1.25 s of sleep in all.
		for (int i = 0; i < 10 || (results.size() < count && i < 250); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static List<String> posts() {
		return messages("FacebookGraph");
	}

	/** The states that the lifecycle helper's callback logged. */
	private static List<String> helperHeard() {
		// Keeps lines starting with UI helper callback. and extracts the word after state:, e.g.
		// OPENED.
		return messages("facebook").stream().filter(msg -> msg.startsWith("UI helper callback."))
				.map(msg -> msg.replaceAll(".*state:(\\w+).*", "$1")).collect(Collectors.toList());
	}

	private static List<String> messages(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
