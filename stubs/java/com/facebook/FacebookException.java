// Stand-in for com.facebook.FacebookException (Facebook SDK).
package com.facebook;

/**
 * Error passed to FacebookCallback.onError.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
