/*
 * Fetches the value for a string key as a Promise.
 */
package app.queue;

import promise.Promise;

public interface Source<T> {
    Promise<T> fetch(String key);
}
