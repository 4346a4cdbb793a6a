package com.obbetia.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable to bytes and back, for sending command headers over a transport.
 */
public class ParcelableUtil {

	public static byte[] toBytes(Parcelable parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcelable.writeToParcel(parcel, 0);
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}

	public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the read position at the end of the data, so rewind it or the
			// creator reads nothing.
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}
}
