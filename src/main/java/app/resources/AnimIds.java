/*
 * Holds a single compile-time int constant, animId, for other code.
 */
package app.resources;

public final class AnimIds {
    public static final int animId = 2131624517;
}
