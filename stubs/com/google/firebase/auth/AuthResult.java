// Stand-in for Firebase Auth's AuthResult (com.google.firebase:firebase-auth, not served): the
// result of a local anonymous sign-in; the app only waits for it.
package com.google.firebase.auth;

public interface AuthResult {
}
