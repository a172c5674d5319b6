package config;

import android.app.Activity;

public class RemoteConfigBuilder {
	private Activity activity;
	private int icon;

	public RemoteConfigBuilder setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public RemoteConfigBuilder setIcon(int icon) {
		this.icon = icon;
		return this;
	}

	public RemoteConfig build() {
		return new RemoteConfig(activity, icon);
	}
}
