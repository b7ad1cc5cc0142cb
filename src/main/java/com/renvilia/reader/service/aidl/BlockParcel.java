/*
 * Carries one string across a Binder call: writeToParcel writes it, and CREATOR reads it back into
 * a new instance, logging each step. A null value travels as null.
 */
package com.renvilia.reader.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvilia.reader.ui.NLog;

public class BlockParcel implements Parcelable {
	protected String value = null;
	
	public BlockParcel() {}
	
	public BlockParcel(String value) {
		this.value = value;
	}
	
	public final String getValue() {
		return this.value;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.value);
		NLog.b("", "writeToParcel");
	}
	
	/**
	 * The single readString here must match the single writeString in writeToParcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public BlockParcel createFromParcel(Parcel in) {
			NLog.b("", "createFromParcel");
			return new BlockParcel(in.readString());
		}
		
		@Override
		public BlockParcel[] newArray(int size) {
			NLog.b("", "BlockParcel");
			return new BlockParcel[size];
		}
	};
}
