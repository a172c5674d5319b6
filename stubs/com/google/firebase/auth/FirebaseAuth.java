// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth, not served):
// anonymous sign-in succeeds locally with a random user id, kept for the life of the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Signs in at once (a signed-in user stays the same user); listeners added to the returned
     * task run on the main looper, as the real SDK's do.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        }
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
