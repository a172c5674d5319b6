// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase:firebase-database,
// not served): a failed write of the local JSON file.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.toString());
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
