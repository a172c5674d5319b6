// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase:firebase-auth, not served): the
// anonymous user FirebaseAuth signs in locally.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
