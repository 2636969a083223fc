package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: the error a login, dialog or token refresh
 * reports. It is unchecked.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
