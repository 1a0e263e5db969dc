// Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database).
package com.google.firebase.database;

/**
 * Thrown when data cannot be mapped onto a class, and made from a DatabaseError.
 */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
