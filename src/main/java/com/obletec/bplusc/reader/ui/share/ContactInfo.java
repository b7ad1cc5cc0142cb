package com.obletec.bplusc.reader.ui.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

public class ContactInfo implements Parcelable {
	/**
	 * . 联系人姓名
	 */
	private String name;

	/**
	 * . 联系人电话
	 */
	private String phoneNumber;

	/**
	 * . 联系人ID
	 */
	private String contactId;

	/**
	 * .上下文，用于查询头像
	 */
	private Context context;

	/**
	 * .短信群发界面选中标记
	 */
	private boolean selected;

	/**
	 * .搜索是否可见
	 */
	private boolean visible;

	/**
	 * 是否为常联系人
	 */
	private boolean starred;
	
	public ContactInfo(Context mContext) {
		this.context = mContext;
	}

	/**
	 * 构造函数
	 * 
	 * @param mName
	 * @param mPhoneNumber
	 * @param mContactId
	 * @param flag
	 * @param mVisible
	 * @param starred
	 */
	public ContactInfo(String mName, String mPhoneNumber, String mContactId,
			boolean flag, boolean mVisible, boolean starred) {
		this.name = mName;
		this.phoneNumber = mPhoneNumber;
		this.contactId = mContactId;
		this.selected = flag;
		this.visible = mVisible;
		this.starred = starred;
	}

	/**
	 * @return Returns the name.
	 */
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the phoneNumber.
	 */
	public final String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @param phoneNumber
	 *            The phoneNumber to set.
	 */
	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * .
	 * 
	 * @param id
	 *            The id to set.
	 */
	public final void setContactId(String id) {
		this.contactId = id;
	}

	/**
	 * @return 联系人头像，没有时返回null
	 */
	public final Bitmap getAvatar() {
		return loadAvatar(context, contactId);
	}

	/**
	 * 获取联系人头像
	 * 
	 * @param mContext
	 * @param contactId
	 * @return
	 */
	@SuppressLint("InlinedApi")
	private static synchronized Bitmap loadAvatar(Context mContext,
			String contactId) {

		// The six-argument constructor leaves context null. For those instances a non-empty id
		// reaches the query, which throws inside the try, so null is returned.
		if (contactId == null || contactId.equals("")) {
			return null;
		}
		Bitmap face = null;
		Cursor cur = null;

		String[] projection = new String[] { "data15" };
		// contactId is matched against the Data row _ID, not the contact's own id. data15 is the
		// photo blob column of that row.
		String selection = ContactsContract.Data._ID + " = ?";
		try {
			cur = mContext.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, projection, selection,
					new String[] { contactId }, null);
			if (cur != null) {
				// The result of moveToFirst is not checked. With no matching row, getBlob throws
				// and the catch leaves face null.
				cur.moveToFirst();
				if (cur.getBlob(cur.getColumnIndex("data15")) != null) {
					byte[] nPhotoData = cur.getBlob(cur
							.getColumnIndex("data15"));
					face = BitmapFactory.decodeByteArray(nPhotoData, 0,
							nPhotoData.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return face;
	}

	/**
	 * @return Returns the selected.
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected
	 *            The selected to set.
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return Returns the visible.
	 */
	public final boolean isVisible() {
		return visible;
	}

	/**
	 * @param visible
	 *            The visible to set.
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/*
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order and the 1/0 encoding of the booleans must match what CREATOR reads back. The
		// context is not written.
		out.writeString(name);
		out.writeString(phoneNumber);
		out.writeString(contactId);
		out.writeInt(selected ? 1 : 0);
		out.writeInt(visible ? 1 : 0);
		out.writeInt(starred ? 1 : 0);
	}

	public static final Parcelable.Creator CREATOR = new ContactInfoCreator();
}
