package com.obletec.bplusc.reader.ui.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an AddressInfo back from a Parcel, in the order that AddressInfo.writeToParcel writes it.
 */
final class AddressInfoCreator implements Parcelable.Creator<AddressInfo> {

    @Override
    public AddressInfo createFromParcel(Parcel in) {
        String name = in.readString();
        String phoneNumber = in.readString();
        String rawContactId = in.readString();
        boolean selected = in.readInt() == 1;
        boolean enabled = in.readInt() == 1;
        boolean highlighted = in.readInt() == 1;
        return new AddressInfo(name, phoneNumber, rawContactId, selected, enabled, highlighted);
    }

    @Override
    public AddressInfo[] newArray(int size) {
        return new AddressInfo[size];
    }
}
