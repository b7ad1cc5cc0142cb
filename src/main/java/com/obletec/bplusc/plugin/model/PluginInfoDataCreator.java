/*
 * Rebuilds PluginInfoData objects from a Parcel, and makes arrays of them, for Android's
 * Parcelable mechanism.
 */
package com.obletec.bplusc.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PluginInfoDataCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new PluginInfoData[size];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new PluginInfoData(source, (byte) 0);
	}
}
