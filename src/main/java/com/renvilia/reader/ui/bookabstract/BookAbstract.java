/*
 * Loads and shows a book's detail page. sendRequest issues the content-info request (type 23),
 * records the content id with pushPending and shows a loading dialog. handleResult dispatches
 * results by request type: a type-23 result is matched against pollPending, parsed into bookInfo,
 * and followed by resetBlocks, initViews and a cover-image request (type 30). initBlocks turns
 * bookInfo into the blocks list, choosing block kinds by contentType. Other result types update
 * the content, chapter-list or comment block or open confirmation dialogs. onResume sends the
 * first request while dataRequested is false, and onActivityResult reloads or queues a download
 * when child activities return.
 */
package com.renvilia.reader.ui.bookabstract;

import com.renvilia.reader.ui.NLog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.ui.BSView;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.DownloadManager;
import com.renvilia.reader.ui.ErrorDialogHelper;
import com.renvilia.reader.ui.MenuData;
import com.renvilia.reader.ui.MenuPopup;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.ShareWeiboActivity;
import com.renvilia.reader.ui.data.ContentAuthorInfo;
import com.renvilia.reader.ui.data.ContentGroup;
import com.renvilia.reader.ui.data.ContentItem;
import com.renvilia.reader.ui.data.ContentInfo2;
import com.renvilia.reader.ui.data.ContentListSource;
import com.renvilia.reader.ui.data.BookComment;
import com.renvilia.reader.ui.data.BookCommentGroup;
import com.renvilia.reader.ui.data.BookCommentUser;
import com.renvilia.reader.ui.data.BoutiqueItem;
import com.renvilia.reader.ui.data.ContentParser;
import com.renvilia.reader.ui.data.MonthlyTicketInfo;
import com.renvilia.reader.ui.data.MonthlyTicketParser;
import com.renvilia.reader.ui.data.RewardInfo;
import com.renvilia.reader.ui.data.RewardParser;
import com.renvilia.reader.ui.data.BookInfo;
import com.renvilia.reader.ui.block.ChapterListBlock;
import com.renvilia.reader.ui.block.RecommendBlock;
import com.renvilia.reader.ui.block.CommentListBlock;
import com.renvilia.reader.ui.block.BoutiqueBlock;
import com.renvilia.reader.ui.block.ChapterBlock;
import com.renvilia.reader.ui.block.UpdateLatestBlock;
import com.renvilia.reader.ui.block.PeopleReadingBlock;
import com.renvilia.reader.ui.block.CommentBlock;
import com.renvilia.reader.ui.login.LoginCallback;
import com.renvilia.reader.ui.login.LoginManager;
import com.renvilia.reader.ui.login.LoginState;
import com.renvilia.reader.ui.mainscreen.LoadingCancelView;

import java.util.ArrayList;

/**
 * Keeps the parsed bookInfo and its contentType for initBlocks, setupMenu and the result handlers.
 * contentType is null until the first successful content-info result, and those methods call
 * equals on it, so they depend on that result having arrived.
 */
public class BookAbstract extends AbsBookAbstract {

	/**
	 * The page's main block. It is created in initBlocks, so many callers check it for null before
	 * using it.
	 */
	ContentBlock contentBlock;
	/**
	 * One listener shared by the menus that setupMenu and setCenterMenuFail build.
	 */
	protected View.OnClickListener clickListener = new MenuItemClickListener(this);
	private ChapterListBlock chapterListBlock;
	private BoutiqueBlock boutiqueBlock;
	/**
	 * Filled from the confirm info of a type-149 result with status 7107, just before the
	 * confirmation dialog opens.
	 */
	String ticketValueA;
	String ticketValueB;

	/**
	 * Taken from bookInfo after each successful parse, defaulting to "1" when the parser gives
	 * none. It selects block variants, the menu resource and which reserve widget gets relabelled.
	 */
	private String contentType = null;
	private MonthlyTicketInfo monthlyTicketInfo;
	private RewardInfo rewardInfo;
	/**
	 * Replaced on every successful type-23 parse. It stays null until then, or keeps its last
	 * value when a later parse fails.
	 */
	public BookInfo bookInfo;

	/**
	 * Each login callback is built around this activity.
	 */
	LoginCallback reserveLoginCallback = new ReserveLoginCallback(this);
	LoginCallback favoriteLoginCallback = new FavoriteLoginCallback(this);
	LoginCallback commentLoginCallback = new CommentLoginCallback(this);

	/**
	 * A cached page is reused only when a cache entry exists and its last status was "0". For
	 * example, a cache whose status is "7071" forces usePageCache to false. With no cache entry,
	 * the caller's flag passes through unchanged.
	 */
	private void sendRequest(boolean usePageCache) {
		int requestType = 23;
		boolean existCache = CM_Utility.hasCache(requestType, contentId);
		if (existCache) {
			String status = CM_Utility.getStatus(requestType);
			if(!"0".equalsIgnoreCase(status))
				usePageCache = false;
		}

		// After the first load, the primary dialog opens only if it is not already up, and then
		// only when there is no cache or the cache is not used. A first load shows the secondary
		// dialog instead. pageCache is kept so the later image request can reuse the same choice.
		boolean isDialogShowing = primaryDialog.isShowing();
		pageCache = usePageCache;
		if (dataLoaded) {
			if (!isDialogShowing && !existCache)
				primaryDialog.show();
			else if (!usePageCache && !isDialogShowing)
				primaryDialog.show();
		} else {
			secondaryDialog.show();
		}
		// Marks that this instance has asked for data. Without it, onResume would send again and
		// handleResult would discard the results.
		dataRequested = true;

		RequestBuilder.getInstance();
		// A null or blank blockId becomes -1. Any other value must parse as an int, or parseInt
		// throws NumberFormatException before the request is sent.
		String input = RequestBuilder.buildContentInfo(catalogId, contentId, pageId,
				Integer.parseInt((blockId == null
						|| "".equals(blockId.trim())) ? "-1" : blockId));
		CM_Utility.sendRequest(requestType, input, RequestType.BOOK_ABSTRACT, usePageCache,
				contentId,null);
		// Each send pushes the content id. handleResult pops it and compares it with the current
		// contentId to recognise a result from an earlier request.
		pushPending(contentId);
		NLog.i("BookAbstract", new StringBuilder(
				"BookAbstract.sendRequest(isPageCache=").append(usePageCache)
				.append(")").append("send getContentInfo requst by mCatalogID=")
				.append(catalogId).append(", mContentID=").append(contentId)
				.append(", mPageId=").append(pageId).append(", mBlockId=")
				.append(blockId).toString());
	}

