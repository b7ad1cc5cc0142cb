/*
 * Shows a bottom-anchored action sheet for one bookshelf entry, offering download, recommend,
 * download-manager, share, classify, book-detail and delete actions. onCreate inflates the layout
 * and decides each action's visibility and label from bookItem.bookType and the fields of
 * bookItem.book (groupId, freeFlag, checksum, expireTime, statusIndex). It then loads the cover
 * and builds the reading-progress line. Clicks go to small listener objects that hold this dialog
 * and call the package-level static helpers here, which read the dialog's context, bookItem and
 * folderCallback at click time. For groupId "5" a chapter request is started in onCreate, and
 * dismiss releases it.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bookshelf.UserGuide;
import com.obletec.bookshelf.util.DefaultCoverFactory;
import com.obletec.bookshelf.folder.Callback2;
import com.obletec.bookshelf.folder.FolderManager;
import com.obletec.bookshelf.folder.NewFolderDialog;
import com.obletec.bookshelf.folder.FolderSelectDialog;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.fasciclemanagement.ComicDownloadManager;
import com.obletec.bplusc.fasciclemanagement.DownloadStatTracker;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginStatus;
import com.obletec.bplusc.presenter.chapter.ChapterInfoRequest;
import com.obletec.bplusc.reader.book.ShareDialog2;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.network.image.ImageLoader;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.FileUtils;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookDetailDialog extends Dialog {
	private final String clickBooksAction;
	private final String deleteAction;
	private final String downloadAction;
	private final String detailAction;
	private final String classifyAction;
	private final String shareAction;
	private final String recommendAction;

	Context context;
	BookItem bookItem;
	Callback2 folderCallback;
	FolderSelectDialog folderDialog;

    private final int typeNone;
    private final int typeFirst;
    private final int typeSecond;
    private final int typeThird;

    private ChapterInfoRequest presenter;
    private RequestCallback presenterCallback;

    private TextView downloadButton, downloadManagerButton, recommendButton;
    private LinearLayout downloadDividingLine, downloadManagerDividingLine, recommendDividingLine;
	
	public BookDetailDialog(Context context, BookItem bookItem, Callback2 folderCallback) {
		super(context);
		clickBooksAction = "clickBooks";
		deleteAction = "delete";
		downloadAction = "download";
		detailAction = "detail";
		classifyAction = "classify";
		shareAction = "share";
		recommendAction = "recommend";

        typeNone = 0;
        typeFirst = 1;
        typeSecond = 2;
        typeThird = 3;

        folderDialog = null;
        // The callback is built here, before onCreate, because onCreate hands it to the chapter
        // request for groupId "5" books.
        presenterCallback = new DownloadSupportCallback(this);
		this.context = context;
		this.bookItem = bookItem;
		this.folderCallback = folderCallback;
	}
	
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside the sheet cancels it, and the key listener swallows only the search
        // key.
        setCanceledOnTouchOutside(true);
        setOnKeyListener(new SearchKeyListener(this));

        // The content view is given the full screen width in pixels, and the window is stretched
        // to match so the sheet spans the screen edge to edge.
        int scrrenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scrrenWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this.context).inflate(com.renvilia.reader.ui.R.layout.local_book_detial_dialog,
                null);
        
        TextView shareText = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.share_text);
        shareText.setOnClickListener(shareListener);
        TextView classiFy = (TextView) view.findViewById(R.id.classify);

        // Android only accepts window features before any content is set, so this call must stay
        // ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent so only the view's white background shows, and
        // the activity behind is dimmed to 30 percent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.3f);
        view.setBackgroundResource(R.color.white);
        setContentView(view, params);

        final TextView author = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.author);
        final TextView bookname = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.bookname);
        final LinearLayout detailLayout = (LinearLayout) view
                .findViewById(com.renvilia.reader.ui.R.id.link_to_book_detail_layout);
        detailLayout.setOnClickListener(detailListener);

        final LinearLayout authorLayout = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.author_layout);

        /* Download button */
        downloadDividingLine = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.download_dividing_line);
        downloadButton = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.download);
        // Download is offered only when book is present and bookType is 2, 3 or 6. Anything else
        // hides both the button and its divider.
        if ((this.bookItem == null) || (this.bookItem.book == null)
                || !((this.bookItem.bookType == 2) || (this.bookItem.bookType == 3)
                || (this.bookItem.bookType == 6))) {
            downloadButton.setVisibility(View.GONE);
            downloadDividingLine.setVisibility(View.GONE);
        } else if (!isOnlineBook(this.bookItem.book)
                && (!"1".equals(this.bookItem.book.groupId)
                || ("0".equals(this.bookItem.book.freeFlag) && "0".equals(this.bookItem.book.checksum))
                || ("1".equals(this.bookItem.book.freeFlag) && "0".equals(this.bookItem.book.expireTime)))) {
            downloadButton.setVisibility(View.GONE);
            downloadDividingLine.setVisibility(View.GONE);
        } else {
            // Online books (groupId "2") always get state 3, the download-manage label, whatever
            // their download status.
            if (isOnlineBook(this.bookItem.book)) {
                setDownloadState(3);
            } else {
                // Only bookType 3 with freeFlag "0" and checksum "2" can show the finished state.
                // It does so when statusIndex equals the DOWNLOAD_FINISH ordinal, and that state
                // has no click listener.
                boolean download = (this.bookItem.bookType == 3)
                       && ("0".equals(this.bookItem.book.freeFlag) && "2".equals(this.bookItem.book.checksum));
                boolean downloadFinished = download && bookItem.book.statusIndex
                       == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
                if (downloadFinished) {
                    setDownloadState(2);
                } else {
                    int status = this.bookItem.book.statusIndex;
                    // For types other than 3, the status stored in the book database replaces
                    // statusIndex when it is zero or more. A negative result keeps statusIndex.
                    if (this.bookItem.bookType != 3) {
                        int tempStatus = BookDatabaseManager.getBookStatus(this.bookItem.book.name);
                        status = tempStatus >= 0 ? tempStatus : status;
                    }

                    // A STARTING or WAIT status shows the pause label (state 1). Every other
                    // status shows the plain download label (state 0).
                    boolean downloading = (status == DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal())
                            || (status == DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal());
                    if (downloading) {
                        setDownloadState(1);
                    } else {
                        setDownloadState(0);
                    }
                }
            }
        }

        /* Recommend button */
        recommendButton = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.recommend);
        recommendDividingLine = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.recommend_dividing_line);
        // Recommend is shown only for bookType 2 or 3, and the listener is attached only in that
        // case.
        if ((this.bookItem != null) && ((this.bookItem.bookType == 2) || (this.bookItem.bookType == 3))) {
            recommendButton.setVisibility(View.VISIBLE);
            recommendDividingLine.setVisibility(View.VISIBLE);
            recommendButton.setOnClickListener(new BookshelfRecommendClickListener(this));
        } else {
            recommendButton.setVisibility(View.GONE);
            recommendDividingLine.setVisibility(View.GONE);
        }

        /* Download manage button */
        downloadManagerButton = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.download_manager);
        downloadManagerDividingLine = (LinearLayout) view
                .findViewById(com.renvilia.reader.ui.R.id.download_manager_dividing_line);

        // For groupId "5" this method does not set the download-manager visibility. Instead it
        // sends a chapter request keyed by book.name as contentId and book.keyword as chapterId,
        // through presenterCallback. Every other group hides the button at once.
        if ((this.bookItem != null) && (this.bookItem.book != null) &&
                "5".equals(this.bookItem.book.groupId)) {
            if ((this.bookItem != null) && (this.bookItem.book != null)) {
                this.presenter = new ChapterInfoRequest(this.presenterCallback);
                Bundle args = new Bundle();
                args.putString("contentId", this.bookItem.book.name);
                args.putString("chapterId", this.bookItem.book.keyword);
                this.presenter.sendRequest(args);
            }
        } else {
            setDownloadManagerVisible(false);
        }

    	// For groupIds that FileUtils treats as supported book types, share and the detail link
    	// are removed. The author row is made INVISIBLE, so its space is kept.
    	if (this.bookItem.book != null && FileUtils.isSupportedBookType(this.bookItem.book.groupId)) {
            shareText.setVisibility(View.GONE);
            authorLayout.setVisibility(View.INVISIBLE);
            detailLayout.setVisibility(View.GONE);
    	}

        // Share is also hidden whenever there is no network connection at the moment the dialog is
        // created.
        if (!NetworkMonitor.getInstance().isConnected()) {
            shareText.setVisibility(View.GONE);
        }

        if (bookItem.bookType == 1 || bookItem.bookType == 6) {
            classiFy.setVisibility(View.GONE);
        }
        
        ImageView picImgView = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.picture);
        // Both specs are UNSPECIFIED with size 0, so the cover view is measured with no size
        // limit. The same specs are passed to the image loader.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        picImgView.measure(widthMeasureSpec, heightMeasureSpec);
        
        TextView deleteButton = (TextView) view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(deleteListener);
        // bookType 5 is the user-guide entry. It hides share, classify, download, download-manager
        // and the detail link, and shows a guide image with a fixed title and no progress row. The
        // delete button keeps its layout text.
        if (bookItem.bookType == 5) {
            shareText.setVisibility(View.GONE);
            classiFy.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            downloadManagerButton.setVisibility(View.GONE);

            detailLayout.setVisibility(View.GONE);
            authorLayout.setVisibility(View.INVISIBLE);

            final boolean success = ImageLoader.getInstance().loadImageTagged(UserGuide.loadGuideInfo().imgUrl, picImgView,
            		widthMeasureSpec, heightMeasureSpec);
            // When the tagged load reports failure, the bundled guide drawable is shown instead.
            if (!success) {
            	picImgView.setImageResource(com.renvilia.reader.ui.R.drawable.localbookshelf_item_user_guide);
            }
            bookname.setVisibility(View.VISIBLE);
            bookname.setText(com.renvilia.reader.ui.R.string.listmode_user_guide_bg_text);
            final LinearLayout progressLayout = (LinearLayout) view
                    .findViewById(com.renvilia.reader.ui.R.id.progress_layout);
            progressLayout.setVisibility(View.GONE);

        } else {
            // Any other type gets the longer delete label. Its cover is loaded from book.ownerId,
            // falling back to a default cover generated for book.groupId.
            deleteButton.setText(com.renvilia.reader.ui.R.string.button_delete_bookshelf_long_click);
            final boolean success = ImageLoader.getInstance().loadImage(bookItem.book.ownerId, picImgView,
            		widthMeasureSpec, heightMeasureSpec);
            if (!success) {
                final Drawable defaultCover = DefaultCoverFactory.createDefaultCover(bookItem.book.groupId, "");
            	picImgView.setImageDrawable(defaultCover);
            }

            final LinearLayout progressLayout = (LinearLayout) view
                    .findViewById(com.renvilia.reader.ui.R.id.progress_layout);
            final TextView progressTitleText = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.progress_title);
            progressTitleText.setTextColor(ResourceHelper.getResourceColor(R.color.gray));
            final TextView progresstext = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.progress_text);
            final TextView classifyButton = (TextView) view.findViewById(R.id.classify);
            // Only bookType 1 hides classify here, and every other type, including 6, is set
            // visible. This runs after the earlier bookType check, so this result is the one that
            // stays.
            if (bookItem.bookType == 1) {
                classifyButton.setVisibility(View.GONE);
            } else {
                classifyButton.setVisibility(View.VISIBLE);
            }
            classifyButton.setOnClickListener(classifyListener);
            // book.priceCode fills the author line. If it is empty the author row becomes
            // INVISIBLE rather than GONE, keeping the layout height.
            if (TextUtils.isEmpty(bookItem.book.priceCode)) {
                authorLayout.setVisibility(View.INVISIBLE);
            } else {
                author.setText(StringUtils2.nullToEmpty(bookItem.book.priceCode));
            }
            bookname.setVisibility(View.VISIBLE);
            bookname.setText(StringUtils2.nullToEmpty(bookItem.book.localId));
            // An errorCode of -1 shows the not-read text for every group. This check is made
            // before any group-specific rule.
            if (bookItem.book.errorCode == -1) {
                progresstext.setText(context.getResources().getString(R.string.book_shelf_no_read));
            } else if ("1".equals(bookItem.book.groupId)) {
                // For groupId "1", a non-empty downloadUrl wins, with its now-read prefix
                // stripped. Otherwise sortKey is shown, and if that is empty too, the not-read
                // text.
                if (StringUtils2.isEmpty(bookItem.book.downloadUrl)) {
                    if (!TextUtils.isEmpty(bookItem.book.sortKey)) {
                        progresstext.setText(StringUtils2.nullToEmpty(bookItem.book.sortKey));
                    } else {
                        progresstext.setText(context.getResources().getString(R.string.book_shelf_no_read));
                    }
                } else {
                    progresstext.setText(removeNowReadPrefix(StringUtils2.nullToEmpty(bookItem.book.downloadUrl)));
                }
            } else if ("2".equals(bookItem.book.groupId)) {
                if (StringUtils2.isEmpty(bookItem.book.downloadUrl)) {
                    // For groupId "2" with no downloadUrl, page is errorCode + 1. With errorCode 4
                    // this gives page 5, shown as sortKey, a space, page_name_1, "5", page_name_2.
                    // Because -1 was handled above, page is 0 or less only for errorCode -2 or
                    // lower. That case falls back to sortKey or the not-read text.
                    int page = bookItem.book.errorCode + 1;
                    if (page <= 0) {
                        if (StringUtils2.isEmpty(bookItem.book.sortKey)) {
                            progresstext.setText(AppConfig.getAppContext().getResources().getString(
                                    R.string.book_shelf_no_read));
                        } else {
                            progresstext.setText(bookItem.book.sortKey);
                        }
                    } else {
                        String srt1 = AppConfig.getAppContext().getResources()
                                .getString(R.string.book_mark_page_name_1);
                        String srt2 = AppConfig.getAppContext().getResources()
                                .getString(R.string.book_mark_page_name_2);
                        progresstext.setText(bookItem.book.sortKey + " " + srt1 + page
                                + srt2);
                    }
                } else {
                    progresstext.setText(removeNowReadPrefix(StringUtils2.nullToEmpty(bookItem.book.downloadUrl)));
                }
            } else if ("3".equals(bookItem.book.groupId)) {
                // Groups "3", "5" and "6" share the same rule: show downloadUrl without its
                // now-read prefix, or the not-read text when it is empty.
                setProgressText(bookItem.book, progresstext);
            } else if ("5".equals(bookItem.book.groupId)) {
                setProgressText(bookItem.book, progresstext);
            } else if ("6".equals(bookItem.book.groupId)) {
                setProgressText(bookItem.book, progresstext);
            } else {
                // Unlisted groups use the same rule inline. Here downloadUrl is passed straight
                // through, which is safe from null only because isEmpty was checked first.
                if (StringUtils2.isEmpty(bookItem.book.downloadUrl)) {
                    progresstext.setText(context.getResources().getString(R.string.book_shelf_no_read));
                } else {
                    progresstext.setText(removeNowReadPrefix(bookItem.book.downloadUrl));
                }
            }
            progressLayout.setVisibility(View.VISIBLE);
            CommonDialogs.collectViewText(view);
        }
    }

    /**
     * Only groupId "2" counts as online, and a null item is treated as not online.
     */
    private static boolean isOnlineBook(final DownloadItem item) {
        if (item == null) return false;
    	return "2".equals(item.groupId);
    }

    /**
     * show or hide download manager
     *
     * @param visible
     *            visible
     */
    private void setDownloadManagerVisible(boolean visible) {
        // The click listener is attached only when showing the button. Hiding it leaves any
        // listener in place, but the button is GONE.
        if (visible) {
            downloadManagerButton.setVisibility(View.VISIBLE);
            downloadManagerDividingLine.setVisibility(View.VISIBLE);
            downloadManagerButton.setOnClickListener(downloadManagerListener);
        } else {
            downloadManagerButton.setVisibility(View.GONE);
            downloadManagerDividingLine.setVisibility(View.GONE);
        }
    }

    /**
     * set download state
     *
     * @param type
     *            type
     */
    private void setDownloadState(int type) {
        // Every state makes the button and its divider visible, so this also undoes any earlier
        // GONE.
        downloadDividingLine.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        switch (type) {
            // The cases are: 1 is a download in progress, labelled pause; 2 is finished, grey with
            // no listener attached here; 3 is an online book, labelled download manage. Any other
            // value shows the download label. States 1, 3 and default all route clicks to
            // downloadListener.
            case 1:
                downloadButton.setText(context.getString(com.obletec.bookshelf.R.string.menu_pause));
                downloadButton.setTextColor(context.getResources().getColor(R.color.text_color_dark_gray));
                downloadButton.setOnClickListener(downloadListener);
                break;
            case 2:
                downloadButton.setText(context.getString(com.renvilia.reader.ui.R.string.button_downloaded));
                downloadButton.setTextColor(context.getResources()
                        .getColor(com.obletec.bookshelf.R.color.text_color_light_gray));
                break;
            case 3:
                downloadButton.setText(context.getString(R.string.menu_download_manage));
                downloadButton.setTextColor(context.getResources().getColor(R.color.text_color_dark_gray));
                downloadButton.setOnClickListener(downloadListener);
                break;
            default:
                downloadButton.setText(context.getString(R.string.button_download));
                downloadButton.setTextColor(context.getResources().getColor(R.color.text_color_dark_gray));
                downloadButton.setOnClickListener(downloadListener);
                break;
        }
    }

	/**
	 * The now-read prefix is removed once, and only when the text starts with it. Other text is
	 * returned unchanged. textIn must not be null, since startsWith is called on it.
	 */
	private static String removeNowReadPrefix(final String textIn) {
        final Resources res = AppConfig.getAppContext().getResources();
    	final String prefix = res.getString(R.string.book_shelf_now_read);
        if (textIn.startsWith(prefix)) {
        	return textIn.replaceFirst(prefix, "");
        }
		return textIn;
	}

    /**
     * Shows the not-read text when downloadUrl is empty. Otherwise it shows downloadUrl with a
     * leading now-read prefix removed.
     */
    private void setProgressText(final DownloadItem item, final TextView textView) {
        if (StringUtils2.isEmpty(item.downloadUrl)) {
            textView.setText(context.getResources().getString(R.string.book_shelf_no_read));
        } else {
        	final String text = StringUtils2.nullToEmpty(item.downloadUrl);
            textView.setText(removeNowReadPrefix(text));
        }
    }

	@Override
	public final void dismiss() {
		// After the window closes, the chapter request is destroyed and the reference cleared. A
		// later dismiss then skips it instead of destroying it again.
		super.dismiss();
        if (this.presenter != null) {
            this.presenter.destroy();
            this.presenter = null;
        }
	}

    static void showShareDialog(BookDetailDialog dialog) {
        // A new share dialog is built only if none exists or the previous one is no longer
        // showing, so repeated taps do not stack dialogs. It receives the book's localId, ownerId,
        // name, keyword, sortKey and groupId and is pinned to the bottom centre.
        if (dialog.bookDialog == null || !dialog.bookDialog.isShowing()) {
            dialog.bookDialog = new ShareDialog2(dialog.context, null, dialog.bookItem.book.localId,
                    dialog.bookItem.book.ownerId, "1", dialog.bookItem.book.name, dialog.bookItem.book.keyword,
                    dialog.bookItem.book.sortKey, dialog.bookItem.book.groupId);
            dialog.bookDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dialog.bookDialog.show();
        }
    }

    /**
     * Reports a "bookshelf_longPressBook" event with a single "clickBooks" parameter holding the
     * chosen action name and a value of 0.
     */
    static void trackLongPressBook(BookDetailDialog dialog, String clickedItem) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("clickBooks", clickedItem);
        PerformanceTracker.trackEventWithParamsAndValue(dialog.context, "bookshelf_longPressBook", eventParams, 0);
    }

    static void recordAction(BookDetailDialog dialog, String key, String value) {
        EventTracker.getInstance();
        EventTracker.record(dialog.context, key, value);
    }

    /**
     * Gives other classes in this package, such as request callbacks, access to the private
     * visibility toggle.
     */
    static void applyDownloadManagerVisible(BookDetailDialog dialog, boolean visible) {
        dialog.setDownloadManagerVisible(visible);
    }

    /** starts, pauses or resumes the download of the book depending on its current state */
    static void startDownload(BookDetailDialog dialog) {
        // Online books skip the status checks entirely. The whole DownloadItem is handed to the
        // comic download screen under "DownloadData", and the start is tracked with the
        // "bookshelf" source.
        if (isOnlineBook(dialog.bookItem.book)) {
            Intent intent = new Intent(dialog.context, ComicDownloadManager.class);
            intent.putExtra("DownloadData", dialog.bookItem.book);
            dialog.context.startActivity(intent);
            DownloadStatTracker.trackDownloadStart(dialog.context, "bookshelf");
        } else {
            // The database status, not statusIndex, chooses the branch. STARTING or WAIT pauses.
            // PAUSE or FAIL tries to continue. Any other status starts a fresh download through
            // DownloadStarter.
            int status = BookDatabaseManager.getBookStatus(dialog.bookItem.book.name);
            if (status != DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()
                    && status != DownloadTypes.DownloadState.DOWNLOAD_WAIT.ordinal()) {
                if (status != DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal()
                        && status != DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal()) {
                    new DownloadStarter(new DownloadStartListener(dialog)).start(dialog.bookItem);
                } else if (DownloadContentController.getInstance(dialog.context).hasTask(dialog.bookItem.book)
                        || dialog.bookItem.book.statusIndex == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal()) {
                    // A non-resumable book is downloaded again from offset 0, which requires a
                    // logged-in user. Otherwise a cannot-download toast is shown.
                    if (!dialog.bookItem.book.resumable) {
                        if (!LoginStatus.isLoggedIn()) {
                            ToastUtil.showToast(dialog.context,
                                    dialog.context.getResources().getString(R.string.can_not_download));
                        } else {
                            DownloadItem book = dialog.bookItem.book;
                            new BookDownloader(dialog.context).download(book, 0);
                        }
                    } else {
                        // For bookType 3 the in-memory item is set to STARTING with progress 0
                        // before resuming. folderCallback is then notified so the caller can
                        // refresh, which means folderCallback must not be null on this path.
                        if (dialog.bookItem.bookType == 3) {
                            dialog.bookItem.book.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
                            dialog.bookItem.book.progress = 0;
                        }
                        DownloadContentController.getDefault();
                        DownloadContentController.resumeDownload(dialog.bookItem.book);
                        dialog.folderCallback.onComplete();
                    }
                }
            } else {
                // Pausing marks a bookType 3 item as PROCESSING with progress 0 in memory. It then
                // pauses by book.name and notifies folderCallback.
                if (dialog.bookItem.bookType == 3) {
                    dialog.bookItem.book.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_PROCESSING.ordinal();
                    dialog.bookItem.book.progress = 0;
                }
                DownloadContentController.getDefault();
                DownloadContentController.pauseDownload(dialog.bookItem.book.name);
                dialog.folderCallback.onComplete();
            }
        }
    }

    /** creates a new folder when none exists, otherwise lets the user pick one */
    static void showClassifyDialog(BookDetailDialog dialog) {
        if (FolderManager.getFolderList().size() == 0) {
            // With no folders yet, the new-folder dialog receives a one-item list holding just
            // this entry. Otherwise the selection dialog is kept in folderDialog.
            List<BookShelfItem> items = new ArrayList<>();
            items.add(dialog.bookItem);
            new NewFolderDialog(dialog.context, items, dialog.folderCallback).show();
        } else {
            dialog.folderDialog = new FolderSelectDialog(dialog.context, dialog.bookItem, dialog.folderCallback);
            dialog.folderDialog.show();
        }
    }

    static void confirmDelete(BookDetailDialog dialog) {
        // Completion of a delete is forwarded through FolderCallback to this dialog's
        // folderCallback. The user-guide entry (bookType 5) is removed by its own call instead of
        // the confirm step.
        BookshelfDeleter deleteHelper = new BookshelfDeleter(dialog.context, new FolderCallback(dialog));
        if (dialog.bookItem.bookType == 5) {
            deleteHelper.removeUserGuide();
        } else {
            deleteHelper.confirmDelete(dialog.bookItem);
        }
    }

    static void openBookDetail(BookDetailDialog dialog) {
        // Without a connection only a network-error toast is shown.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(dialog.context,
                    dialog.context.getResources().getString(R.string.network_error_hint), 1);
        } else {
            Intent intent = new Intent(dialog.context, CommonWebPage.class);
            String url = "";
            // Groups "1" and "5" use the book detail URL, "2" and "6" the comic one, and "3" the
            // magazine one, each followed by book.name. Any other group launches the page with an
            // empty URL.
            if ("1".equals(dialog.bookItem.book.groupId)) {
                url = UrlConfig.BOOK_DETAIL_URL + dialog.bookItem.book.name;
            } else if ("2".equals(dialog.bookItem.book.groupId)) {
                url = UrlConfig.COMIC_DETAIL_URL + dialog.bookItem.book.name;
            } else if ("3".equals(dialog.bookItem.book.groupId)) {
                url = UrlConfig.MAGAZINE_DETAIL_URL + dialog.bookItem.book.name;
            } else if ("5".equals(dialog.bookItem.book.groupId)) {
                url = UrlConfig.BOOK_DETAIL_URL + dialog.bookItem.book.name;
            } else if ("6".equals(dialog.bookItem.book.groupId)) {
                url = UrlConfig.COMIC_DETAIL_URL + dialog.bookItem.book.name;
            }
            intent.putExtra("URL", url);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            intent.putExtra("contentType", dialog.bookItem.book.groupId);
            dialog.context.startActivity(intent);
        }
    }
    
    /**
     * Holds the last share dialog so showShareDialog can tell whether one is already on screen.
     */
    ShareDialog2 bookDialog;
    /**
     * These listeners are built as field initialisers, so they exist before the constructor body
     * runs. They only keep a reference to this dialog and read its fields when clicked.
     */
    protected View.OnClickListener shareListener = new ShareClickListener(this);
    protected View.OnClickListener classifyListener = new ClassifyClickListener(this);

    protected View.OnClickListener downloadListener = new DownloadClickListener(this);
   
    LoginCallback loginListener = new NetworkCheckedTask(this);
    
    private View.OnClickListener deleteListener = new DeleteClickListener(this);

    private View.OnClickListener detailListener = new DetailClickListener(this);

    protected View.OnClickListener closeListener = new DismissClickListener(this);
    
    protected View.OnClickListener downloadManagerListener = new ThemeClickListener(this);

}
