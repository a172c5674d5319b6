/*
 * Holds two public compile-time int constants, stringIdA and stringIdB.
 */
package app.resources;

public final class StringIds {
    public static final int stringIdA = 2131099650;
    public static final int stringIdB = 2131100014;
}
