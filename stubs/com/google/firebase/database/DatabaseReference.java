// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database,
// not served): a path in the local JSON file of FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /**
     * A child path may hold several segments ("a/b").
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * A new child with a unique key that sorts after the keys pushed before it, as Firebase's
     * push ids do: 8 characters of time, then 12 random ones.
     */
    public DatabaseReference push() {
        // Same-millisecond keys get random tails; Firebase increments the previous tail.
        StringBuilder key = new StringBuilder();
        long now = System.currentTimeMillis();
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        key.append(time);
        for (int i = 0; i < 12; i++) {
            key.append(PUSH_CHARS.charAt(random.nextInt(64)));
        }
        return child(key.toString());
    }

    /**
     * Writes the value into the file, then calls the listener on the main looper: with a null
     * error when the write succeeded.
     */
    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        DatabaseError error = null;
        try {
            database.write(path, value);
        } catch (IOException | RuntimeException e) {
            error = DatabaseError.fromException(e);
        }
        if (listener == null) {
            return;
        }
        final DatabaseError result = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result, DatabaseReference.this);
            }
        });
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
