package app.constants;

/**
 * Preference keys shared by more than one class.
 */
public class PrefKeys {
    public static final String selectedRemote = "selectedRemote";
}
