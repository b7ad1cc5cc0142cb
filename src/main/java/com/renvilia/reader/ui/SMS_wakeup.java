/*
 * Takes a launch intent, sends the user to the right screen and then finishes itself without
 * showing content of its own. An intent with a 'jump_myspace_reserve' extra goes to Loading. A
 * VIEW intent whose path contains /viewbook.a supplies book type, book id and message fields, and
 * these choose between showing the main screen, opening a message screen, opening a book abstract,
 * or passing everything to Loading when it is not running or needs a reload. Any other intent only
 * resets to the main screen. Static getInstance() accessors of other screens tell it what is
 * already open, so it can reuse or close those screens.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvilia.reader.data.DataManager;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.bookabstract.BookAbstract;
import com.renvilia.reader.ui.bookabstract.PhysicalBookAbstract;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.component.ScrollLinearLayout;
import com.renvilia.reader.ui.mainscreen.SuperAbstractActivity;

public class SMS_wakeup extends Activity {

	public Context context;

	/**
	 * Message kind from the 'messageType' extra, 0 when absent. Type 2 opens the reserved-update
	 * screen; types 1, 3, 4, 5 and 9 open the system message screen; any other type opens nothing.
	 */
	private int messageType = 0;
	private String bookType;
	private String bookId;
	private String messageId;

	private static SMS_wakeup current;
	/**
	 * These start empty but are overwritten by getStringExtra, which returns null for any extra
	 * the intent lacks.
	 */
	private String content = "";
	private String time = "";
	private String fromUserName = "";
	private String bookName = "";
	private String leaveWords = "";
	private String contentId = "";

	/**
	 * Returns the app to its main screen. It clears the opened-from-action flag and saves, then
	 * closes every other screen. If Loading and the scroll layout both exist, it settles the
	 * scroll onto Loading's target and then refreshes Loading.
	 */
	private static void refreshMainScreen() {
		DataManager.setOpenedFromAction(false);
		DataManager.save();
		ScreenManager.closeAllScreens();
		SuperAbstractActivity.finishAllExceptLoading();
		if (Loading.getInstance() != null
				&& ScrollLinearLayout.getInstance() != null) {
			ScrollLinearLayout.getInstance().scrollSettle(
					ScrollLinearLayout.getInstance().getScrollX(), Loading.getScrollTarget(),
					0);
		}

		if (Loading.getInstance() != null) {
			Loading.getInstance().refresh();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.white);

		Intent startIntent = getIntent();
		String action = startIntent.getAction();
		boolean fromWidget = false;

		current = this;
		context = this;

		// Calling equalsIgnoreCase on the literal means a missing extra (null) just yields false.
		if ("jump_myspace_reserve".equalsIgnoreCase(startIntent
				.getStringExtra("jump_myspace_reserve"))) {
			SuperAbstractActivity.finishAllExceptLoading();
			ScreenManager.closeAllScreens();
			Intent intent = new Intent(context, Loading.class);
			// REORDER_TO_FRONT brings an existing Loading activity forward instead of stacking a
			// second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("jump_myspace_reserve", true);
			startActivity(intent);
			finish();
		} else if (Intent.ACTION_VIEW.equals(action)) {

			Uri uri = startIntent.getData();
			String uriString = uri.getPath();
			String UriFromWidget = null;

			// Only /viewbook.a paths fill the book and message fields. For any other path they
			// stay null, so the next test sends the user to Loading.
			if (uriString.contains("/viewbook.a")) {
				UriFromWidget = uri.getQueryParameter("fromWidget");
				if ("true".equalsIgnoreCase(UriFromWidget)) {
					fromWidget = true;
				}

				bookType = uri.getQueryParameter("type");
				bookId = uri.getQueryParameter("bid");

				messageId = startIntent.getStringExtra("messageID");
				messageType = startIntent.getIntExtra("messageType", 0);

				content = startIntent.getStringExtra("content");
				time = startIntent.getStringExtra("time");
				fromUserName = startIntent.getStringExtra("fromUserName");
				bookName = startIntent.getStringExtra("bookName");
				leaveWords = startIntent.getStringExtra("leaveWords");
				contentId = startIntent.getStringExtra("contentId");
			}
			// Reduces to: no message id, and the book id and type are not both present. Example: a
			// bid with no type and no messageID makes this true.
			if (bookType == null && bookId == null && messageId == null
					|| messageId == null && (bookId == null || bookType == null)) {
				// Nothing to open: just bring the main screen to the front
				if (Loading.getInstance() != null) {
					// A widget launch while Loading is alive just closes, leaving the current
					// screen as it is.
					if (fromWidget) {
						finish();
						return;
					}
					refreshMainScreen();
				}
				Intent intent = new Intent(context, Loading.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The SMS extra is false only for widget launches.
				if (fromWidget) {
					intent.putExtra("SMS", false);
				} else {
					intent.putExtra("SMS", true);
				}
				startActivity(intent);
				finish();
			} else if (Loading.getInstance() != null && !DataManager.needsReload()) {
				// A message id takes precedence over any book fields.
				if (messageId != null) {
					ScreenManager.closeAllScreens();
					SuperAbstractActivity
							.finishAllExceptLoading();
					ScreenManager.closeAllScreens();
					SuperAbstractActivity
							.finishAllExceptLoading();

					if (Loading.getInstance() != null
							&& ScrollLinearLayout.getInstance() != null) {
						ScrollLinearLayout.getInstance().scrollSettle(
								ScrollLinearLayout.getInstance()
										.getScrollX(), Loading.getScrollTarget(), 0);

					}
					// Open message screens are finished first, so the new intent opens a fresh
					// screen with these extras.
					if (MySpaceMessageReservedUpdate.getInstance() != null) {
						MySpaceMessageReservedUpdate.getInstance().finish();
					}
					if (MySpaceMessageSystem.getInstance() != null) {
						MySpaceMessageSystem.getInstance().finish();
					}

					switch (this.messageType) {
					case 2:
						Intent reserved = new Intent(context,
								MySpaceMessageReservedUpdate.class);
						reserved.putExtra("book_id", contentId);
						reserved.putExtra("book_name", bookName);
						reserved.putExtra("time", time);
						reserved.putExtra("message_id", messageId);
						reserved.putExtra("message_type", messageType);
						reserved.putExtra("pageId", "-99");
						reserved.putExtra("blockId", "-1");
						startActivity(reserved);
						break;
					case 1:
					case 3:
					case 4:
					case 5:
					case 9:
						Intent intent = new Intent(context,
								MySpaceMessageSystem.class);
						intent.putExtra("sender", fromUserName);
						intent.putExtra("time", time);
						intent.putExtra("message_id", messageId);
						intent.putExtra("data", content);
						intent.putExtra("leave_word", leaveWords);
						intent.putExtra("message_type", messageType);
						intent.putExtra("book_id", contentId);
						intent.putExtra("book_name", bookName);
						// Type 3 gets pageId -16, type 4 gets -17, and the other system types get
						// -99.
						intent.putExtra("pageId", messageType == 3 ? "-16" : messageType == 4 ? "-17" : "-99");
						intent.putExtra("blockId", "-1");
						startActivity(intent);
						break;
					default:
						break;
					}
					finish();

				} else if (BookAbstract.getInstance() != null && BookAbstract.getInstance().currentContentId != null && BookAbstract.getInstance()
						.currentContentId
						.equalsIgnoreCase(bookId) && BookAbstract
						.getInstance().bookInfo.getType()
						.contains(bookType)) {
					finish();
				} else if (PhysicalBookAbstract.getInstance() != null
						&& PhysicalBookAbstract.getInstance().currentContentId != null
						&& PhysicalBookAbstract.getInstance()
								.currentContentId
								.equalsIgnoreCase(bookId)
						&& bookType.equalsIgnoreCase("0")) {
					finish();
				}

				else {
					// If an open reader already shows this book, this activity just finishes.
					// Otherwise the reader is closed so the abstract opens in its place.
					if (BookReader.getInstance() != null) {
						if (BookReader.getInstance().getContentId()
								.equalsIgnoreCase(bookId)) {

							finish();
							return;
						} else {
							BookReader.getInstance().finish();
						}
					}

					if (ComicReader.getInstance() != null) {
						if (ComicReader.getInstance().getContentId()
								.equalsIgnoreCase(bookId)) {

							finish();
							return;
						} else {
							ComicReader.getInstance().finish();
						}
					}

					if (MagzineReader.getInstance() != null) {
						if (MagzineReader.getInstance().getContentId()
								.equalsIgnoreCase(bookId)) {

							finish();
							return;
						} else {
							MagzineReader.getInstance().finish();
						}
					}

					if (ListeningBookActivity.getInstance() != null) {
						if (ListeningBookActivity.getInstance().getContentId()
								.equalsIgnoreCase(bookId)) {

							finish();
							return;
						} else {
							ListeningBookActivity.getInstance().finish();
						}
					}

					// Offline: show the message for code -2 and fall back to the main screen
					// instead of opening the abstract.
					if (NetworkUtil.isNetworkUnavailable(this)) {
						Toast.makeText(context,
								CM_Utility.getErrorMessage("-2"),
								Toast.LENGTH_SHORT).show();
						refreshMainScreen();
					} else {
						// Status bar height is the display height minus the visible frame height;
						// for example, a display of 800 and a frame of 762 give 38. A zero result
						// is not stored, which keeps the earlier value.
						Rect frame = new Rect();
						getWindow().getDecorView()
								.getWindowVisibleDisplayFrame(frame);
						int statusBarHeight = ((WindowManager) getSystemService(WINDOW_SERVICE))
								.getDefaultDisplay().getHeight()
								- frame.height();
						if (statusBarHeight != 0) {
							DataManager
									.setStatusBarHeight(statusBarHeight);
						}

						// Saved before the abstract starts; refreshMainScreen sets it back to
						// false.
						DataManager.setOpenedFromAction(true);
						DataManager.save();
						Intent intent;
						if (bookType.equalsIgnoreCase("0")) {
							intent = new Intent(context,
									PhysicalBookAbstract.class);
						} else {
							intent = new Intent(context,
									BookAbstract.class);
						}

						intent.putExtra("from_action", true);
						intent.putExtra("from_widget", fromWidget);
						intent.putExtra("CONTENT_ID_TAG", bookId);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}

					finish();
				}
			} else {
				// Loading is alive but its data needs a reload: reset to the main screen and warn
				// if its network monitor reports no connection.
				if (Loading.getInstance() != null) {
					refreshMainScreen();

					if (Loading.getInstance().networkMonitor != null) {
						boolean b = Loading.getInstance().networkMonitor
								.isConnected();
						if (b == false) {
							Toast.makeText(context,
									CM_Utility.getErrorMessage("-2"),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Loading is not running: start it with the SMS flag and pass it either the
					// book type and id or, for messages, all of the original extras.
					Intent intent = new Intent(context, Loading.class);
					intent.putExtra("SMS", true);
					if (messageId == null) {
						intent.putExtra("TYPE_ID_TAG", bookType);
						intent.putExtra("CONTENT_ID_TAG", bookId);
					} else {
						intent.putExtras(startIntent.getExtras());
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				finish();
			}

		} else {
			// Any other action without the reserve extra only resets the main screen.
			refreshMainScreen();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
