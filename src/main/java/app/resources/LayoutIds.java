/*
 * Groups three public compile-time int constants: firstLayoutId, secondLayoutId, thirdLayoutId.
 */
package app.resources;

public final class LayoutIds {
    public static final int firstLayoutId = 2130903043;
    public static final int secondLayoutId = 2130903202;
    public static final int thirdLayoutId = 2130903657;
}
