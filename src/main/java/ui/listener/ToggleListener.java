package ui.listener;

import android.widget.CompoundButton;

import draweritems.DeviceEvent;

public interface ToggleListener {
    void onCheckedChanged(DeviceEvent item, CompoundButton button, boolean isChecked);
}
