package com.renvilia.reader.ui.book;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.reader.ui.pageflip.PageFlipObserver;
import com.neusoft.reader.ui.pageview.ReadPanel;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.ChapterProductInfo;
import com.renvilia.reader.ui.ErrorDialog;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ScreenManager;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp;
import com.renvilia.reader.ui.content.ChapterInfo2Rsp_XMLDataParser;
import com.renvilia.reader.ui.content.ReloadChapterInfoRsp_XMLDataParser;
import com.renvilia.reader.ui.content.SubmitVoteRsp_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Activity that displays the book content.
 */
public class BookReader extends ScreenManager implements PageFlipObserver {


	private static String mCatalogType = null;
	public static boolean ADD_SYSBOOKMARK = true;
    
	private boolean getBigLogo;

	private String mPageId;
	private String mBlockId;
	private Context mContext;	

	private ProgressDialog mProgressDialog = null;
	private String mBigLogo = null;

 
	private String mContentImage = null;
  
	private String mContentID = null;
	private String mChapterID = null;
	private String mBookName = null;
	private String mProductID = null;
	
	
	private ChapterInfo2Rsp mCurrentPageRsp;
	private ReadPanel mReaderPannel;
	private int mCurrPageIndex=0;
	/**
	 * CSS paths waiting for download. The code 30 handler drains this list before
	 * mImagePathLinkedList.
	 */
	private LinkedList<String> mCSSPathLinkedList = new LinkedList<String>();
	private LinkedList<String> mImagePathLinkedList = new LinkedList<String>();
	private boolean hasInitialized = false;

	private boolean mStartFromFascicleList=false;

	private ChapterInfo2Rsp mPreparedDownloadNextChapterRsp=null;
	/**
	 * Prepared chapter responses keyed by an integer. Key 0 holds the current chapter after a
	 * prepared jump.
	 */
	private HashMap<Integer, ChapterInfo2Rsp> mPreparedDownloadRsp=new HashMap<Integer, ChapterInfo2Rsp> ();
	private boolean mJumpToNextPreparedDownloadChapter = false;
	private boolean mJumpToPreviousPreparedDownloadChapter = false;

	private boolean mPreparedDownloadNextChapterSubscribeError=false;
	/**
	 * FIFO of chapter IDs for background subscription requests, matched one-to-one with code 77
	 * replies.
	 */
	private LinkedList<String> mSubscribeContentChapterIDLinkedList = new LinkedList<String>();

	
	private int mfirstOffset = 0; // 起始页码，书签用

	private boolean hadSubscribe = false;

	private boolean waitForReload = false;
	private boolean needCharge = false;

	private int actionNumber = 0;
	/**
	 * Number of outstanding replies to drop because their request was cancelled.
	 */
	private int cancelCount = 0;
	private int status = 0;

