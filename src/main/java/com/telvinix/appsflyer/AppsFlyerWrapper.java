/*
 * Sends install tracking and purchase events to AppsFlyerLib using a context and app key held in
 * static fields. start must run first: it stores both, sets the developer key and sends tracking,
 * and onInAppPurchase reuses them later.
 */
package com.telvinix.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.telvinix.diag.Log;

public class AppsFlyerWrapper 
{
	private static final String TAG = "TelvinixAppsFlyerWrapper";
	
	private static final String DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	private static Context s_Context = null;
	private static String s_AppKey = null;
	
	public static void start(Context ctx, String appKey)
	{
		s_Context = ctx;
		s_AppKey = appKey;
		AppsFlyerLib.setAppsFlyerKey(DEV_KEY);
		sendTracking();
	}

	private static void sendTracking() 
	{
		try 
		{
			// While start has not run, this logs an error instead of calling the library.
			if (s_Context == null)
			{
				Log.e(TAG, "AppsFlyer is not initialized.");
			}
			else
			{
				AppsFlyerLib.sendTracking(s_Context, s_AppKey);
			}
		} 
		catch (Exception e) 
		{
			Log.w(TAG, "sendTracking error");
		}
	}

	public static void onInAppPurchase(String chargesku, String price)
	{
		try
		{
			if (s_Context == null)
			{
				Log.e(TAG, "AppsFlyer is not initialized.");
			}
			else
			{
				AppsFlyerLib.sendTrackingWithEvent(s_Context, s_AppKey, chargesku, price);
			}
		} catch (Exception e)
		{
			Log.w(TAG, "onInAppPurchase error");
		}
	}
}
