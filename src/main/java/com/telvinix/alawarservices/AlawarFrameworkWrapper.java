package com.telvinix.alawarservices;

import android.app.Activity;
import android.os.Bundle;

import com.alawar.sdk.AlawarFramework;
import com.alawar.sdk.AlawarObserver;
import com.telvinix.PostCallback;
import com.telvinix.diag.Log;

/**
 * AlawarFrameworkWrapper.java
 *
 * AlawarFrameworkWrapper ease the process of invoking interested api from Alawar Framework.
 *
 */
public class AlawarFrameworkWrapper {
	
	private static final String TAG = "TelvinixAlawarFrameworkWrapper";
	
	private static AlawarObserver sObserver = null;
	private static Activity sActivity = null;
	private static PostCallback sPostCallback = null;
	private static String sAppId = "";
	private static String sAppKey = "";
	
	/**
	 * Initializes Alawar framework, must be called to set Activity, PostCallback, AppId and AppKey before using this wrapper.
	 *
	 * @param observer
	 * @param activity
	 * @param postCallback
	 * @param appId
	 * @param appSignature
	 */
    public static void init(AlawarObserver observer,
    						Activity activity, 
    						PostCallback postCallback, 
    						String appId, 
    						String appSignature)
    {
    	// Arguments are stored without any checks. A null or blank value is only reported later,
    	// when checkInitializion runs for the first lifecycle or session call.
    	sObserver = observer;
    	sActivity = activity;
    	sPostCallback = postCallback;
    	sAppId = appId;
    	sAppKey = appSignature;
    }
      
    /**
	 * Initializes Alawar framework with default AlawarObserver, must be called to set Activity, PostCallback, AppId and AppKey before using this wrapper.
	 *
	 * @param activity
	 * @param postCallback
	 * @param appId
	 * @param appSignature
	 */
    public static void init(Activity activity, 
							PostCallback postCallback, 
							String appId, 
							String appSignature)
    {			
    	// The same postCallback is handed both to the default observer and to the wrapper.
    	init(new DefaultAlawarObserver(postCallback), activity, postCallback, appId, appSignature);
    }
    
    /*
     * Checks if the Alawar Framework is intialised with Activity, PostCallback, Observer, AppId and AppKey.
     * 
     * 
     * @return true if intialised, otherwise false.
     */
    private static boolean checkInitializion(String operation)
    {
		String errorMessage = "";
		if (operation == null || operation.trim().length() == 0)
		{
			operation = "UnknownOperation";
		}
		if (sActivity == null)
		{
			errorMessage += " Activity is not set.";
		}
		if (sPostCallback == null)
		{
			errorMessage += " PostCallback is not set.";
		}
		if (sObserver == null)
		{
			errorMessage += " Observer is not set.";
		}
		// The id and key start as "" and count as missing while empty or whitespace-only, so every
		// call fails the check until init supplies real values.
		if (sAppId == null || sAppId.trim().length() == 0)
		{
			errorMessage += " AppId is empty.";
		}
		if (sAppKey == null || sAppKey.trim().length() == 0)
		{
			errorMessage += " AppSignature is empty.";
		}
		if (errorMessage.length() != 0)
		{
			Log.e(TAG, String.format("%s is failed. Alawar Framework is not initialzed!%s", operation, errorMessage));
			return false;
		}
		else
		{
			Log.d(TAG, String.format("%s is finished!", operation));
			return true;
		}
    }
    
	/** 
     * This method needs to be called once application is started. 
     */
	public static void onStart()
	{
		// The observer is registered only after the framework's onStart. onStop reverses this
		// order.
		if (checkInitializion("onStart"))
		{
			AlawarFramework.sharedFramework().onStart(sActivity);
			AlawarFramework.sharedFramework().registerObserver(sObserver);
		}
	}

	/** 
     * This method should be called once application is destroyed. 
     */
	public static void onDestroy()
	{
		if (checkInitializion("onDestroy"))
		{			
			AlawarFramework.sharedFramework().onDestroy(sActivity);
		}
	}
	
	/** 
	 * This method should be called once application is stopped. 
	 */
	public static void onStop()
		{
			if (checkInitializion("onStop"))
			{			
				// Unregisters before the framework's onStop, mirroring the order used in onStart.
				AlawarFramework.sharedFramework().unregisterObserver(sObserver);
				AlawarFramework.sharedFramework().onStop(sActivity);
			}
		}

	/** 
     * This method should be called once application is created. 
     * 
     * @param savedInstanceState
     * @return always true
     */
	public static boolean onCreate(Bundle savedInstanceState)
	{
		if (checkInitializion("onCreate"))
		{			
			AlawarFramework.sharedFramework().onCreate(sActivity, sAppId, sAppKey);
		}
		// Returns true even when the check fails and the framework's onCreate was skipped.
		return true;
	}
	
	/** 
	 * Starts a framework session. 
	 */
	public static void startSession()
	{
		if (checkInitializion("startSession"))
		{	
			AlawarFramework.sharedFramework().startSession();
		}
	}
	
	 /**
     * Shows interstitial campaign in specific anchor on the main thread.   
     * @param anchorId
     */
    public static void showInterstitial(final String anchorId)
    {
		// The anchor is part of the operation name, so the log shows which anchor was requested.
		if (checkInitializion("showInterstitial: " + anchorId))
		{	
			// The framework call is deferred to the main thread. Only posting is checked here; the
			// show itself runs later.
			sPostCallback.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					AlawarFramework.sharedFramework().showInterstitial(anchorId);
				}
			});	        
		}
    }
	
}
