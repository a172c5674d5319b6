/*
 * Base for loggers: fixes the tag once at construction and declares error, debug and warning
 * calls.
 */
package app.log;

public abstract class Logger {
    protected final String tag;

    public Logger(String tag) {

        this.tag = tag;
    }

    public abstract void logError(String description, Exception e);

    public abstract void logDebug(String message);

    public abstract void logWarning(String message);

}
