/*
 * Client-side wrapper over a second remote binder interface, following the same pattern as
 * ControlProxy. Each method writes the interface token and any arguments to a Parcel, transacts
 * with a fixed code, and checks the reply for a remote exception. It then reads any result and
 * recycles both Parcels in finally. Exceptions are logged and replaced by a fallback value, which
 * is also returned when the binder is null. Besides the session calls, it registers and
 * unregisters ready callbacks and registers a learn-status callback, each sent as a binder the
 * service can call back on.
 */
package app.vellevo;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

public class SetupProxy {
	private IBinder binder;
	  
	  public SetupProxy(IBinder service) {
	    this.binder = service;
	  }

	  public void registerSetupReadyCallback(SetupReadyCallback callback) {
		Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    try
	    {
	      if (binder != null) {
	        _data.writeInterfaceToken("com.uei.control.ISetup");
	        // A null callback is written as a null binder; the Stub's binder is what lets the
	        // service invoke onSetupReady in this process.
	        _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
	        this.binder.transact(26, _data, _reply, 0);
	        _reply.readException();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    	Log.e("UEI.SmartControl", "ISetup.registerSetupReadyCallback error: " + e.toString());
	    }
	    finally
	    {
	    	_reply.recycle();
	    	_data.recycle();
	    }
	  }

	  public boolean activateQuicksetService(String name) {
	    Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();
	    boolean res = false;

	    try   {
	    	if(binder != null) {
	    		_data.writeInterfaceToken("com.uei.control.ISetup");
	    		_data.writeString(name);
	    		binder.transact(1, _data, _reply, 0);
	    		_reply.readException();
	    		int i = _reply.readInt();
	    		// Any nonzero reply int counts as success; a null binder or a failed call leaves
	    		// false.
	    		if(i != 0) res = true;
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	Log.e("UEI.SmartControl", "ISetup.activateQuicksetService error: " + e.toString());
	    } finally {
	    	_reply.recycle();
	    	_data.recycle();
	    }
	    return res;
	  }

	  public long getSession() {
	    Parcel _data = Parcel.obtain();
	    Parcel _reply = Parcel.obtain();

	    try {
	    	if(binder != null) {
	    		_data.writeInterfaceToken("com.uei.control.ISetup");
	    		binder.transact(4, _data, _reply, 0);
	    		_reply.readException();
	    		// Returning inside try still runs finally, so the Parcels are recycled before the
	    		// value leaves.
	    		return _reply.readLong();
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	Log.e("UEI.SmartControl", "ISetup.getSession error: " + e.toString());
	    } finally {
	    	_reply.recycle();
	    	_data.recycle();
	    }
	    // Reached only when the binder is null or the call threw.
	    return -1;
	  }

	  public void unregisterSetupReadyCallback(SetupReadyCallback callback)
	  {
		  Parcel _data = Parcel.obtain();
		  Parcel _reply = Parcel.obtain();
		  try {
			  if (binder != null) {
				  _data.writeInterfaceToken("com.uei.control.ISetup");
				  _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				  // Mirrors registration with a different transaction code and the same null
				  // handling.
				  binder.transact(27, _data, _reply, 0);
				  _reply.readException();
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
			  Log.e("UEI.SmartControl", "ISetup.unregisterSetupReadyCallback error: " + e.toString());
		  } finally {
			  _reply.recycle();
			  _data.recycle();
		  }
	  }

	  public int getLastResultcode() {
		  Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // 1 is returned unchanged when the binder is null or the call throws.
        int result = 1;

		  try {
			  if (binder != null) {
				  _data.writeInterfaceToken("com.uei.control.ISetup");
				  binder.transact(22, _data, _reply, 0);
				  _reply.readException();
				  result = _reply.readInt();
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
			  Log.e("UEI.SmartControl", "ISetup.getLastResultcode error: " + e.toString());
		  } finally {
			  _reply.recycle();
			  _data.recycle();
		  }

        return result;
	  }

	  public int validateSession(long session)
	  {
		  String str = "com.uei.control.ISetup";
		  Parcel _data = Parcel.obtain();
		  Parcel _reply = Parcel.obtain();
		  int _result = 1;
	    try
	    {
	      if (binder != null) {
	        _data.writeInterfaceToken(str);
	        // Any long is sent as it is, including -1 from a failed getSession.
	        _data.writeLong(session);
	        this.binder.transact(24, _data, _reply, 0);
	        _reply.readException();
	        _result = _reply.readInt();
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      Log.e("UEI.SmartControl", "ISetup.validateSession error: " + e.toString());
	    }
	    finally
	    {
	      _reply.recycle();
	      _data.recycle();
	    }
	    return _result;
	  }
	  
  public void registerLearnIRStatusCallback(final LearnIrStatusCallback callback) {
		  String str = "com.uei.control.ISetup";
		  Parcel _data = Parcel.obtain();
		  Parcel _reply = Parcel.obtain();
		    try
		    {
		      if (binder != null) {
		        _data.writeInterfaceToken(str);
		        // Passes a LearnIrStatusCallback.Stub binder, whose onTransact handles the
		        // incoming status and result codes.
		        _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
		        this.binder.transact(46, _data, _reply, 0);
		        _reply.readException();
		      }
		    }
		    catch (Exception e)
		    {
		      e.printStackTrace();
		      Log.e("UEI.SmartControl", "ISetup.registerLearnIRStatusCallback error: " + e.toString());
		    }
		    finally
		    {
		      _reply.recycle();
		      _data.recycle();
		    }
}
}
