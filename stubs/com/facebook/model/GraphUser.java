// Stand-in for the Facebook SDK 3.x GraphUser (a sign-in service that can't be had here): the
// user that /me answers with.
package com.facebook.model;

public interface GraphUser {
    String getId();
}
