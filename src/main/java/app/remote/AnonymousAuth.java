/*
 * Wraps FirebaseAuth anonymous sign-in: the constructor takes the shared FirebaseAuth instance,
 * signInAnonymously starts an asynchronous sign-in whose outcome is only logged, with failures
 * also sent to Analytics, and isSignedIn checks whether a current user exists.
 */
package app.remote;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import analytics.Analytics;

public class AnonymousAuth {
    public String TAG = AnonymousAuth.class.getSimpleName();
    private FirebaseAuth auth;


    public AnonymousAuth() {
        auth = FirebaseAuth.getInstance();
    }

    /**
     * Returns before sign-in completes and passes no result back, so callers that need the user
     * must check isSignedIn later.
     */
    public void signInAnonymously() {
        auth.signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInAnonymously:success");
                        } else {
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                            Analytics.track("signInAnonymously:failure - " + task.getException());
                        }
                    }
                });
    }

    public boolean isSignedIn() {
        return auth.getCurrentUser() != null;
    }

}
