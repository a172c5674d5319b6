package config;

import android.app.Activity;

/**
 * The activity a remote is shown in and the icon it is shown with; built by RemoteConfigBuilder.
 */
public class RemoteConfig {
	public final Activity activity;
	public final int icon;

	RemoteConfig(Activity activity, int icon) {
		this.activity = activity;
		this.icon = icon;
	}
}
