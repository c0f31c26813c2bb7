// Stand-in for the Facebook SDK 3.x Response (a sign-in service that can't be had here): the
// result of a stand-in Request, with its error or none.
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response error:" + error + "}";
    }
}
