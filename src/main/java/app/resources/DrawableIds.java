/*
 * Holds one public compile-time int constant named drawableId for references.
 */
package app.resources;

public final class DrawableIds {
    public static final int drawableId = 2131231043;
}
