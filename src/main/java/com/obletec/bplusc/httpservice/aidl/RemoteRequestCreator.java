/*
 * Rebuilds a RemoteRequest by filling its protected fields directly, which same-package access
 * allows. It reads the string before the bundle to mirror RemoteRequest.writeToParcel.
 */
package com.obletec.bplusc.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteRequestCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel) {
        RemoteRequest result = new RemoteRequest();
        result.requestData = parcel.readString();
        result.mBundle = parcel.readBundle();
        return result;
    }

    public final Object[] newArray(int size) {
        return new RemoteRequest[size];
    }

}
