/*
 * Process-wide helper that collects a config, an optional readiness provider and a resource
 * fetcher through static setters, then builds the shared RemoteConfigManager from them through
 * ManagerHolder. Each setter stores its value only once, so the first call wins. getManager needs
 * both the config and the fetcher stored first. The factory it builds creates a ManagerSession
 * from the config's version key and preferences. It also creates a state provider that, when
 * asked, waits for the readiness promise if one is set and then builds a DeviceState from the
 * fetcher and config.
 */
package app.tvremote;

import android.content.Context;

import com.welvazo.generalremotelib.tvremote.RoutableResourceFetcher;
import com.threeplay.android.ui.ProgressDialogController;

import java.util.List;

import app.config.PackageAliases;
import persistence.DeviceState;
import promise.Promise;
import promise.Promise.PromiseListener;
import promise.Promise.PromiseResult;
import app.remote4.RemoteConfigManager;
import app.remote4.RemoteConfigManager.RemoteListener;
import app.remote4.RemoteConfigManager.ServiceProvider;
import app.session.ManagerSession;
import app.tvremote.ManagerHolder.EventSourceProvider;
import app.tvremote.ManagerHolder.ManagerFactory;

public class TvRemoteHelper {
	private RoutableResourceFetcher fetcher;
	private ReadyProvider readyProvider;
	private RemoteConfig config;
	private static TvRemoteHelper instance;
	private ManagerFactory factory;
	/**
	 * Read only when the config is first created, so it must be set before configure or
	 * initForPackage to take effect.
	 */
	private static List<String> pendingNames;

	public static interface FetcherCallback {
		void onFetcherReady(RoutableResourceFetcher values);
	}

	public static interface ReadyProvider {
		Promise<Boolean> isReady();
	}

	private RemoteConfigManager createManager(RemoteListener listener, ProgressDialogController controller) {
		// The checks run only until the factory exists; after that, later calls skip them and
		// ManagerHolder reuses its existing manager.
		if(factory == null) {
			if(config == null)
				throw new RuntimeException("TVRemoteHelper.configure(context [, packageName]) must be called before getManager()");
			if(fetcher == null)
				throw new RuntimeException("TVRemoteHelper.configure(storageProviderConfigurator) must be called before getManager()");
			factory = new ManagerFactoryImpl();
		}
		return ManagerHolder.getManager(factory, listener, controller);
	}

	/**
	 * Configure using the alias mapped to the calling package, if any
	 * @param context package context
	 */
	public static void initForPackage(Context context) {
		final String name = context.getPackageName();
		// An unmapped package yields null, which storeConfig replaces with the package name
		// itself.
		final String deviceSetup = PackageAliases.getPackageMap().containsKey(name) ?
				(String) PackageAliases.getPackageMap().get(name) : null;
		configure(context, deviceSetup);
	}

	public static synchronized TvRemoteHelper getInstance() {
		if(instance == null) {
			instance = new TvRemoteHelper();
		}
		return instance;
	}

	/**
	 * Configure storage provider
	 * @param context Context object
	 * @param deviceSetup config name, or null to use the package name
	 */
	public static void configure(Context context, String deviceSetup) {
		getInstance().storeConfig(context, deviceSetup);
	}

	/**
	 * Optional provider of promise that device is ready for data provider
	 * @param readyProvider application defined readyProvider
	 */
	public static void setReadyProvider(ReadyProvider readyProvider) {
		getInstance().storeReadyProvider(readyProvider);
	}

	/**
	 * Create the resource fetcher once and pass it to the callback
	 * @param callback fetcher callback
	 */
	public static void setFetcherCallback(FetcherCallback callback) {
		getInstance().storeFetcher(callback);
	}

	/**
	 * Get manager for TV REMOTE library
	 * @param listener remote listener
	 * @param controller progress dialog controller
	 * @return RemoteConfigManager object
	 */
	public static RemoteConfigManager getManager(RemoteListener listener, ProgressDialogController controller) {
		return getInstance().createManager(listener, controller);
	}

	public static void setPendingNames(List<String> names) {
		TvRemoteHelper.pendingNames = names;
	}

	private class ManagerFactoryImpl implements ManagerFactory {
		@Override
		public EventSourceProvider createSession(RemoteConfigManager m, ProgressDialogController controller) {
			return new ManagerSession(m, config.versionKey, config.preferences, controller);
		}

		@Override
		public ServiceProvider createStateProvider() {
			return new DeviceStateProvider();
		}
	}

	private class DeviceStateProvider implements ServiceProvider {
		@Override
		public Promise<DeviceState> getStorageService() {
			final Promise.PromiseBuilder<DeviceState> builder = Promise.builder();
			if (readyProvider != null) {
				// Resolves on completion without inspecting the Boolean delivered, so readiness
				// only delays the DeviceState.
				readyProvider.isReady().then(new PromiseListener<Boolean>() {
					@Override
					public void onComplete(PromiseResult<Boolean> result) {
						builder.resolve(createState());
					}

				});
			} else {
				builder.resolve(createState());
			}
			return builder.promise;
		}

		private DeviceState createState() {
			// Reads fetcher and config when the promise resolves, not when this provider was
			// created.
			return new DeviceState(fetcher, config.fileName, config.storage, config.allowedKeys);
		}
	}

	private synchronized void storeConfig(Context c, String name) {
		// Later calls are ignored, even with a different context or name.
		if (config == null) {
			config = new RemoteConfig(c,
					name == null ? c.getPackageName() : name,
					pendingNames);
		}
	}

	private synchronized void storeReadyProvider(ReadyProvider provider) {
		// A second provider is dropped silently.
		if(readyProvider == null) {
			readyProvider = provider;
		}
	}

	private synchronized void storeFetcher(FetcherCallback callback) {
		if(fetcher == null) {
			// The callback fires only on the first call; later callbacks are never invoked because
			// the fetcher already exists.
			callback.onFetcherReady(fetcher = new RoutableResourceFetcher());
		}
	}
}
