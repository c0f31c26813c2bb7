/*
 * Checks the level filter of the library's Log wrapper by logging at each of five levels, with and
 * without a Throwable, under tag T and reading ShadowLog. At ASSERT nothing passes; at WARN only w
 * and e pass, and the Throwable overloads keep their Throwable.
 */
package com.telvinix.diag;

import static org.junit.Assert.assertEquals;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	/**
	 * The log level is static, so each test's change is undone here.
	 */
	@After
	public void restoreDefault() {
		Log.setLogLevel(Log.ASSERT);
	}

	@Test
	public void assertIsTheDefaultAndSilencesAllWhileWarnPassesWarnAndError() {
		assertEquals(Log.ASSERT, Log.getLogLevel());
		logEachLevel();
		assertEquals("", logged());

		Log.setLogLevel(Log.WARN);
		logEachLevel();
		assertEquals("w w+ e e+", logged());
	}

	private static void logEachLevel() {
		Throwable tr = new Throwable();
		Log.v("T", "v");
		Log.v("T", "v", tr);
		Log.d("T", "d");
		Log.d("T", "d", tr);
		Log.i("T", "i");
		Log.i("T", "i", tr);
		Log.w("T", "w");
		Log.w("T", "w", tr);
		Log.e("T", "e");
		Log.e("T", "e", tr);
	}

	/** Each message, marked with + where its Throwable was passed on. */
	private static String logged() {
		return ShadowLog.getLogsForTag("T").stream()
				.map(item -> item.msg + (item.throwable == null ? "" : "+"))
				.collect(Collectors.joining(" "));
	}
}
