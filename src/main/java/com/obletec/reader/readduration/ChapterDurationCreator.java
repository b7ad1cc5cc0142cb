/*
 * Parcelable creator that rebuilds ReadDuration4Json.ChapterDuration objects from a Parcel and
 * allocates typed arrays of them for Android parceling.
 */
package com.obletec.reader.readduration;

import android.os.Parcel;
import android.os.Parcelable;

final class ChapterDurationCreator implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new ReadDuration4Json.ChapterDuration(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new ReadDuration4Json.ChapterDuration[size];
    }
}
