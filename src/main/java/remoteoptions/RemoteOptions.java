package remoteoptions;

/**
 * Options of the remote shown in the drawer.
 */
public interface RemoteOptions {

    /**
     * Rename asked for, and the new name chosen.
     */
    interface Listener {
        void onRenameClicked(String name);

        void onRemoteRenamed(String name);
    }
}
