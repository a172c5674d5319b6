/*
 * Holds one public compile-time int constant named dimenId for shared use.
 */
package app.resources;

public final class DimenIds {
    public static final int dimenId = 2131034259;
}
