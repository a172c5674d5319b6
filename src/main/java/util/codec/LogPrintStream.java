/*
 * A PrintStream wrapper kept as one shared instance, created lazily around System.err unless
 * install chose another stream, together with a shared numeric level that setLevel changes.
 */
package util.codec;

import java.io.PrintStream;

public class LogPrintStream extends PrintStream {

    private static LogPrintStream instance;
    public static int level = 1;
    public static LogPrintStream getInstance() {
        if(instance == null) {
            install(System.err);
        }
        return instance;
    }

    public LogPrintStream(PrintStream wrappedStream) {
        super(wrappedStream);
    }

    /**
     * Replaces any existing instance, and getInstance returns the new wrapper from then on.
     */
    public static void install(PrintStream wrappedStream) {
        instance = new LogPrintStream(wrappedStream);
    }

    public static void setLevel(int level) {
        LogPrintStream.level = level;
    }
}
