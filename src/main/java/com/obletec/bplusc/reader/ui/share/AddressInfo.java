/*
 * Holds one address-book contact for the share screens: its name, its phone number, the contacts
 * row id used to find its photo, and three flags for selected, selectable and highlighted
 * (highlighted is read and written through hasApp and setHasApp). An instance built with a Context
 * loads the photo only when getPhoto is called, by querying the contacts Data table for that row
 * id and decoding the stored blob. The class is Parcelable so that lists of contacts can travel in
 * Intents, as SendSMSService reads them from its "result" extra. writeToParcel writes the three
 * strings and then the three flags, and the creator must read them back in that same order.
 */
package com.obletec.bplusc.reader.ui.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 描述：通讯录联系人信息
 */
@NBSInstrumented
public class AddressInfo implements Parcelable
{
    private String name;
    private String phoneNumber;
    private String rawContactId;
    /**
     * Only the one-argument constructor sets this field, and getPhoto needs it to reach the
     * content resolver.
     */
    private Context context;
    private boolean selected;
    private boolean enabled; //是否可以被选择
    /**
     * This flag backs hasApp and setHasApp; the class keeps no separate field for that value.
     */
    private boolean highlighted;

    public AddressInfo(Context context)
    {
        this.context = context;
    }

    /**
     * This constructor fills every data field but leaves context unset.
     */
    public AddressInfo(String name, String phoneNumber, String rawContactId, boolean selected, boolean enabled, boolean highlighted)
    {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.rawContactId = rawContactId;
        this.selected = selected;
        this.enabled = enabled;
        this.highlighted = highlighted;
    }

    /** @获取联系人姓名 */
    public final String getName()
    {
        return name;
    }

    /** @设置联系人姓名 */
    public final void setName(String value)
    {
        name = value;
    }

    /** Whether the contact already uses the app (the gateway's reader-user check). */
    public final boolean hasApp()
    {
        return highlighted;
    }

    /**
     * Writes the same highlighted flag that hasApp reads.
     */
    public final void setHasApp(boolean value)
    {
        highlighted = value;
    }

    /** @获取联系人号码 */
    public final String getPhoneNumber()
    {
        return phoneNumber;
    }

    /** @设置联系人号码 */
    public final void setPhoneNumber(String value)
    {
        phoneNumber = value;
    }

    /** @设置联系人ID */
    public final void setRawContactId(String value)
    {
        rawContactId = value;
    }

    /** @获取联系人头像 */
    public final Bitmap getPhoto()
    {
        // 系统手机通讯录头像
        return loadPhoto(context, rawContactId);
    }

    /**
     * 获取联系人头像。
     * 
     * @param context
     *            上下文环境
     * @param rawContactId
     *            联系人头像数据行的ID（ContactsLoader存入的photo_id）
     * @return 头像Bitmap
     */
    @SuppressLint("InlinedApi")
    private static synchronized Bitmap loadPhoto(Context context, String rawContactId)
    {
        // A null or empty id returns null without querying the content resolver.
        if (rawContactId != null && !rawContactId.equals(""))
        {
            String queryString = android.provider.ContactsContract.Contacts.Photo.PHOTO;
            String[] projection = new String[] { queryString };
            String selarg = rawContactId;
            Cursor cursor = null;
            try
            {
                // 构建cursor
                cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, ContactsContract.Data._ID + "=?", new String[] { selarg }, null);

                // The query matches ContactsContract.Data rows whose _ID equals rawContactId and
                // projects only the photo column, so at most one row is expected.
                if (cursor != null)
                {
                    // The result of moveToFirst is not checked. If no row matches, the column read
                    // fails, the catch below logs the exception and the method returns null.
                    cursor.moveToFirst();

                    Bitmap bitmap = null;
                    // A row without a stored photo has a null blob, so bitmap stays null.
                    if (cursor.getBlob(cursor.getColumnIndex(android.provider.ContactsContract.Contacts.Photo.PHOTO)) != null)
                    {
                        // 获取联系人头像信息
                        byte[] data = cursor.getBlob(cursor.getColumnIndex(android.provider.ContactsContract.Contacts.Photo.PHOTO));
                        // 转换成bitmap
                        bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                    }

                    // Returning from inside the try still runs the finally block, which closes the
                    // cursor.
                    return bitmap;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            // Reached when the query returned no cursor or when an exception was logged.
            return null;
        }
        else
        {
            return null;
        }
    }

    /** @判断是否被选择 */
    public final boolean isSelected()
    {
        return selected;
    }

    /** @设置是否被选择 */
    public final void setSelected(boolean value)
    {
        selected = value;
    }

    /** @判断是否可用 */
    public final boolean isEnabled()
    {
        return enabled;
    }

    /** @设置是否可用 */
    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Rebuilding from a Parcel is handed to AddressInfoCreator. It must read the fields in the
     * order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<AddressInfo> CREATOR = new AddressInfoCreator();

    @Override
    public int describeContents()
    {
        // Nothing here writes file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is name, phoneNumber and rawContactId, then selected, enabled and
        // highlighted as 1 or 0 ints. The context is not written.
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(rawContactId);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(highlighted ? 1 : 0);
    }
}
