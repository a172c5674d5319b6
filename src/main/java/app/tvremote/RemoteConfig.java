/*
 * Derives storage names from one base name and bundles them with the default shared preferences, a
 * file store rooted at the app's files directory, and the allowed key list.
 */
package app.tvremote;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

import app.storage.FileStorage;
import app.storage.FileStorageImpl;

public class RemoteConfig {
	public final FileStorage storage;
	public final List<String> allowedKeys;
	public final String versionKey;
	public final String fileName;
	public final SharedPreferences preferences;

	public RemoteConfig(Context context, String file, List<String> allowed) {
		fileName = toFileName(file);
		versionKey = toVersionKey(file);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		storage = new FileStorageImpl(context.getFilesDir());
		allowedKeys = allowed;
	}

	private static String toFileName(String file) {
		return file + ".xml";
	}

	/**
	 * For base name a.b.c this gives a_b_c_version, while toFileName gives a.b.c.xml.
	 */
	private static String toVersionKey(String file) {
		return file.replace('.', '_') + "_version";
	}
}
