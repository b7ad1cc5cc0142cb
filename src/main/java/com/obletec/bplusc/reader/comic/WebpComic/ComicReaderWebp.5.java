package com.obletec.bplusc.reader.comic.WebpComic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obletec.bplusc.base.ErrorMessages;
import com.obletec.bplusc.base.MessageDispatcher;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginHelper;
import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.presenter.bookmark.BookmarkPresenter;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.comic.ComicToolsBar;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.sunshinepay.SunShinePayHelper;
import com.obletec.common.model.bookshelf.AddUserBookmarkRsp;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.common.presenter.DeleteBookmarkPresenter;
import com.obletec.common.presenter.xmlparser.AddUserBookMarkNewRsp;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.AlertDialogHelper;
import com.obletec.uilib.dialog.CMProgressDialog;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.ActivityUtil;
import com.obletec.utils.NetworkCallbacks;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.chapter.ChapterInfo;
import com.obletec.utils.text.StringUtils2;
import com.mitemex.comicplayer.view.dialog.loading.LoadingCallback;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Comic reader screen. A single handleResult callback dispatches every network response by request
 * code, then by status code.
 */
public class ComicReaderWebp extends CMActivity implements ReaderWidgetListener,
		SunShinePayHelper.PayResultListener, SunShinePayHelper.PayStateListener, ReaderCallback{

    protected static ComicReaderWebp instance = null;

    public static final String DEFAULT_SOURCE_ID = AppConfig.SOURCE_ID;

    public static final String FALLBACK_SOURCE_ID = AppConfig.SOURCE_ID;

    public static boolean autoDownload = true;

    public static String cartoonVersion = "2";

    public CommonReaderDialog readerDialog;

    public ComicMessageHandler handler;

    private AudioManager audioManager;

    ContentProductInfo productInfo;

    private int[] bookshelfLocation;

    private boolean fromBookshelf;

    private String cachedImagePath;

    ChapterGridView chapterGridView;

    ArrayList<AddUserBookMarkNewRsp> bookmarks;

    /**
     * Position compared against each bookmark's getPosition() when looking for a duplicate.
     */
    int bookmarkPosition;

    private boolean chargeActivityOpen = false;

    private ComicSubscribeListener subscribeListener;

    String pendingChapterId;

    protected Context context;

    private boolean bsViewFlag = false;

    public boolean fullScreen;

    protected CMProgressDialog progressDialog;

    String contentId;

    protected String chapterId;

    private String targetContentId;

    protected String targetChapterId;

    protected String chargeMode;

    protected boolean contentUpdated;

    protected float dragOffsetX;

    protected ChapterInfo chapterInfo;

    /**
     * Set while chapter info is awaited to finish opening the reader; cleared when the request-2
     * response is processed.
     */
    protected boolean chapterInfoPending = false;

    protected Dialog dialog;

    /**
     * When true, handleResult ignores all further responses.
     */
    boolean aborted = false;

    /**
     * True while a purchase or subscription is in progress; it controls the one-time success toast
     * and the purchase dialog.
     */
    boolean isBuying = false;

    protected String cachedUrl;

    /**
     * Queue of outstanding chapter-info requests; one entry is removed for each request-2
     * response.
     */
    private LinkedList<String> historyStack;

    public boolean isFirstPage;

    protected String chapterFlag;

    public ComicToolsBar toolsBar;

    MoreView moreView;

    protected String bookmarkId;

    /**
     * Content ids marked as favourite; created on first use in the request-6 branch, so it may be
     * null before then.
     */
    List<String> favoriteIds;

    boolean chapterLoaded = false;

    protected View.OnClickListener fontClickListener2;

    protected View.OnClickListener addBookmarkClickListener;

    protected View.OnClickListener backClickListener2;

    NetworkCallbacks.RequestCallback chapterTask;

    /**
     * Set to 8 before a forced re-login so the retry targets the subscribe request.
     */
    int loginRequestType;

    public LoginCallback loginCallback;

    private boolean isReceiverRegistered = false;

    /**
     * Loading indicator whose show and dismiss are idempotent: each acts only when the dialog is
     * in the opposite state, so repeated calls do not restart or double-dismiss the animation.
     */
    private final class LoadingDialog implements LoadingCallback {
        private Context context;

        private Dialog dialog;

        private LoadingHintView hintView;

        public LoadingDialog(Context context) {
            this.context = context;

            dialog = new Dialog(this.context, com.renvilia.reader.ui.R.style.comic_dialog);
            View view = LinearLayout.inflate(this.context, com.obletec.web.R.layout.loading_data_hint, null);
            hintView = (LoadingHintView) view;
            dialog.setContentView(view);
            // Touching outside does not close the dialog; only dismiss2 ends it.
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public final void show() {

            if (null != dialog && !dialog.isShowing()) {
                // Any exception from starting the animation or showing the window is dropped, so a
                // failed show does not reach the caller.
                try {
                    hintView.startLoading();
                    dialog.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public final void dismiss2() {
            if (dialog != null && dialog.isShowing()) {
                // Exceptions while stopping or dismissing are dropped, so the activity can close
                // even when the window has already gone.
                try {
                    hintView.stopLoading();
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Looks for a stored bookmark on the current chapter (compared without case) at
     * bookmarkPosition and asks the server to delete it. The loop does not stop early, so when
     * several entries match, the last one's id is used.
     */
    final void deleteDuplicateBookmark() {
        if (bookmarks != null) {
            if (bookmarks != null) {
                for (int i = 0; i < bookmarks.size(); i++) {
                    String mCurrentDocId = bookmarks.get(i).getChapterId();
                    int pos = bookmarks.get(i).getPosition();
                    if (chapterId != null && mCurrentDocId != null && chapterId.equalsIgnoreCase(mCurrentDocId)) {
                        if (bookmarkPosition == pos) {
                            // 章节相同，位置相同，则删除这个书签
                            bookmarkId = bookmarks.get(i).getBookMarkId();
                            new StringBuilder("getDeleteBookMarkId() mBookMarkId=").append(bookmarkId).append(",position = ").append(pos);
                        }
                    }
                }
            }

            if (bookmarkId != null) {
                // 38 is the request code whose response handleResult processes in its request-38
                // branch.
                DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(38, chapterTask, null);
                Bundle bundle = new Bundle();
                bundle.putString("bookmarkId", bookmarkId);
                presenter.sendRequest(bundle);
            } else {
                dismissProgressDialog();
                ToastUtils.showWithContext(this, getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail), 1);
            }
        } else {
            dismissProgressDialog();
            ToastUtils.showWithContext(this, getResources().getString(com.obletec.web.R.string.delete_duplicate_bookmark_fail), 1);
        }
    }

    private void initVolume() {
            // 获取系统音量
            if (ActivityUtil.ReaderSettings.isVolumeKeyEnabled()) {
                    audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            }

    }

    public final boolean handleResult(String status, int request, Object data, boolean exception) {
        new StringBuilder("ComicReader.handleResult(request=").append(request).append("), entered");

        try {
            // Once aborted is set, every later response is acknowledged and dropped, including
            // ones already in flight.
            if (aborted) {
                return true;
            }

            if (request == 0) {
                return true;
            }

            // Purchase callbacks 146 and 156 rotate the page queue and mark a purchase in progress
            // before any status check, so their status never reaches the error handling below.
            if (request == 146 || request == 156) {
                rotatePageQueue();
                isBuying = true;
                return true;
            }

            if (request == 1 || request == 5) {
                return true;
            }

            if (request == 68) {
                parseBookmarks(status, data);
                return true;
            }

            new StringBuilder("ComicReader.handleResult(request=").append(request).append("), response status =").append(status);

            // From here on status is non-null, which is why the branches below (for example
            // request 83) can call methods on it directly.
            if (status == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                new ErrorDialogHelper(this).show();
                exitReader(true);
                return false;
            }

            // These four codes are handled alike: if no error dialog is already up, a retry dialog
            // is shown that re-issues the same request through ComicRetryListener.
            if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003")) && request != 5) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismissProgressDialog();
                if (!ErrorDialogHelper.isDialogShowing(this)) {
                    ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(this);
                    errorDialogHelper.showRetry(status, new ComicRetryListener(this, request));
                }
                return true;

            } else if ("7187".equals(status)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismissProgressDialog();
                LoginHelper.handleSessionExpired(context);
                return true;
            } else if (status != null && "9009".equals(status)) {
                LoginHelper3.startLogin(this, loginCallback);
                return true;
            } else if (status != null && status.equals("-2") && request != 5) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(ErrorMessages.getMessage(status), 0);
                exitReader(true);
                return true;
            } else {
                new StringBuilder("ComicReader.handleResult(), mRequestOrderList.size() =").append(historyStack.size());

                // A chapter-info response is handled only while a request is queued; poll()
                // removes the oldest queued entry, which this response answers.
                if (request == 2 && historyStack.size() != 0) {
                    new StringBuilder("ComicReader.processGetChapterInfoResult(request=, status=").append(status).append(") entered");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    historyStack.poll();
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                            if (data == null) {
                                new StringBuilder("ComicReader.processGetChapterInfoResult(request=, status=").append(status).append("), CM_Utility.getSaxData return null");
                                break;
                            }
                            // data is expected to be a ChapterInfo when the status is 0; a
                            // different type throws and lands in the catch below, which returns
                            // false.
                            chapterInfo = (ChapterInfo) data;
                            if (chapterInfo == null) {
                                ToastUtils.show(getString(com.obletec.web.R.string.format_error), 0);
                                break;
                            }
                            chapterId = chapterInfo.getChapterId();
                            updateChapterState();
                            chapterLoaded = true;
                            // chapterInfoPending gates the follow-up steps so they run once per
                            // pending request, even if further chapter-info responses arrive.
                            if (chapterInfoPending) {
                                chapterInfoPending = false;
                                onChapterInfoReady();
                                // The literal text "null" from the server is treated the same as
                                // no prompt message.
                                if (chapterInfo != null && chapterInfo.getPromptMessage() != null && !chapterInfo.getPromptMessage().equalsIgnoreCase("null")) {
                                    showPromptMessage();
                                    break;
                                }
                                // Chapter flag "1" means the content state is checked, and the
                                // reader is left when that check returns true; no reader dialog is
                                // created on this path.
                                if (chapterFlag != null && "1".equalsIgnoreCase(chapterFlag)) {
                                    if (checkContentState(contentId)) {
                                        exitReader(false);
                                    }
                                    break;
                                }
                                readerDialog = createDialog(2);
                            }
                            break;
                        // 2016 carries product info instead of chapter info; the charge mode is
                        // kept and dialog 2 is shown.
                        case 2016:
                            productInfo = (ContentProductInfo) data;
                            if (productInfo != null) {
                                chargeMode = productInfo.chargeMode;
                            }
                            showDialogById(2);
                            break;
                        default:
                            new ErrorDialogHelper(this).show();
                            break;
                    }
                    return true;

                } else if (request == 8) {
                    new StringBuilder("ComicReader.processSubscribeContentRusult(request=, status=").append(status).append(") entered");
                    if (!aborted) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // When exception is true this method reacts with UI itself (dialogs,
                        // login, leaving the reader); when false it only records the error state
                        // and status code on subscribeListener for that listener to act on.
                        if (status == null) {
                            if (exception) {
                                new ErrorDialogHelper(this).show();
                                exitReader(true);
                            } else {
                                subscribeListener.setState(ComicSubscribeListener.State.SUBSCRIBE_CONTENT_ERROR);
                                subscribeListener.setStatusCode(status);
                            }
                        } else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                            if (exception) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                dismissProgressDialog();
                                if (!ErrorDialogHelper.isDialogShowing(this)) {
                                    new ErrorDialogHelper(this).showRetry(status, new SubscribeRetryListener(this));
                                }
                            } else {
                                subscribeListener.setState(ComicSubscribeListener.State.SUBSCRIBE_CONTENT_ERROR);
                                subscribeListener.setStatusCode(status);
                            }
                        } else if (status != null && "9009".equals(status)) {
                            if (exception) {
                                LoginHelper3.startLogin(this, loginCallback);
                            } else {
                                subscribeListener.setState(ComicSubscribeListener.State.SUBSCRIBE_CONTENT_ERROR);
                                subscribeListener.setStatusCode(status);
                            }
                        } else if (status.equals("-2")) {
                            if (exception) {
                                ToastUtils.show(ErrorMessages.getMessage(status), 0);
                                exitReader(true);
                            } else {
                                subscribeListener.setState(ComicSubscribeListener.State.SUBSCRIBE_CONTENT_ERROR);
                                subscribeListener.setStatusCode(status);
                            }
                        } else {
                            dismissProgressDialog();
                            switch (StringUtils2.toInt(status)) {
                                case 0:
                                // 2017 is treated as success along with 0, but the reservation
                                // toast is shown only for "0".
                                case 2017:
                                    if (exception) {
                                        if (!isBuying) {
                                            if ("0".equalsIgnoreCase(status)) {
                                                ToastUtils.show(getString(com.obletec.web.R.string.boutique_reserve_success), 0);
                                            }
                                            isBuying = true;
                                        }
                                        // With a pending chapter, that chapter is loaded after
                                        // subscribing; otherwise the target content and chapter
                                        // are downloaded.
                                        if (pendingChapterId != null) {
                                            subscribeListener.setAutoDownload(autoDownload);
                                            loadChapter(pendingChapterId);
                                            initializeService3();
                                        }
                                        break;
                                    }
                                    if (!isBuying) {
                                        isBuying = true;
                                    }
                                    downloadChapter(targetContentId, targetChapterId);
                                    break;
                                case 2049:
                                    // isBuying is cleared on every failure code so the next
                                    // subscribe attempt starts from a clean state.
                                    isBuying = false;
                                    if (exception) {
                                        DialogUtil.showAlert(context, getString(com.obletec.web.R.string.consume_warning_title), ErrorMessages.getMessageByCode(2049));
                                        exitReader(true);
                                        break;
                                    }
                                    subscribeListener.setState(ComicSubscribeListener.State.SUBSCRIBE_CONTENT_ERROR);
                                    subscribeListener.setStatusCode(status);
                                    break;
                                case 2053:
                                case 2099:
                                case 4180:
                                case 4181:
                                case 8100:
                                case 9102:
                                case 9103:
                                case 9110:
                                case 9120:
                                case 9121:
                                    if (exception) {
                                        // The purchase dialog (id 8) is shown only while a
                                        // purchase is in progress, and at most once, since
                                        // isBuying is cleared right after.
                                        if (isBuying) {
                                            showDialogById(8);
                                            isBuying = false;
                                        }
                                        break;
                                    }
                                    if (isBuying) {
                                        isBuying = false;
                                    }
                                    subscribeListener.setState(ComicSubscribeListener.State.SUBSCRIBE_CONTENT_ERROR);
                                    subscribeListener.setStatusCode(status);
                                    break;
                                case 9040:
                                case 9041:
                                    if (exception) {
                                        // Request type 8 is stored so that chapterTask, dispatched
                                        // after re-login, can tell that the subscribe request is
                                        // the one to repeat.
                                        loginRequestType = 8;
                                        ActivityUtil.ReaderSettings.setNeedRelogin(true);
                                        MessageDispatcher.getInstance().dispatch(instance, chapterTask);
                                        break;
                                    }
                                    subscribeListener.setState(ComicSubscribeListener.State.SUBSCRIBE_CONTENT_ERROR);
                                    subscribeListener.setStatusCode(status);
                                    break;
                                default:
                                    new StringBuilder("ComicReader.processSubscribeContentRusult(request=, status=").append(status).append("), unexpected result code");
                                    isBuying = false;
                                    if (exception) {
                                        ToastUtils.show(ErrorMessages.getMessage(status), 0);
                                        exitReader(true);
                                        break;
                                    }
                                    subscribeListener.setState(ComicSubscribeListener.State.SUBSCRIBE_CONTENT_ERROR);
                                    subscribeListener.setStatusCode(status);
                                    break;
                            }
                        }
                    }
                    return true;
                } else if (request == 12) {
                    // After a successful content update, chapter info is fetched again only when
                    // autoDownload is on; initializeService3 runs in either case.
                    if (StringUtils2.toInt(status) == 0) {
                        checkOfflineChapter();
                        if (autoDownload) {
                            contentUpdated = false;
                            sendGetChapterInfo();
                            rotatePageQueue();
                        }
                        initializeService3();
                    }

                    return true;
                } else if (request == 6) {
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                            dismissProgressDialog();
                            if (favoriteIds == null) {
                                favoriteIds = new ArrayList<String>();
                            }
                            // The contains check keeps the favourites list free of duplicates when
                            // the same content is favourited twice.
                            if (contentId != null && !favoriteIds.contains(contentId)) {
                                favoriteIds.add(contentId);
                            }
                            if (toolsBar != null) {
                                ComicToolsBar comicToolsBar = toolsBar;
                                comicToolsBar.setFavorite(true);
                            }
                            ToastUtils.show(
                                    getString(com.obletec.web.R.string.abstract_favoriate_toast) + getString(com.obletec.web.R.string.success), 0);
                            return true;

                        // 2019 is acknowledged silently, and the progress dialog is left as it is.
                        case 2019:
                            return true;

                        case 7018:
                            dismissProgressDialog();
                            AlertDialogHelper.showTip((Context) this, ErrorMessages.getMessageByCode(7018), (String) null, (String) null);

                            return true;
                        default:
                            dismissProgressDialog();
                            ToastUtils.show(ErrorMessages.getMessage(status), 0);
                            return true;
                    }
                } else if (request == 83) {
                    dismissProgressDialog();
                    if (!status.equalsIgnoreCase("0")) {
                        ToastUtils.show(ErrorMessages.getMessage(status), 0);
                    } else {
                        if (contentId != null && favoriteIds != null) {
                            favoriteIds.remove(contentId);
                        }
                        if (toolsBar != null) {
                            ComicToolsBar comicToolsBar = toolsBar;
                            comicToolsBar.setFavorite(false);
                        }
                        ToastUtils.show(getString(com.obletec.web.R.string.abstract_delete_favoriate_toast) + getString(com.obletec.web.R.string.success), 0);
                    }
                    return true;
                } else if (request == 4) {
                    final AddUserBookmarkRsp adduser = (AddUserBookmarkRsp) data;
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                            dismissProgressDialog();
                            if (adduser != null) {
                                BookmarkPresenter.getInstance();
                                bookmarks = BookmarkPresenter.toBookmarkList(adduser);
                            }
                            if (null != moreView) {
                                moreView.setBookmarked(true);
                            }
                            if (chapterGridView != null) {
                                chapterGridView.refresh();
                            }
                            ToastUtils.show(getString(com.obletec.web.R.string.abstract_addbookmark_from_bs_successed), 0);
                            return true;

                        // 3124 starts deleteDuplicateBookmark, which sends request 38; its answer
                        // is handled in the request-38 branch below.
                        case 3124:
                            deleteDuplicateBookmark();
                            return true;
                        case 3125:
                            dismissProgressDialog();
                            AlertDialogHelper.showConfirm(this, null, ErrorMessages.getMessage(status), null, null, null);
                            return true;
                        case 3109:
                            dismissProgressDialog();
                            return true;
                        default:
                            dismissProgressDialog();
                            ToastUtils.show(ErrorMessages.getMessage(status), 0);
                            return true;
                    }
                } else if (request == 38) {
                    dismissProgressDialog();
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                            final String result = getString(com.obletec.web.R.string.delete_bookmark_sucess);
                            removeBookmarkAt();
                            ToastUtils.show(result, 0);
                            if (moreView != null) {
                                moreView.setBookmarked(false);
                            }

                            if (chapterGridView != null) {
                                chapterGridView.refresh();
                            }
                            return true;
                        default:
                            ToastUtils.show(ErrorMessages.getMessage(status), 0);
                            return true;
                    }
                } else if (request == 15) {
                    dismissProgressDialog();
                    switch (StringUtils2.toInt(status)) {
                        case 0:
                        // 7107 is treated as success along with 0, so no toast is shown.
                        case 7107:
                            return true;
                        default:
                            ToastUtils.show(ErrorMessages.getMessage(status), 1);
                            return true;
                    }
                } else if (request == 95 && ("0".equals(status) || "2017".equals(status))) {
                	new StringBuilder().append("----tag----ComicReader sendGetChapterInfo mChapterID ").append(chapterId);
                	sendGetChapterInfo();
				}

                // Requests without a branch of their own are acknowledged with true.
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * finish() runs first. When the reader was opened from the bookshelf and the item location is
     * known, the bookshelf is also asked to play the closing animation and, when isNeedUpdateShelf
     * is set, to refresh the item.
     */
    private void exitReader(boolean isNeedUpdateShelf) {
        if (bsViewFlag) {
            bsViewFlag = false;
            finish();
        } else {
            finish();
        }
        if (isNeedUpdateShelf) {
            // Both the origin flag and the location are needed, because the animation intent
            // carries the item's on-screen location.
            if (fromBookshelf && bookshelfLocation != null) {
                onPause();
                isReceiverRegistered = true;

                Intent intent = new Intent();
                intent.putExtra("book_open_anim", true);
                intent.putExtra("open_book_animation", false);
                intent.putExtra("bookshelf_item_location", bookshelfLocation);
                intent.putExtra("image_path", cachedImagePath);
                intent.putExtra("need_update_shelf_item", isFirstPage);
                // If there is no live bookshelf instance, the intent is not sent, but the reader
                // still finishes.
                if (LocalMainActivity.getInstance() != null) {
                    LocalMainActivity.getInstance().startActivity(intent);
                }
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // chargeActivityOpen is set only after the framework finish call returns.
        super.finish();
        chargeActivityOpen = true;
    }

}
