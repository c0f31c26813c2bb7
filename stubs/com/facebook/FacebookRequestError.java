// Stand-in for the Facebook SDK 3.x FacebookRequestError (a sign-in service that can't be had
// here): the kinds of error that a stand-in Request gives.
package com.facebook;

public class FacebookRequestError {
    public enum Category {
        AUTHENTICATION_REOPEN_SESSION, PERMISSION
    }

    private final Category category;

    FacebookRequestError(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return category.toString();
    }
}
