package mainmenu;

/**
 * Clicks and toggles of the drawer's main menu items.
 */
public interface MainMenuCallback {
    void onIrMenuClicked();

    void onSmartMenuClicked();

    void onExternalIrToggled(boolean isOn);

    void onVibrateToggled(boolean isChecked);
}
