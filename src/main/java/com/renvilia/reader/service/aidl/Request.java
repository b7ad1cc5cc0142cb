/*
 * A parcelable pair of an action name and a parameter map, used as the argument to
 * RemoteService.execute. writeToParcel writes the action and then the map. CREATOR reads them back
 * in the same order into a fresh instance.
 */
package com.renvilia.reader.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Request implements Parcelable {
	protected String action = null;
	protected Map params = null;
	
	public Request() {}
	
	public Request(String action, Map params) {
		this.action = action;
		this.params = params;
	}
	
	/**
	 * Returns the stored map itself.
	 */
	public final Map getParams() {
		return this.params;
	}

	public final String getAction() {
		return this.action;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.action);
		dest.writeMap(this.params);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Request createFromParcel(Parcel in) {
			Request request = new Request();
			new HashMap();
			request.action = in.readString();
			// The map always comes back as a HashMap, whatever Map type was sent.
			request.params = in.readHashMap(HashMap.class.getClassLoader());
			return request;
		}
		
		@Override
		public Request[] newArray(int size) {
			return new Request[size];
		}
	};
}
