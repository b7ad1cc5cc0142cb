/*
 * Opens the right reader or player screen for a downloaded or recently read item, chosen by its
 * content type code ("1", "2", "3" or "5"), and provides shared helpers: storage checks, alert
 * dialogs, text for status and type codes, and shutting the app down. startReader takes one of
 * three paths. For a recent-read entry whose local file is absent, it builds mIntent and either
 * starts it, sends the loading screen to the main screen first, or shows an offline alert. For a
 * file that exists, it starts the reader with download flags set; otherwise it shows a toast.
 * Every method reaches resources, content queries and activities through the Context given to the
 * constructor, and quitApp casts that Context to both ScreenManager and Activity.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.ResponseErrorCodeDef;
import com.renvilia.reader.ui.common.SendNotificationUtil;

import java.io.File;

public class OfflineOperation {

	/**
	 * Must be an Activity that is also a ScreenManager whenever quitApp runs, directly or through
	 * the upgrade dialog's quit button.
	 */
	private Context mContext;

	private String Tag = "OfflineOperation";
	
	/**
	 * Only the recent-read branch of startReader assigns this field, and it keeps its value
	 * between calls.
	 */
	private Intent mIntent;

	public OfflineOperation(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Returns the desc column of the first download row matching all three keys, or null when the
	 * cursor is null or no row matches. Because String.valueOf is used, a null id becomes the text
	 * "null" in the selection arguments, not SQL NULL.
	 */
	public String getAudioBookDesc(String contentId,String chapterId,String contentType) {
		String descString=null;
		ContentResolver mResolver = mContext.getContentResolver();
		Cursor c = mResolver.query(Reader.Download.CONTENT_URI,
				new String[]{"desc"},
				"content_id=? and chapter_id=? and content_type=?",
				new String[]{String.valueOf(contentId), String.valueOf(chapterId),
						String.valueOf(contentType)},
				null);
		if (c == null) {
			return descString;
		}
		int count = c.getCount();
		NLog.v("reader_debug", "count = "+count);
		if(count>0){
			// From the cursor's starting position before the first row, one moveToNext lands on
			// the first row, which count > 0 guarantees.
			c.moveToNext();
			descString = c.getString(c.getColumnIndex("desc"));
		}
		c.close();
		return descString;
	}

	/**
	 * mContent.path must not be null, since new File(null) throws before any branch is chosen.
	 */
	public void startReader(testInnerService.DownloadInfoInner mContent) {
		NLog.i(Tag,"startReader()");
		String path = mContent.path;
		File file = new File(path);
		// Recent-read branch: taken only when _id equals Loading.RECENTREADFLAG, a type is set and
		// nothing exists at the path.
		if (Loading.RECENTREADFLAG.equals(mContent._id) && (mContent.contentType != null) && file != null&& !file.exists()) {
			if (mContent.contentType
					.equalsIgnoreCase("1")) {
				mIntent = new Intent(mContext, BookReader.class);
				mIntent.putExtra("CONTENT_ID_TAG",
						mContent.contentID);
				mIntent.putExtra("BOOKNAME_TAG",
						mContent.contentName);
				mIntent.putExtra("CHAPTER_ID_TAG",
						mContent.chapterID);
				mIntent.putExtra("CHAPTER_NUM_TAG",
						mContent.page);
				mIntent.putExtra("CONTENTIMAGE",
						mContent.imagepath);

			} else if (mContent.contentType
					.equalsIgnoreCase("2")) {

				mIntent = new Intent(mContext, ComicReader.class);
				// REORDER_TO_FRONT brings an already running comic reader forward instead of
				// stacking a second one.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mIntent.putExtra("CONTENT_ID_TAG",
						mContent.contentID);
				mIntent.putExtra("BOOKNAME_TAG",
						mContent.contentName);
				mIntent.putExtra("CHAPTER_ID_TAG",
						mContent.chapterID);
				mIntent.putExtra("CHAPTER_NUM_TAG",
						mContent.page);
				mIntent.putExtra("CONTENTIMAGE",
						mContent.imagepath);

			} else if (mContent.contentType
					.equalsIgnoreCase("3")) {
				
				// A nonzero MagzineReader.status ends the call here, before mIntent is replaced,
				// before the network check and before the offline-login flag is saved.
				if (MagzineReader.status != 0) {

					return;

				}
				
				mIntent = new Intent(mContext, MagzineReader.class);
				mIntent.putExtra("CONTENT_ID_TAG",
						mContent.contentID);
				mIntent.putExtra("BOOKNAME_TAG",
						mContent.contentName);
				mIntent.putExtra("CHAPTER_ID_TAG",
						mContent.chapterID);
				mIntent.putExtra("CHAPTER_NUM_TAG",
						mContent.page);
				mIntent.putExtra("CONTENTIMAGE",
						mContent.imagepath);					
			} else if (mContent.contentType
					.equalsIgnoreCase("5")) {
				mIntent = new Intent(mContext,
						ListeningBookActivity.class);
				mIntent.putExtra("BOOK_DESC_TAG",mContent.desc);
				mIntent.putExtra("CONTENT_ID_TAG",
						mContent.contentID);
				mIntent.putExtra("BOOKNAME_TAG",
						mContent.contentName);
				mIntent.putExtra("CHAPTER_ID_TAG",
						mContent.chapterID);
				mIntent.putExtra("CHAPTER_NUM_TAG",
						mContent.page);
				mIntent.putExtra("CONTENTIMAGE",
						mContent.imagepath);
			}
			// With a network, Loading is given setStartReader(true) and starts the main screen
			// when NewMainScreen.Instance_2() is null; only when an instance exists is mIntent
			// started directly.
			if (AirplaneMode.isNetworkAvailable(mContext)) {
				if (NewMainScreen.Instance_2()== null) {
					Loading.Instance().setStartReader(true);
					Loading.Instance().startMainScreen();
				} else {
					mContext.startActivity(mIntent);
				}
			} else {
				CommonAlertDialog.createOfflineAlertDialog(mContext,
						CM_ActivityList.LOADING);
			}
			// Load, set, save in that order; the flag is saved whether the reader started, the
			// main screen was started or the offline alert was shown.
			ReaderPreferences.load(mContext);
			ReaderPreferences
					.setIsOfflineReadLogin(true);
			ReaderPreferences.save();
		} else if ((mContent.contentType != null) && (file != null)
				&& file.exists()) {
			// File-present branch: every intent built here carries DOWNLOAD_FLAG and
			// COME_FROM_OFFLINE as true.
			if (mContent.contentType
					.equalsIgnoreCase("1")) {
				// With a known chapter the book opens in BookReader at that chapter and page; with
				// a null chapter BookChapterList opens instead, and it receives the name under
				// BOOK_NAME_TAG, not BOOKNAME_TAG.
				if (mContent.chapterID != null) {
					Intent intent = new Intent(mContext, BookReader.class);
					intent.putExtra("CONTENT_ID_TAG",
							mContent.contentID);
					intent.putExtra("BOOKNAME_TAG",
							mContent.contentName);
					intent.putExtra("PATH", mContent.path);
					

					intent.putExtra("CHAPTER_ID_TAG",
							mContent.chapterID);
					intent.putExtra(
							"CHAPTER_NUM_TAG",
							mContent.page);
					intent.putExtra("DOWNLOAD_FLAG", true);
					intent.putExtra("CONTENTIMAGE",
							mContent.imagepath);
					intent.putExtra("COME_FROM_OFFLINE", true);
					mContext.startActivity(intent);
				} else {
					// no chapter known: open the chapter list
					Intent intent = new Intent(mContext, BookChapterList.class);
					intent.putExtra("CONTENT_ID_TAG",
							mContent.contentID);
					intent.putExtra("BOOK_NAME_TAG",
							mContent.contentName);
					intent.putExtra("PATH", mContent.path);
					intent.putExtra("DOWNLOAD_FLAG", true);
					intent.putExtra(
							"COME_FROM_DOWNLOADCOMPLETED", true);
					intent.putExtra("CONTENTIMAGE",
							mContent.imagepath);
					intent.putExtra("COME_FROM_OFFLINE", true);
					mContext.startActivity(intent);
				}
			} else if (mContent.contentType
					.equalsIgnoreCase("2")) {
				Intent intent = new Intent(mContext, ComicReader.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("BOOKNAME_TAG",
						mContent.contentName);
				intent.putExtra("CONTENT_ID_TAG",
						mContent.contentID);
				intent.putExtra("CHAPTER_ID_TAG",
						mContent.chapterID);
				intent.putExtra("CHAPTER_NAME_TAG",
						mContent.chaptername);
				intent.putExtra("CHAPTER_NUM_TAG",
						mContent.page);
				intent.putExtra("DOWNLOAD_FLAG", true);
				intent.putExtra("CONTENTIMAGE",
						mContent.imagepath);
				intent.putExtra("COME_FROM_OFFLINE", true);
				mContext.startActivity(intent);
			} else if (mContent.contentType
					.equalsIgnoreCase("3")) {
				// The magazine intent carries no chapter id, only the page.
				Intent intent = new Intent(mContext, MagzineReader.class);
				intent.putExtra("CONTENT_ID_TAG",
						mContent.contentID);
				intent.putExtra("BOOKNAME_TAG",
						mContent.contentName);
				intent.putExtra("CHAPTER_NUM_TAG",
						mContent.page);
				intent.putExtra("DOWNLOAD_FLAG", true);
				intent.putExtra("CONTENTIMAGE",
						mContent.imagepath);
				intent.putExtra("COME_FROM_OFFLINE", true);
				mContext.startActivity(intent);
			} else if (mContent.contentType
					.equalsIgnoreCase("5")) {
				Intent intent = new Intent(mContext,
						ListeningBookActivity.class);
				intent.putExtra("CONTENT_ID_TAG",
						mContent.contentID);
				intent.putExtra("CHAPTER_ID_TAG",
						mContent.chapterID);
				intent.putExtra("CHAPTER_NAME_TAG",
						mContent.chaptername);
				intent.putExtra("CHAPTER_NUM_TAG",
						mContent.page);
				intent.putExtra("BOOKNAME_TAG",
						mContent.contentName);
				intent.putExtra("DOWNLOAD_FLAG", true);
				intent.putExtra("CONTENTIMAGE",
						mContent.imagepath);
				intent.putExtra("COME_FROM_OFFLINE", true);
				if(mContent.contentType.equalsIgnoreCase("5")){
					// The description comes from the download table, not from mContent.desc; a
					// null or empty result leaves BOOK_DESC_TAG unset.
					String bookDesc = getAudioBookDesc(mContent.contentID, mContent.chapterID,mContent.contentType);
					if(bookDesc!=null&&!bookDesc.equals("")){
						intent.putExtra("BOOK_DESC_TAG", bookDesc);
					}
				}
				NLog.v("reader_debug", "descoffline = "+mContent.desc);
				mContext.startActivity(intent);
			}
		} else {
			// download completed, but file lost
			if ((Environment.getExternalStorageState().equals(
					Environment.MEDIA_SHARED))
					&& CM_Utility.isPhoneStorage()) {
				// Reached when the type is null, or the file is missing for an item that is not a
				// recent-read entry. The USB-shared message needs both the MEDIA_SHARED state and
				// CM_Utility.isPhoneStorage() returning true.
				Toast.makeText(
						mContext,
						mContext.getString(R.string.download_complete_UMSMode),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.download_complete_file_lost_alert_msg),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
		
	/**
	 * Null until the recent-read branch has built an intent at least once.
	 */
	protected Intent getMIntent() {
		return mIntent;
	}

	protected boolean checkSDCard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount, shared or removed storage returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	protected boolean checkFreeSpace() {
		// 5 * 1024 * 1024 = 5,242,880 bytes. Free space must be strictly greater, so exactly
		// 5,242,880 bytes free returns false.
		long size = 5 * 1024 * 1024;
		if (getSDFreeSpace() > size) {
			return true;
		}
		return false;
	}

	protected long getSDFreeSpace() {
		StatFs sf = new StatFs("/sdcard/");
		long blockSize = sf.getBlockSize();
		long availableBlocks = sf.getAvailableBlocks();
		// Both factors are long before multiplying, so 4096-byte blocks times 1,000,000 available
		// gives 4,096,000,000 without int overflow.
		return (blockSize * availableBlocks);
	}
	
	/**
	 * Shows a dialog with the given message that the back key cannot close. The confirm listener
	 * is empty; the button's default dismissal closes the dialog.
	 */
	protected void showNoSDCardAlert(String messageStr) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(
				R.layout.alert_dialog_no_title, null);
		TextView messageText = (TextView) textEntryView
				.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView) textEntryView
				.findViewById(R.id.alert_icon);
		messageText.setText(messageStr);
		imageView.setImageResource(R.drawable.cmcc_dialog_notice);
		AlertDialog noSDCardAlert = new AlertDialog.Builder(mContext)
				.setView(textEntryView).setPositiveButton(
						R.string.button_confirm,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).setCancelable(false).show();
	}
	
	/**
	 * Same dialog as the overload above, but with the fixed no_sccard_alert text.
	 */
	protected void showNoSDCardAlert() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(
				R.layout.alert_dialog_no_title, null);
		TextView messageText = (TextView) textEntryView
				.findViewById(R.id.alert_text);
		ImageView imageView = (ImageView) textEntryView
				.findViewById(R.id.alert_icon);
		messageText.setText(R.string.no_sccard_alert);
		imageView.setImageResource(R.drawable.cmcc_dialog_notice);
		AlertDialog noSDCardAlert = new AlertDialog.Builder(mContext)
				.setView(textEntryView).setPositiveButton(
						R.string.button_confirm,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).setCancelable(false).show();
	}
	
	/**
	 * Codes 100 and 102 share one message; any unlisted code, such as 0 or a negative value, gets
	 * the unknown-failure text. The initial empty string is always replaced.
	 */
	public String getErrStringByStatus(int state) {
		String errStr = "";
		switch (state) {
		case 100:
		case 102:
			errStr = mContext.getString(R.string.meb_data_correct);
			break;

		case 90:
			errStr = mContext.getString(R.string.meb_network_failed);
			break;

		case 101:
			errStr = mContext.getString(R.string.meb_access_not_permit);
			break;

		case 91:
			errStr = mContext.getString(R.string.meb_invoke_failed);
			break;
		case 92:
			errStr = mContext.getString(R.string.meb_invalid_invokecode);
			// Logs only for code 92, under the tag "zw".
			NLog.i("zw", "status");
			break;
		case 1:
			errStr = mContext.getString(R.string.meb_sale_not_avaliable);
			break;
		case 2:
			errStr = mContext.getString(R.string.meb_reserve_not_avaliable);
			break;
		case 3:
			errStr = mContext.getString(R.string.meb_busy);
			break;
		case 8:
			errStr = mContext.getString(R.string.meb_parser_failed);
			break;

		default:
			errStr = mContext.getString(R.string.meb_unknown_failed);
			break;
		}
		return errStr;
	}
	
	/**
	 * Order matters: notifications are cancelled and activities popped while the Context is still
	 * usable, then both services are stopped, tab activities are finished, this activity is
	 * finished, and last the process is signalled.
	 */
	protected void quitApp() {

		SendNotificationUtil.cancelAllNotification(mContext);
		((ScreenManager) mContext).popAllActivityExceptOne();
		mContext.stopService(new Intent(mContext,
				testInnerService.class));
		mContext.stopService(new Intent(mContext,
				CM_Utility.class));
		// Removing index 0 until the list is empty finishes every tracked tab activity and skips
		// null entries; a null list skips the loop.
		while (NewMainScreen.mTabActivityList!=null&&NewMainScreen.mTabActivityList.size() > 0) {
			CMTabActivity act = NewMainScreen.mTabActivityList.remove(0);
			if (act != null) {
				act.finish();
			}
		}
		((Activity) mContext).finish();
		// SIGNAL_QUIT is sent first, then SIGNAL_KILL ends the process, so no code after this pair
		// is expected to run.
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
	}
	
	protected void showPlatformUpgradeDialog(){
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(
				R.layout.platform_upgrade_dialog, null);
		TextView dialogText = (TextView) textEntryView
				.findViewById(R.id.DialogText);
		// When the message is null, the layout's own text for DialogText stays.
		if (ResponseErrorCodeDef.UPPLATFORM_UPGRADE_MSG != null) {
			dialogText.setText(ResponseErrorCodeDef.UPPLATFORM_UPGRADE_MSG);
		}
		AlertDialog platformUpgradeDialog = new AlertDialog.Builder(mContext)
				.setView(textEntryView).setPositiveButton(
						R.string.dialog_platform_upgrade_button_offline,
						new android.content.DialogInterface.OnClickListener() {
							// The offline button only dismisses the dialog; the quit button below
							// runs quitApp.
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).setNegativeButton(
						R.string.dialog_platform_upgrade_button_quit,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								quitApp();
							}
						}).setCancelable(false).show();
	}
	
	/**
	 * Maps "1", "2", "3" and "5" to channel names; any other value, including null, returns an
	 * empty string, because the literal's equals handles null.
	 */
	protected String getContentTypeName(String contentTyteStr) {

		String contenttype = "";
		if ("1"
				.equals(contentTyteStr)) {

			contenttype = mContext.getString(R.string.channel_name_book);

		} else if ("2"
				.equals(contentTyteStr)) {

			contenttype = mContext.getString(R.string.channel_name_comic);

		} else if ("3"
				.equals(contentTyteStr)) {

			contenttype = mContext.getString(R.string.magazine_name);
			
		} else if ("5"
				.equals(contentTyteStr)) {

			contenttype = mContext.getString(R.string.listenbook);
		}
		return contenttype;
	}
	
	protected String convertAlpha(String alpha) {

		// Only the exact value "#" is replaced by the localized "other" text; anything else,
		// including null, is returned unchanged.
		if ("#".equals(alpha)) {
			alpha = mContext.getString(R.string.other);
		}
		return alpha;
	}
}
