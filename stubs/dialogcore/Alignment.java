// Stand-in for material-dialogs' GravityEnum (not served on Maven Central): the alignment a dialog theme attribute holds.
package dialogcore;

public enum Alignment {
    START,
    CENTER,
    END
}
