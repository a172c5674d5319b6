/*
 * Binder-side callback interface: subclasses of Stub receive incoming transactions and turn them
 * into onLearnStatus and onLearnResult calls. SetupProxy.registerLearnIRStatusCallback passes such
 * a Stub's binder to the remote service.
 */
package app.vellevo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LearnIrStatusCallback extends IInterface {
    public abstract static class Stub extends Binder implements LearnIrStatusCallback {
        private static final String DESCRIPTOR = "com.uei.control.ILearnIRStatusCallback";
        
        public Stub() {
            // Registers this object under the descriptor so that a same-process interface query
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
            
                case INTERFACE_TRANSACTION:
                	reply.writeString(DESCRIPTOR);
                return true;
                
                case 0x00000001: {
                	// Rejects the call unless the caller wrote this interface's token first. Code
                	// 1 carries a status int and code 2 a result int, and neither writes a reply.
                	data.enforceInterface(DESCRIPTOR);
                	int _arg0;
                	_arg0 = data.readInt();
                	this.onLearnStatus(_arg0);
                	return true;
                }
                case 0x00000002: {
                	data.enforceInterface(DESCRIPTOR);
                	int _arg0;
                	_arg0 = data.readInt();
                	this.onLearnResult(_arg0);
                    return true;
                }           
            }                    
            return super.onTransact(code, data, reply, flags);
       }
       
     }
    
	public void onLearnResult(int result);
	public void onLearnStatus(int status);
}
