/*
 * Binder-side callback interface whose Stub turns incoming transactions into onSetupReady calls;
 * SetupProxy registers and unregisters it with the remote service.
 */
package app.vellevo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SetupReadyCallback extends IInterface {
    public abstract static class Stub extends Binder implements SetupReadyCallback {
        private static final String DESCRIPTOR = "com.uei.control.ISetupReadyCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Answers the interface query with the descriptor. For code 1 it checks the caller's
         * token, reads one int and passes it to onSetupReady without writing a reply; other codes
         * fall back to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
            
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                    
                case 0x00000001: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onSetupReady(_arg0);
                    return true;
                }                
            }
            
        return super.onTransact(code, data, reply, flags);
        }
       
    }
    
    public void onSetupReady(int code);
}
