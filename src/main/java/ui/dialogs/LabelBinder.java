package ui.dialogs;

import android.app.Activity;
import android.widget.TextView;

import app.remote7.AppIds;
import app.remote7.AppStrings;

class LabelBinder {
    /**
     * Looks up the title view and gives it the membership title.
     */
    void bindTitle(Activity activity, MembershipDialog dialog) {

        TextView title = ((TextView) dialog.findViewById(AppIds.membershipTitle));
        title.setText(activity.getString(AppStrings.membershipTitle));

    }
}
