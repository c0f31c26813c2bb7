/*
 * Passes messages to android.util.Log only when their level reaches a shared static threshold.
 * Each v, d, i, w and e method compares sLogLevel with its own constant, so raising the threshold
 * hides the lower levels. The default ASSERT (7) is above ERROR (6), so nothing prints until
 * setLogLevel lowers it.
 */
package com.telvinix.diag;

/**
 * Log.java Log wrapper that filters messages by a configurable log level.
 *
 */
public class Log {
    private static final String TAG = "TelvinixLog";
	/**
	 * Log level constant.
	 */
	public static final int VERBOSE = 2;

	/**
	 * Log level constant.
	 */
	public static final int DEBUG = 3;

	/**
	 * Log level constant.
	 */
	public static final int INFO = 4;

	/**
	 * Log level constant.
	 */
	public static final int WARN = 5;

	/**
	 * Log level constant.
	 */
	public static final int ERROR = 6;

	/**
	 * Log level constant.
	 */
	public static final int ASSERT = 7;
	
	/**
	 * Shared by every caller, so setLogLevel changes output for all tags at once.
	 */
	private static int sLogLevel;
	
	static{
	    //Level ASSERT disables all logs of this class
		sLogLevel = ASSERT;
	}
	
	public static int getLogLevel(){
		return sLogLevel;
	}
	
	public static void setLogLevel(int logLevel) {
	    // Calls android.util.Log directly, so this line prints whatever the current threshold is.
	    android.util.Log.v(TAG, "Current Log level: " + logLevel);
		sLogLevel = logLevel;
	}
	
	public static void v(String tag, String msg) {
		// With sLogLevel at DEBUG (3), 3 <= 2 fails and this is dropped, while d passes since 3 <=
		// 3.
		if (sLogLevel <= VERBOSE) {
		    android.util.Log.v(tag,msg);
		}
	}
	
	public static void v(String tag, String msg, Throwable tr) {
		if (sLogLevel <= VERBOSE) {
			android.util.Log.v(tag,msg,tr);
		}
	}
	
	public static void d(String tag, String msg) {
		if (sLogLevel <= DEBUG) {
			android.util.Log.d(tag,msg);
		}
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if (sLogLevel <= DEBUG) {
			android.util.Log.d(tag,msg,tr);
		}
	}
	
	public static void i(String tag, String msg) {
		if (sLogLevel <= INFO) {
			android.util.Log.i(tag,msg);
		}
	}
	
	public static void i(String tag, String msg, Throwable tr) {
		if (sLogLevel <= INFO) {
			android.util.Log.i(tag,msg,tr);
		}
	}
	
	public static void w(String tag, String msg) {
		if (sLogLevel <= WARN) {
			android.util.Log.w(tag,msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		if (sLogLevel <= WARN) {
			android.util.Log.w(tag,msg,tr);
		}
	}
		
	public static void e(String tag, String msg) {
		// ERROR is the highest level that prints; at ASSERT even errors are hidden.
		if (sLogLevel <= ERROR) {
			android.util.Log.e(tag,msg);
		}
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		if (sLogLevel <= ERROR) {
			android.util.Log.e(tag,msg,tr);
		}
	}
}
