/*
 * Holds the descriptive fields of one device and derives a display name from a name the user set.
 * The constructor fills every field except the two names, which start empty. localizeName then
 * sets both: it tries the whole name against a fixed set of device labels and, failing that, the
 * part before the last space, so a trailing suffix survives. Labels are read as string resources
 * of another installed application, found through the PackageManager, and any failure along the
 * way keeps the untranslated name.
 */
package app.device2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.vellevo.DeviceItem;

public class DeviceInfo2 {
	private static String TAG = "Device";

	/**
	 * The only constructor replaces this with its argument, so the empty list here never outlives
	 * construction.
	 */
	public List<DeviceItem> entries = new ArrayList<DeviceItem>();
	/**
	 * The constructor sets this to empty, and only localizeName gives it the user's name.
	 */
	public String deviceName;
	public String localizedName = "";
	public String code = "";
	public String brand = "";
	public String type = "";
	public String modelName = "";
	public int deviceKind = 0;
	public int[] iconIds = null;
	public String serialNumber = "";

	public DeviceInfo2(String code, String brandName, String typeName, String modelName, int kind, int[] iconIds, String serialNum, List<DeviceItem> entries) {
		this.entries = entries;
		this.deviceName = "";
		this.localizedName = "";
		this.code = code;
		this.brand = brandName;
		this.type = typeName;
		this.modelName = modelName;
		this.deviceKind = kind;
		this.iconIds = iconIds;
		this.serialNumber = serialNum;
	}

	/**
	 * Returns the localized label for one of seven exact names, or null when the other application
	 * is missing, the name is not one of them, or the resource can't be read.
	 */
	private String getTranslatedTitle(String name, Context context) {
		PackageManager packageManager = context.getPackageManager();
		Resources resources = null;
		try {
			resources = packageManager.getResourcesForApplication("com.lge.qremote");
		} catch (PackageManager.NameNotFoundException e1) {
			Log.w(TAG, "com.lge.qremote package can not be found, string resources won't be extracted.");
			return null;
		}

		if (resources != null) {
			String title = null;
			// Stays -1 when no name below matches. That passes the != 0 test, the lookup of -1
			// then raises NotFoundException, which is caught, and null is returned.
			int titleID = -1;

			if ("TV".equals(name)) {
				titleID = resources.getIdentifier("title_tv_chck", "string", "com.lge.qremote");

			}
			if ("STB".equals(name)) {
				titleID = resources.getIdentifier("title_iptv_chck", "string", "com.lge.qremote");
			}
			if ("Audio".equals(name)) {
				titleID = resources.getIdentifier("title_audio_chck", "string", "com.lge.qremote");
			}
			if ("AirCon".equals(name)) {
				titleID = resources.getIdentifier("title_aircon_chck", "string", "com.lge.qremote");
			}
			if ("DVD/BD".equals(name)) {
				titleID = resources.getIdentifier("title_dvd_chck", "string", "com.lge.qremote");
			}
			if ("BLURAY".equals(name)) {
				titleID = resources.getIdentifier("title_bluray_chck", "string", "com.lge.qremote");
			}
			if ("Video Projector".equals(name)) {
				titleID = resources.getIdentifier("title_projector_chck", "string", "com.lge.qremote");
			}

			// getIdentifier gives 0 when the named string doesn't exist in that package, so a
			// matched name without a resource goes straight to the null return.
			if (titleID != 0) {
				try {
					title = resources.getString(titleID);
					if (title != null) {
						Log.i(TAG, "The resource is obtained : " + title);
						return title;
					} else {
						Log.w(TAG, "The resource string is not found. It's the edited device name.");
					}
				} catch (Resources.NotFoundException e) {

				}
			}
		}

		Log.d(TAG, "There is no matched title for this device { " + name + " }. Return null.");
		return null;
	}

	/**
	 * if there is the matching string resource, localizedName will be set to that. eg "TV" : localized by system language. 
	 * @param con - context
	 * @param name - device name that is set by the user. 
	 */
	public void localizeName(Context con, String name) {
		if(name != null) {
			deviceName = name;
			localizedName = name;

			Log.i(TAG, "Localizing name of the device: " + name);

			String title = getTranslatedTitle(name, con);
			if(title != null) {
				Log.i(TAG, "Translated name of the device: " + title);
				localizedName = title;
			} else {
				// For "TV 1" the last space is at index 2, so name_only is "TV" and number_only is
				// " 1" with its leading space; the result is the translated label plus " 1". Only
				// the last space splits, so "Video Projector 2" tries "Video Projector".
				int index_number = name.lastIndexOf(" ");
				// If there is number at the end like "TV 1"...
				if(index_number != -1) {

					String name_only = name.substring(0, index_number);
					String number_only = name.substring(index_number);

					String title2 = getTranslatedTitle(name_only, con);
					if(title2 != null) {
						Log.i(TAG, "Translated name of the device: " + title2);
						localizedName = title2 + number_only;
					}
				}
				else {
					Log.i(TAG, "The substring with the consequent number in the name is not found. Finish.");
				}
			}
		}
		else {
			Log.w(TAG, "The device name is NULL. fillLocalizedName failed.");
		}
	}

}
