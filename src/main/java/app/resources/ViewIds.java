/*
 * Holds one public compile-time int constant, viewId, for other code.
 */
package app.resources;

public final class ViewIds {
    public static final int viewId = 2131427445;
}
