/*
 * Keeps one process-wide RemoteConfigManager and the event-source provider created with it, both
 * in static fields. The first getManager call with a non-null factory builds both, and later calls
 * only replace the listener. The other methods read these statics and hand progress sources to a
 * ProgressDialogController. Until that first build, they return or pass null.
 */
package app.tvremote;

import com.threeplay.android.ui.ProgressDialogController;

import app.events.ProgressObservable;
import app.remote.Logger;
import app.remote4.RemoteConfigManager;
import app.remote4.RemoteConfigManager.RemoteListener;
import app.remote4.RemoteConfigManager.ServiceProvider;

public class ManagerHolder {
	private static EventSourceProvider sourceProvider;
	private static RemoteConfigManager manager;

	public static interface ManagerFactory {
		ServiceProvider createStateProvider();
		EventSourceProvider createSession(RemoteConfigManager m, ProgressDialogController controller);
	}

	public static interface EventSourceProvider {
		ProgressObservable getEventSource(boolean swch);
	}

	/**
	 * Order matters here: the session factory receives the finished manager, and initStorage runs
	 * only after the listener is attached. A factory passed after the first build is ignored, and
	 * with no manager yet a null factory returns null.
	 */
	public static RemoteConfigManager getManager(ManagerFactory factory, RemoteListener listener, ProgressDialogController controller) {
		if(manager == null) {
			if(factory == null) return null;
			final ServiceProvider sp = factory.createStateProvider();
			manager = new RemoteConfigManager(sp);
			sourceProvider = factory.createSession(manager, controller);
			manager.setListener(listener);
			manager.initStorage();
		} else {
			manager.setListener(listener);
		}
		return manager;
	}

	public static void startEvent(ProgressDialogController controller, String title, ProgressObservable eventSource) {
		Logger.log("is event source null? " + (eventSource == null));
		if(eventSource != null) {
			controller.start(1, title, eventSource);
		}
	}

	public static ProgressObservable getEventSource(boolean swch)
	{
		return sourceProvider == null ? null :
				sourceProvider.getEventSource(swch);
	}

	public static void startCurrentEvent(ProgressDialogController controller, String title) {
		startEvent(controller, title,
				manager == null ? null : manager.getFetchProgress());
	}
}
