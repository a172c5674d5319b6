/*
 * Returns an instance of the requested class; implementations decide how it is made.
 */
package app.inject;

public interface Provider {
    public <T> T get(Class<T> type);
}
