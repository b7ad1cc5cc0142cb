/*
 * Shows an introduction page for one breedInfoId: a logo, a profile text and a paged book list.
 * onCreate sends request 128 for the first item and queues the id in the static pendingRequests.
 * onResult pops that queue and, when the popped id matches and nothing else is pending, parses the
 * cached response with BreedInfoParser. requestNextPage asks for later pages 20 items at a time,
 * guarded by requestInFlight, and onResult appends their books to items, the list given to the
 * adapter. Codes -1 and 7071 open a retry dialog, and any other code except 0 shows a toast and
 * closes the activity.
 */
package com.renvilia.reader.ui;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.NullResponseListener;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseListenerHolder;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.parser.BreedInfoParser;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 原著信息的Activity.
 * 
 */
public class BreedInfoIntroduce extends ScreenManager {
	/**
	 * Cleared in onDestroy only when it still points at this activity, so a newer page keeps its
	 * reference.
	 */
	private static BreedInfoIntroduce instance = null;

	public static BreedInfoIntroduce getInstance() {
		return instance;
	}

	/**
	 * 1 after onCreate, 0 after onDestroy.
	 */
	private int state = 0;

	/**
	 * 获得当前acitivity状态
	 */
	public final int getState() {
		return state;
	}

	/**
	 * True until the first non-empty book list arrives. Only that response sets the adapter, list
	 * title and totalCount.
	 */
	boolean firstLoad = true;
	/**
	 * When true, a matching 128 response is not rendered and the flag is reset to false. The same
	 * skip happens when more requests are still queued.
	 */
	boolean refreshing = false;
	/**
	 * When true, a -1 or 7071 error moves page back by one.
	 */
	boolean pageFailed = false;
	/**
	 * Stops requestNextPage while a page request is outstanding. Cleared when a matching response
	 * is rendered or on a -1 or 7071 error.
	 */
	boolean requestInFlight = false;
	String pageTag;

	/**
	 * Zero-based page index. The request's start index is page*20+1, so page 2 starts at item 41.
	 * A response with no book list moves it back by one.
	 */
	int page;
	
	private TextView profileView;

	private TextView listTitleView;
	
	private String booksTitle;

	private ImageView logoView; // logo图片控件
	
	String breedInfoId;
	String blockId;
	
	private String profileContent;
	int totalCount;
	
	/**
	 * Books gathered across all pages; the list given to ListAdapter2 on the first load.
	 */
	ArrayList items;
	/**
	 * Static and shared. Each sent request appends breedInfoId; onResult polls one entry per 128
	 * success, per error and per failure, and onDestroy clears it.
	 */
	static LinkedList pendingRequests = new LinkedList();

