// Stand-in for material-dialogs' GravityEnum (its 0.9.6.0 aar on Maven Central is built on the pre-AndroidX support library, which this build does not have): the alignment a dialog theme attribute holds.
package dialogcore;

public enum Alignment {
    START,
    CENTER,
    END
}
