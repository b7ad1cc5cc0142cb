/*
 * Hot-author search screen. On resume it requests code 29 for SEARCH_MAIN_AUTHOR through
 * CM_Utility, showing a progress dialog unless cached data can be used quietly. handleResult then
 * receives the request code, maps error response codes to dialogs, toasts or finishing, and parses
 * the XML into a HotSearchInfo. It fills and sizes the author list and copies the book-amount text
 * into the search box hint on SearchMainPage. Tapping an author opens SearchResult with search
 * type 2. The static mSelf and the status flag let other code reach this screen and tell whether
 * it is alive.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.content.HotSearchInfo;
import com.renvilia.reader.ui.content.Search_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

public class SearchMainAuthor extends ScreenManager {
	int mRequestID = 0;
	private AdapterView<ListAdapter> mGridHotAuthor;

	LinearLayout mLinearLayout;
	LinearLayout mTopcontent;
	private ProgressAlertDialog dialog;
	private ErrorDialog mErrorDialog;
	private String catalogID = "0";

	/**
	 * Last screen created; Instance() returns it, and onDestroy does not clear it.
	 */
	private static SearchMainAuthor mSelf;

	/**
	 * 1 from onCreate and each onResume until onDestroy sets it to 0; read through status().
	 */
	private int status = 0;
	private int searchType;
	/**
	 * Stays null; it is passed as the id for the cache check, the request and getSaxData.
	 */
	private String mId = null;
	/**
	 * Set by handleResult. Item clicks index into its author list, so a result must have been
	 * handled before a click.
	 */
	private HotSearchInfo mcontent;
	/**
	 * Filled from the response, then used as the search hint and passed to SearchResult as
	 * BOOKAMOUNTDESC.
	 */
	private String tempBookAmountDesc = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SearchMainAuthor.mSelf = this;
		setContentView(R.layout.search_main_author);
		catalogID = getIntent().getStringExtra("CATALOGID");
		initData();
		initView();
		status = 1;

	}

	public void sendRequest() {
		sendRequest(false);
	}

	/**
	 * The dialog shows when no cached file exists, or when the request is not a page-cache one. So
	 * onResume with a cached file loads with no dialog, while a retry through sendRequest() shows
	 * it. The request is sent in every case.
	 */
	private void sendRequest(boolean isPageCache) {
		// 在此进行数据缓存读取操作
		boolean isFileExist = CM_Utility.isFileExist(
				29,
				CM_ActivityList.SEARCH_MAIN_AUTHOR, mId);
		boolean isShowing = dialog.isShowing();
		if (!isShowing && !isFileExist) {
			dialog.show();
		} else if (!isPageCache && !isShowing) {
			dialog.show();
		}
		CM_Utility.Get(29, null,
				CM_ActivityList.SEARCH_MAIN_AUTHOR, isPageCache, mId);
	}

	protected void onResume() {
		super.onResume();
		status = 1;
		sendRequest(true);
	};

	protected void onDestroy() {
		super.onDestroy();
		status = 0;
		// The progress dialog is dismissed if showing, then both dialog references are dropped.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		if (mErrorDialog != null) {
			mErrorDialog = null;
		}
	}

	private void initData() {
		dialog = new ProgressAlertDialog(this);
		dialog.initDialog();
		// Cancelling the progress dialog closes this screen.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				finish();
			}
		});
	}

	private void initView() {
		mLinearLayout = (LinearLayout) findViewById(R.id.search_main_author_layout);
		ViewGroup mViewGroup = (ViewGroup) mLinearLayout.getParent();

		// The white background is set on the layout's parent, not on the layout itself.
		mViewGroup.setBackgroundColor(Color.rgb(255, 255, 255));
		mGridHotAuthor = ((ListView) findViewById(R.id.search_author_layout));
		mGridHotAuthor.setFocusable(false);
		mGridHotAuthor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(SearchMainAuthor.this,
						SearchResult.class);
				// position indexes the same list that handleResult gave the adapter, and the
				// author name becomes the search keyword.
				String authorName = (String) mcontent.getMHotAuthorSearchList().get(
						position);
				searchType = 2;
				intent.putExtra("CATALOGID", "0");
				intent.putExtra("KEYWORD", authorName);
				intent.putExtra("SEARCHTYPE", searchType);
				intent.putExtra("BOOKAMOUNTDESC", tempBookAmountDesc);
				startActivity(intent);
			}
		});
	}

	/**
	 * 异常处理
	 * */

	public boolean handleException() {
		dialog.dismiss();
		return true;
	}

	/**
	 * Returns true on every path. Request 0 is ignored. Codes -1 and 7071 show one disconnect
	 * dialog, whose retry resends without the page cache and whose refusal finishes the screen.
	 * Code -2 toasts the response info and finishes. Only request 29 is parsed.
	 */
	public boolean handleResult(int request) {
		if (request == 0) {
			return true;
		}
		// 根据responeCode去处理相对应的错误信息
		String status = CM_Utility.getResponseCode(request);
		if (status != null
				&& (status.equalsIgnoreCase("-1") || status
						.equalsIgnoreCase("7071"))) {
			dialog.dismiss();
			if (!ErrorDialog.isDisconnectDialogShowing()) {
				ErrorDialog disconnect = new ErrorDialog(SearchMainAuthor.this);
				disconnect.showDisconnectDialog(true, status,
						new ErrorDialogCallback() {
							public void resendRequest(boolean resend) {
								if (resend) {
									sendRequest();
								} else {
									finish();
								}
							}
						});
			}
			return true;
		} else if (status != null && status.equals("-2")) {
			dialog.dismiss();
			Toast.makeText(SearchMainAuthor.this,
					CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT)
					.show();
			finish();
			return true;
		}
		try {
			if (request == 29) {
				XML.Doc doc = CM_Utility.getSaxData(request, mId);
				if (doc == null)
					return handleException();
				// getBookAmountDesc never returns null, so the equals check on the hint below
				// cannot fail on a missing value.
				tempBookAmountDesc = getBookAmountDesc(doc);
				Search_XMLDataParser mParser = new Search_XMLDataParser(doc);
				if (null == mParser) {
					return handleException();
				}
				mcontent = mParser.getHotSearchInfo();
				if (null == mcontent) {
					return handleException();
				}
				// Row height comes from a dimension resource, in pixels after getDimension.
				int mHeight = (int) getResources().getDimension(
						R.dimen.search_Block_row_height);
				int count = mcontent.getMHotAuthorSearchList().size();
				((ListView) mGridHotAuthor)
						.setAdapter(SearchMainPage.Instance_2().new HotAuthorAdapter(
								SearchMainAuthor.this, mcontent
										.getMHotAuthorSearchList()));
				// The list height is (HotAuthorSearchList size + 1) × row height. For example, 5
				// entries with a 40px row give 240px.
				mGridHotAuthor.getLayoutParams().height = (count + 1) * mHeight;

				dialog.dismiss();
				mGridHotAuthor.setVisibility(View.VISIBLE);

				
				// A non-empty book-amount text becomes the hint and is stored in the search view;
				// an empty one restores the default hint. Nothing changes when SearchMainPage or
				// its views are absent.
				if (SearchMainPage.Instance_2() != null
						&& SearchMainPage.Instance_2().mSearchView != null
						&& SearchMainPage.Instance_2().mSearchView.edittext != null
						&& !tempBookAmountDesc.equals("")) {
					SearchMainPage.Instance_2().mSearchView.edittext
							.setHint(tempBookAmountDesc);
					SearchMainPage.Instance_2().mSearchView
							.setmBookAmountDesc(tempBookAmountDesc);
				} else if (SearchMainPage.Instance_2() != null
						&& SearchMainPage.Instance_2().mSearchView != null
						&& SearchMainPage.Instance_2().mSearchView.edittext != null) {
					SearchMainPage.Instance_2().mSearchView.edittext
							.setHint(R.string.search_hint_text);
				}
			}

		} catch (Exception e) {
			// Any failure while parsing or filling the list dismisses the progress dialog and
			// shows the error dialog on SearchMainPage's screen.
			dialog.dismiss();
			// 显示网络故障对话框
			mErrorDialog = new ErrorDialog(SearchMainPage.Instance_2());
			mErrorDialog.showErrorDialog(false);
			e.printStackTrace();
		}

		return true;
	}

	public static SearchMainAuthor Instance() {
		return mSelf;
	}

	public int status() {
		return status;
	}

	/**
	 * Reads the first element at Response.GetHotSearchInfoRsp.bookAmountDesc. A null doc, empty
	 * path, null element, null value or exception all give "". A doc holding "12,000 books" at
	 * that path gives that text.
	 */
	public String getBookAmountDesc(XML.Doc doc) {
		XML.Doc.Element element = null;
		String bookAmountDesc = "";
		try {
			if (doc != null) {
				ArrayList<XML.Doc.Element> list = doc
						.get("Response.GetHotSearchInfoRsp.bookAmountDesc");

				if (list != null && list.size() > 0) {
					element = list.get(0);
					if (element != null) {
						bookAmountDesc = element.getValue();
					} else {
						bookAmountDesc = "";
					}
					if(bookAmountDesc==null) {
						bookAmountDesc="";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookAmountDesc;
	}
}
