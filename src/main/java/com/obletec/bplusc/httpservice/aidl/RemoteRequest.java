/*
 * Parcelable that carries a request string plus an optional Bundle of extras. writeToParcel writes
 * the string first and the bundle second, and RemoteRequestCreator reads them back in that same
 * order.
 */
package com.obletec.bplusc.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteRequest implements Parcelable {

    protected String requestData;

    protected Bundle mBundle;

    public RemoteRequest() {
        this.requestData = null;
        this.mBundle = null;
    }

    public int describeContents() {
        return 0x0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.requestData);
        parcel.writeBundle(this.mBundle);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<RemoteRequest> CREATOR = new RemoteRequestCreator();

    public final String getRequestData() {
        return this.requestData;
    }

    public final Bundle getExtras() {
        return this.mBundle;
    }
}
