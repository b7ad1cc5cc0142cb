/*
 * Rebuilds a BlockParcel from a parcel by reading a string and then a bundle, so the read order
 * must match the order the writer used.
 */
package com.obletec.bplusc.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class BlockParcelCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel parcel) {
        String data = parcel.readString();
        BlockParcel block = new BlockParcel(data);
        block.mBundle = parcel.readBundle();
        return block;
    }

    public final Object[] newArray(int size) {
        return new BlockParcel[size];
    }
}
