/*
 * A drawer checked-change listener that receives the drawer item along with the button and its new
 * state.
 */
package ui.listener;

import android.widget.CompoundButton;

import com.mikepenz.materialdrawer.interfaces.OnCheckedChangeListener;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public interface ToggleListener extends OnCheckedChangeListener {
    void onCheckedChanged(IDrawerItem item, CompoundButton button, boolean isChecked);
}
