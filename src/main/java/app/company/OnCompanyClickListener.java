/*
 * Lets the adapter's row holders report a tapped row view and position.
 */
package app.company;

import android.view.View;

public interface OnCompanyClickListener {
    void onCompanyClicked(View view, int position);
}
