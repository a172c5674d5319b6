package actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.drawer.DrawerController;
import app.remote10.RemoteFavoriteHandler;

/**
 * Asks for a new TV name for the saved remote of the row tapped and sets it on that remote.
 */
public class RenameDialog {

    public void show(final Activity activity, final DrawerController controller, String name, final RemoteObj current) {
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
                            new RemoteFavoriteHandler().toggleFavorite(activity, controller, renamed, current);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