	public boolean handleResult(int requestCode) {
		
		// Code 0 is accepted without looking up a response code.
		if (0 == requestCode) {
			return true;
		}
		// This local shadows the status field. Every check below tests the server response code
		// for this request, not the field.
		String status = CM_Utility.getResponseCode(requestCode);
		
		// image download
		if (30 == requestCode) {
			
			String imagepath = "";
			// A pending big-logo download takes priority. Its completion only records the local
			// image path and consumes the flag.
			if (getBigLogo == true) {
				mContentImage = CM_Utility.getImagePath()
						+ CM_Utility.getImageName(mBigLogo);
				getBigLogo = false;
			} else {
				
				// CSS files are drained before content images, with one path removed per completed
				// download, in the order they were queued.
				if (mCSSPathLinkedList.size() > 0) {
					imagepath = mCSSPathLinkedList.removeFirst();
				} else if (mImagePathLinkedList.size() > 0) {
					imagepath = mImagePathLinkedList.removeFirst();
				}
				if (imagepath == null || imagepath.equals("")) {
					Toast.makeText(mContext, CM_Utility.getResponseInfo("-2"),
							Toast.LENGTH_SHORT).show();
				} else if (mReaderPannel.imageInCurrentScreen(CM_Utility
						.getImageName(imagepath))) {
					mReaderPannel.seekToPageByNum(mReaderPannel
							.getCurrentPageNum());
				}
			}
		} 
		else if (79 == requestCode) {

			NLog.i("BookReader",
					"2166 handle CM_GETREQUEST_GET_RELOADCHAPTERINFO");
			waitForReload = false;
			// A reply whose request was cancelled uses up one cancel count and clears both jump
			// flags, so the reader does not move to the prepared chapter.
			if (cancelCount > 0) {
				cancelCount--;
				mJumpToNextPreparedDownloadChapter = false;
				mJumpToPreviousPreparedDownloadChapter = false;
			}
			if (null != status
					&& status.equalsIgnoreCase("0")) {
				
				ReloadChapterInfoRsp_XMLDataParser xmlRsp = new ReloadChapterInfoRsp_XMLDataParser(
						CM_Utility.getSaxData(requestCode, "null"));
				mPreparedDownloadNextChapterRsp = xmlRsp
						.getChapterInfo2Rsp();

				if (null == mPreparedDownloadNextChapterRsp) {
					
					mJumpToNextPreparedDownloadChapter = false;
					mJumpToPreviousPreparedDownloadChapter = false;
					
				} else if ((mJumpToNextPreparedDownloadChapter && mPreparedDownloadNextChapterRsp
						.getChapterID().equals(
								mCurrentPageRsp.getNextChapterID()))
						|| (mJumpToPreviousPreparedDownloadChapter && mPreparedDownloadNextChapterRsp
								.getChapterID().equals(
										mCurrentPageRsp.getPrevChapterID()))) {
					
					// The chapter ID is queued before the request goes out, because the 77 handler
					// takes IDs off the head of this list in the same order the replies arrive. A
					// non-null ID tells that handler the reply comes from this background
					// subscription.
					mSubscribeContentChapterIDLinkedList.add(mChapterID);

					CM_Utility
							.Get(77,
									CM_Utility
											.buildSubscribeContentParam2(
													mProductID,
													mContentID,
													mChapterID, null, null,
													0),
									CM_ActivityList.READ_ONLINE);

					NLog.e("BookReader",
							"handleResult subscribe 2224: mChapterID = "
									+ mChapterID);
					
					// A backward jump swaps the two responses, so the chapter just left stays
					// prepared as the neighbour. A forward jump uses up the prepared response.
					if (mJumpToPreviousPreparedDownloadChapter) {
						
						ChapterInfo2Rsp temp = mCurrentPageRsp;
						mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
						mPreparedDownloadNextChapterRsp = temp;
					} else {
						
						mCurrentPageRsp = mPreparedDownloadNextChapterRsp;
						mPreparedDownloadNextChapterRsp = null;
					}
					
					mJumpToNextPreparedDownloadChapter = false;
					mJumpToPreviousPreparedDownloadChapter = false;
					
					// The prepared map is reset to hold only the new current chapter, under key 0.
					mPreparedDownloadRsp.clear();
					
					mPreparedDownloadRsp.put(0, mCurrentPageRsp);
					
					updateUI();
					dismissDialogs();
				}
			} else {
				
				mPreparedDownloadNextChapterRsp = null;
				mJumpToNextPreparedDownloadChapter = false;
				mJumpToPreviousPreparedDownloadChapter = false;
			}

		} else if (32 == requestCode) {

			NLog.i("BookReader",
					"2212 handle CM_GETREQUEST_GET_CHAPTERINFO2");
			// A cancelled chapter request's reply is dropped after closing its dialogs. This check
			// comes before any status handling.
			if (cancelCount > 0) {
				cancelCount--;
				dismissDialogs();
			}

			else if (null != status
					&& status
							.equalsIgnoreCase("2016")) {
				NLog.v("BookReader", "SUBSCRIBE ERROR 1557!");
				gotoChapterProductInfo();
				
			} else if (null != status
					&& (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
				dismissDialogs();
				if (actionNumber == 1
						|| actionNumber == 4
						|| actionNumber == 5) {
					cancelAction(actionNumber);
				}

				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {

								@Override
								public void resendRequest(boolean connected) {

									if (connected) {// 如果网络连接正常，则重新发起请求
										// A retry happens only before the first screen has been
										// shown. After that, a failed page turn is left to
										// cancelAction.
										if (!hasInitialized) {
											// 书签功能实现需处理初始值
											if (mfirstOffset != 0) {
												CM_Utility
														.Get(32,
																CM_Utility
																		.buildGetChapterInfo2Param(
																				null,
																				mContentID,
																				mChapterID,
																				-1,
																				mfirstOffset,
																				mPageId,
																				Integer.parseInt(mBlockId)),
																CM_ActivityList.READ_ONLINE);

											} else {
												CM_Utility
														.Get(32,
																CM_Utility
																		.buildGetChapterInfo2Param(
																				null,
																				mContentID,
																				mChapterID,
																				0,
																				-1,
																				mPageId,
																				Integer.parseInt(mBlockId)),
																CM_ActivityList.READ_ONLINE);
											}
										}
									} else {// 如果连接失败，则关闭窗口
										// If the connection cannot be restored before anything is
										// displayed, the activity closes because there is nothing
										// to show.
										if (!hasInitialized) {
											finish();
										}
									}
								}
							});
				}
			}
			else if (null != status
					&& (status.equalsIgnoreCase("0") || status
							.equalsIgnoreCase("2016"))) {

				mPreparedDownloadNextChapterSubscribeError = false;
				ChapterInfo2Rsp_XMLDataParser xmlRsp = new ChapterInfo2Rsp_XMLDataParser(
						CM_Utility.getSaxData(requestCode, "null"));

				if (xmlRsp.getChapterInfo2Rsp() == null) {
					dismissDialogs();
					Toast.makeText(mContext, getString(R.string.format_error),
							Toast.LENGTH_SHORT).show();
					if (!hasInitialized) {
						finish();
					} else if (actionNumber == 1
							|| actionNumber == 4
							|| actionNumber == 5) {
						cancelCount--;
						cancelAction(actionNumber);
					}
				} else {
					mCurrentPageRsp = xmlRsp.getChapterInfo2Rsp();

					if (!hasInitialized) {
						showInitializeUI();
					} else {
						dismissDialogs();
						updateUI();
					}
				}
			} else {
				dismissDialogs();
				if (status == null) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showErrorDialog(false);
				} else {
					if (CM_Utility.getResponseInfo(status) != null) {
						Toast.makeText(mContext,
								CM_Utility.getResponseInfo(status),
								Toast.LENGTH_SHORT).show();
					}
				}
				if (!hasInitialized) {
					finish();
				} else if (actionNumber == 1
						|| actionNumber == 4
						|| actionNumber == 5) {
					cancelCount--;
					cancelAction(actionNumber);
				}
			}
		// vote (send flowers)
		} else if (62 == requestCode) {

			dismissProgressDialog();
			// A null status is handled first, so the later branches can call equalsIgnoreCase on
			// it.
			if (status == null) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.showErrorDialog(false);
			} else if (null != status
					&& (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {

								@Override
								public void resendRequest(boolean connected) {
								}
							});
				}
			} else if (!status.equalsIgnoreCase("0")) {
				if (CM_Utility.getResponseInfo(status) != null) {
					Toast.makeText(mContext,
							CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						mContext,
						getString(R.string.uilit_send_flower)
								+ getString(R.string.success),
						Toast.LENGTH_SHORT).show();

				// The success toast has already been shown. Any exception while parsing the vote
				// reply or updating the flower count is printed and otherwise ignored.
				try {
					// The flower count is updated only when a BookAbstract instance exists.
					if (BookAbstract.Instance() !=null) {
						SubmitVoteRsp_XMLDataParser xmlRsp = new SubmitVoteRsp_XMLDataParser(
								CM_Utility.getSaxData(requestCode, "null"));
						BookAbstract.Instance().updateVoteNum(
								xmlRsp.getSubmitVoteRsp().getFlowerValue());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else if (51 == requestCode) {

			NLog.i("BookReader", "2386 handle CM_GETREQUEST_SUBSCRIBE_CONTENT");
			if (cancelCount > 0) {
				cancelCount--;
			} else {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				if (status == null) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showErrorDialog(false);
				}

				else if (status.equalsIgnoreCase("-1")
						|| status.equalsIgnoreCase("-2")) {
					Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				} else if (status.equalsIgnoreCase("0")) {// 订阅成功
					needCharge = false;
					Toast.makeText(mContext,
							getString(R.string.boutique_reserve_success),
							Toast.LENGTH_SHORT).show();

					// After a successful subscription the chapter is requested again from page 0,
					// offset 0.
					CM_Utility
							.Get(32,
									CM_Utility.buildGetChapterInfo2Param(null,
											mContentID, mChapterID, 0, 0,
											mPageId, Integer.parseInt(mBlockId)),
									CM_ActivityList.READ_ONLINE);

				} else if (status.equalsIgnoreCase("2022")) {
					needCharge = false;
					Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}

				else if (null != status && status.equalsIgnoreCase("2049")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.server_response_2049),
							Toast.LENGTH_LONG).show();
					// ADD_SYSBOOKMARK is static, so clearing it here affects every reader instance
					// until it is set again.
					ADD_SYSBOOKMARK = false; 
					this.finish();
				} else {
					Toast.makeText(mContext,
							getString(R.string.boutique_reserve_failed),
							Toast.LENGTH_SHORT).show();

					ADD_SYSBOOKMARK = false;
					this.finish();
				}
			}

		} else if ((77 == requestCode)) {

			NLog.i("BookReader", "2440 handle CM_GETREQUEST_SUBSCRIBE_CONTENT2");
			String subscribeChapterID = null;
			if (mSubscribeContentChapterIDLinkedList != null
					&& mSubscribeContentChapterIDLinkedList.size() > 0) {
				// The head is always popped, even while replies are being cancelled, so later 77
				// replies stay paired with the chapter IDs queued for them.
				subscribeChapterID = mSubscribeContentChapterIDLinkedList
						.getFirst();
				mSubscribeContentChapterIDLinkedList.removeFirst();
			}
			
			if (cancelCount > 0) {
				// While cancelling, only foreground replies (those with no queued chapter ID) use
				// up a cancel count. Background subscriptions are dropped without counting.
				if (subscribeChapterID == null) {
					cancelCount--;
				}
			} else {
				if (status == null
						|| !status.equalsIgnoreCase("0")) {
					dismissDialogs();
				}
				if (status == null) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showErrorDialog(false);
					
				} else if (status.equalsIgnoreCase("-1")
						|| status.equalsIgnoreCase("-2")) {
					Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				} else if (status.equalsIgnoreCase("0")
						|| status.equalsIgnoreCase("2022")
						|| status.equalsIgnoreCase("2017")) {

					ChapterInfo2Rsp_XMLDataParser xmlRsp = new ChapterInfo2Rsp_XMLDataParser(
							CM_Utility.getSaxData(requestCode, "null"));

					if (xmlRsp.getChapterInfo2Rsp() == null) {
						dismissDialogs();
						Toast.makeText(mContext,
								getString(R.string.format_error),
								Toast.LENGTH_SHORT).show();
						
					} else {
						mCurrentPageRsp = xmlRsp.getChapterInfo2Rsp();
						needCharge = false;
						if (status.equalsIgnoreCase("2022")) {

							// The 2022 toast is skipped once when reading started from the
							// fascicle list. The flag is cleared, so later 2022 replies show it.
							if (mStartFromFascicleList != true) {
								Toast.makeText(
										mContext,
										CM_Utility.getResponseInfo(status),
										Toast.LENGTH_LONG).show();
							}
							mStartFromFascicleList = false;
							
						}
						if (status.equalsIgnoreCase("0")) {
							// hadSubscribe keeps the success toast from repeating on later 0
							// replies.
							if (!hadSubscribe) {
								Toast.makeText(
										mContext,
										getString(R.string.boutique_reserve_success),
										Toast.LENGTH_SHORT).show();
							}
						}
						hadSubscribe = true;
						if (subscribeChapterID != null) {
							
							// After a background subscription, the next page and chapter are
							// prefetched only if the reply is for the chapter now shown, the
							// reader is on its first page, and no jump is pending.
							if (subscribeChapterID.equalsIgnoreCase(mCurrentPageRsp.getChapterID())) {

								if (mCurrPageIndex == 0
										&& !mJumpToNextPreparedDownloadChapter
										&& !mJumpToPreviousPreparedDownloadChapter) {
									NLog.d("BookReader", "getNextPreparedChapterInfo() 1695");
                                    getNextPreparedPageInfo();
									getNextPreparedChapterInfo();
								}
							}

						} else {
							if (!hasInitialized) {
								showInitializeUI();
							} else {
								dismissDialogs();
								updateUI();
							}
						}
					}
				}

				else if (status.equalsIgnoreCase("2004")) {
					needCharge = false;

					Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}

				else if (null != status && status.equalsIgnoreCase("2049")) {
					Toast.makeText(mContext,
							getString(R.string.server_response_2049),
							Toast.LENGTH_LONG).show();
					ADD_SYSBOOKMARK = false; 
					this.finish();
				} else {

					Toast.makeText(mContext,
							getString(R.string.boutique_reserve_failed),
							Toast.LENGTH_SHORT).show();

					ADD_SYSBOOKMARK = false;
					this.finish();
				}
			}

		// add to favorites
		} else if (45 == requestCode) {
			dismissProgressDialog();
			if (status == null) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.showErrorDialog(false);
			} else if (null != status
					&& (status.equalsIgnoreCase("-1") || status
							.equalsIgnoreCase("7071"))) {
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {

								@Override
								public void resendRequest(boolean connected) {
								}
							});
				}
			} else if (null != status && status.equalsIgnoreCase("7018")) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.overranging_dialog, null);
				new AlertDialog.Builder(this)
						.setView(view)
						.setPositiveButton(
								R.string.button_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else if (null != status && !status.equalsIgnoreCase("0")) {
				if (CM_Utility.getResponseInfo(status) != null) {
					Toast.makeText(mContext,
							CM_Utility.getResponseInfo(status),
							Toast.LENGTH_SHORT).show();
				}
			} else if (null != status && status.equalsIgnoreCase("0")) {
				Toast.makeText(
						mContext,
						getString(R.string.abstract_favoriate)
								+ getString(R.string.success)
								+ getString(R.string.abstract_favoriate2),
						Toast.LENGTH_SHORT).show();
				BookAbstract tmp = BookAbstract.Instance();
				if (tmp != null) {
					tmp.updateFavNum();
				}
			}
		// add bookmark
		} else if (35 == requestCode) {
			dismissProgressDialog();
			if (status == null) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.showErrorDialog(false);
			} else if (null != status
					&& (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
				if (!ErrorDialog.isDisconnectDialogShowing()) {
					ErrorDialog errDialog = new ErrorDialog(this);
					errDialog.showDisconnectDialog(true, status,
							new ErrorDialogCallback() {

								@Override
								public void resendRequest(boolean connected) {
								}
							});
				}
			}

			else if (status.equalsIgnoreCase("3125")) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.overranging_dialog, null);
				TextView tv = (TextView) view.findViewById(R.id.DialogText);
				tv.setText(R.string.abstract_addbookmark_overwrite);
				new AlertDialog.Builder(this)
						.setView(view)
						.setPositiveButton(
								R.string.button_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										
									}
								}).show();
			}

			else if (!status.equalsIgnoreCase("0")) {

				// Code 3109 is a failure that shows no message.
				if (!status.equalsIgnoreCase("3109")) {
					if (CM_Utility.getResponseInfo(status) != null) {
						Toast.makeText(mContext,
								CM_Utility.getResponseInfo(status),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				if (status.equalsIgnoreCase("0")) {
					Toast.makeText(
							mContext,
							getString(R.string.abstract_addbookmark) + mBookName
									+ getString(R.string.abstract_addbookmark2),
							Toast.LENGTH_SHORT).show();
				}
			}

		// chapter product subscription
		} else if (52 == requestCode) {
			dismissProgressDialog();
			if (status == null) {
				ErrorDialog errDialog = new ErrorDialog(this);
				errDialog.showErrorDialog(false);
			} else if (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("-2")) {
				Toast.makeText(mContext, CM_Utility.getResponseInfo(status),
						Toast.LENGTH_SHORT).show();
			} else if (!status.equalsIgnoreCase("0")) {

				String errorStr = CM_Utility.getResponseInfo(status);
				// Code 2049 closes the reader after a long toast.
				if (null != status && status.equalsIgnoreCase("2049")) {
					Toast.makeText(mContext,
							getString(R.string.server_response_2049),
							Toast.LENGTH_LONG).show();
					this.finish();
				} else if (errorStr != null && errorStr.length() > 0) {
					Toast.makeText(mContext, errorStr, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mContext,
							getString(R.string.boutique_reserve_failed),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// The broadcast is sent on every successful chapter-product subscription, before
				// the toast.
				Intent intent = new Intent(
						"com.renvilia.reader.ui.BOUTIQUEMONTHDETAIL_NEW");
				sendBroadcast(intent);
				
				// Catalog types "3" and "4" name the catalog in the toast, but only when a
				// ChapterProductInfo instance exists.
				if (ChapterProductInfo.Instance() != null 
						&& (("3".equals(mCatalogType)) || ("4".equals(mCatalogType)))) {
					Toast.makeText(
							mContext,
							getString(R.string.boutique_reserve_success1) 
							+ ChapterProductInfo.Instance().getCatalogName()
									+ getString(R.string.boutique_reserve_success2),
							Toast.LENGTH_SHORT).show();
				} else {
					
				Toast.makeText(mContext,
						getString(R.string.boutique_reserve_success),
						Toast.LENGTH_SHORT).show();
				}
				// The chapter is reloaded at the current page index with offset -1, so the reader
				// stays on the page it was showing.
				CM_Utility
				.Get(32,
						CM_Utility.buildGetChapterInfo2Param(null,
								mContentID, mChapterID, mCurrPageIndex, -1,
								mPageId, Integer.parseInt(mBlockId)),
								CM_ActivityList.READ_ONLINE);
			}
		}
		// Every request code, handled or not, reports true.
		return true;
	}

}
