// Stand-in for com.firebase.client.FirebaseError (legacy Firebase 2.x client).
package com.firebase.client;

/**
 * Why a read failed (connection refused, HTTP error, bad data).
 */
public class FirebaseError {

    private final String message;

    FirebaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
