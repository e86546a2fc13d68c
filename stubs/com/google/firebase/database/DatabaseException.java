// Stand-in for the Firebase Realtime Database client (not served on Maven Central): the unchecked
// exception a failed database operation reports.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
