// Stand-in for the Facebook SDK 3.x Request and the Graph API behind it (a sign-in service that
// can't be had here): /me answers with the session's user, and a post to that user's wall is
// logged under the tag "FacebookGraph" with the user, the text or caption and the image's size.
// A session that is null or not open gives AUTHENTICATION_REOPEN_SESSION; a post without
// publish_actions gives PERMISSION.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

public class Request {
    private static final String TAG = "FacebookGraph";

    private final Session session;
    private final Bitmap image;
    private final Callback callback;
    private final GraphUserCallback userCallback;
    private final Bundle parameters = new Bundle();

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, Bitmap image, Callback callback, GraphUserCallback userCallback) {
        this.session = session;
        this.image = image;
        this.callback = callback;
        this.userCallback = userCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, null, null, callback);
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        Request request = new Request(session, null, callback, null);
        request.parameters.putString("message", message);
        return request;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(session, image, callback, null);
    }

    /** As in the SDK, the requests run on a worker thread and their callbacks on the main thread. */
    public static void executeBatchAsync(final Request... requests) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (Request request : requests) {
                Response response = request.send();
                main.post(() -> request.deliver(response));
            }
        }).start();
    }

    public void executeAsync() {
        executeBatchAsync(this);
    }

    public Bundle getParameters() {
        return parameters;
    }

    private Response send() {
        boolean post = userCallback == null;
        FacebookRequestError error = null;
        if (session == null || !session.isOpened()) {
            error = new FacebookRequestError(FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION);
        } else if (post && !session.getPermissions().contains("publish_actions")) {
            error = new FacebookRequestError(FacebookRequestError.Category.PERMISSION);
        } else if (post) {
            Log.i(TAG, "posted to the wall of " + session.user + ": " + parameters.getString("message")
                    + (image == null ? "" : " with an image of " + image.getWidth() + "x" + image.getHeight()));
        }
        return new Response(error);
    }

    private void deliver(Response response) {
        if (userCallback == null) {
            callback.onCompleted(response);
        } else {
            final String id = response.getError() == null ? session.user : null;
            userCallback.onCompleted(id == null ? null : () -> id, response);
        }
    }
}