	// Opens the payment page; its result comes back with request code 0.
	void startRecharge() {
		Intent intent = new Intent(this, BSView.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		intent.putExtra("CONTINUE_SHARE_TAG", RequestType.BOOK_ABSTRACT);
		super.startActivityForResult(intent, 0);
	}

	/**
	 * Returns null when there is no instance or the current one is a different AbsBookAbstract
	 * subclass.
	 */
	public static BookAbstract getCurrent() {
		AbsBookAbstract current = getInstance();
		if (current != null && (current instanceof BookAbstract))
			return (BookAbstract) current;

		return null;
	}

	/**
	 * Walks the channels of the authentication response and takes the first whose channelID equals
	 * contentType. From that channel it collects the catalogs flagged isRecommend "true". The
	 * result is null when there is no response, no channels or no matching channel, and an empty
	 * list when the matching channel has no catalogs. An exception returns whatever list had been
	 * built by then.
	 */
	private ArrayList getRecommendCatalogs() {
		ArrayList recommendList = null;
		Response response = CM_Utility.getAuthResponse();
		if (response != null) {

			ArrayList array = null;
			try {
				array = response.getNodes(
						"Response.Authenticate4Rsp.GetCatalogList.ChannelList.Channel");
				if (array == null || array.size() <= 0)
					return null;

				for (int i = 0; i < array.size(); i++) {
					ResponseNode responseNode = (ResponseNode) array.get(i);

					// A channel without a channelID child makes get(0) fail, and the catch below
					// ends the search.
					String channelID = ((ResponseNode) responseNode
							.getNodes("channelID").get(0)).getValue();
					// contentType must be set here, since equals is called on it.
					if (contentType.equals(channelID)) {

						ArrayList catalogInfo = null;
						recommendList = new ArrayList();
						catalogInfo = responseNode.getNodes(
								"CatalogList.CatalogInfo");
						if (catalogInfo == null || catalogInfo.size() <= 0)
							return recommendList;

						// This loop ends only through a return, once every catalog of the matching
						// channel has been checked.
						int j = 0;
						while (true) {
							if (j >= catalogInfo.size())
								return recommendList;

							// A new object is built for each catalog but is added only when it is
							// flagged, so unflagged entries are skipped.
							RecommendCatalog recommendCatalog = new RecommendCatalog();
							ResponseNode catalogInfoNode = (ResponseNode) catalogInfo.get(j);

							String isRecommend = ((ResponseNode) catalogInfoNode
									.getNodes("isRecommend").get(0)).getValue();
							if ((isRecommend != null)
									&& isRecommend.equals("true")) {
								recommendCatalog.catalogId = ((ResponseNode) catalogInfoNode
										.getNodes("catalogID").get(0)).getValue();
								recommendCatalog.catalogName = ((ResponseNode) catalogInfoNode
										.getNodes("catalogName").get(0)).getValue();

								recommendList.add(recommendCatalog);
							}
							j++;
						}
					}
				}
				// Reached when no channel matched contentType.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return recommendList;
	}

	@Override
	protected final void initViews() {
		super.initViews();

		titleView.setText(bookInfo.getContentName());
	}

	/**
	 * Does nothing if the page blocks have not been built yet.
	 */
	public final void setMonthlyTicket(MonthlyTicketInfo ticket) {
		if (contentBlock != null)
			contentBlock.showMonthlyTicket(ticket);
	}

	@Override
	public final boolean handleResult(int request) {
		NLog.i("BookAbstract", new StringBuilder(
				"BookAbstract.handleResult(request=").append(request)
				.append(") entered, status=")
				.append(CM_Utility.getStatus(request)).toString());

		// Results that arrive before this instance sent anything are ignored. A type-23 result
		// still pops one pending id so the pending list stays in step with the requests.
		if (dataRequested == false) {
			if (request == 23) {
				pollPending();
			}
			return true;
		} else {
			String status = CM_Utility.getStatus(request);

			// For these statuses, the loading indicators stop and the dialogs close before the
			// user is told. When fromAction is set and an error dialog is already up, the page
			// exits at once. Otherwise an existing error dialog is left alone.
			if ((status != null)
					&& (status
							.equalsIgnoreCase("-1") || status.equalsIgnoreCase(
							"7071"))) {
				// net problem
				pollPending();
				if (progressBlock != null) {
					progressBlock.hideProgress();
				}

				if (contentBlock != null) {
					contentBlock.stopLoading();
				}

				dismissDialogs();
				if (fromAction) {
					if (!ErrorDialogHelper.isShowing(this)) {
						new ErrorDialogHelper(this)
								.showExitDialog(status, new ExitErrorListener(this, request));
					} else
						exitAbstract();
				} else {
					if (!ErrorDialogHelper.isShowing(this)) {
						new ErrorDialogHelper(this)
								.showRetryDialog(status, new RetryErrorListener(this, request));
					}
				}

			} else if ((status != null)
					&& (status
							.equals("-2"))) {
				// Status -2 ends the page: it exits when opened from an action, or shows the error
				// text and finishes otherwise.
				if (progressBlock != null) {
					progressBlock.hideProgress();
				}

				pollPending();
				if (fromAction) {
					exitAbstract();
					dismissDialogs();
				} else {
					dismissDialogs();
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else if (request == 23) {
				// With no connection the page is abandoned rather than parsed, after popping the
				// pending id to keep the list in step.
				if (!canConnect(this)) {
					pollPending();
					if (fromAction)
						exitAbstract();
					else {
						Toast.makeText(this,
								R.string.server_response_error,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					// The popped id says which request this result belongs to. A mismatch means a
					// result for an earlier content id, handled in the else branch below.
					String poppedPending = pollPending();

					if (contentId.equalsIgnoreCase(poppedPending)) {
						// A null status counts as success, the same as "0".
						if ((status == null)
								|| (status
										.equalsIgnoreCase("0"))) {

							Response response = CM_Utility.getResponse(request,
									contentId);
							if (response != null) {

								ContentParser.getInstance();
								// A null parse result means the response could not be turned into
								// book data, so the page is closed rather than built.
								bookInfo = ContentParser
										.parse(response);
								if (bookInfo == null) {
									if (fromAction) {
										exitAbstract();
										dismissDialogs();
									} else {
										dismissDialogs();
										new ErrorDialogHelper(this)
												.showDataError(false);
										finish();
									}
									return false;
								}
								// Read before the blocks are rebuilt, because initBlocks and
								// setupMenu branch on it.
								contentType = bookInfo
										.getContentType();

								if (contentType == null) {
									contentType = "1";
								}

								// The blocks are reset before the views are initialised, and
								// dataLoaded is set only after both. A later sendRequest therefore
								// uses the primary dialog rather than the first-load one.
								resetBlocks();

								initViews();

								dismissDialogs();

								dataLoaded = true;
								// Clearing fromAction makes later failures show dialogs or toasts
								// instead of exiting the page.
								fromAction = false;
								currentContentId = contentId;

								RequestBuilder.getInstance();
								// The cover request reuses the pageCache choice of the content
								// request. Its result arrives as type 30 and tells the content
								// block the image is ready.
								String input = RequestBuilder
										.buildImage(bookInfo
												.getImageUri());
								CM_Utility.sendRequestWithType(30,
										input, RequestType.BOOK_ABSTRACT, pageCache,
										contentId,
										4);
							} else {

								// The status was success but no response is stored, so the page is
								// marked not loaded and stays open unless fromAction.
								dataLoaded = false;
								if (fromAction) {
									exitAbstract();
								} else {
									Toast.makeText(
											this,
											R.string.server_busy,
											Toast.LENGTH_LONG)
											.show();
								}
								dismissDialogs();
							}
						} else {
							// A non-zero status for the current id shows the server's message, or
							// server_busy when that message is empty, and then closes the page.
							if (fromAction) {
								exitAbstract();
							}
							dismissDialogs();
							String errMsg = CM_Utility.getErrorMessage(status);
							if (errMsg != null && errMsg.length() > 0)
								Toast.makeText(this, errMsg,
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(this,
										R.string.server_busy,
										Toast.LENGTH_SHORT).show();
							finish();
							return false;
						}
					} else {
						// A stale result leaves the dialogs up when fromAction is set, presumably
						// so a newer request can still finish loading.
						if (!fromAction) {
							dismissDialogs();
						}
					}
				}
			} else if (request == 62) {  //打赏
				// A null or "0" status is parsed as reward info and handed to the content block.
				// Results for this type are stored under the key "null", not under the content id.
				if (contentBlock != null) {
					contentBlock.stopLoading();
				}
				if ((status == null)
						|| status.equalsIgnoreCase("0")) {
					try {

						Response response = CM_Utility.getResponse(request,
								"null");
						if (response != null) {

							RewardParser.getInstance();
							rewardInfo = RewardParser
									.parse(response);
							if (rewardInfo == null) {
								dismissDialogs();
								Toast.makeText(this, R.string.server_busy,
										Toast.LENGTH_LONG).show();
								return true;
							}
							dismissDialogs();
							contentBlock.showReward(rewardInfo);

						} else {
							dismissDialogs();
							Toast.makeText(this, R.string.server_busy,
									Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						dismissDialogs();
						e.printStackTrace();
					}

				} else {
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
				}

			} else if (request == 149) {  //月票
				if (contentBlock != null) {
					contentBlock.stopLoading();
				}
				// Three cases follow. Status "0" parses ticket info and shows it. Status "7107"
				// parses confirm info and asks the user. Any other non-null status shows its error
				// text. A null status matches none of them, so only the loading stops.
				if ((status != null)
						&& !status.equalsIgnoreCase("0")
						&& !status.equalsIgnoreCase("7107")) {
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_LONG).show();
				} else if ((status != null)
						&& status.equalsIgnoreCase("0")) {

					Response response = CM_Utility.getResponse(request,
							"null");
					if (response != null) {
						MonthlyTicketParser.getInstance();
						monthlyTicketInfo = MonthlyTicketParser
								.parse(response);
						if (monthlyTicketInfo == null) {
							dismissDialogs();
							Toast.makeText(this, R.string.server_busy,
									Toast.LENGTH_LONG).show();
							return true;
						}
						if (contentBlock != null) {
							contentBlock.showMonthlyTicket(monthlyTicketInfo);
						}

					} else {
						dismissDialogs();
						Toast.makeText(this, R.string.server_busy,
								Toast.LENGTH_LONG).show();
					}

				} else if ((status != null)
						&& (status.equalsIgnoreCase("7107"))) {
					try {

						Response response = CM_Utility.getResponse(request,
								"null");
						if (response != null) {
							MonthlyTicketParser.getInstance();
							monthlyTicketInfo = MonthlyTicketParser
									.parseConfirmInfo(response);
							dismissDialogs();
							if (monthlyTicketInfo == null) {
								dismissDialogs();
								Toast.makeText(this, R.string.server_busy,
										Toast.LENGTH_LONG).show();
								return true;
							}
							if (monthlyTicketInfo != null) {
								// Kept on fields so the confirm dialog's listeners, which are
								// given this activity, can read the ticket id and count after the
								// dialog returns.
								ticketValueA = monthlyTicketInfo.getTicketId();
								ticketValueB = monthlyTicketInfo.getTicketCount();
								LayoutInflater inflater = LayoutInflater
										.from(context);
								final View dialogView = inflater.inflate(R.layout.monthly_ticket_dialog,
										null);

								new AlertDialog.Builder(context)
										.setView(dialogView)
										.setPositiveButton(
												R.string.setting_alert_ok,
												new TicketConfirmListener(this)).setNegativeButton(
												R.string.setting_alert_cancel,
												new TicketCancelListener(this)).show();
							}

						} else {
							dismissDialogs();
							Toast.makeText(this, R.string.server_busy,
									Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						dismissDialogs();
						e.printStackTrace();
					}

				}

			} else if (request == 45) {  // 收藏
				if (contentBlock != null) {
					contentBlock.stopLoading();
				}

				// Status "7018" opens a dialog from the overranging layout. Other non-zero
				// statuses show their error text. A null or "0" status builds a success message
				// from three strings and resets the favorite button.
				if ((status != null)
						&& (status
								.equalsIgnoreCase("7018"))) {
					LayoutInflater inflater = LayoutInflater.from(this);
					final View dialogView = inflater.inflate(R.layout.overranging_dialog,
							null);

					new AlertDialog.Builder(this).setView(dialogView)
							.setPositiveButton(R.string.button_confirm,
									new OverrangingConfirmListener(this)).show();
				} else if ((status != null)
						&& (!status.equalsIgnoreCase("0"))) {
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
				} else {
					StringBuilder builder = new StringBuilder();
					builder.append(getString(R.string.abstract_favoriate_toast));
					builder.append(getString(R.string.success));
					builder.append(getString(R.string.abstract_favoriate2));
					Toast.makeText(this, builder.toString(), Toast.LENGTH_SHORT)
							.show();
					// 收藏成功后重置收藏按钮
					contentBlock.resetFavoriteButton();
				}
			} else if (request == 48) {  // 预约
				if (contentBlock != null) {
					contentBlock.stopLoading();
				}
				// On success the page records that reservation is no longer possible and marks
				// isupdate "1". contentType "3" shows its label on reserveText, while other types
				// use reserveButton.
				if ((status != null)
						&& (!status.equalsIgnoreCase("0"))) {
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
				} else {
					try {

						// Stored results for this type are read by the literal key "null".
						Response response = CM_Utility.getResponse(48,
								"null");

						if (response != null) {

							ArrayList list = response.getNodes(
									"Response.BookUpdateRsp");
							if (list != null && list.size() > 0) {
								ResponseNode node = (ResponseNode) list.get(0);
								if (node != null) {
									((ResponseNode) node.getNodes(
											"message").get(0)).getValue();
								}
							}

							canReserveUpdate = false;
							contentBlock.setAttribute("isupdate", "1");
							if (contentType.equals("3"))
								contentBlock.reserveText
										.setText(R.string.abstract_reservecancel);
							else
								contentBlock.reserveButton
										.setText(R.string.abstract_reservecancel);
							Toast.makeText(
									this,
									R.string.abstract_reserve_success,
									Toast.LENGTH_SHORT).show();

						} else {
							dismissDialogs();
							Toast.makeText(this, R.string.server_busy,
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.server_busy,
								Toast.LENGTH_LONG).show();
					}
				}

			} else if (request == 49) {  //取消预约
				if (contentBlock != null) {
					contentBlock.stopLoading();
				}
				if ((status != null)
						&& (!status.equalsIgnoreCase("0"))) {
					Toast.makeText(this, CM_Utility.getErrorMessage(status),
							Toast.LENGTH_SHORT).show();
				} else {

					// Mirrors the success path of request 48, restoring canReserveUpdate and
					// isupdate "0" and relabelling the same widget.
					canReserveUpdate = true;
					contentBlock.setAttribute("isupdate", "0");
					if (contentType.equals("3"))
						contentBlock.reserveText
								.setText(R.string.abstract_reserveupdate);
					else
						contentBlock.reserveButton.setText(R.string.abstract_reserveupdate);
					Toast.makeText(this,
							getString(R.string.abstract_reservecancel_success),
							Toast.LENGTH_SHORT).show();
				}

			} else if (request == 30) {
				// The cover image has arrived, so the last loading dialog of a page load is
				// dismissed here.
				if (contentBlock != null)
					contentBlock.onImageLoaded();

				dismissDialogs();

			} else if (request == 51) {
				// ContentBlock.reserveSource says which block started the reservation: 1 notifies
				// the content block and 2 the chapter-list block. Any other value only shows the
				// toast.
				if ((status != null) && (status.equalsIgnoreCase("0"))) {
					// 预约成功
					Toast.makeText(context, context.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
					
					if (ContentBlock.reserveSource == 1) {
						contentBlock.onReserveSuccess();
					
					} else if (ContentBlock.reserveSource == 2) {
						chapterListBlock.onReserveSuccess();
					}
				} else if ((status != null) && (status.equalsIgnoreCase("2049"))) {
					// 没有预约资格
					Toast.makeText(this, getString(R.string.server_response_2049), Toast.LENGTH_LONG).show();	
				
				} else if ((status != null) && (status.equalsIgnoreCase("2053"))) {
					//余额不足 ， 提示托币不足，并提供选择，是否在线支付
					final LayoutInflater inflater = LayoutInflater.from(context);
					// Status "2053" asks whether to pay now. The listeners are given this
					// activity, which offers startRecharge for the payment page.
					final View layout = inflater.inflate(R.layout.alert_dialog_no_title, null);
					TextView view = (TextView) layout.findViewById(R.id.alert_text);
					view.setText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay);
					ImageView imageView = (ImageView) layout.findViewById(R.id.alert_icon);
					imageView.setImageResource(R.drawable.cmcc_dialog_question);
					new AlertDialog.Builder(context)
							.setView(layout)
							.setPositiveButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay, 
									new RechargeConfirmListener(this))
							.setNegativeButton(R.string.boutique_reserve_cancel, 
									new RechargeCancelListener(this)).show();
		
			
				} else {
					Toast.makeText(context, context.getString(R.string.boutique_reserve_failed), Toast.LENGTH_SHORT).show();
				}
			} else if (request == 61) {
				// After a successful post, a non-empty weiboList makes the page ask whether to
				// share to the platform that ShareWeiboActivity.getPlatformName names. An empty
				// one only shows a toast. The input field is cleared in both cases.
				progressBlock.hideProgress();

				if ((status != null) && (status.equalsIgnoreCase("0"))) {
					try {
						Response response = CM_Utility.getResponse(request, "null");

						if (response != null) {

							NLog.i("sn",
									"BookAbstract mCommentBlock.mWeiboList: "
											+ progressBlock.weiboList);
							if (!"".equals(progressBlock.weiboList)) {
								LayoutInflater inflater = LayoutInflater
										.from(this);
								final View dialogView = inflater
										.inflate(R.layout.alert_dialog_no_title, null);
								TextView viewContent = (TextView) dialogView
										.findViewById(R.id.alert_text);
								ImageView imageView = (ImageView) dialogView
										.findViewById(R.id.alert_icon);
								viewContent
										.setText(new StringBuilder()
												.append(getString(R.string.comment_issue_success))
												.append(getString(R.string.comment_issue_comma))
												.append(ShareWeiboActivity.getPlatformName(
														this, progressBlock.weiboList))
												.append(getString(R.string.comment_issue_success_is_share))
												.toString());
								imageView.setImageResource(R.drawable.cmcc_dialog_question);

								new AlertDialog.Builder(this).setView(dialogView)
										.setPositiveButton(
												R.string.button_confirm,
												new ShareConfirmListener(this))
										.setNegativeButton(
												R.string.button_cancel,
												new ShareCancelListener(this)).show();
							} else {
								Toast.makeText(this,
										R.string.comment_issue_success,
										Toast.LENGTH_SHORT).show();
							}
							progressBlock.commentInput.setText("");
						} else {
							progressBlock.hideProgress();
						}
					} catch (Exception e) {
						progressBlock.hideProgress();
						e.printStackTrace();
						Toast.makeText(this, R.string.server_busy,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Error text is shown only when it is non-blank and not the literal string
					// "null".
					String errMsg = CM_Utility.getErrorMessage(status);
					if ((errMsg != null) && (!"".equals(errMsg.trim()))
							&& (!"null".equalsIgnoreCase(errMsg))) {
						Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (request == 98) {
				// A null or "0" status counts as success. Status "9006" asks whether to bind the
				// platform named from weiboList. Other statuses show their error text unless it is
				// empty or "null".
				progressBlock.hideProgress();

				if ((status == null) || status.equalsIgnoreCase("0")) {
					Toast.makeText(this, R.string.sharewibo_success,
							Toast.LENGTH_SHORT).show();
				} else if (status.equalsIgnoreCase("9006")) {
					LayoutInflater inflater = LayoutInflater
							.from(this);
					final View dialogView = inflater
							.inflate(R.layout.alert_dialog_no_title, null);
					TextView viewContent = (TextView) dialogView
							.findViewById(R.id.alert_text);
					ImageView imageView = (ImageView) dialogView
							.findViewById(R.id.alert_icon);
					viewContent
							.setText(new StringBuilder()
									.append(getString(R.string.platform_bind_affirm1))
									.append(ShareWeiboActivity.getPlatformName(
											this, progressBlock.weiboList))
									.append(getString(R.string.platform_bind_affirm2))
									.toString());
					imageView.setImageResource(R.drawable.cmcc_dialog_question);

					new AlertDialog.Builder(this).setView(dialogView)
							.setPositiveButton(R.string.button_confirm,
									new BindConfirmListener(this))
							.setNegativeButton(R.string.button_cancel,
									new BindCancelListener(this)).show();
				} else {
					String errMsg = CM_Utility.getErrorMessage(status);
					if ((errMsg != null) && (!"".equals(errMsg))
							&& (!"null".equalsIgnoreCase(errMsg))) {
						Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Delegates to the content block and does nothing before it exists.
	 */
	public final void resetFavoriteButton() {
		if (contentBlock != null)
			contentBlock.resetFavoriteButton();
	}

	/**
	 * The state goes to the content block; onResume later refreshes that block when its state is 1
	 * or 2.
	 */
	public final void setContentState(int state) {
		if (contentBlock != null)
			contentBlock.setState(state);
	}

	/**
	 * A null or blank argument is ignored. Otherwise the page reloads its own contentId, not the
	 * argument. The content block's attributes are reset only when the argument matches that id.
	 */
	public final void refreshContent(String contentId) {
		if ((contentId != null) && (!"".equals(contentId.trim()))) {
			sendRequest(false);

			if ((this.contentBlock != null) && (contentId.equals(this.contentId))) {
				this.contentBlock.setAttribute("isupdate",
						new StringBuilder().append("value").toString());
				this.contentBlock.setAttribute("contentMark",
						new StringBuilder().append("value").toString());
			}
		}
	}

	@Override
	protected final void initBlocks() {
		float screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		float displayHeight = getWindowManager().getDefaultDisplay().getHeight();

		contentBlock = new ContentBlock(this, bookInfo.getContentName(),
				bookInfo, pageId, blockId);
		blocks.add(contentBlock);

		// contentType "47" is the only type that passes true to IntroBlock.
		if (!contentType.equals("47")) {
			introBlock = new IntroBlock(this, getString(
					R.string.abstract_introduction), false,
					bookInfo, pageId, blockId);
		} else
			introBlock = new IntroBlock(this, getString(
					R.string.abstract_introduction), true,
					bookInfo, pageId, blockId);

		blocks.add(introBlock);

		ContentAuthorInfo authorInfo = this.bookInfo.getAuthorInfo();

		// The latest-update block exists only when the author has an id. Types "2", "5" and "3"
		// pass true as the first flag and also receive setBookInfo.
		if (authorInfo != null) {
			if (authorInfo.id != null) {
				ContentInfo2 info2 = new ContentInfo2();
				info2.setId(authorInfo.id);
				info2.setName(authorInfo.name);

				if (contentType.equals("2") || contentType.equals("5")
						|| contentType.equals("3")) {
					UpdateLatestBlock updateLatestBlock = new UpdateLatestBlock(
							this, getString(R.string.abstract_updatelatest), bookInfo.getContentName(),
							bookInfo.getContentId(), info2, true, true,
							false, contentType, bookInfo.getImageUri(), pageId,
							blockId, displayHeight, screenHeight);
					updateLatestBlock.setBookInfo(bookInfo.getContentName(), bookInfo.getAuthorName(),
							bookInfo.getImageUri(), bookInfo.getChargeMode());
					blocks.add(updateLatestBlock);
				} else {
					UpdateLatestBlock updateLatestBlock = new UpdateLatestBlock(
							this, getString(R.string.abstract_updatelatest), bookInfo.getContentName(),
							bookInfo.getContentId(), info2, false, true, false, contentType,
							bookInfo.getImageUri(), pageId, blockId, displayHeight, screenHeight);
					blocks.add(updateLatestBlock);
				}

			}
		}

		ArrayList chapterList = new ArrayList();

		// For every type except "3", a preview of at most three chapters is taken across the
		// groups in order. For example, groups of sizes 2 and 5 give 2 items from the first (sum
		// 2), then m = 3 - (5 - 3) = 1 item from the second, and the loop stops at sum 5.
		if (!contentType.equals("3")) {
			if (bookInfo.getChapterCount() > 0) {
				ContentListSource contentListSource = new ContentListSource();
				contentListSource.setAuthorInfo(bookInfo.getAuthorInfo());
				contentListSource.setChapterCount(bookInfo.getChapterCount());
				contentListSource.setChapterGroups(bookInfo.getChapterGroups());

				ArrayList groups = contentListSource.getGroups();
				if (groups != null) {
					int sum = 0;
					int length1 = groups.size();
					for (int n = 0; n < length1; n++) {
						int length2;
						if (((ContentGroup) groups.get(n))
								.getItems().size() <= 3)
							length2 = ((ContentGroup) groups
									.get(n)).getItems().size();
						else
							length2 = 3;
						sum += length2;
						int m;
						if (sum <= 3)
							m = length2;
						else
							m = 3 - (sum - length2);
						int k = 0;

						while (k < m) {
							chapterList
									.add((ContentItem) ((ContentGroup) groups
											.get(n)).getItems().get(k));
							k++;
						}

						if (sum >= 3)
							break;
					}
				}

				// Types "2" and "5" pass true and also receive setBookInfo. Other types get the
				// plain chapter-list block.
				if (contentType.equals("2") || contentType.equals("5")) {
					this.chapterListBlock = new ChapterListBlock(this, bookInfo.getContentName(),
							getString(R.string.abstract_contentlist), chapterList,
							bookInfo.getContentId(), true, contentType, bookInfo.getImageUri(),
							pageId, blockId, bookInfo.getChargeMode());
					chapterListBlock.setBookInfo(bookInfo.getContentName(), bookInfo.getAuthorName(),
							bookInfo.getImageUri(), bookInfo.getChargeMode());
				} else {
					this.chapterListBlock = new ChapterListBlock(this, bookInfo.getContentName(),
							getString(R.string.abstract_contentlist), chapterList,
							bookInfo.getContentId(), false, contentType,
							bookInfo.getImageUri(), pageId, blockId, bookInfo.getChargeMode());
				}
				blocks.add(this.chapterListBlock);
			}

		} else {
			// Type "3" shows boutique items instead. More than three items keeps the first three
			// and passes true, and three or fewer passes the whole list with false. A null list
			// adds no block.
			ArrayList boutiqueBodyInfo = bookInfo.getBoutiqueList();
			ArrayList boutiqueList = new ArrayList();
			if (boutiqueBodyInfo != null) {
				if (boutiqueBodyInfo.size() > 3) {
					for (int i = 0; i < 3; i++) {
						boutiqueList.add((BoutiqueItem) boutiqueBodyInfo.get(i));
					}
					this.boutiqueBlock = new BoutiqueBlock(context, bookInfo, boutiqueList,
							true);
				} else {
					this.boutiqueBlock = new BoutiqueBlock(context, bookInfo,
							boutiqueBodyInfo, false);
				}

				blocks.add(this.boutiqueBlock);

			}
		}

		// Up to three comments are formatted as floor, the floor suffix, two spaces, then title
		// and content. A comment with a null or empty title drops the title part.
		ArrayList commentInfos = bookInfo.getComments();
		if (commentInfos != null) {
			ArrayList commentList = new ArrayList();
			int length3;

			if (commentInfos.size() >= 3)
				length3 = 3;
			else
				length3 = commentInfos.size();

			for (int j = 0; j < length3; j++) {
				BookComment commentInfo = (BookComment) commentInfos
						.get(j);

				if ((commentInfo.getTitle() != null)
						&& (!commentInfo.getTitle().equals(""))) {
					commentList.add(new StringBuilder().append(
							commentInfo.getFloor()).append(
							getString(R.string.comment_floorNumber))
							.append("  ").append(commentInfo.getTitle())
							.append(commentInfo.getContent()).toString());
				} else {
					commentList.add(new StringBuilder().append(
							commentInfo.getFloor()).append(
							getString(R.string.comment_floorNumber))
							.append("  ").append(commentInfo.getContent())
							.toString());
				}
			}

			// The list block is added only when there is at least one comment. The comment block
			// is added in both branches and becomes progressBlock, which the type-61 and type-98
			// handlers use. It gets a title only when bookInfo has no comment list.
			if (commentInfos.size() > 0) {
				commentListBlock = new CommentListBlock(this, getString(
						R.string.abstract_commentlist), commentList,
						contentId, commentInfos, false);
				blocks.add(commentListBlock);
			}

			progressBlock = new CommentBlock(this, null, contentId, false, bookInfo.getCommentSetting());
			blocks.add(progressBlock);

		} else {
			progressBlock = new CommentBlock(this, getString(R.string.abstract_commentlist), contentId, false, bookInfo.getCommentSetting());
			blocks.add(progressBlock);
		}

		ArrayList chapterInfos = bookInfo.getChapterInfos();
		ChapterBlock chapterBlock = null;

		// The flag follows hasMoreChapters. A null chapter list adds no chapter block.
		if (chapterInfos != null) {
			if (bookInfo.hasMoreChapters())
				chapterBlock = new ChapterBlock(this,
						bookInfo, chapterInfos, true,
						pageId, blockId);
			else
				chapterBlock = new ChapterBlock(this,
						bookInfo, chapterInfos,
						false, pageId, blockId);

			blocks.add(chapterBlock);
		}

		ArrayList peopleReadingInfoList = null;
		peopleReadingInfoList = bookInfo
				.getReaderGroups();

		if (peopleReadingInfoList != null) {

			// Adds one block per reader group. Every user gives a name, but only users with a
			// non-empty reader count give a tag. For example, three users with one count give
			// three names and one tag, and that still selects the constructor with tags.
			for (int i = 0; i < peopleReadingInfoList.size(); i++) {
				BookCommentGroup peopleReadingInfo = (BookCommentGroup) peopleReadingInfoList
						.get(i);
				ArrayList nameList = new ArrayList();
				ArrayList tagList = new ArrayList();

				String title = peopleReadingInfo.getTitle();
				ArrayList userList = peopleReadingInfo.getUsers();
				if (userList != null) {
					for (int j = 0; j < userList.size(); j++) {
						BookCommentUser userInfo = (BookCommentUser) userList
								.get(j);
						if ((userInfo.getReaderCount() != null)
								&& (!userInfo.getReaderCount().equals(""))) {
							nameList.add(userInfo.getName());
							tagList.add(new StringBuilder().append(
									userInfo.getReaderCount()).append(
									context.getString(R.string.bookabstract_people_reading))
									.toString());
						} else {
							nameList.add(userInfo.getName());
						}
					}
				}

				if ((nameList.size() != 0) && (tagList.size() != 0)) {
					PeopleReadingBlock peopleReadingBlock = new PeopleReadingBlock(
							this, title, nameList, tagList, userList,
							pageId, blockId);
					blocks.add(peopleReadingBlock);
				} else {
					PeopleReadingBlock peopleReadingBlock = new PeopleReadingBlock(
							this, title, nameList, userList, pageId, blockId);
					blocks.add(peopleReadingBlock);
				}
			}

		}

		// The recommendation block depends on the authentication response and is added only when
		// at least one catalog is flagged.
		ArrayList recommendList = getRecommendCatalogs();

		if ((recommendList != null) && (recommendList.size() > 0)) {
			RecommendBlock recommendBlock = new RecommendBlock(this, getString(
					R.string.classify_recommend_title), recommendList,
					contentType);
			blocks.add(recommendBlock);
		}
	}

	@Override
	protected final void setupMenu() {
		if (this.menuView != null)
			this.menuView = null;

		if (this.menuView == null) {
			this.menuModel = new MenuData();

			if (contentType.equals("1")) {

				switch (LoginManager.getLoginOption()) {
				case OPTION_LOGIN:
					menuResId = 17;
					break;
				case OPTION_LOGOUT:
					menuResId = 40;
					break;
				default:
					break;
				}

				this.menuModel.load(menuResId);

			} else {
				switch (LoginManager.getLoginOption()) {
				case OPTION_LOGIN:
					menuResId = 18;
					break;
				case OPTION_LOGOUT:
					menuResId = 41;
					break;
				default:
					break;
				}

				this.menuModel.load(menuResId);
			}

			this.menuView = new MenuPopup(this.context,
					this.menuModel.getIconIds(), this.menuModel.getTextIds(),
					this.menuModel.getItemIds());

			if (bookInfo != null) {
				String cMode = bookInfo.getChargeMode();
				// For type "1", item 2 is removed, and then item 2 is disabled when the charge
				// mode is not "1".
				if (contentType.equalsIgnoreCase("1")) {
					this.menuView.removeItem(2);
					if (cMode == null || !cMode.equalsIgnoreCase("1")) {
						this.menuView.disableItem(2);
					}
				}
			}

			switch (LoginManager.getLoginOption()) {
			case OPTION_LOGIN:
				this.menuView.removeItem(0);
				break;
			case OPTION_LOGOUT:
				this.menuView.removeItem(0);
				break;
			default:
				break;
			}

			this.menuView.setVisibility(View.VISIBLE);
			this.menuView.setWindowManager(super.getWindowManager());

			menuLayoutParams = new WindowManager.LayoutParams(MenuPopup.getMenuWidth(this.context),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					1000, 135168, -2);
			this.menuLayoutParams.gravity = Gravity.CENTER;
			this.menuView.setOnItemClickListener(clickListener);
		}
	}

	@Override
	protected final void setCenterMenuFail() {
		if (this.menuView != null)
			this.menuView = null;

		if (this.menuView == null) {
			this.menuModel = new MenuData();

			this.menuModel.load(25);

			this.menuView = new MenuPopup(this.context,
					this.menuModel.getIconIds(), this.menuModel.getTextIds(),
					this.menuModel.getItemIds());

			this.menuView.setVisibility(View.VISIBLE);
			this.menuView.setWindowManager(super.getWindowManager());

			menuLayoutParams = new WindowManager.LayoutParams(MenuPopup.getMenuWidth(this.context),
					WindowManager.LayoutParams.WRAP_CONTENT,
					0, 0, 1000, 135168, -2);
			this.menuLayoutParams.gravity = Gravity.CENTER;
			this.menuView.setOnItemClickListener(clickListener);
		}

	}

	/**
	 * Reloads the page without the page cache.
	 */
	public final void refresh() {
		sendRequest(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (CM_Utility.isLoggedIn()) {
			if ((requestCode == 3) && (resultCode == RESULT_OK))
			{
				// The bundle copies the book's identity and charge data from bookInfo, so a
				// successful parse must already have happened.
				Bundle bundle = new Bundle();
				bundle.putBoolean("DOWNLOADFLAG", true);
				bundle.putString("CONTENTID", bookInfo.getContentId());
				bundle.putString("CONTENTNAME", bookInfo.getContentName());
				bundle.putString("AUTHORNAME", bookInfo.getAuthorName());
				bundle.putString("CHARGEMODE", bookInfo.getChargeMode());
				bundle.putString("CONTENTTYPE", contentType);
				bundle.putString("IMAGEURI", bookInfo.getImageUri());
				DownloadManager.getInstance(this.context).addTask(bundle);
			}
		}

		if ((requestCode == 5
				&& resultCode == RESULT_OK)) {
			// The three extras go to updateMarks in the order markUsersCount, myMark, contentMark.
			String commentCount = data.getStringExtra("myMark");
			String markCount = data.getStringExtra("contentMark");
			String TakeACommentCount = data.getStringExtra("markUsersCount");
			this.contentBlock.updateMarks(TakeACommentCount, commentCount, markCount);
		} else if ((requestCode == 6)
				&& (resultCode == RESULT_OK)) {
			// The marks and attributes are reset before the reload, so the block does not keep old
			// values while the new data is on its way.
			if (contentBlock != null) {
				contentBlock.resetMarks();
				contentBlock.setAttribute("isupdate",
						new StringBuilder().append("value").toString());
				contentBlock.setAttribute("contentMark",
						new StringBuilder().append("value").toString());
			}
			sendRequest(false);
		} else if (resultCode == 527) {
			NLog.e("gxl", "resultCode IS OK");
			sendRequest(false);
			if (contentBlock != null) {
				contentBlock.setAttribute("isupdate",
						new StringBuilder().append("value").toString());
				contentBlock.setAttribute("contentMark",
						new StringBuilder().append("value").toString());
			}

		} else if ((requestCode == 0)) {

			// Result 2 is only logged. Results 3 and 1 show the pay-error message, and any other
			// result is ignored.
			if (resultCode == 2) {
				NLog.d("ZM", "BookAbstract.java onActivityResult");
			} else if (resultCode == 3 || resultCode == 1) {
				Toast.makeText(
						context,
						context.getString(R.string.chapter_product_info_pay_error),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Closes any open BookChapterList instance when this page is created.
		super.onCreate(savedInstanceState);
		if (BookChapterList.getInstance() != null)
			BookChapterList.getInstance().close();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		NLog.d("BookAbstract", "restart");
		// The content block is told the activity has restarted only after the base class has
		// handled it.
		if (contentBlock != null) {
			contentBlock.onActivityRestart();
		}
	}

	@Override
	protected void onResume() {
		// The content block's state is refreshed when it is 1 or 2, unless skipStateRefresh is
		// set. That flag is cleared below, so it skips exactly one resume.
		if (!CM_Utility.skipStateRefresh) {
			if (contentBlock != null
					&& (contentBlock.getState() == 1 || contentBlock
							.getState() == 2)) {
				contentBlock.refreshState();
			}
		}

		// The first resume before any request shows the cancellable loading view and sends the
		// request. It uses the page cache unless the page was opened from an action.
		if (dataRequested == false) {
			setContentView(R.layout.loading_data_cancel_view);

			((LoadingCancelView) findViewById(R.id.loading_data_cancel_view_layout))
					.startLoading();

			if (fromAction)
				sendRequest(false);
			else {
				sendRequest(true); // pageCache
			}
		}
		
		if (CM_Utility.skipStateRefresh) {
			CM_Utility.skipStateRefresh = false;
		}
		
		// For an unfinished book of type "1", the reserve button label is synced with the isupdate
		// attribute: "0" offers reservation and anything else offers cancellation.
		if (this.bookInfo != null && !this.bookInfo.isCompleted()) {
			if (this.contentBlock != null) {
				if ((contentType != null) && (contentType.equals("1"))) {
					if ("0".equals(this.contentBlock.getAttribute("isupdate")))
						this.contentBlock.reserveButton
								.setText(R.string.abstract_reserveupdate);
					else {
						this.contentBlock.reserveButton.setText(R.string.abstract_reservecancel);
					}
				}
			}
		}
		// The base onResume runs last, after the request and label updates above.
		super.onResume();

	}
}
