package logging;

import java.util.ArrayList;
import java.util.List;

import app.log.AndroidLogger;
import app.log.Logger;

/**
 * Process-wide list of log targets; each message goes to every target.
 */
public class LogManager {

    /**
     * Created on first use and kept for the process.
     */
    private static LogManager instance;
    private final List<Logger> targets = new ArrayList<>();

    public static LogManager getInstance() {
        if (instance == null)
            instance = new LogManager();
        return instance;
    }

    /**
     * Targets are not deduplicated, so a target added twice gets each message twice.
     */
    public void add(Logger target) {
        targets.add(target);
    }

    /**
     * With no targets added, messages go nowhere. Targets hear each message in the order they were
     * added.
     */
    public void debug(String message) {
        for (Logger target : targets) {
            target.logDebug(message);
        }
    }

    /**
     * A target that writes to logcat under its tag.
     */
    public static class Target extends AndroidLogger {
        public Target(String tag) {
            super(tag);
        }
    }
}
