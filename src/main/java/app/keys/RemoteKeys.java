package app.keys;

/**
 * Button names of the TV volume keys, the ones VolumeKeyHandler may replace with the stored
 * device commands.
 */
public final class RemoteKeys {

    public static final String[] volumeKeys = {"+vol", "-vol", "tv_mute"};

    private RemoteKeys() {
    }
}
