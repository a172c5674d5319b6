package app.storage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Files kept under string keys; a key may hold slashes, which become folders.
 */
public interface FileStorage {
    /**
     * Returns null when nothing is stored under the key.
     */
    InputStream open(String key);

    /**
     * This is true only for a stored file. A key that names a folder gives false.
     */
    boolean exists(String key);

    /**
     * Copies the stream into the key's file and closes the stream.
     */
    void save(String key, InputStream data) throws IOException;

    /**
     * Removes the key's file, or its whole folder when the key names one.
     */
    void delete(String key);
}
