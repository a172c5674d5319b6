// Stand-in for UEI's QuickSet service on LG phones (the com.uei.control.IControl and
// com.uei.control.ISetup binders; none here), with the transactions app.vellevo.ControlProxy and
// SetupProxy make for transmitters.LgTransmitter: sendIRData (16) on the control binder; on the
// setup binder register (26, then the callback is told the setup is ready) and unregister (27) of
// the ready callback, activate (1), getSession (4) and validateSession (24). Records the activated
// packages and each IR frequency and pattern sent.
package standin.uei;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ControlService extends Service {

    public static final String CONTROL = "com.uei.control.IControl";
    public static final String SETUP = "com.uei.control.ISetup";

    public final List<String> activated = Collections.synchronizedList(new ArrayList<>());
    /** Each IR sent: the carrier frequency, then the pattern. */
    public final List<int[]> sent = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> sessions = Collections.synchronizedList(new ArrayList<>());
    private final List<IBinder> readyCallbacks = Collections.synchronizedList(new ArrayList<>());
    private final Handler main = new Handler(Looper.getMainLooper());

    private final Binder control = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 16)
                return super.onTransact(code, data, reply, flags);
            data.enforceInterface(CONTROL);
            int frequency = data.readInt();
            int[] pattern = data.createIntArray();
            if (pattern != null) {
                int[] ir = new int[pattern.length + 1];
                ir[0] = frequency;
                System.arraycopy(pattern, 0, ir, 1, pattern.length);
                sent.add(ir);
            }
            reply.writeNoException();
            reply.writeInt(pattern != null ? 0 : 1);
            return true;
        }
    };

    private final Binder setup = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(SETUP);
                    activated.add(data.readString());
                    reply.writeNoException();
                    reply.writeInt(1);
                    return true;
                case 4:
                    data.enforceInterface(SETUP);
                    // A session only for an activated app.
                    long session = activated.isEmpty() ? -1 : System.nanoTime();
                    if (session != -1)
                        sessions.add(session);
                    reply.writeNoException();
                    reply.writeLong(session);
                    return true;
                case 24:
                    data.enforceInterface(SETUP);
                    boolean valid = sessions.contains(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(valid ? 0 : 1);
                    return true;
                case 26:
                    data.enforceInterface(SETUP);
                    final IBinder callback = data.readStrongBinder();
                    readyCallbacks.add(callback);
                    reply.writeNoException();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            tellReady(callback);
                        }
                    });
                    return true;
                case 27:
                    data.enforceInterface(SETUP);
                    readyCallbacks.remove(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    private void tellReady(IBinder callback) {
        if (!readyCallbacks.contains(callback))
            return;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.uei.control.ISetupReadyCallback");
            data.writeInt(0);
            callback.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException ignored) {
            // The app is gone.
        } finally {
            data.recycle();
        }
    }

    /** The control binder for the IControl action, the setup binder for ISetup. */
    @Override
    public IBinder onBind(Intent intent) {
        return SETUP.equals(intent.getAction()) ? setup : control;
    }
}
