package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface DeviceContract extends BaseColumns {

    //have complete uri, authority and table name
    Uri devicesUri = Uri.parse("content://com.lge.qremote.settings.provider/tblDevices");
    Uri noRoomDevicesUri = Uri.parse("content://com.lge.qremote.settings.provider/tblDevices/NoRoom");
}
