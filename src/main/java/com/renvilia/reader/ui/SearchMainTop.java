/*
 * A child tab activity shows the top-content list for the catalog id passed in by SearchMainPage.
 * Each resume issues request 29 through CM_Utility with page caching. handleResult then parses the
 * response, binds the list with SearchMainPage's TopAdapter, and pushes the response's book amount
 * description into the parent page's search hint. A progress dialog covers loading. It is
 * dismissed on the success, error and exception paths of handleResult. Tapping a row opens
 * BookAbstract for that content.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.content.HotSearchInfo;
import com.renvilia.reader.ui.content.Search_XMLDataParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;

public class SearchMainTop extends ScreenManager {
	ListView mGridTop;
	LinearLayout mTopcontent;
	LinearLayout mLinearLayout;
	private ProgressAlertDialog dialog;
	private ErrorDialog mErrorDialog;
	private HotSearchInfo mcontent;
	private static SearchMainTop mSelf;
	int mRequestID = 0;
	private int status = 0;
	
	/**
	 * Passed unchanged to every CM_Utility call for request 29.
	 */
	private String mId = null;
	/**
	 * Sent with every item click as the page and block ids for BookAbstract.
	 */
	private String mPageId = "-12";
	private String mBlockId = "-1";
	private String tempBookAmountDesc = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelf = this;
		setContentView(R.layout.search_main_top);
		// initData must run before any request, because sendRequest reads dialog.isShowing().
		initData();
		initView();
		status = 1;
	}

	public void sendRequest() {
		sendRequest(false);
	}

	/**
	 * Shows the dialog when it is not already up and either no cached file exists or caching is
	 * off. onResume passes true, so a cached result loads without the dialog. The retry path calls
	 * sendRequest() with false, so the dialog is always shown.
	 */
	private void sendRequest(boolean isPageCache) {
		boolean isFileExist = CM_Utility
				.isFileExist(29, CM_ActivityList.SEARCH_MAIN, mId);
		boolean isShowing = dialog.isShowing();
		if (!isShowing && !isFileExist) {
			dialog.show();
		} else if (!isPageCache && !isShowing) {
			dialog.show();
		}
		CM_Utility.Get(29, null, CM_ActivityList.SEARCH_MAIN, isPageCache, mId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		status = 1;
		// Re-requests each time the tab comes back to the front, allowing the page cache.
		sendRequest(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		status = 0;
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		if (mErrorDialog != null) {
			mErrorDialog = null;
		}
		mPageId = null;
		mBlockId = null;
	}

	private void initData() {
		dialog = new ProgressAlertDialog(this);
		dialog.initDialog();
		// Cancelling the progress dialog closes this tab activity.
		dialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
			@Override
			public void cacel() {
				finish();
			}
		});
	}

	private void initView() {
		mLinearLayout = (LinearLayout) findViewById(R.id.search_main_top_layout);
		ViewGroup mViewGroup = (ViewGroup) mLinearLayout.getParent();
		mViewGroup.setBackgroundColor(Color.rgb(255, 255, 255));

		mGridTop = (ListView) findViewById(R.id.search_top_layout);
		mGridTop.setFocusable(false);
		mGridTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				Intent intent = new Intent(SearchMainTop.this, BookAbstract.class);
				// The position indexes the same top-content list the adapter displays. The catalog
				// id comes from this activity's intent, set by SearchMainPage.
				String target = mcontent.getMTopContentList().get(position).getContentID();
				String catalogId = SearchMainTop.this.getIntent().getStringExtra("CATALOGID");

				intent.putExtra("CONTENT_ID_TAG", target);
				intent.putExtra("SpecialArea_ID", catalogId);
				intent.putExtra("PAGE_ID_TAG", mPageId);
				intent.putExtra("BLOCK_ID_TAG", mBlockId);
				startActivity(intent);
			}
		});
	}

	public boolean handleException() {
		dialog.dismiss();
		return true;
	}

	/**
	 * Returns true on every path. Codes "-1" and "7071" show a single disconnect dialog, whose
	 * retry resends without cache and whose refusal finishes. Code "-2" shows its message and
	 * finishes. Only request 29 is parsed after that.
	 */
	public boolean handleResult(int request) {

		if (request == 0) {
			return true;
		} else {

			String result = CM_Utility.getResponseCode(request);
			if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071"))) {
				dialog.dismiss();
				// Only one disconnect dialog is shown at a time; a second failure while one is up
				// is dropped.
				if (ErrorDialog.isDisconnectDialogShowing()) {
					return true;
				}
				ErrorDialog mErrorDialog_reConnect = new ErrorDialog(this);
				mErrorDialog_reConnect.showDisconnectDialog(true, result,
						new ErrorDialogCallback() {

							public void resendRequest(boolean isRestart) {
								if (isRestart) {
									sendRequest();
								} else {
									finish();
								}
							}
						});
				return true;
			} else if (result != null && result.equals("-2")) {
				dialog.dismiss();
				Toast.makeText(this, CM_Utility.getResponseInfo(result), Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		}
		try {

			if (request == 29) {
				XML.Doc doc = CM_Utility.getSaxData(request, mId);

				if (doc == null) {
					return handleException();
				}
				// Read from the raw document before parsing. It is never null, so the equals check
				// below cannot fail on it.
				tempBookAmountDesc = getBookAmountDesc(doc);
				Search_XMLDataParser mParser = new Search_XMLDataParser(doc);
				if (mParser == null) {
					return handleException();
				}

				mcontent = mParser.getHotSearchInfo();
				if (mcontent == null) {
					return handleException();
				}
				int mHeight = (int) getResources().getDimension(
						R.dimen.search_Block_row_height);
				// The adapter is created as an inner instance of the parent page, so this needs
				// SearchMainPage.Instance_2() to be set.
				mGridTop.setAdapter(SearchMainPage.Instance_2().new TopAdapter(this,mcontent.getMTopContentList()));
				// Height allows one more row than there are items: 10 items give 11 * mHeight.
				mGridTop.getLayoutParams().height = (mcontent.getMTopContentList().size() + 1) * mHeight;

				dialog.dismiss();
				mGridTop.setVisibility(View.VISIBLE);
				// A non-empty description becomes both the hint and the search block's stored
				// description; an empty one falls back to the default hint string.
				if (SearchMainPage.Instance_2() != null
						&& SearchMainPage.Instance_2().mSearchView != null
						&& SearchMainPage.Instance_2().mSearchView.edittext != null
						&& !tempBookAmountDesc.equals("")) {
					
					SearchMainPage.Instance_2().mSearchView.edittext.setHint(tempBookAmountDesc);
					SearchMainPage.Instance_2().mSearchView.setmBookAmountDesc(tempBookAmountDesc);
				} else if (SearchMainPage.Instance_2() != null
						&& SearchMainPage.Instance_2().mSearchView != null
						&& SearchMainPage.Instance_2().mSearchView.edittext != null) {
					SearchMainPage.Instance_2().mSearchView.edittext.setHint(R.string.search_hint_text);
				}
			}
		} catch (Exception ex) {
			dialog.dismiss();
			// The error dialog is built on the parent page rather than on this child activity.
			mErrorDialog = new ErrorDialog(SearchMainPage.Instance_2());
			mErrorDialog.showErrorDialog(false);
			ex.printStackTrace();
			return true;
		}
		return true;
	}
	
	public static SearchMainTop Instance() {
		return mSelf;
	}

	public int status() {
		return status;
	}

	/**
	 * Returns the value of the first bookAmountDesc element under Response.GetHotSearchInfoRsp. It
	 * returns "" when the document is null, the path is missing or empty, the element or its value
	 * is null, or reading throws, so the result is never null.
	 */
	public String getBookAmountDesc(XML.Doc result) {
		String temp = "";
		
		try {
			if (result != null) {
				
				ArrayList<XML.Doc.Element> amountDesc = result.get("Response.GetHotSearchInfoRsp.bookAmountDesc");
				if (amountDesc != null && amountDesc.size() > 0) {
					temp = amountDesc.get(0) != null ? amountDesc.get(0).getValue() : "";
					temp = temp == null ? "" : temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return temp;
	}
}
