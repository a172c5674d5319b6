package app.session;

import android.content.SharedPreferences;

import com.threeplay.android.ui.ProgressDialogController;

import app.events.ProgressObservable;
import app.remote4.RemoteConfigManager;
import app.tvremote.ManagerHolder.EventSourceProvider;

/**
 * The session of one RemoteConfigManager: hands out the progress of its catalogue loads. The
 * version key, preferences and dialog controller TvRemoteHelper passes are not needed for that.
 */
public class ManagerSession implements EventSourceProvider {
	/**
	 * Only the manager is kept. The version key, preferences and controller are dropped after
	 * construction.
	 */
	private final RemoteConfigManager manager;

	public ManagerSession(RemoteConfigManager manager, String versionKey, SharedPreferences preferences,
						  ProgressDialogController controller) {
		this.manager = manager;
	}

	/**
	 * With refresh the catalogue is fetched again; otherwise the progress of the loads already
	 * queued is returned. Null until the manager's storage exists.
	 */
	@Override
	public ProgressObservable getEventSource(boolean refresh) {
		// With refresh, a new fetch is started through fetchConfiguration. Without it, nothing new
		// is queued and only the current progress is read.
		return refresh ? manager.fetchConfiguration(false) : manager.getFetchProgress();
	}
}
