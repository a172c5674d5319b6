package actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.drawer.DrawerController;

/**
 * Asks for a new TV name for the current remote; the name goes back through onRemoteRenamed.
 */
public class RenameDialog {

    public void show(Activity activity, final DrawerController controller, String name, RemoteObj current) {
        final EditText input = new EditText(activity);
        input.setText(name);
        new AlertDialog.Builder(activity)
                .setTitle(current != null ? current.getRemoteName() : name)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String renamed = input.getText().toString().trim();
                        if (!renamed.isEmpty()) {
                            controller.onRemoteRenamed(renamed);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
