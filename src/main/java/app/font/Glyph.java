/*
 * Pairs one character with the icon font that draws it.
 */
package app.font;

public interface Glyph {
    public char getCharacter();
    public IconFont getTypeface();
}
