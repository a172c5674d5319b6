/*
 * Parcelable triple of protocol, address and command ints, written and read in that order;
 * ControlProxy.sendIR sends it after a presence flag.
 */
package app.vellevo;

import android.os.Parcel;
import android.os.Parcelable;

public class IrCommand implements android.os.Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	
	public IrCommand (int p, int a, int c) {
		protocol = p; address = a; command = c;
	}
	
	/**
	 * Must mirror the order in writeToParcel exactly, since Parcel fields carry no names.
	 */
	public void readFromParcel(Parcel p) {
		try {
			protocol = p.readInt();
			address = p.readInt();
			command = p.readInt();
		} catch(Exception e) {e.printStackTrace();}
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		try {
			dest.writeInt(protocol);
			dest.writeInt(address);
			dest.writeInt(command);
		} catch(Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Used only by CREATOR to rebuild an instance from a Parcel.
	 */
	private IrCommand (Parcel in) {
		readFromParcel(in);
	}
	
	public static final Parcelable.Creator<IrCommand> CREATOR = new Parcelable.Creator<IrCommand>() {
		public IrCommand createFromParcel(Parcel in) {
            return new IrCommand(in);
        }

		public IrCommand[] newArray(int size) {
            return new IrCommand[size];
        }
	};
	
	public int protocol = 0;
	public int address = 0;
	public int command = 0;
}
