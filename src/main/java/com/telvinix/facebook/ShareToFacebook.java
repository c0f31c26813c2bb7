/*
 * Posts text and photos to Facebook through the SDK's Session and Request classes, keeping all
 * state in static fields shared by every method. start must run first: it stores the activity, the
 * PostCallback used to run work on the main thread, and the FacebookCallback that receives
 * results, and it creates a UiLifecycleHelper when posting is allowed. The on* methods forward the
 * host activity's lifecycle to that helper. share and shareImage obtain an open session, opening
 * one for read if needed, then hand off to postToWall or publishPhoto. After an authentication
 * error those reopen the session and retry; after a permission error they request publish
 * permissions and retry once with exitOnError set. login reuses or opens the active session and
 * reports the user through onLoginSuccessful or onLoginFail.
 */
package com.telvinix.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Request.Callback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.telvinix.GoogleMarketAppDetails;
import com.telvinix.PostCallback;
import com.telvinix.Utils;
import com.telvinix.diag.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareToFacebook {
	private static final String APP_PACKAGE_NAME = "com.facebook.katana";
	private static final String TAG = "facebook";

	private static final String[] READ_PERMISSIONS = {
			"user_photos", "photo_upload"
	};
	/**
	 * Used for new publish permission requests and by haveEnoughPermissionsToPost, which requires
	 * every entry to be granted.
	 */
	static final String[] PUBLISH_PERMISSIONS = {
			"publish_actions", "publish_stream"
	};
	
	/**
	 * Set from isFacebookAppInstalled in start and openMarketPage; shareImage returns at once
	 * while it is false.
	 */
	public static boolean sIsAppInstalled;
	private static PostCallback sPostCallback;
	private static String sAppId;
	private static String sUserId;
	/**
	 * Defaults to true, so unless allowPost(false) runs before start, the helper is created and
	 * photo sharing proceeds.
	 */
	private static boolean sIsAllowed = true;
	private static boolean sImagePostFlag = false;
	/**
	 * messageToPost and imageToPost are read only by the no-argument share; a null imageToPost
	 * selects a text-only post.
	 */
	private static String messageToPost;
	private static String imageToPost;
	private static UiLifecycleHelper sHelper;
	
	/**
	 * Each share path first replaces this with the active session. It is set to null after
	 * authentication errors or a failed login, and postToWall does nothing while it is null.
	 */
	static Session sSession = null;
	static Activity sActivity;
	static FacebookCallback sFacebookCallback = null;
	
	/**
	 * share, shareImage, login and postToWall all call postToMainThread on sPostCallback, so this
	 * must run before any of them.
	 */
	public static void start(Activity activity, String app_id, PostCallback callback, FacebookCallback facebookCallback) {
		
		sActivity = activity;
		sPostCallback = callback;
		sFacebookCallback = facebookCallback;
		sAppId = app_id;
		sIsAppInstalled = isFacebookAppInstalled();
		if (isFacebookAppInstalled()) {
			sHelper = new UiLifecycleHelper(sActivity, new StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					// Only logs; the reactions to session changes live in the callbacks attached
					// by login, share and shareImage.
					Log.v(TAG, "UI helper callback. Session: " + session.toString());
				}
			});
		}
	}
	
	public static void onCreate(Bundle savedInstanceState) {
		// The helper is missing when start ran while posting was not allowed.
		if (sHelper != null) {
			sHelper.onCreate(savedInstanceState);
		}
	}
	
	public static void onResume() {
		if (sHelper != null) {
			sHelper.onResume();
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sHelper != null) {
			sHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void onSaveInstanceState(Bundle outState) {
		if (sHelper != null) {
			sHelper.onSaveInstanceState(outState);
		}
	}
	
	public static void onPause() {
		if (sHelper != null) {
			sHelper.onPause();
		}
	}

	public static void onDestroy() {
		if (sHelper != null) {
			sHelper.onDestroy();
		}
	}

	public static void openMarketPage() {
		if (!sIsAppInstalled) {
			// Opens the store page only while sIsAppInstalled is false. The flag is then re-read
			// from sIsAllowed, so it stays false unless allowPost(true) was called in between.
			new GoogleMarketAppDetails(sActivity, APP_PACKAGE_NAME).execute();
			sIsAppInstalled = isFacebookAppInstalled();
		}
	}
	
	public static void setMessageText(String message) {
		messageToPost = message;
	}

	public static void setImagePath(String imagePath) {
		imageToPost = imagePath;
	}

	public static String getUserId() {

		// login only posts its work to the main thread, so the request below is built with
		// whatever sSession holds at this moment.
		if(sSession == null || (sSession.getState() != SessionState.OPENED && sSession.getState() != SessionState.OPENED_TOKEN_UPDATED)) {
			login();
		}
		Request request = Request.newMeRequest(sSession, new Request.GraphUserCallback() {
			
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if(user != null) {
					sUserId = user.getId();
				}
				
			}
		});
		Request.executeBatchAsync(request);
		// Returns the id stored by an earlier completed /me request. The request started here
		// updates sUserId only when it completes, so the first call can return null.
		return sUserId;
	}
	
	public static void login() {
		sPostCallback.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	sSession = Session.getActiveSession();
            	Log.d("Facebook", "1");
            	if (sSession != null) {
	            	Log.d("Facebook", "2");
            		// An open session is kept. The /me request runs in the background, and a
            		// returned user goes to onLoginSuccessful.
            		if (sSession.getState() == SessionState.OPENED || sSession.getState() == SessionState.OPENED_TOKEN_UPDATED) {
		            	
		            	Log.d("Facebook", "3");
		            	Request request = Request.newMeRequest(sSession, new Request.GraphUserCallback() {
		        			
		        			@Override
		        			public void onCompleted(GraphUser user, Response response) {
		        				if(user != null) {
		        					if (sFacebookCallback != null) {
		        						sFacebookCallback.onLoginSuccessful(user);
		        					}
		        				}
		        			}
		        		});
		            	Log.d("Facebook", "4");
		            	Request.executeBatchAsync(request);
		            	// Registers the already open session as the active one again.
		            	Session.setActiveSession(sSession);
		            	
            		} else {
	            		Log.d("Facebook", "5");
	            		Log.e("Facebook", "Recreating Session");
						// A session that exists but is not open is dropped. The recursive login
						// then runs on a later main-thread turn, finds no active session, and
						// takes the openActiveSession branch.
						sSession = null;
	            		Session.setActiveSession(sSession);
	            		login();
            		}
	            } else {
	            	Log.d("Facebook", "-1");
	        		// start Facebook Login
            		Session.openActiveSession(sActivity, true, new Session.StatusCallback() {
        		      // callback when session changes state
        		      @Override
        		      public void call(final Session session, SessionState state, Exception exception) {
        		    	  Log.w("Facebook", "Open session. " + session.toString());
        		    	  // Throughout this class, a session counts as open in state OPENED or
        		    	  // OPENED_TOKEN_UPDATED.
        		    	  if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
        		    		  sSession = session;
        		    		  Session.setActiveSession(sSession);

        		    		// make request to the /me API
        		    			
        		    		  Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
         		        			
        		        			@Override
        		        			public void onCompleted(GraphUser user, Response response) {
        		        				if (user != null) {
        		        					if (sFacebookCallback != null) {
        		        						sFacebookCallback.onLoginSuccessful(user);
        		        					}
        		        				}
        		        			}
        		        		});
         		        	// Removed before the request so further state changes do not
         		        	// trigger another /me call.
         		        	session.removeCallback(this);
        		        	Request.executeBatchAsync(request);
        		        	Session.setActiveSession(sSession);
        		    	} else if (state != SessionState.OPENING && sFacebookCallback != null) {
        		    		// Reached for any state other than OPENING or the two open states,
        		    		// such as a failed login. When sFacebookCallback is null, nothing is
        		    		// reported and the session is not cleared.
        		    		sFacebookCallback.onLoginFail();
        		    		sSession = null;
        		    		Session.setActiveSession(sSession);
        		    	}
        		      }
					});
	            }
			}
    	});
		
	}
	
	public static void share() {
		// Shares the image set by setImagePath with the text set by setMessageText, or the text
		// alone when no image path was set, with result code 0.
		if (imageToPost != null) {
			shareImage(imageToPost, messageToPost, 0);
		} else {
			share(messageToPost, 0);
		}
	}
	
	/**
	 * code is passed unchanged to onMessageShared, so the caller can tell apart the results of
	 * different posts.
	 */
	public static void share(final String message, final int code) {
		Log.e(TAG, "Share message.");
    	
		sPostCallback.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	sSession = Session.getActiveSession();
            	
            	if (sSession != null) {
            		Log.e(TAG, "Open session. " + sSession.toString());
            	}
            	if ((sSession == null) || 
            			(sSession.getState() != SessionState.OPENED && sSession.getState() != SessionState.OPENED_TOKEN_UPDATED)) {       		
            			
            		// The new session opens for read with no permissions listed. Its callback
            		// removes itself on the first open state, so a later token update does not
            		// post a second time.
            		sSession = new Session.Builder(sActivity).build();
        			Session.setActiveSession(sSession);
        			sSession.openForRead(new Session.OpenRequest(sActivity).setCallback(new StatusCallback() {
        				@Override
        				public void call(Session session, SessionState state, Exception exception) {
        					Log.e(TAG, "After open callback. Session: " + session.toString());
        					if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
        						sSession.removeCallback(this);
        						postToWall(message, code, false);
        					}
        				}
        			}));
            		
            	} else {
            		// The session is already open, so the post goes out directly with exitOnError
            		// false, which allows one reopen or permission retry.
            		postToWall(message, code, false);
            	}
			}
    	});
    }

	public static void shareImage(final String imagePath, final String message, final int code) {
		// Returns without posting and without calling any FacebookCallback method.
		if(!sIsAppInstalled) {
			return;
		}
		Log.e(TAG, "Share. Set text");
		 
		Log.w(TAG,"Path: " + imagePath + " Message: " + message);
		Log.e(TAG, "Share image.");
		
		sPostCallback.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	sSession = Session.getActiveSession();
            	
            	if (sSession != null) {
            		Log.e(TAG, "Open session. " + sSession.toString());
            	}
            	if ((sSession == null) || 
            			(sSession.getState() != SessionState.OPENED && sSession.getState() != SessionState.OPENED_TOKEN_UPDATED)) {       		
            			
        			// Follows the same open-for-read path as share, but ends in publishPhoto.
        			sSession = new Session.Builder(sActivity).build();
        			Session.setActiveSession(sSession);
        			sSession.openForRead(new Session.OpenRequest(sActivity).setCallback(new StatusCallback() {
        				
        				@Override
        				public void call(Session session, SessionState state, Exception exception) {
        					Log.e(TAG, "After open callback. Session: " + session.toString());
        					if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
        						sSession.removeCallback(this);
        						publishPhoto(imagePath, message, code, false);
        					}
        				}
        			}));
            		
            	} else {
            		publishPhoto(imagePath, message, code, false);	
            	}
			}
    	});

	}
	
	/**
	 * With exitOnError true, any error ends the attempt silently, without onMessageShared.
	 */
	public static void postToWall(final String message, final int code, final boolean exitOnError) {
		
		sPostCallback.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	Log.d(TAG, "Try to post on the wall");
            	if (sSession != null) {
                	Log.d(TAG, "Session: " + sSession.toString());
					Request.newStatusUpdateRequest(sSession, message, new Callback() {
						
						@Override
						public void onCompleted(Response response) {
							Log.d(TAG, "Response: " + response.toString());
							FacebookRequestError error = response.getError();
							if (error != null) {
								if (exitOnError) {
									return;
								} else if (error.getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION) {
									// share then finds the closed active session not open and
									// builds and opens a new one before posting again.
									sSession.close();
									sSession = null;
				            		share(message, code);
				            		return;
								
								} else if (error.getCategory() == FacebookRequestError.Category.PERMISSION) {
									Log.d(TAG, "Try to get new permissons");
									
									// The callback is added before the request so it sees the
									// resulting state change. The retry runs with exitOnError
									// true, so a second error does not request permissions again.
									Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(sActivity,
					                        new ArrayList<String>(Arrays.asList(PUBLISH_PERMISSIONS)));
					                
					                sSession.addCallback(new StatusCallback() {
										@Override
										public void call(Session session, SessionState state,
												Exception exception) {
											Log.d(TAG, "Request callback: " + session.toString());
											sSession.removeCallback(this);
											postToWall(message, code, true);
										}
									});
					                
					                sSession.requestNewPublishPermissions(request);
					                return;
								
								}
							}
							// Also reached for error categories handled by neither branch above,
							// so onMessageShared(code) alone does not show that the post was
							// accepted.
							if (sFacebookCallback != null) {
								sFacebookCallback.onMessageShared(code);
							}
						}
					}).executeAsync();
            	}
            }
		});
    }
	
	
	/**
	 * Requires a non-null sSession. The callback is attached before the request so it receives the
	 * state change the request causes.
	 */
	private static void requestPublishPermission(StatusCallback callback) {
		Log.d(TAG, "Try to get new permissons");
		Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(sActivity,
                new ArrayList<String>(Arrays.asList(PUBLISH_PERMISSIONS)));
        
        sSession.addCallback(callback);
        sSession.requestNewPublishPermissions(request);
	}
	
	/**
	 * Retries publishPhoto with the same arguments once the permission request changes the session
	 * state; the callback removes itself, so it runs once.
	 */
	static void requestPublishPermissionForPhoto(final String imagePath, final String message, final int code, final boolean exitOnError) {
		requestPublishPermission(new StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Log.d(TAG, "Request photo callback: " + session.toString());
				sSession.removeCallback(this);
				publishPhoto(imagePath, message, code, exitOnError);
			}
		});
	}
	
	/**
	 * Returns true when sSession is null. Otherwise it returns false at the first
	 * PUBLISH_PERMISSIONS entry not granted; for example, permissions [publish_actions] fail on
	 * publish_stream.
	 */
	static boolean haveEnoughPermissionsToPost() {
		boolean hasPermissions = true;
		if (sSession != null) {
			List<String> permissions = sSession.getPermissions();
			Log.d(TAG, "Permissions: " + permissions.toString());
			for(int i = 0; i < PUBLISH_PERMISSIONS.length; i++) {
				Log.d(TAG, "Check for permission: " + PUBLISH_PERMISSIONS[i] + ".");
				if (!permissions.contains(PUBLISH_PERMISSIONS[i])) {
					hasPermissions = false;
					break;
				}
				Log.d(TAG, "Check for permission: " + PUBLISH_PERMISSIONS[i] + ". Success!");
			}
		} else {
			Log.e(TAG, "Facebook session is null, can't get permissions!");
		}
		return hasPermissions;
	}
	
	/**
	 * Loads the bitmap on the calling thread, then starts the upload in the background from the main thread.
	 * onMessageShared(code) runs on success and after errors that are not handled here.
	 */
	static void publishPhoto(final String imagePath, final String message, final int code, final boolean exitOnError) {
		final Bitmap image = Utils.getImageBitmap(imagePath, sActivity.getApplicationContext());
		// An image that cannot be loaded falls back to a text-only share with the same message and
		// code.
		if (image == null) {
			share(message, code);
		} else {
			
	        sPostCallback.postToMainThread(new Runnable() {
				
				@Override
				public void run() {
					// When permissions are missing and exitOnError is false, they are requested
					// and publishPhoto retries with exitOnError true. If they are still missing on
					// that retry, nothing is posted or reported.
					if (sSession != null && !haveEnoughPermissionsToPost()) {
						if (!exitOnError) {
							requestPublishPermissionForPhoto(imagePath, message, code, true);
						}
					} else {
						// The permission check is skipped when sSession is null, so the upload
						// request is then built with a null session.
						Request request = Request.newUploadPhotoRequest(sSession, image, new Callback() {
							
							@Override
							public void onCompleted(Response response) {
								Log.d(TAG, "Response: " + response.toString());
								FacebookRequestError error = response.getError();
								if (error != null) {
									if (exitOnError) {
										return;
									} else if (error.getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION) {
										sSession.close();
										sSession = null;
					            		// Retries through shareImage, which opens a new session
					            		// and reloads the bitmap.
					            		shareImage(imagePath, message, code);
					            		return;
									
									} else if (error.getCategory() == FacebookRequestError.Category.PERMISSION) {
										requestPublishPermissionForPhoto(imagePath, message, code, true);
										return;
									}
								}
								if (sFacebookCallback != null) {
									sFacebookCallback.onMessageShared(code);
								}
							}
						});
						
						Bundle params = request.getParameters();
		 
						// Adds the text as the photo's message parameter in the request bundle
						// before the upload runs.
						params.putString("message", message);
						request.executeAsync();
					}
				}
			});
	        
		}
	}
	
	/**
	 * Returns the flag set by allowPost, which defaults to true; no package lookup is made.
	 */
	public static boolean isFacebookAppInstalled() {
		return sIsAllowed;
	}

	public static void allowPost(boolean allowed) {
		// Takes effect at the next start or openMarketPage call, where sIsAppInstalled is
		// refreshed from this flag.
		sIsAllowed = allowed;		
	}
	
}
