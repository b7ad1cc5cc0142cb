/*
 * Asks the server for the user's pending notification counts and turns the reply into
 * notifications and stored state. sendRequest starts the request, and handleResult is then given
 * the request status. On a usable reply, parseXml fills mSpaceMessage and mBookUpdate, and
 * showNotificationBar posts up to two notifications. The book-update count is also copied to
 * CM_Utility, saved in ReaderPreferences and passed to the bookstore gallery if one is open. The
 * last constructed instance is reachable through Instance().
 */
package com.renvilia.reader.ui;

import android.app.Notification;
import android.content.Context;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.SendNotificationUtil;

import java.util.ArrayList;

public class AsynchronousNotify {
	private String mBookUpdate = "";
	private String mSpaceMessage = "";
	private Context mContext;
	/**
	 * Set by every constructor call, so it always refers to the most recently created instance.
	 */
	private static AsynchronousNotify mSelf;
	private Notification mBookUpdateNF;
	private Notification mSpaceMessageNF;

	public String getMBookUpdate() {
		return mBookUpdate;
	}

	public void setMBookUpdate(String book_update) {
		this.mBookUpdate = book_update;
	}

	public AsynchronousNotify(Context context) {
		mContext = context;
		mSelf = this;
	}

	/**
	 * Returns null until the first instance has been constructed.
	 */
	public static AsynchronousNotify Instance() {
		return mSelf;
	}

	public void sendRequest() {
		CM_Utility.Get(97, null,
				CM_ActivityList.ASYNCHRONOUSNOTIFY);
	}

	public boolean handleResult(int status) {
		String responsecode = CM_Utility.getResponseCode(status);
		// Response codes "-1" and "-2" skip all parsing and UI updates, and the method still
		// returns true.
		if (responsecode.equalsIgnoreCase("-1") || responsecode.equalsIgnoreCase("-2")) {

		} else {
			XML.Doc data = CM_Utility.getSaxData(status, "null");
			if (data != null) {
				parseXml(data);
				// Notifications are shown only when a network is available, but the count below is
				// cached and saved either way.
				if (AirplaneMode.isNetworkAvailable(mContext)) {
					showNotificationBar(mBookUpdate, mSpaceMessage);
				}
				CM_Utility.presubCountValue = this.mBookUpdate;
				// The shared CM_Utility value is always overwritten, but preferences are written
				// only for a non-empty count.
				if(this.mBookUpdate != null && !"".equals(this.mBookUpdate)) {
					ReaderPreferences.setPresubCountValue(this.mBookUpdate);
					ReaderPreferences.save();
				}
				// Both the activity instance and its gallery may be absent, so each is checked
				// before the reserve dialog is updated.
				if(BookstoreActivity.Instance() != null && BookstoreActivity.Instance().getGallery() != null) {
					BookstoreActivity.Instance().getGallery().setReserveDialogToVisible(this.mBookUpdate);
				}
			}
		}
		return true;
	}

	private void parseXml(XML.Doc doc) {
		ArrayList<XML.Doc.Element> ContentInfoList;
		ContentInfoList = doc.get("Response.getUserNotifyCountRsp");
		// Only the first getUserNotifyCountRsp element is read; a missing child leaves the field
		// holding its previous value.
		if (ContentInfoList != null) {
			if (ContentInfoList.get(0).get("messageCount") != null) {
				mSpaceMessage = ContentInfoList.get(0).get("messageCount")
						.get(0).getValue();
			}
			if (ContentInfoList.get(0).get("presubCount") != null) {
				mBookUpdate = ContentInfoList.get(0).get("presubCount")
						.get(0).getValue();
			}
		}
	}

	private void showNotificationBar(String bookUpdateNF, String spaceMessageNF) {
		int nfIcon = R.drawable.cmcc_mainmenu_mobilereader;
		java.lang.System.currentTimeMillis();

		// A count is shown only if it is neither empty nor "0"; for example, "3" gives a ticker
		// made of the book_update_nf string followed by "3".
		if (!bookUpdateNF.equals("") && !bookUpdateNF.equals("0")) {
			CharSequence tickerText = new StringBuilder(mContext.getString(R.string.book_update_nf)).append(bookUpdateNF).toString();

			mBookUpdateNF = new Notification(nfIcon, tickerText, 0L);
			mBookUpdateNF.flags = Notification.FLAG_AUTO_CANCEL;
			this.mBookUpdateNF = SendNotificationUtil
			.setCustomViewWithIntent(mBookUpdateNF, mContext, NewMainScreen.class, "myspaceresreve");
			mBookUpdateNF.setLatestEventInfo(mContext, mContext
					.getString(R.string.notification_bookupdate), tickerText
					.toString(), mBookUpdateNF.contentIntent);
			mBookUpdateNF.when = 0;
			SendNotificationUtil.sendNotification(this.mBookUpdateNF, mContext, 
					SendNotificationUtil.NOTIFICATION_TYPE.NOTIFICATION_MYSPACERESERVE
					.ordinal());
		}

		if (!spaceMessageNF.equals("") && !spaceMessageNF.equals("0")) {

			CharSequence tickerText = new StringBuilder(mContext.getString(R.string.message_update_nf)).append(spaceMessageNF).toString();

			mSpaceMessageNF = new Notification(nfIcon, tickerText, 0L);
			mSpaceMessageNF.flags = Notification.FLAG_AUTO_CANCEL;
			mBookUpdateNF = SendNotificationUtil.setCustomViewWithIntent(mSpaceMessageNF, mContext,
					NewMainScreen.class, "myspace");
			mBookUpdateNF.setLatestEventInfo(mContext, mContext
					.getString(R.string.notification_message), tickerText
					.toString(), mBookUpdateNF.contentIntent);
			mBookUpdateNF.when = 0;
			SendNotificationUtil.sendNotification(mSpaceMessageNF, mContext, 
					SendNotificationUtil.NOTIFICATION_TYPE.NOTIFICATION_MYSPACEMESSAGE.ordinal());
		}
	}
}
