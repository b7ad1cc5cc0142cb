/*
 * Handles the reader page's interactions with annotations and embedded media. It opens popups for
 * book notes, plain notes and image notes, hands paragraph-note marks and note taps to the content
 * view, shows zoomed images in a viewer that fills the container, and handles ad removal and ad
 * clicks. The current note, the ids, the context and the view fields are package-visible so the
 * helper callbacks it creates (note listener, save task, result handler, image observer) can read
 * and write them. setNoteIds must run before a save executes, and setPageData closes open popups
 * when the page changes. Audio and quality callbacks are accepted and ignored.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.common.booknote.BookNote;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.reader.ad.SpecialConfig;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.ui.booknote.BookNoteOperationListener;
import com.obletec.reader.ui.booknote.BookNoteTextDialog;
import com.obletec.reader.ui.booknote.EmptyBookNoteDialog;
import com.obletec.reader.util.MediaHelper;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.layout.nodes.widget.interactive.MediaQuality;
import com.neusoft.html.layout.nodes.widget.interactive.MediaUrl;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.annotion.NoteMarkAnnotation;
import com.neusoft.html.view.gestrue.PicWatchView;
import com.neusoft.html.view.region.Rectangle;

import java.util.HashMap;

/**
 * 这个类用于处理Reader的标注、音视频播放交互
 */
@NBSInstrumented
public final class ReaderNoteController implements ClientInteractive
{
    /**
     * 书评操作的监听器
     */
    private BookNoteOperationListener noteListener = new BookNoteCallback(this);

    /**
     * 接收图片大图观看时的事件响应
     */
    PicWatchView picWatchView;

    /**
     * 大图观看时的段评显示基层Layout
     */
    RelativeLayout imageNoteView;

    /**
     * 注释显示窗口
     */
    private com.obletec.reader.ui.BookNoteTextDialog notePopup;

    /**
     * 书评及图片注释的显示框
     */
    private BookNoteTextDialog bookNotePopup;

    /**
     * 当前页内容
     */
    PageElement pageData;

    /**
     * 当前操作的书评
     */
    BookNote currentNote;

    /**
     * Book, chapter and content ids that the save task passes along; they stay null until
     * setNoteIds is called.
     */
    String bookId;

    String chapterId;

    String contentId;

    /**
     * 处理操作结果消息的Handler
     */
    Handler messageHandler = new NoteMessageHandler(this);

    /**
     * 保存当前书评的任务
     */
    ReaderTask taskListener = new NoteSubmitListener(this);

    /**
     * Context used for dialogs, intents and resources; ad removal acts only when it is a
     * BookReader.
     */
    Context context;

    private View rootView;

    ViewGroup container;

    /**
     * Content view that receives paragraph-note marks, share-bar requests and page redraws. Most
     * calls check it for null, but invalidatePage needs it set.
     */
    private ReaderContentView pageManager;

    private DisplayMetrics displayMetrics;

    private MediaHelper reporter;

    /**
     * Screen size in pixels, read once at construction; used to fit zoomed images and to place the
     * note strip.
     */
    int screenHeight;

    private int screenWidth;

    /**
     * displayMetrics must be non-null because its sizes are read here. The media helper created
     * here is freed in release().
     */
    public ReaderNoteController(Context context, View rootView, ViewGroup container, ReaderContentView pageManager,
                                DisplayMetrics displayMetrics)
    {
        this.context = context;
        this.rootView = rootView;
        this.container = container;
        this.pageManager = pageManager;
        this.displayMetrics = displayMetrics;

        this.reporter = new MediaHelper(context);
        screenHeight = (int)this.displayMetrics.heightPixels;
        screenWidth = (int)this.displayMetrics.widthPixels;
    }

