/*
 * Parcelable record of an id, label, enabled flag and short key code, written and read in that
 * field order; toString returns the label.
 */
package app.vellevo;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceItem implements Parcelable {
        private DeviceItem(final Parcel parcel) {
        	readFromParcel(parcel);
        }
        
		public DeviceItem() {
		}

		public String label = "";
        public int id = 0;
        public boolean enabled = false;
        public Short keyCode = 0;


        @Override
        public int describeContents() {
                return 0;
        }
        
        @Override
        public String toString() {
                return this.label;
        }

		public void readFromParcel(Parcel p) {
			// Failures are printed and swallowed, leaving fields already read in place and the
			// rest at their defaults.
			try {
				id = p.readInt();
		        label = p.readString();
		        // The enabled flag travels as an int: 1 means true, and any other value reads as
		        // false.
		        enabled = (p.readInt() == 1);
		        // The short is widened to an int on write and cast back here, so for example -5
		        // round-trips as -5.
		        keyCode = (short)p.readInt();
			} catch(Exception e) {
				e.printStackTrace();
			}		
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			try {
				dest.writeInt(id);
				dest.writeString(label);
	            dest.writeInt(enabled ? 1 : 0);
	            dest.writeInt(keyCode.shortValue());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}


		public static final Parcelable.Creator<DeviceItem> CREATOR = new Parcelable.Creator<DeviceItem>() {
			public DeviceItem createFromParcel(Parcel in) {
	            return new DeviceItem(in);
	        }

			public DeviceItem[] newArray(int size) {
	            return new DeviceItem[size];
	        }
	    };
		
	}
