/*
 * Stores each key as a file at root/key through java.io. open streams that file, save copies a
 * stream into it after creating the folders it needs, and delete removes a file or a whole folder
 * tree.
 */
package app.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each key as a file below one root folder.
 */
public class FileStorageImpl implements FileStorage {
    private final File root;

    public FileStorageImpl(File root) {
        this.root = root;
    }

    private File fileOf(String key) {
        return new File(root, key);
    }

    @Override
    public InputStream open(String key) {
        try {
            return new FileInputStream(fileOf(key));
        } catch (FileNotFoundException e) {
            // A missing file, or a key that names a folder, makes the constructor throw, which
            // maps to null.
            return null;
        }
    }

    @Override
    public boolean exists(String key) {
        return fileOf(key).isFile();
    }

    @Override
    public void save(String key, InputStream data) throws IOException {
        File target = fileOf(key);
        // The result of mkdirs is ignored; if the folders cannot be made, the next line throws
        // FileNotFoundException.
        target.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = data.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            data.close();
        }
    }

    @Override
    public void delete(String key) {
        deleteRecursively(fileOf(key));
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain or missing file, which ends the recursion. Children are
        // deleted first because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
