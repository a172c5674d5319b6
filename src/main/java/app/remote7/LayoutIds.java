/*
 * Holds one fixed integer constant, assigned in a static initializer.
 */
package app.remote7;

public final class LayoutIds {
    public static final int resIdSingle;

    static {
        resIdSingle = 2131492864;
    }

}
