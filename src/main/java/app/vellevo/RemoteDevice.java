/*
 * Parcelable device description whose writeToParcel and readFromParcel must stay symmetric field
 * for field. It sends the id, four strings and then a key-code count. When items exist, it also
 * sends key codes derived from the item ids, followed by the DeviceItem array itself.
 * ControlProxy.getDevices decodes reply arrays through CREATOR.
 */
package app.vellevo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RemoteDevice implements Parcelable {
        public static enum DeviceType {IRDevice, AirConDevice}

        protected RemoteDevice(final Parcel parcel) {
        	readFromParcel(parcel);
        }
        
    	public RemoteDevice() {
		}

		public String name = "";        	
        public String brand = "";
        public String model = "";
        public String address = "";
        public int id = 0; 
        public int[] keyCodes = null;
        public String label = "";
        public List<DeviceItem> items = new ArrayList<DeviceItem>();
        public DeviceType type = DeviceType.IRDevice; 
        
        private void clearItems() {
        	if(items == null) { 
        		items = new ArrayList<DeviceItem>();
        	} else {
        		items.clear();
        	}
        }
        
        /**
         * Rebuilds keyCodes from the item ids in list order; items with ids 7 and 12 yield [7,
         * 12].
         */
        private void fillKeyCodes() {
			this.keyCodes = new int[items.size()];
			for(int i=0; i<keyCodes.length; i++) {
				keyCodes[i] = items.get(i).id;
			}        	
        }

        
        @Override
        public int describeContents() {
                return 0;
        }
        
        @Override
        public String toString() {
                return this.name;
        }

		public void readFromParcel(Parcel p) {
			try {
				id = p.readInt();
		        name = p.readString();
		        brand = p.readString();
		        model = p.readString();
		        address = p.readString();
		        int len = p.readInt();
		        // Items are emptied before reading, so a reused instance keeps no old items;
		        // keyCodes is reassigned only when the count is positive.
		        clearItems();
		        if(len > 0) {
		        	keyCodes = new int[len];
		        	// The count was already consumed by readInt, and readIntArray then reads the
		        	// array's own length prefix before the values.
		        	p.readIntArray(keyCodes);
		        	// Reads the items only if bytes remain after the key codes.
		        	if(p.dataAvail() > 0) {
				        try {
				        	Parcelable[] array = p.readParcelableArray(DeviceItem.class.getClassLoader());
				        	if(array != null) for(Parcelable pa : array) items.add((DeviceItem)pa);
				        } catch(Exception e1) {
				        	e1.printStackTrace();
				        }                                
		        	}
		        }		        
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			try {
				dest.writeInt(id);
				dest.writeString(name);
				// Null brand, model and address are replaced with empty strings in this object
				// before writing; name is written as it is.
				if(brand == null) brand = "";
				dest.writeString(brand);
				if(model == null) model = "";
	            dest.writeString(model);
	            if(address == null) address = "";
	            dest.writeString(address);
	            if(items != null && items.size() > 0) {
	            	// For two items the stream holds 2, then the array as 2 followed by both ids,
	            	// then the items; with no items only 0 is written.
	            	fillKeyCodes();
	            	dest.writeInt(keyCodes.length);
            		dest.writeIntArray(keyCodes);
            		DeviceItem[] array = new DeviceItem[items.size()];
            		items.toArray(array);
            		dest.writeParcelableArray(array, 0);
	            } else {
	            	dest.writeInt(0);
	            } 		            
			} catch(Exception e) {
				e.printStackTrace();
			}
		}


		public static final Parcelable.Creator<RemoteDevice> CREATOR = new Parcelable.Creator<RemoteDevice>() {
			public RemoteDevice createFromParcel(Parcel in) {
	            return new RemoteDevice(in);
	        }

			public RemoteDevice[] newArray(int size) {
	            return new RemoteDevice[size];
	        }
		};
	}
