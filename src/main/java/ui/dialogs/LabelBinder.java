package ui.dialogs;

import android.app.Activity;
import android.widget.TextView;

import app.remote7.AppIds;

class LabelBinder {
    /**
     * Looks up the title view and leaves it unchanged.
     */
    void bindTitle(Activity activity, MembershipDialog dialog) {

        TextView title = ((TextView) dialog.findViewById(AppIds.membershipTitle));

    }
}
