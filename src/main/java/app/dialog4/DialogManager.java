/*
 * A lazily created singleton that tracks registered dialogs in a static list so that all of them
 * can be closed together. register adds each dialog once, unregister dismisses a dialog that is
 * still showing and then drops it, and dismissAll closes the showing ones and empties the list. No
 * call is synchronized, so calls are expected on one thread.
 */
package app.dialog4;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class DialogManager {
    private static DialogManager instance;

    /**
     * Static and created only by the first register, so unregister and dismissAll must treat null
     * as empty.
     */
    private static ArrayList<Dialog> dialogs;

    public static DialogManager getInstance() {
        // The check and the create are not atomic, so a first call from two threads at once could
        // build two instances.
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void register(Dialog dialog) {
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        // contains uses equals, so registering the same dialog again, as show does on every call,
        // leaves one entry.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }
    public void dismissAll(){
        try {
            if (dialogs == null) {
                return;
            }
            // Only dialogs still showing are dismissed; the list is emptied afterwards. A copy is
            // walked, since a dialog's dismiss may unregister it from the list.
            for (Dialog dialog : new ArrayList<>(dialogs)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialogs.clear();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
        public void unregister(Dialog dialog) {
        if (dialogs == null) {
            return;
        }
        // An unregistered dialog is not dismissed here, but it is still passed to remove below,
        // which makes no change.
        if (dialogs.contains(dialog)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.remove(dialog);
    }
private DialogManager(){

}
}