    /**
     * 获取Touch Slop
     * 
     * @return Touch Slop
     */
    public int getTouchSlop()
    {
        // The slop is scaled for this context's screen density, so the value is in pixels.
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The tap timeout comes from the static platform value in milliseconds and does not depend on
     * the context.
     */
    public int getTapTimeout()
    {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        return ViewConfiguration.getTapTimeout();
    }

    /**
     * Sets the ids that NoteSubmitListener uses when saving; call this before a share can trigger
     * a save.
     */
    public void setNoteIds(String bookId, String chapterId, String contentId)
    {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.contentId = contentId;
    }

    @Override
    public void changeAudioQuality(MediaUrl url, MediaQuality[] qualitys)
    {
    }

    /**
     * Only play type 1 with a non-null URL is acted on: the URL is sent to the media helper marked
     * as local. Other types do nothing.
     */
    @Override
    public void playVideo(MediaUrl video, int playType)
    {
        if (video != null && video.mUrl != null)
        {
            if (playType == 1) // 直接取本地的视频进行播放
            {
                HashMap<String, String> mediaInfo = new HashMap<String, String>();
                mediaInfo.put("isLocal", "local");
                mediaInfo.put("URL", video.mUrl);
                if (reporter != null)
                {
                    reporter.resolveUrl(mediaInfo);
                }
            }
        }
    }

    @Override
    public void changeVideoQuality(MediaUrl videoUrl)
    {
    }

    @Override
    public void playAudio(MediaUrl audioUrl, int qualityId)
    {
    }

    /**
     * Closes any visible book-note popup first, then takes a path by the mark's paragraph-note
     * count. Zero shows the related book note in a popup; any other count is handed to the content
     * view. Always returns true, so the event counts as handled.
     */
    @Override
    public boolean showBookNote(NoteMarkAnnotation noteMark, Rectangle selection)
    {
        if (bookNotePopup != null)
        {
            if (bookNotePopup.isShowing())
            {
                bookNotePopup.dismiss();
            }
        }
        if (noteMark.getParaNoteNum() == 0)
        {
            // A mark with no paragraph notes that is not a book-note annotation shows nothing.
            if (noteMark instanceof BookNoteAnnotation)
            {
                if (bookNotePopup == null)
                {
                    // The popup is created once and reused; an existing popup is dismissed again
                    // before the new note is shown.
                    bookNotePopup = new com.obletec.reader.ui.booknote.BookNoteTextDialog(context);
                }
                else
                {
                    bookNotePopup.dismiss();
                }

                // The related data must be a BookNote, or the cast throws ClassCastException.
                bookNotePopup.showNote((BookNote)noteMark.getRelatedData(), selection);
            }
        }
        else
        {
            PerformanceTracker.trackEvent(context, "bookReaderPage_paraNum");
            if (pageManager != null)
            {
                pageManager.showNoteMark(noteMark, selection);
            }
        }
        return true;
    }

    /**
     * 在指定区域附近显示注释文字
     */
    @Override
    public void showImageNote(Rectangle selection, String noteText)
    {
        // Unlike showBookNote, this method builds a new popup on every call, after closing the old
        // one if it is showing.
        if (bookNotePopup != null)
        {
            if (bookNotePopup.isShowing())
            {
                bookNotePopup.dismiss();
            }
        }

        bookNotePopup = new com.obletec.reader.ui.booknote.BookNoteTextDialog(context);
        // Null text becomes empty and other text is trimmed, so the popup always receives a
        // non-null string.
        if (noteText != null)
        {
            noteText = noteText.trim();
        }
        else
        {
            noteText = "";
        }

        bookNotePopup.showTextNear(noteText, selection);
    }

    /**
     * Passes a tapped book note and its tap point, truncated to whole pixels, to the content
     * view's share bar. Other marks are ignored. Returns true in every case.
     */
    @Override
    public boolean operateBookNote(NoteMarkAnnotation noteMark, float mx, float my)
    {
        if (noteMark instanceof BookNoteAnnotation)
        {
            if (pageManager != null)
            {
                pageManager.showShareBar((BookNote)noteMark.getRelatedData(), (int)mx, (int)my);
            }
        }

        return true;
    }

    /**
     * Each call builds a new popup from this package's BookNoteTextDialog, a different class from
     * the booknote one used for book and image notes.
     */
    @Override
    public void showNote(String noteText, Rectangle selection)
    {
        if (notePopup != null)
        {
            notePopup = null;
        }
        notePopup = new com.obletec.reader.ui.BookNoteTextDialog(context);
        notePopup.showAt(noteText, selection);
    }

    @Override
    public void onAudioProgressChanged(String url, int playProgress, boolean result, int duration)
    {
    }

    /**
     * Ignores the given page view. It loads the current page from the display mode into the
     * content view and then redraws it.
     */
    @Override
    public void invalidatePage(com.neusoft.html.page.PageView pageView)
    {
        pageManager.setPageItem(PageDisplayMode.getInstance().getPage(PageDisplayMode.PageDirection.CUR_PAGE));
        pageManager.invalidatePage();
    }

    /**
     * Decodes the whole image at full size and opens a viewer that starts at the selection's
     * position and scale. The viewer then animates out to fill the screen by the smaller fit
     * ratio, centred on the other axis.
     */
    @Override
    public void showZoomedImage(String imagePath, Rectangle selection, final String noteText)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        final Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);

