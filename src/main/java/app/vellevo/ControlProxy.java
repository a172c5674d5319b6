/*
 * Client-side wrapper that calls a remote binder service by marshalling Parcels by hand. Each
 * method obtains a request and a reply Parcel, writes the interface token and any arguments in a
 * fixed order, and transacts with a numeric code. It then rethrows any remote exception through
 * readException and reads the result. Every exception is caught and logged, both Parcels are
 * recycled in finally, and a fallback is returned instead: 1 for int results, null for the device
 * array. A null binder skips the call and yields the same fallback.
 */
package app.vellevo;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

public class ControlProxy {
	
	private IBinder binder;
	
	public ControlProxy(IBinder service) {
		binder = service;
	}
	
	/**
	 * Writes an int presence flag before the command: either 1 followed by its three ints
	 * (protocol, address, command), or 0 alone for a null command.
	 */
	public int sendIR(IrCommand cmd) {
		Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int result = 1;

        try {
        	if(binder != null) {        		     
        		_data.writeInterfaceToken("com.uei.control.IControl");
        		if(cmd != null) {
        			_data.writeInt(1);
        			cmd.writeToParcel(_data, 0);
        		} else {
        			_data.writeInt(0);
        		}    		        		        		
        		binder.transact(1, _data, _reply, 0);       		
        		// Must come before readInt: it consumes the reply's exception header and throws if
        		// the service reported one.
        		_reply.readException();
        		result = _reply.readInt();
        	} 
        } catch (Exception e) {
        	e.printStackTrace();
            Log.e("UEI.SmartControl", "IControl.sendIR error: " + e.toString());
        } finally {
        	_reply.recycle();
        	_data.recycle();
        }		
        return result;
	}

	/**
	 * Sends the callback's binder so the service can call back into this process; no result is
	 * read from the reply.
	 */
	public void registerCallback(final ControlCallback callback) {
			 
		final String descriptor = "com.uei.control.IControl";
		Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
        	if(binder != null) {        		     
        		_data.writeInterfaceToken(descriptor);
        		// A null callback is sent as a null binder rather than being rejected here.
        		_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        		binder.transact(11, _data, _reply, 0);         		
        		_reply.readException();
        	} 
        } catch (Exception e) {
        	e.printStackTrace();
            Log.e("UEI.SmartControl", "IControl.registerCallback error: " + e.toString());
        } finally {
        	_reply.recycle();
        	_data.recycle();
        }
	}

	public int stopIR() {
		Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // Returned unchanged when the binder is null or the call throws, which looks the same as a
        // remote reply of 1.
        int result = 1;

        try {
        	if(binder != null) {        		     
        		_data.writeInterfaceToken("com.uei.control.IControl");    		        		        		
        		binder.transact(4, _data, _reply, 0);       		
        		_reply.readException();
        		result = _reply.readInt();
        	} 
        } catch (Exception e) {
        	e.printStackTrace();
            Log.e("UEI.SmartControl", "IControl.stopIR error: " + e.toString());
        } finally {
        	_reply.recycle();
        	_data.recycle();
        }
	
        return result;
	}

	public int getLastResultcode() {
		Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int result = 1;

        try {
        	if(binder != null) {        		     
        		_data.writeInterfaceToken("com.uei.control.IControl");    		        		        		
        		// Same shape as stopIR, differing only in the transaction code.
        		binder.transact(13, _data, _reply, 0);       		
        		_reply.readException();
        		result = _reply.readInt();
        	} 
        } catch (Exception e) {
        	e.printStackTrace();
            Log.e("UEI.SmartControl", "IControl.getLastResultcode error: " + e.toString());
        } finally {
        	_reply.recycle();
        	_data.recycle();
        }
	
        return result;
	}

    public int sendIRData(int frequency, int[] pattern) {
        String descriptor = "com.uei.control.IControl";

        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result = 1;
        try {
            if(binder != null) {
                _data.writeInterfaceToken(descriptor);
                // The frequency comes before the pattern; Parcel writes the array as its length
                // followed by each element.
                _data.writeInt(frequency);
                // A null pattern array is written as length -1.
                _data.writeIntArray(pattern);

                binder.transact(16, _data, _reply, 0);
                _reply.readException();
                _result = _reply.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UEI.SmartControl", "IControl.sendIR error: " + e.toString());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public RemoteDevice[] getDevices() {
        String descriptor = "com.uei.control.IControl";
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        RemoteDevice[] result = null;

        try {
            if(binder != null) {
            	_data.writeInterfaceToken(descriptor);
            	binder.transact(8, _data, _reply, 0);
            	_reply.readException();

            	// Reads a length-prefixed array and builds each element with RemoteDevice.CREATOR,
            	// so the element layout must match RemoteDevice.writeToParcel.
            	result = _reply.createTypedArray(RemoteDevice.CREATOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UEI.SmartControl", "IControl.getDevices error: " + e.toString());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return result;
    }

}
