package com.obletec.bplusc.reader.comic.WebpComic;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obletec.bplusc.presenter.chapter.ChapterInfoPresenter;
import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.reader.SlidingMenuLayout;
import com.obletec.bplusc.reader.comic.ComicToolsBar;
import com.obletec.bplusc.reader.widget.ReaderWidgetListener;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.sunshinepay.SunShinePayHelper;
import com.obletec.common.presenter.AddSystemBookmarkPresenter;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.config.AppConfig;
import com.obletec.network.monitor.NetworkManager;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.dialog.AlertDialogHelper;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.LoadingProgressDialog;
import com.obletec.uilib.view.LoadingHintView;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.chapter.ChapterInfo;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.text.StringUtils2;
import com.mitemex.comicplayer.model.ComicBook;
import com.mitemex.comicplayer.model.ComicChapter;
import com.mitemex.comicplayer.view.player.base.ComicPlayerView;
import com.mitemex.comicplayer.view.player.base.LoadingIndicator;

import java.io.File;
import java.text.DecimalFormat;

public class ComicReaderWebp extends CMActivity implements ReaderWidgetListener,
		SunShinePayHelper.PayResultListener, SunShinePayHelper.PayStateListener, ReaderCallback {

    public static final String DEFAULT_SOURCE_ID = AppConfig.DEFAULT_SOURCE_ID;
    private String pageId;
    private String blockId;
    // true:if is in online module;false:if is in offline module
    public static boolean autoDownload = true;

    public CommonReaderDialog readerDialog;
    public static String cartoonVersion = "2";
    ComicPlayerView comicPlayer;

    public RelativeLayout rootLayout;
    public FrameLayout contentContainer2;

    RelativeLayout rightLayout;

    private SlidingMenuLayout pageContainer;

    private boolean bsViewFlag;

    /**
     * chapter list
     */
    ChapterGridView chapterGridView;
    /**
     * rightLayout show state
     */
    public boolean rightLayoutShow;

    DrawerLayout drawerLayout;
    public boolean fullScreen;
    private int gestureType;
    /**
     * bookMark handler
     */
    private ComicChapterStateHolder bookMarkHandler;
    /**
     * Tool Bar
     */
    public ComicToolsBar toolsBar;
    /**
     * comic left indicator
     */
    ScrollableIndicatorBar leftIndicator;
    ScrollableIndicatorBar bottomIndicatorBar;
    /**
     * progressDialog
     */
    protected LoadingProgressDialog progressDialog;
    String pendingUrl;
    protected Context context;

    // Content ID
    String contentId;
    protected String chapterId;
    protected String chapterName;
    int chapterNum;
    // Local file path for the chapter
    String filePath;
    int currentPage;

    // Whether the offline chapter is already loaded
    boolean chapterLoaded;
    float touchStartX;
    float indicatorY;

    String shareText;

    private boolean downloadFlag;

    // Book Name
    protected String bookName;

    protected String bookmarkId;

    protected String chargeMode;

    protected String bigLogo;

    protected boolean contentUpdated;

    protected float pageScale;

    protected ChapterInfo chapterInfo;

    protected String chapterDescription;

    public boolean isFirstPage;

    private boolean backPressed;
    private String chapterTitle;
    private Boolean autoBuyFlag;

    protected Dialog dialog;
    protected View.OnClickListener fontClickListener;

    /** Bookshelf entry */
    private Boolean fromBookshelfTrack;

    int checkedState;

    ComicBook comicPlayer2;

    GestureDetector.OnGestureListener gestureListener;

    private ChapterInfoPresenter chapterInfoPresenter;

    private String bookTitle;

    private final class LoadingDialog implements LoadingIndicator {

        private Context context;

        private Dialog dialog;

        private LoadingHintView hintView;

        /**
         * Touching outside does not cancel the dialog. The loading indicator must be dismissed
         * through dismiss().
         */
        public LoadingDialog(Context context) {
            this.context = context;
            dialog = new Dialog(this.context, com.renvilia.reader.ui.R.style.comic_dialog);
            View view = LinearLayout.inflate(this.context, com.obletec.web.R.layout.loading_data_hint, null);
            hintView = (LoadingHintView) view;
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public final void show() {
            // Show only when not already showing, so repeated calls neither restart the animation
            // nor stack windows. Any exception is swallowed and the dialog stays hidden.
            if (dialog != null && !dialog.isShowing()) {
                try {
                    hintView.startLoading();
                    dialog.show();
                }
                catch (Exception e) {
                }
            }

        }

        @Override
        public final void dismiss() {
            // This mirrors show(): it acts only while showing, and failures are ignored.
            if (dialog != null && dialog.isShowing()) {
                try {
                    hintView.stopLoading();
                    dialog.dismiss();
                }
                catch (Exception e) {
                }
            }
        }

    }

    /** Bookmark Update Policy */
    private AddSystemBookmarkPresenter systemBookmarkPresenter;

    /**
     * 
     * Get reading process
     * 
     * @param currentOffset
     *            Current Page
     * @param totalOffset
     *            Total number of pages
     * @return Reading progress
     */
    private String buildPageName(int currentOffset, int totalOffset) {
        new StringBuilder("getProgress() offset= ").append(currentOffset).append(",totalPage = ").append(totalOffset);
        if (totalOffset == 0) {
            bookTitle = "0.0%";
        } else {
            DecimalFormat format = new DecimalFormat("#0.#");
            bookTitle = format.format((double) currentOffset / (double) totalOffset * 100) + "%";
        }
        new StringBuilder("getProgress() curProcess= ").append(bookTitle);
        return bookTitle;
    }

    RequestCallback chapterTask;

    /**
     * Sends the reading position of the current chapter as a system bookmark.
     */
    private void sendBookmarkRequest(int offset, boolean isDelay) {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", offset);
        bundle.putInt("isResponse", 0);

        if (systemBookmarkPresenter == null) {
            systemBookmarkPresenter = new AddSystemBookmarkPresenter(5, chapterTask,
                    null);
        }
        if (isDelay) {
            systemBookmarkPresenter.sendDelayedRequest(bundle);
        } else {
            systemBookmarkPresenter.sendRequest(bundle);
        }
    }

    /**
     * Dialog shown at the end of a chapter
     */
    public CommonReaderDialog chapterDialog;
    public boolean isEnabled;
    public final int MODE_OFFLINE;

    protected View.OnClickListener chapterClickListener;

    protected View.OnClickListener addBookmarkClickListener;

    /**
     * Id 1 builds the online chapter-end dialog and stores it in chapterDialog. Id 2 builds the
     * offline end dialog and stores it in readerDialog. Any other id returns null.
     */
    private CommonReaderDialog createDialog(int id) {
        // This local shadows the activity's dialog field, so both cases return their dialog
        // without ever setting the field that dispatchKeyEvent checks.
        CommonReaderDialog dialog = null;
        switch (id) {
            case 1:
                View view = LayoutInflater.from(this)
                        .inflate(com.renvilia.reader.ui.R.layout.alert_dialog_no_title_comic, null);
                final TextView dialogTitle = (TextView) view.findViewById(com.obletec.meb.R.id.title);
                final TextView dialogTextContent = (TextView) view
                        .findViewById(com.renvilia.reader.ui.R.id.end_without_title);
                final TextView dialogText = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.title_in_middle);
                final TextView alertTextContentPrv = (TextView) view
                        .findViewById(com.renvilia.reader.ui.R.id.alert_text_content_prv);
                final TextView alertTextContentNext = (TextView) view
                        .findViewById(com.renvilia.reader.ui.R.id.alert_text_content_next);
                // The text layer and the picture layer
                final LinearLayout preAndNext = (LinearLayout) view
                        .findViewById(com.renvilia.reader.ui.R.id.pre_and_next);
                // Titles and layers
                final RelativeLayout endWithTitle = (RelativeLayout) view
                        .findViewById(com.renvilia.reader.ui.R.id.end_with_title_layout);
                alertTextContentPrv.setFocusable(false);
                alertTextContentNext.setFocusable(false);

                boolean isHasNext = false;
                boolean isHasPre = false;

                if (chapterInfo != null && chapterInfo.getNextChapterName() != null) {
                    String nextDesc = getString(com.obletec.web.R.string.comic_recommend_next) + "       "
                            + chapterInfo.getNextChapterName();
                    alertTextContentNext.setText(Html.fromHtml("<html><body>" + nextDesc
                            + "</body></html>"));
                    isHasNext = true;

                }

                if (chapterInfo != null && chapterInfo.getPrevChapterName() != null) {
                    String preDesc = getString(com.obletec.web.R.string.comic_recommend_prev) + "       "
                            + chapterInfo.getPrevChapterName();
                    alertTextContentPrv.setText(Html.fromHtml("<html><body>" + preDesc
                            + "</body></html>"));
                    isHasPre = true;
                }

                // The name goes into both title views, so whichever layout stays visible shows it.
                if (chapterInfo != null && chapterInfo.getChapterName() != null) {
                    dialogTitle.setText(chapterInfo.getChapterName());
                    dialogText.setText(chapterInfo.getChapterName());
                }

                /*
                 * Without a previous or next chapter only the title is shown
                 */
                if (!isHasPre && !isHasNext) {
                    endWithTitle.setVisibility(View.GONE);
                    preAndNext.setVisibility(View.GONE);
                    dialogTextContent.setVisibility(View.VISIBLE);
                    dialogText.setVisibility(View.VISIBLE);
                } else {
                    endWithTitle.setVisibility(View.VISIBLE);
                    preAndNext.setVisibility(View.VISIBLE);
                    dialogTextContent.setVisibility(View.GONE);
                    dialogText.setVisibility(View.GONE);
                }

                int end_dialog_content_height = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_content_height);
                int end_dialog_chapter_item_margin = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_chapter_item_margin);
                // With both neighbours, each entry gets half the content height. The previous
                // entry sits at the bottom of its half and the next at the top, with one item
                // margin of padding on the inner side of each. For example, a height of 200 gives
                // 100 each.
                if (isHasPre && isHasNext) {
                    // Setting layout parameters TextView
                    ViewGroup.LayoutParams layoutTextPrv = alertTextContentPrv.getLayoutParams();
                    layoutTextPrv.height = end_dialog_content_height / 2;
                    alertTextContentPrv.setPadding(0, 0, 0, end_dialog_chapter_item_margin);
                    alertTextContentPrv.setGravity(Gravity.BOTTOM);
                    alertTextContentPrv.setLayoutParams(layoutTextPrv);

                    ViewGroup.LayoutParams layoutTextNext = alertTextContentNext.getLayoutParams();
                    layoutTextNext.height = end_dialog_content_height / 2;
                    alertTextContentNext.setPadding(0, end_dialog_chapter_item_margin, 0, 0);
                    alertTextContentNext.setGravity(Gravity.TOP);
                    alertTextContentNext.setLayoutParams(layoutTextNext);
                } else if (isHasPre && !isHasNext) {
                    // Setting layout parameters TextView
                    ViewGroup.LayoutParams layoutTextPrv = alertTextContentPrv.getLayoutParams();
                    layoutTextPrv.height = end_dialog_content_height;
                    alertTextContentPrv.setGravity(Gravity.CENTER_VERTICAL);
                    alertTextContentPrv.setLayoutParams(layoutTextPrv);
                    alertTextContentNext.setVisibility(View.GONE);
                } else if (!isHasPre && isHasNext) {
                    // Setting layout parameters TextView
                    ViewGroup.LayoutParams layoutTextNext = alertTextContentNext.getLayoutParams();
                    layoutTextNext.height = end_dialog_content_height;
                    alertTextContentNext.setGravity(Gravity.CENTER_VERTICAL);
                    alertTextContentNext.setLayoutParams(layoutTextNext);
                    alertTextContentPrv.setVisibility(View.GONE);
                }
                // Icon sizes come from the dimension resources
                int end_dialog_free_icon_width = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_free_icon_width);
                int end_dialog_free_icon_height = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_free_icon_height);
                int end_dialog_free_icon_margin_left = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.end_dialog_free_icon_margin_left);

                // With a next entry below, the previous entry's icon is moved down by the item
                // margin.
                if (chapterInfo != null && chapterInfo.getPrevChargeType() != null
                        && chapterInfo.getPrevChargeType().equals("0")) {
                    Drawable drawableCenter = getResources().getDrawable(
                            com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
                    if (isHasNext) {
                        drawableCenter.setBounds(0, end_dialog_chapter_item_margin,
                                end_dialog_free_icon_width, end_dialog_free_icon_height
                                        + end_dialog_chapter_item_margin);
                    } else {
                        drawableCenter.setBounds(0, 0, end_dialog_free_icon_width,
                                end_dialog_free_icon_height);
                    }
                    alertTextContentPrv.setCompoundDrawablePadding(end_dialog_free_icon_margin_left);
                    alertTextContentPrv.setCompoundDrawables(null, null, drawableCenter, null);
                }

                // Bounds derive from the view's current height. With height 100, icon height 20
                // and margin 10, the icon spans 90 to 110 when a previous entry exists, and 50 to
                // 70 otherwise.
                if (chapterInfo != null && chapterInfo.getNextChargeType() != null
                        && chapterInfo.getNextChargeType().equals("0")) {
                    int height = alertTextContentNext.getHeight();
                    Drawable drawableCenter = getResources().getDrawable(
                            com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
                    if (isHasPre) {
                        drawableCenter.setBounds(0, height - end_dialog_free_icon_height
                                + end_dialog_chapter_item_margin, end_dialog_free_icon_width, height
                                + end_dialog_chapter_item_margin);
                    } else {
                        drawableCenter.setBounds(0, height / 2, end_dialog_free_icon_width,
                                height / 2 + end_dialog_free_icon_height);
                    }
                    alertTextContentNext.setCompoundDrawablePadding(end_dialog_free_icon_margin_left);
                    alertTextContentNext.setCompoundDrawables(null, null, drawableCenter, null);
                }
                // Listeners are attached under the same name checks that decide the text, so a
                // hidden entry never gets one.
                if (chapterInfo != null && chapterInfo.getPrevChapterName() != null) {
                    alertTextContentPrv.setOnClickListener(new ChapterEndPrevListener(this));
                }
                if (chapterInfo != null && chapterInfo.getNextChapterName() != null) {
                    alertTextContentNext.setOnClickListener(new ChapterEndNextListener(this));
                }
                String pageLeft = getString(com.obletec.web.R.string.comic_read_again_button_no);
                String pageRight = getString(com.obletec.web.R.string.comic_read_again_button_yes);
                chapterDialog = AlertDialogHelper.create(this, view, pageLeft, pageRight,
                        new ChapterEndCloseListener(this), new ChapterEndReadAgainListener(this),
                        new ChapterEndDismissListener(this));
                dialog = chapterDialog;
                break;

            case 2:
                /**
                 * Offline menu
                 */
                View viewOffline = LayoutInflater.from(this).inflate(
                        com.renvilia.reader.ui.R.layout.comic_offline_enddialog, null);
                TextView dialogTextOffline = (TextView) viewOffline
                        .findViewById(com.renvilia.reader.ui.R.id.DialogText);

                // The orientation is captured when the dialog is built and handed to the dismiss
                // listener.
                final int orientation = context.getResources().getConfiguration().orientation;
                if (bookName != null && dialogTextOffline != null) {
                    dialogTextOffline.setText(bookName);
                }

                String pageLeftOffline = getString(com.obletec.web.R.string.comic_read_again_button_no);
                String pageRightOffline = getString(com.obletec.web.R.string.comic_read_again_button_yes);

                readerDialog = AlertDialogHelper.create(this, viewOffline, pageLeftOffline,
                        pageRightOffline, new OfflineEndCloseListener(this),
                        new OfflineEndReadAgainListener(this),
                        new OfflineEndDismissListener(this, orientation));
                dialog = readerDialog;
                break;

            default:
                dialog = null;
        }
        return dialog;
    }

    final void loadTargetChapter() {
    	// Pending work is cancelled first, so results from the previous chapter cannot arrive
    	// after the state below is reset.
    	cancelPendingTasks();
        toolsBar.hideBars();
        String id = null;
        // This local shadows the contentId field. buildQueryParam receives the pending chapter's
        // content ID, while isChapterNotDownloaded still queries with the field.
        String contentId = null;
        String name = null;
        ComicChapter chapter = null;
        if (comicPlayer2 != null) {
            chapter = comicPlayer2.getPendingChapter();
        }
        if (chapter != null) {
            id = chapter.getChapterId();
            contentId = chapter.getContentId();
            name = chapter.getChapterName();
        }
        // With no network, only a chapter that is not downloaded aborts the switch. The method
        // returns before any reader state is reset, so the current chapter stays intact.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            if(id != null) {
	            if(isChapterNotDownloaded(id)) {
	            	//Dismiss loading dialog
        	        if (progressDialog != null && progressDialog.isShowing()) {
            		    progressDialog.dismiss();
            	    }
        	        //Network are not avaliable
            	    ToastUtils.show(getString(com.obletec.web.R.string.network_error_hint), 1);
            	    return;
		        }
            }
        }
        contentUpdated = false;
        isFirstPage = false;
        // This call decides autoDownload, which picks the offline or online branch below, so it
        // must stay ahead of that check.
        buildQueryParam(contentId, id);
        chapterId = id;
        chapterName = name;
        chapterNum = 0;
        chapterInfo = null;
        chapterLoaded = false;
        filePath = null;
        currentPage = 0;
        showNetworkError();
        if (chapterDialog != null && chapterDialog.getDialog() != null
                && chapterDialog.getDialog().isShowing()) {
            chapterDialog.getDialog().dismiss();
        }
        isEnabled = true;
        if (toolsBar != null && toolsBar.bookmarkButton != null) {
            toolsBar.bookmarkButton.setVisibility(View.GONE);
        }
        if (toolsBar != null && toolsBar.seekPanel != null) {
            toolsBar.seekPanel.reset();
        }
        if (leftIndicator != null || bottomIndicatorBar != null) {
            bottomIndicatorBar.reset();
            leftIndicator.reset();
        }
        // In offline mode the local file is tried first. Chapter info is requested only if it did
        // not load and the network is up.
        if (!autoDownload) {
            // Offline mode: the chapter is read from the local file
            updateUI();
            loadChapter(chapterId);
          if (progressDialog != null && progressDialog.isShowing()) {
                		    progressDialog.dismiss();
            }
            if (!chapterLoaded) {

                // Download network resources is available
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    requestChapterInfo();
                    rotatePageQueue();
                }

            }
        } else {
            // Online mode
            loadChapter(chapterId);
            // Download network resources is available
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                fetchContentInfo();
            }
        }
        refreshTitleText();
    }

    /**
     * According to the book ID and chapter ID query database APK downloads,
     * acquired files downloaded on the local storage of a chapter Path
     */
    public final String buildQueryParam(String contentId, String chapterId) {
        ApkDownloadData bookDownloadData = DownloadDao2.getInstance().queryChapter(
                contentId,
                chapterId);
        String filePath = null;
        boolean _autoDownload = false;
        // status 3 marks a chapter whose download is complete
        if (bookDownloadData != null
                && !StringUtils2.isEmpty(bookDownloadData.savePath)
                && (new File(bookDownloadData.savePath).exists())
                && bookDownloadData.status == 3) {
            this.filePath = bookDownloadData.savePath;
            shareText = bookDownloadData.shareText;
            chapterDescription = bookDownloadData.resourceType;
            restoreOrientation();
            new StringBuilder("mResourceType = ").append(chapterDescription);
            // Any resource type other than "6" maps to "1". checkChapterEnd treats "1" as
            // auto-advance.
            if (chapterDescription != null && "6".equals(chapterDescription)) {
                chapterDescription = "2";
            } else {
                chapterDescription = "1";
            }
            // If the current chapter name is empty, take the one from the download record
            if (chapterName == null && bookDownloadData.chapterName != null) {
                chapterName = bookDownloadData.chapterName;
            }

            new StringBuilder("ComicReader.queryFormDB(), chapter is downloaded, path=").append(this.filePath);
            if (bookDownloadData.chapterRecord != null) {
                String pageLeft;
                String pageRight;
                // The record is comma-separated: previous ID, next ID, previous name, next name.
                // Fields past the fourth are ignored, and a shorter record leaves chapterInfo
                // untouched. For example, "c1,c3, Prev , Next" gives the names "Prev" and "Next"
                // after trimming.
                String[] record = bookDownloadData.chapterRecord.split(",");
                if (record != null && record.length >= 4) {
                    if (chapterInfo == null) {
                        chapterInfo = new ChapterInfo();
                    }
                    if (record[0] != null) {
                        chapterInfo.setPrevChapterId(record[0]);
                    }
                    if (record[1] != null) {
                        chapterInfo.setNextChapterId(record[1]);
                    }
                    if (record[2] != null) {
                        pageLeft = record[2];
                        chapterInfo.setPrevChapterName(pageLeft.trim());
                    }
                    if (record[3] != null) {
                        pageRight = record[3];
                        chapterInfo.setNextChapterName(pageRight.trim());
                    }
                    chapterInfo.setChapterId(bookDownloadData.chapterId);
                    chapterInfo.setChapterName(bookDownloadData.chapterName);
                    // If orderNum fails to parse, the trace is printed and chapterInfo keeps its
                    // earlier orderNum.
                    try {
                        chapterInfo.orderNum = Integer
                                .valueOf(bookDownloadData.orderNum);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The catalog refresh is posted to the UI thread, since this method may run
                    // elsewhere.
                    runOnUiThread(new CatalogRefreshTask(this));
                    filePath = this.filePath;
                    bookMarkHandler.setChapterInfo(chapterInfo);
                }
            }
        } else {
            /**
             * Without a usable download record the chapter is read online
             */
            filePath = null;
            _autoDownload = true;
        }
        // Every path ends here. The online branch runs when there is no record, an empty path, a
        // missing file or an unfinished status. Both tracking flags are checked on their own, so
        // one call can fire both event pairs.
        autoDownload = _autoDownload;
        if (autoDownload == true) {
            if (autoBuyFlag) {
            	startTrackOnEvent("dt_comic_onlineRead", "");
                onKVEventStart("time_dtComiOnlineRea", "tdcor_dtComiOnlineRea");
            }
            if(fromBookshelfTrack)
            {
            	startTrackOnEvent("bs_comic_onlineRead", "");
            	onKVEventStart("time_bsComiOnlineRea", "tcor_bsComiOnlineRea");
            }
        } else {
            if (autoBuyFlag) {
            	startTrackOnEvent("dt_comi_offlineRead", "");
                onKVEventStart("time_dtComiOflineRea", "tdcofr_dtComiOflineRea");
            }
            if(fromBookshelfTrack)
            {
            	startTrackOnEvent("bs_comi_offlineRead", "");
            	onKVEventStart("time_bsComiOflineRea", "tcofr_bsComiOflineRea");
            	
            }
        }
        return filePath;
    }

    /**
     * According to the book ID and chapter ID query database APK downloads,
     * acquired files downloaded on the local storage of a chapter Path
     */
    public final void checkOfflineChapter() {
        ApkDownloadData bookDownloadData = DownloadDao2.getInstance().queryChapter(
                contentId,
                chapterId);
        boolean _autoDownload = false;
        if (bookDownloadData != null
                && !StringUtils2.isEmpty(bookDownloadData.savePath)
                && (new File(bookDownloadData.savePath).exists())
                && bookDownloadData.status == 3) {
            filePath = bookDownloadData.savePath;
            shareText = bookDownloadData.shareText;
            chapterDescription = bookDownloadData.resourceType;
            restoreOrientation();
            new StringBuilder("mResourceType = ").append(chapterDescription);
            if (chapterDescription != null && "6".equals(chapterDescription)) {
                chapterDescription = "2";
            } else {
                chapterDescription = "1";
            }
            // If the current chapter name is empty, take the one from the download record
            if (chapterName == null && bookDownloadData.chapterName != null) {
                chapterName = bookDownloadData.chapterName;
            }

            new StringBuilder("ComicReader.queryFormDB(), chapter is downloaded, path=").append(filePath);
            if (bookDownloadData.chapterRecord != null) {
                String pageLeft;
                String pageRight;
                String[] record = bookDownloadData.chapterRecord.split(",");
                if (record != null && record.length >= 4) {
                    if (chapterInfo == null) {
                        chapterInfo = new ChapterInfo();
                    }
                    if (record[0] != null) {
                        chapterInfo.setPrevChapterId(record[0]);
                    }
                    if (record[1] != null) {
                        chapterInfo.setNextChapterId(record[1]);
                    }
                    if (record[2] != null) {
                        pageLeft = record[2];
                        chapterInfo.setPrevChapterName(pageLeft.trim());
                    }
                    if (record[3] != null) {
                        pageRight = record[3];
                        chapterInfo.setNextChapterName(pageRight.trim());
                    }
                    chapterInfo.setChapterId(bookDownloadData.chapterId);
                    chapterInfo.setChapterName(bookDownloadData.chapterName);
                    updateIndicatorButtons();
                }
            }
        } else {
            /**
             * Without a usable download record the chapter is read online
             */
            _autoDownload = true;
        }
        autoDownload = _autoDownload;
        if (autoDownload == true) {
            if (autoBuyFlag) {
            	startTrackOnEvent("dt_comic_onlineRead", "");
                onKVEventStart("time_dtComiOnlineRea", "tdcor_dtComiOnlineRea");
			}
			if(fromBookshelfTrack)
			{
			     startTrackOnEvent("bs_comic_onlineRead", "");
			     onKVEventStart("time_bsComiOnlineRea", "tcor_bsComiOnlineRea");
			}
        } else {
        	 if (autoBuyFlag) {
        		 startTrackOnEvent("dt_comi_offlineRead", "");
                 onKVEventStart("time_dtComiOflineRea", "tdcofr_dtComiOflineRea");
			 }
			 if(fromBookshelfTrack)
			{
				startTrackOnEvent("bs_comi_offlineRead", "");
				onKVEventStart("time_bsComiOflineRea", "tcofr_bsComiOflineRea");
			}
        }
    }

    /**
     * Determines whether the chapter has downloaded
     * 
     * @param chapterId
     *            the id of the chapter to check
     * @return true:not downloaded; false:downloaded
     */
    private boolean isChapterNotDownloaded(String chapterId) {
        ApkDownloadData bookDownloadData = null;
        bookDownloadData = DownloadDao2.getInstance()
                .queryChapter(contentId, chapterId);
        return (bookDownloadData == null ||
                StringUtils2.isEmpty(bookDownloadData.savePath) ||
                !(new File(bookDownloadData.savePath).exists()) ||
                bookDownloadData.status != 3);
    }

    /**
     * At the end of a chapter either switches to the next chapter or shows the
     * chapter end dialog
     */
    final void checkChapterEnd() {
        // With description "1", reaching the end moves straight to the pending chapter unless it
        // is the last one. Otherwise a chapter-end dialog is built, but only when none is already
        // showing.
        if (chapterDescription != null
                && ("1").equalsIgnoreCase(chapterDescription)) {
            if (!comicPlayer2.getPendingChapter().isLastChapter()) {
                loadTargetChapter();
            }
        } else {
            if (chapterDialog == null || chapterDialog.getDialog() == null
                    || !chapterDialog.getDialog().isShowing()) {
                chapterDialog = createDialog(1);
            }
        }
    }

    /**
     * Call this method for online downloading chapter's information
     */
    public final void requestChapterInfo() {
        if (chapterInfoPresenter != null) {
            Bundle chapterInfoBundle = new Bundle();
            chapterInfoBundle.putString("catalogId", null);
            chapterInfoBundle.putString("contentId", contentId);
            chapterInfoBundle.putString("chapterId", chapterId);
            chapterInfoBundle.putString("versionCartoon", cartoonVersion);
            chapterInfoBundle.putString("pageId", pageId);
            chapterInfoBundle.putString("blockId", blockId);
            chapterInfoPresenter.sendRequest(chapterInfoBundle);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 1 and 3 both leave the reader. With code 2, a missing single-chapter extra
        // counts as true, so the price is read. iChecked defaults to 0. super always runs.
        switch (resultCode) {
            case 1:
            case 3:
                exitReader(true);
                break;
            case 2:
                if (data != null) {
                    if (data.getBooleanExtra("IS_SINGLE_CHAPTER_SUBSCRIBE", true)) {
                        pendingUrl = data.getStringExtra("PRODUCT_PRICE");
                        new StringBuilder("onActivityResult comicSubscribePrice=").append(pendingUrl);
                    }
                    checkedState = data.getIntExtra("iChecked", 0);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Function defined in the execution interface displays menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is offered only while isEnabled is false. loadTargetChapter sets it to
        // true, so after a chapter switch this returns false.
        if (!isEnabled) {
            return super.onCreateOptionsMenu(menu);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean menuVisible = false;
        boolean handled = true;
        // Menu key-up is always consumed here and never reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP) {
            if ((dialog == null || !dialog.isShowing()) && pageContainer != null) {
                // The menu counts as shown once the second child has left the left edge
                int[] location = new int[2];
                if (pageContainer.getChildCount() >= 2) {
                    pageContainer.getChildAt(1).getLocationOnScreen(location);
                    if (location[0] != 0) {
                        menuVisible = true;
                    }
                }
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && drawerLayout != null && DrawerLayout.g(contentContainer2)) {
            drawerLayout.f(contentContainer2);
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Comic chapter list.
     */
    final void openChapterList() {
        // Missing chapterId and chapterName are filled from chapterInfo here, and those fields
        // stay changed after the list closes.
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CONTENT_TYPE_TAG", "2");
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
        if (chapterId == null && chapterInfo != null) {
            chapterId = chapterInfo.getChapterId();
        }
        if (chapterName == null && chapterInfo != null) {
            chapterName = chapterInfo.getChapterName();
        }
        // The temporary chapter extras are sent only when both ID and name are non-empty. The
        // offset is always 0.
        if (chapterName != null && !chapterName.equalsIgnoreCase("")
                && chapterId != null && !chapterId.equalsIgnoreCase("")) {
            intent.putExtra("tempChapterID", chapterId);
            intent.putExtra("tempChaterName", chapterName);
            intent.putExtra("tempOffset", 0);
        }
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("isonline", autoDownload);
        intent.putExtra("CHARGEMODE", chargeMode);
        // The order number is passed only for online reading.
        if (chapterInfo != null && autoDownload) {
            intent.putExtra("ORDER_NUM", chapterInfo.orderNum);
        }
        // jump to chapter list
        chapterGridView.show(intent);
    }

    /**
     * Used to process the key activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back is consumed on both down and up. Key-down only records backPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backPressed = true;
            }
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
        	comicPlayer.nextPage();
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
        	comicPlayer.previousPage();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