	LinearLayout contentLayout;
	private ListView listView;
	private ListAdapter2 listAdapter;
	private int itemHeight;
	ScrollView scrollView;
	LoadingDialog loadingHelper;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}
		
	/**
	 * Returns true on every path; request id 0 is ignored.
	 */
	public final boolean onResult(int requestId) {
		boolean canRefreshUi = true;
		if (requestId != 0) {
			String errorCode = CM_Utility.getResultCode(requestId);
			if (errorCode != null
					&& (errorCode.equalsIgnoreCase("-1") || errorCode
							.equalsIgnoreCase("7071"))) {
				// Drops the failed request's id before the retry dialog is offered.
				pendingRequests.poll();
				if (loadingHelper.isLoading()) {
					loadingHelper.hideLoading();
				}
				requestInFlight = false;
				if (pageFailed) {
					page = page - 1;
				}
				if (!ErrorDialogHelper.isShowing(this)) {

					ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(
							this);
					errorDialogHelper.showError(errorCode,
							new RetryListener3(this));
				}
				return canRefreshUi;

			} else if ("0".equals(errorCode)) {
				// Success codes for any other request id are ignored.
				if (requestId == 128) {
					if (pendingRequests.size() != 0) {
						String id = (String) pendingRequests.poll();
						// The head id is removed even when it belongs to another breed; in that
						// case only the loading dialog is hidden.
						if (breedInfoId.equalsIgnoreCase(id)) {
							// Renders only when this was the last queued request and no refresh is
							// pending; otherwise it just clears refreshing.
							if (pendingRequests.size() == 0 && !refreshing) {
								requestInFlight = false;
								Response response = CM_Utility.getResponse(
										128, "null");

								if (response == null) {
									if (loadingHelper.isLoading()) {
										loadingHelper.hideLoading();
									}
									Toast.makeText(this,
											getString(R.string.server_busy),
											Toast.LENGTH_LONG).show();
									canRefreshUi = true;
									return canRefreshUi;
								}

								new BreedInfoParser();
								ArrayList tmpitems = BreedInfoParser
										.parseBookList(response);

								// No book list: page moves back so the next request repeats the
								// same start index. The logo and profile are still shown and the
								// list title is hidden.
								if (tmpitems == null) {
									page = page - 1;
									String imageHead = BreedInfoParser
											.parseLogoPath(response);
									if (imageHead != null
											&& imageHead.trim().length() !=0) {
										// The logo path is turned into a file name inside the
										// image cache directory and loaded by URI.
										imageHead = new StringBuilder(
												String.valueOf(CM_Utility
														.getImageCachePath())).append(
												CM_Utility.getImageFileName(imageHead))
												.toString();
										logoView.setImageURI(Uri
												.parse(imageHead));
									}
									
									profileContent = BreedInfoParser.parseIntroduction(response);
									
									profileView.setText(new StringBuilder(
											String.valueOf(getString(R.string.author_intro_profile))).append(
											profileContent).toString());
									contentLayout.setVisibility(View.VISIBLE);
									listTitleView.setVisibility(View.GONE);
								} else {
									// Later pages only append; the header fields below are set
									// once, on the first load.
									items.addAll(tmpitems);
									if (firstLoad) {
										profileContent = BreedInfoParser
												.parseIntroduction(response);
										profileView.setText(new StringBuilder(
											String.valueOf(getString(R.string.author_intro_profile))).append(profileContent).toString());
										listTitleView.setText(booksTitle);
										listAdapter = new ListAdapter2(
												this, this, items);
										listView.setAdapter(listAdapter);
										listView.setFocusable(false);
										String imageHead = BreedInfoParser
												.parseLogoPath(response);
										if (imageHead != null
												&& imageHead.trim().length() != 0) {
											imageHead = new StringBuilder(
													String.valueOf(CM_Utility
															.getImageCachePath()))
													.append(
															CM_Utility
																	.getImageFileName(imageHead))
													.toString();
											logoView.setImageURI(Uri
													.parse(imageHead));
										}

										totalCount = BreedInfoParser.parseTotalCount(response);
										listView.scrollTo(0, 0);
										contentLayout.scrollTo(0, 0);
										contentLayout.setVisibility(View.VISIBLE);
										listTitleView.setVisibility(View.VISIBLE);
										firstLoad = false;
									}
									Resources r = getResources();
									// The list height is set to row height times row count, so 20
									// rows at 60px give 1200px and every loaded row gets room.
									itemHeight = (int) r
											.getDimension(R.dimen.ListItem_height_layout);
									ViewGroup.LayoutParams lp = listView
											.getLayoutParams();
									lp.height = itemHeight
											* listAdapter.getCount();
								}
								// The adapter is still null if only empty responses have arrived.
								if (listAdapter != null) {
									listAdapter.notifyDataSetChanged();
								}
								if (loadingHelper.isLoading()) {
									loadingHelper.hideLoading();
								}
							} else {
								refreshing = false;
							}
						} else {
							if (loadingHelper != null) {
								if (loadingHelper.isLoading()) {
									loadingHelper.hideLoading();
								}
							}
						}
					}
				}
			} else {
				// Any other code, null included: show its message, drop the head id and close the
				// activity.
				if (loadingHelper.isLoading()) {
					loadingHelper.hideLoading();
				}
				Toast toast = Toast.makeText(this, CM_Utility
						.getErrorMessage(errorCode), Toast.LENGTH_SHORT);
				toast.show();
				pendingRequests.poll();
				finish();
			}
		}
		return canRefreshUi;
	}

	/**
	 * Drops the oldest queued id; does nothing on an empty queue.
	 */
	public static void removePendingHead() {

		if (pendingRequests != null && pendingRequests.size() > 0) {
			pendingRequests.poll();
		}

	}
	
	/**
	 * 检查网络状态，网络不可用时提示并返回true
	 */
	boolean checkNetwork() {
		// Returns true when the network is unavailable, after showing the -2 message.
		boolean contentFailed = false;
		if (NetworkUtil.isNetworkUnavailable(this)) {
            Toast toast = Toast.makeText(this, CM_Utility
                    .getErrorMessage("-2"), Toast.LENGTH_SHORT);
            toast.show();
            contentFailed = true;
        }
		return contentFailed;
	}

	/**
	 * 请求下一页数据，已有请求进行中时不再发送
	 */
	void requestNextPage() {
		// Does nothing while a request is outstanding, so repeated calls send only one request.
		if(!requestInFlight){
			loadingHelper.showLoading();
			RequestBuilder.getInstance();
			// The start index follows from page; for page 1 it is 1*20+1 = 21.
			String requestId = RequestBuilder.buildBreedInfoUrl(breedInfoId, page*20+1);
			CM_Utility.sendRequest(128, requestId, RequestType.BREEDINFO_INTRODUCE);
			pendingRequests.add(breedInfoId);
			requestInFlight = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breedinfo_introduce);
		instance = this;
		state = 1;
		setContentView(R.layout.breedinfo_introduce);
		instance = this;

		breedInfoId = getIntent().getStringExtra("breedInfoId");
		blockId = getIntent().getStringExtra("blockID");
		pageTag = getIntent().getStringExtra("PAGE_ID_TAG");
		
		booksTitle = getString(R.string.breedinfo_books_title);
		
		page = 0;
		items = new ArrayList();
		loadingHelper = new LoadingDialog(this, false);
		LoadingDialog.prepare();
		loadingHelper.setCancelListener(new TouchListener(this));
		contentLayout = (LinearLayout) findViewById(R.id.breedinfo_introduce_layout);
		// Stays invisible until the first 128 response fills it.
		contentLayout.setVisibility(View.INVISIBLE);
		TextView v = (TextView)findViewById(R.id.breedinfo_introduce_title);
		v.setText(R.string.title_breedinfo_information);
		logoView = (ImageView) findViewById(R.id.breed_imageview_logo);
		ViewGroup parent = (ViewGroup) contentLayout.getParent();
		parent.setBackgroundColor(getResources().getColor(R.color.background_color_oct));//改颜色
		parent.requestFocus();
		profileView = (TextView) findViewById(R.id.breedinfo_introduce);
		listTitleView=(TextView) findViewById(R.id.breedinfo_ListView_Title);
		scrollView=(ScrollView)findViewById(R.id.breedinfo_introduce_scorl);
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
		listView = (ListView) findViewById(R.id.breedinfo_introduce_list);
		listView.setFocusable(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new ItemClickListener(this));
		loadingHelper.showLoading();
		RequestBuilder.getInstance();
		// The first request starts at item 1, the same index page 0 would give in requestNextPage.
		String requestId = RequestBuilder.buildBreedInfoUrl(breedInfoId, 1);
		CM_Utility.sendRequest(128, requestId, RequestType.BREEDINFO_INTRODUCE);
		pendingRequests.add(breedInfoId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Replaces whatever listener ResponseListenerHolder holds with a NullResponseListener.
		ResponseListenerHolder.setListener(new NullResponseListener());
		state = 0;
		if (instance == this) {
			instance = null;
		}
		if (items != null && !items.isEmpty()) {
			items.clear();
			items = null;
		}
		if (loadingHelper != null) {
			if (loadingHelper.isLoading()) {
				loadingHelper.hideLoading();
			}
			loadingHelper = null;
		}
		// The queue is static, so this clears ids queued by any instance.
		if (pendingRequests != null) {
			pendingRequests.clear();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Looks up the profile view again and moves focus to it on every resume.
		profileView = (TextView) findViewById(R.id.breedinfo_introduce);
		if (profileView != null) {
			profileView.setFocusable(false);
			profileView.requestFocus();
		}
	}
}
