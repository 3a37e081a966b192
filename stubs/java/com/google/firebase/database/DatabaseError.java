// Stand-in for the Firebase Realtime Database's DatabaseError: a read that the server refused.
// The in-memory tree refuses none, so nothing creates one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
