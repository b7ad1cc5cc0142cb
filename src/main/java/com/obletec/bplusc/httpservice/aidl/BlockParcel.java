package com.obletec.bplusc.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result of a remote request, a string and an optional Bundle, as IRemoteCallBack
 * hands it back.
 */
public class BlockParcel implements Parcelable {

    protected String blockData;

    protected Bundle mBundle;

    public BlockParcel(String data) {
        this.blockData = data;
        this.mBundle = null;
    }

    public int describeContents() {
        return 0x0;
    }

    /**
     * The string is written before the bundle; BlockParcelCreator reads them in this order.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.blockData);
        parcel.writeBundle(this.mBundle);
    }

    public static final Parcelable.Creator<BlockParcel> CREATOR = new BlockParcelCreator();
}
