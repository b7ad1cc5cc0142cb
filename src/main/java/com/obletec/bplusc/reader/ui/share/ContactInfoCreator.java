package com.obletec.bplusc.reader.ui.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ContactInfo back from a Parcel, in the order that ContactInfo.writeToParcel writes it
 * (the booleans as 1 or 0).
 */
final class ContactInfoCreator implements Parcelable.Creator<ContactInfo> {

    @Override
    public ContactInfo createFromParcel(Parcel in) {
        String name = in.readString();
        String phoneNumber = in.readString();
        String contactId = in.readString();
        boolean selected = in.readInt() == 1;
        boolean visible = in.readInt() == 1;
        boolean starred = in.readInt() == 1;
        return new ContactInfo(name, phoneNumber, contactId, selected, visible, starred);
    }

    @Override
    public ContactInfo[] newArray(int size) {
        return new ContactInfo[size];
    }
}
