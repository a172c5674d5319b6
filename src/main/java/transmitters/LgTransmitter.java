/*
 * Binds the QuickSet control service, and by default its setup service, when the transmitter is
 * made. The connections arrive later on the callbacks, which fill the control and setup proxies.
 * Only the control proxy sends, so a send made before control connects is logged and dropped. The
 * setup path registers the ready callback on connect, and that callback activates the service for
 * this package and validates a session. release unbinds whichever proxies are present and clears
 * them.
 */
package transmitters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

import app.log.Logger;
import app.transmit.TransmitInfo;
import app.transmit.Transmitter;
import app.vellevo.ControlProxy;
import app.vellevo.SetupProxy;
import app.vellevo.SetupReadyCallback;

/**
 * Sends through LG's UEI QuickSet service. Binds its control interface and its setup interface;
 * once setup reports ready, the QuickSet service is activated for this app and its session
 * validated. The timings are intervals in microseconds.
 */
public class LgTransmitter extends Transmitter {

	public static final String CONTROL_ACTION = "com.uei.control.IControl";
	public static final String SETUP_ACTION = "com.uei.control.ISetup";

	private ControlProxy control;
	private SetupProxy setup;

	/**
	 * Activation has to succeed before a session is fetched; the validation result is only logged.
	 */
	private final SetupReadyCallback readyCallback = new SetupReadyCallback.Stub() {
		@Override
		public void onSetupReady(int code) {
			logger.logDebug("QuickSet setup ready: " + code);
			if (setup.activateQuicksetService(context.getPackageName())) {
				long session = setup.getSession();
				logger.logDebug("QuickSet session " + session + " validated: " + setup.validateSession(session));
			} else {
				logger.logWarning("QuickSet service not activated");
			}
		}
	};

	private final ServiceConnection controlConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			logger.logDebug("QuickSet control connected");
			// Until this runs, control is null and transmit drops every send.
			control = new ControlProxy(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With control cleared, transmit drops sends and release skips unbinding the control
			// connection.
			control = null;
		}
	};

	private final ServiceConnection setupConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			logger.logDebug("QuickSet setup connected");
			setup = new SetupProxy(service);
			// Registering here, as soon as the proxy exists, is what leads to onSetupReady;
			// without it nothing in this class activates the service.
			setup.registerSetupReadyCallback(readyCallback);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With setup cleared, release neither unregisters the callback nor unbinds the setup
			// connection.
			setup = null;
		}
	};

	public LgTransmitter(Context context, Logger logger) {
		this(context, logger, true);
	}

	/**
	 * When withSetup is false, only control is bound, so setup stays null and release leaves the
	 * setup side alone.
	 */
	protected LgTransmitter(Context context, Logger logger, boolean withSetup) {
		super(context, logger);
		bind(CONTROL_ACTION, controlConnection);
		if (withSetup)
			bind(SETUP_ACTION, setupConnection);
	}

	/**
	 * The service's package differs between phones, so the action is resolved to the component
	 * that answers it.
	 */
	private void bind(String action, ServiceConnection connection) {
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(action), 0);
		if (services.isEmpty()) {
			logger.logWarning("No service for " + action);
			return;
		}
		Intent intent = new Intent(action);
		// Only the first matching service is used; naming its package and class makes the intent
		// explicit.
		intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void transmit(TransmitInfo info) {
		if (control == null) {
			logger.logWarning("QuickSet control not connected, not sent: " + info);
			return;
		}
		logger.logDebug("Transmit: " + info + " result " + control.sendIRData(info.frequency, info.timings));
	}

	@Override
	public void release() {
		// The callback is unregistered while the setup proxy still holds its connection, before
		// the unbind.
		if (setup != null) {
			setup.unregisterSetupReadyCallback(readyCallback);
			context.unbindService(setupConnection);
			setup = null;
		}
		if (control != null) {
			context.unbindService(controlConnection);
			control = null;
		}
	}
}
