// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase:firebase-database,
// not served): the database is one JSON file, firebase-database.json in the app's files dir.
package com.google.firebase.database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class FirebaseDatabase {
    public static final String FILE_NAME = "firebase-database.json";

    private static FirebaseDatabase instance;
    private final Gson gson = new Gson();

    private FirebaseDatabase() {
    }

    /**
     * Unlike the real SDK, which throws when no default FirebaseApp is initialized, this stub
     * never checks for one.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /**
     * Puts the value at the path in the file's tree, replacing what was there.
     */
    synchronized void write(List<String> path, Object value) throws IOException {
        // Unlike the real SDK, which queues writes and syncs them in the background, this stub
        // rewrites the whole file on the calling thread.
        File file = new File(currentApplication().getFilesDir(), FILE_NAME);
        JsonObject root = new JsonObject();
        if (file.exists()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                JsonElement old = JsonParser.parseReader(in);
                if (old.isJsonObject()) {
                    root = old.getAsJsonObject();
                }
            }
        }
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            JsonElement child = node.get(path.get(i));
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                node.add(path.get(i), child);
            }
            node = child.getAsJsonObject();
        }
        node.add(path.get(path.size() - 1), gson.toJsonTree(value));
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(root, out);
        }
    }

    /**
     * The real SDK gets the application from its init provider; here it is the process's current
     * application.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application in this process", e);
        }
    }
}
