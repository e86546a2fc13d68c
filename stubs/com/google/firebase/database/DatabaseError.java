// Stand-in for the Firebase Realtime Database client (not served on Maven Central): the error a
// cancelled read reports. The in-memory tree never cancels a read, so nothing creates one today.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