        if (bitmap != null)
        {
            if (bitmap.getHeight() > 0)
            {
                // The starting scale is the selection height divided by the bitmap height, so the
                // viewer first matches the image as drawn on the page.
                float scale = selection.height() / bitmap.getHeight();

                picWatchView = new PicWatchView(context, bitmap, (int)selection.left,
                    (int)selection.top, scale);

                LinearLayout.LayoutParams pivwParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                container.addView(picWatchView, pivwParams);
                // The observer receives the bitmap so that closing the viewer can recycle it, and
                // the note text for the bottom strip.
                picWatchView.registGestrueViewObserver(new PicWatchObserver(this, bitmap, noteText));
                if (bitmap.getWidth() > 0)
                {
                    // Each ratio is how much the image must scale to fill that side of the screen;
                    // the smaller one keeps the whole image visible.
                    float widthScale = (float)screenWidth / (float)bitmap.getWidth();
                    float heightScale = (float)screenHeight / (float)bitmap.getHeight();

                    // 按较小的比例铺满屏幕，另一方向居中
                    if (widthScale < heightScale)
                    {
                        // Example: a 1080x1920 screen and a 540x540 image give widthScale 2.0 and
                        // heightScale about 3.56. Width fits, and translateY = (1920 - 2.0*540)/2
                        // = 420 centres the image vertically.
                        float translateY = (screenHeight - (widthScale * bitmap.getHeight())) / 2;
                        picWatchView.zoomOut(scale, widthScale, (float)selection.left,
                            (float)selection.top, 0, translateY, 0, true);
                    }
                    else
                    {
                        // Example: a 1080x1920 screen and a 500x2000 image give widthScale 2.16
                        // and heightScale 0.96. Height fits, and translateX = (1080 - 0.96*500)/2
                        // = 300 centres the image horizontally.
                        float translateX = (screenWidth - (heightScale * bitmap.getWidth())) / 2;
                        picWatchView.zoomOut(scale, heightScale, (float)selection.left,
                            (float)selection.top, translateX, 0, 0, true);
                    }
                }
            }
            // The layout is requested whenever decoding succeeds, even when a zero-height bitmap
            // opened no viewer.
            if (rootView != null)
            {
                rootView.requestLayout();
            }
        }
    }

    /**
     * Switching to a different page closes a visible image viewer and any showing popups. Passing
     * the same page, or setting the first page, closes nothing.
     */
    public void setPageData(PageElement pageData)
    {
        if (this.pageData != null && this.pageData != pageData)
        {
            if (picWatchView != null && picWatchView.getVisibility() == View.VISIBLE)
            {
                picWatchView.dismiss();
            }

            if (notePopup != null)
            {
                if (notePopup.isShowing())
                {
                    notePopup.dismiss();
                }
            }

            if (bookNotePopup != null)
            {
                if (bookNotePopup.isShowing())
                {
                    bookNotePopup.dismiss();
                }
            }
        }

        this.pageData = pageData;
    }

    /**
     * Routes a touch to the image-note strip while the strip exists; returns false when there is
     * none, so the caller handles the touch.
     */
    public boolean dispatchToNoteView(MotionEvent event)
    {
        if (imageNoteView == null)
        {
            return false;
        }
        else
        {
            return imageNoteView.dispatchTouchEvent(event);
        }
    }

    /**
     * Raw Y of the last ACTION_DOWN, kept for the move and up events of the same gesture.
     */
    private float lastTouchY;

    /**
     * True only while the note strip is shown and the gesture began in the bottom fifth of the
     * screen. On a 1920 px screen the limit is 1920*4/5 = 1536, so a down at Y 1600 counts.
     */
    public boolean isTouchInBottomArea(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            lastTouchY = event.getRawY();

        if (imageNoteView != null)
        {
            if (lastTouchY > (screenHeight * 4 / 5))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * While the viewer is shown, every touch goes to it and is reported as handled.
     */
    public boolean handleTouchOnPicWatch(MotionEvent event)
    {
        if (isPicWatchShown())
        {
            picWatchView.onTouchEvent(event);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * isShown also requires the viewer and all its ancestors to be visible, so a viewer removed
     * from the container reports false.
     */
    public boolean isPicWatchShown()
    {
        return picWatchView != null && picWatchView.isShown();
    }

    /**
     * Does nothing before any image has been zoomed.
     */
    public void finishPicWatch()
    {
        if (picWatchView != null)
        {
            picWatchView.finish();
        }
    }

    public boolean dispatchKeyToPicWatch(KeyEvent event)
    {
        if (isPicWatchShown())
        {
            picWatchView.dispatchKeyEvent(event);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Acts only with a BookReader context. Online, it registers a reload task with the reader
     * service; offline, it shows a network error toast. Returns true in every case.
     */
    public boolean onAdRemoveClick()
    {
        if (context != null && context instanceof BookReader)
        {
            PerformanceTracker.trackEvent(context, "bookReaderPage_adPageRemoveClick");

            if (NetworkMonitor.getInstance().isConnected())
            {
                if (ReaderService.getInstance() != null)
                {
                    ReaderService.getInstance().registerListener(context, new ReaderReloadListener(this));
                }
            }
            else
            {
                ToastUtil.showToastWithDuration(context, context.getResources().getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
            }
        }

        return true;
    }

    /**
     * Returns false only for a null config. Otherwise the click counts as handled, including when
     * offline or when the download URL is empty.
     */
    public boolean handleAdClick(SpecialConfig config)
    {
        if (config != null)
        {
            if (!NetworkMonitor.getInstance().isConnected())
            {
                ToastUtil.showToastWithDuration(context, context.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG);
                return true;
            }

            String downloadUrl = config.downloadUrl;

            if (!StringUtils2.isEmpty(downloadUrl))
            {
                boolean isDownload = false;

                // Ad type 2 asks first and then opens the URL in a viewer. Any other type starts a
                // payment with the config's product, chapter and price, passing the URL and the
                // "reader" tag.
                if (config.adType == 2)
                {
                    isDownload = true;
                }

                if (isDownload)
                {
                    try
                    {
                        // Exceptions while building the prompt are caught and printed, so the
                        // method still returns true.
                        CommonDialogs
                            .showFullDialog(context,
                                            null,
                                            context.getString(R.string.book_reader_ad_download_remind),
                                            context.getString(R.string.book_reader_ad_remind_yes),
                                            context.getString(R.string.book_reader_ad_remind_no),
                                            new OpenUrlDialogListener(this, downloadUrl),
                                            new DismissDialogListener(this),
                                            new EmptyDialogCreatedListener(this));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    if (ReaderService.getInstance() != null)
                    {
                        ReaderService.getInstance().startPayment(context,
                                                                 config.payProductId,
                                                                 config.payChapterId,
                                                                 config.payPrice,
                                                                 downloadUrl,
                                                                 "reader");
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the fields that the helper callbacks read. A result message arriving later is then
     * skipped because messageHandler is null, and the media helper is released and dropped.
     */
    public void release()
    {
        context = null;
        displayMetrics = null;
        container = null;
        noteListener = null;
        picWatchView = null;
        imageNoteView = null;
        notePopup = null;
        bookNotePopup = null;
        pageData = null;
        currentNote = null;
        messageHandler = null;
        bookNoteView = null;

        if (reporter != null)
        {
            reporter.release();
            reporter = null;
        }
    }

    protected EmptyBookNoteDialog bookNoteView;
}
