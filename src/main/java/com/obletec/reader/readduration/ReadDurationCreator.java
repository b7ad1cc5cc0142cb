/*
 * Parcelable creator that rebuilds ReadDuration4Json objects from a Parcel and allocates typed
 * arrays of them.
 */
package com.obletec.reader.readduration;

import android.os.Parcel;
import android.os.Parcelable;

final class ReadDurationCreator implements Parcelable.Creator
{

	@Override
	public final Object createFromParcel(Parcel source) {
		return new ReadDuration4Json(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ReadDuration4Json[size];
	}
}
