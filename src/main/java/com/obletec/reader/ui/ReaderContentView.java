/*
 * Hosts the reader's page surface and its overlays: a PageView for flipped pages, a PageScrollView
 * shown only in scroll mode, and an inflated layer with selection pickers, share toolbar, bottom
 * note bar and a cross-page selection indicator. Spacing, font and theme come from AppPreferences
 * and go into a LayoutView, which lays out and selects text. Holding a picker in a corner drag
 * area arms SelectionTask, whose run stores the page's selection and asks the SelectionListener to
 * move on; setChapterContent then reselects on the new page. The constructor, setLayout and
 * inflateViews must run before any selection or note method, and release drops those views.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.reader.booknotes.BookNotesProcessor;
import com.obletec.reader.booknotes.ParaNoteListControl;
import com.obletec.reader.booknotes.ParaNoteListDialog;
import com.obletec.reader.booknotes.UserBookNotesManager;
import com.obletec.reader.chapter.ChapterDataManager;
import com.obletec.reader.content.PageElement;
import com.obletec.reader.flip.AnimationType;
import com.obletec.reader.flip.PageDisplayMode.PageItem;
import com.obletec.reader.font.LocalFontManager;
import com.obletec.reader.page.PageRenderer;
import com.obletec.reader.page.PageScrollView;
import com.obletec.reader.page.PageView;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.ParaNoteInfo;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.graphics.BitmapUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.html.page.PositionInfo;
import com.neusoft.html.LayoutView;
import com.neusoft.html.SelectStatusNotify;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.view.annotion.NoteMarkAnnotation;
import com.neusoft.html.view.annotion.RelatedParagraph;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public final class ReaderContentView extends RelativeLayout
{
    /**
     * Added first in the constructor, so the scroll view and the inflated overlay layer are drawn
     * above it. Many methods check it for null because release clears it.
     */
    public PageView pageView;
    
    /**
     * Flip mode as setDisplayMode maps it: 0 none, 1 overlay, 2 vertical, 3 displacement, 4
     * scroll. setNoteMarkTheme picks the unframed background set only for 1.
     */
    public int displayMode;
    /**
     * Set by highlight and cleared by clearHighlight; it is only read back through isHighlighting.
     */
    private boolean highlighting;
    
    public ShareToolBar shareToolBar;
    
    /**
     * Index into the ReaderThemeConfig arrays. Themes 1 and 5 get their own note-mark bitmaps in
     * setNoteMarkTheme, and the value is also handed to the bottom bar and the note dialogs.
     */
    public int themeIndex;
    
    LayoutView layoutView;
    
    ImageView pickerBegin;
    
    ImageView pickerEnd;
    
    /**
     * Given in dp and turned into pixels when setLayout multiplies it by the screen density. The
     * int result drops the fraction, so 11 at density 2.75 becomes 30. hitTestPicker uses twice
     * this value as a picker's touch width.
     */
    int pickerWidth = 11;
    
    private PageElement currentChapter;
    
    /**
     * Which picker is being dragged, using the values hitTestPicker returns: 0 for the begin
     * picker, 1 for the end picker, -1 for none. Together with the direction held in
     * SelectionTask, it decides whether a page turn extends the selection or removes a stored
     * page.
     */
    int dragArea = -1;
    
    /**
     * Gap in dp, scaled to pixels in setLayout, between a picker or note and the share toolbar
     * placed next to it.
     */
    int selectionOffset = 23;
    
    // 是否正在通知显示选择事件
    private boolean notifying = false;
    
    /**
     * Holds the armed page-turn direction and the corner the finger is in. The same instance is
     * handed to the indicator timer as the Runnable it starts.
     */
    private SelectionTask selectionTask;
    
    private SelectionListener selectionListener;
    
    /**
     * Selections of the other pages in a multi-page selection, kept in reading order: forward
     * extension appends and backward extension prepends. onTouchEvent refuses to grow it past 3
     * entries, so at most four pages take part counting the current one, which matches the "/4"
     * indicator text.
     */
    LinkedList<PositionInfo> multiPageSelections;
    
    // 底部段评栏
    public BookBottomMrc bottomMrcBar;
    
    // 段评数据
    ArrayList<ParaNoteInfo> paraNoteInfos;
    
    /**
     * Rebuilt by showParaNotes from local notes and later merged with server results.
     * mergeChapterNotes expects it to be non-null.
     */
    ArrayList<ChapterNote> chapterNotes;
    
    /**
     * The note for which showShareBar opened the toolbar.
     */
    BookNote selectedNote;
    
    // 段评弹出框
    ParaNoteListDialog paraNoteDialog;
    
    // 段评管理类
    private ParaNoteListControl paraNoteControl;
    
    // 段评列表监听
    NoteActionListener noteActionListener;
    
    // 是否已经请求过段评
    boolean paraNotesRequested = false;
    
    private int fontSize;
    
    /**
     * Line and paragraph spacing, read in setLayout. In AppPreferences a stored -1 means unset,
     * and setLayout then replaces it with a preset ratio.
     */
    private float lineSpace;
    
    private float paragraphSpace;
    
    /**
     * Top and left margins in pixels handed to the layout. They also set the size of the corner
     * drag areas in onTouchEvent.
     */
    private float verticalSpace;
    
    private float horizontalSpace;
    
    /**
     * Copied from the metrics in setLayout. They keep the share toolbar on screen and place the
     * bottom-right drag area.
     */
    int screenHeight;
    
    int screenWidth;
    
    private DisplayMetrics metrics;
    
    Activity activity;
    
    private final String viewTag = "ContentDisplayView";
    
    CloseListener closeListener;
    
    /**
     * True while text selection mode is on; onTouchEvent ignores every touch when it is false. It
     * is changed only through setSelectable.
     */
    boolean selectable = false;
    
    private String fontName = "normal";
    
    private RelativeLayout pageSelectRelative;
    
    private FrameLayout pageSelectFrame;
    
    private TextView indicatorText;
    
    private PageSelectTimer indicatorView;
    
    /**
     * Progress dialog shown while note data loads. showSelectionDialog replaces it and
     * dismissSelectionDialog clears it.
     */
    TimeoutDialogManager dialog;
    
    /**
     * Selection snapshot taken by captureSelection before a page is replaced. setChapterContent
     * uses it to reselect and then sets it back to null, so each snapshot is used at most once.
     */
    private PositionInfo currentSelection = null;
    
    /**
     * Picker heights. They size the picker hit boxes and are used to move the toolbar below the
     * begin picker.
     */
    int pickerBeginHeight;
    
    int pickerEndHeight;
    
    /**
     * The toolbar y last computed by positionShareToolBar.
     */
    float selectionTop;
    
    /**
     * Extra pixels added to the toolbar's y in positionShareToolBar, on top of selectionOffset.
     */
    float extraOffset = 0;
    
    private ImageView thumbnailView;
    
    private PageScrollView scrollView;
    
    /**
     * Registered with the layout in setLayout as its selection observer. onTouchEvent also calls
     * its notifySelectFinish when a touch ends while a page-turn timer is armed.
     */
    private SelectStatusNotify selectStatusNotify = new SelectionStatusListener(
            this);
    
    public ReaderContentView(Activity activity, DisplayMetrics metrics)
    {
        super(activity);
        this.activity = activity;
        this.metrics = metrics;
        
        // Child order sets drawing order: the page view is at the bottom, the full-size scroll
        // view lies over it, and inflateViews later adds the overlay layer on top.
        pageView = new PageView(this.activity, metrics);
        addView(pageView);
        
        scrollView = new PageScrollView(this.activity);
        scrollView.setScrollListener(new PageScrollListener(this));
        addView(scrollView, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        
        // Both exist from construction, so setSelectable and onTouchEvent can use them before any
        // selection starts.
        selectionTask = new SelectionTask();
        multiPageSelections = new LinkedList<PositionInfo>();
        
    }
    
    // 计算划选工具条的位置
    void positionShareToolBar()
    {
        // Centres the toolbar horizontally just below the end picker, and moves it above the begin
        // picker when it would run off the bottom. Example with screenHeight 1920 and a 150 px
        // bar: endTop 1800 plus offset 63 gives y 1863, and 1863 + 150 > 1920, so y becomes
        // beginTop - 150 with triangle 1. If beginTop is 100 that gives -50, so the bar goes under
        // the begin picker at pickerBeginHeight + 100 with triangle 0.
        int beginTop = ((RelativeLayout.LayoutParams)pickerBegin.getLayoutParams()).topMargin;
        int endTop = ((RelativeLayout.LayoutParams)pickerEnd.getLayoutParams()).topMargin;
        int width = shareToolBar.getLayoutParams().width;
        int height = shareToolBar.getLayoutParams().height;
        float x = (screenWidth - width) / 2.0F;
        float y = endTop + selectionOffset + extraOffset;
        if (height + y > screenHeight)
        {
            y = beginTop - height;
            shareToolBar.selectTriangle(1);
        }
        else
        {
            shareToolBar.selectTriangle(0);
        }
        if (y < 0.0F)
        {
            y = pickerBeginHeight + beginTop;
            shareToolBar.selectTriangle(0);
        }
        selectionTop = y;
        shareToolBar.setPosition(x, y);
    }
    
    /**
     * Attaches the layout engine and applies the stored settings. It must run before inflateViews,
     * because the bottom bar takes its theme from the themeIndex set here. It must also run before
     * any touch, because it sets the screen size and scales pickerWidth and selectionOffset to
     * pixels.
     */
    public void setLayout(LayoutView layout, int width, int height)
    {
        layoutView = layout;
        // Defaults set on the layout before the stored font size and the line and paragraph
        // spacing below are applied.
        layoutView.setDefaultTextSize(19.0F);
        layoutView.setDefaultLineHeight(1.25f);
        layoutView.setDefaultParagraphMargin(0.25f);
        
        //获取字号、间距、内容边距等阶梯值
        fontSize = AppPreferences.getSettingFontSize();
        lineSpace = AppPreferences.getSettingLineSpace();
        paragraphSpace = AppPreferences.getSettingParagraphSpace();
        verticalSpace = AppPreferences.getSettingVerticalSpace();
        horizontalSpace = AppPreferences.getSettingHorizontalSpace();
        // A stored line space is mapped to a preset only when no paragraph space is stored: 1.0
        // becomes 1.14, 1.5 becomes 1.54, and anything else becomes 1.34. When a paragraph space
        // is stored, the line space is used as stored. An unset line space always becomes 1.34.
        if (lineSpace != -1.0F)
        {
            if (paragraphSpace == -1.0F)
            {
                if (lineSpace == 1.0F)
                {
                    lineSpace = 1.14F;
                }
                else if (lineSpace == 1.5F)
                {
                    lineSpace = 1.54F;
                }
                else
                {
                    lineSpace = 1.34F;
                }
            }
        }
        else
        {
            lineSpace = 1.34F;
        }
        // With no stored paragraph space, the paragraph space follows the preset line space: 1.14
        // gives 0.2, 1.54 gives 0.6, and anything else gives 0.4. Example: a stored line space of
        // 1.5 with no paragraph space becomes 1.54 and 0.6. The exact float compares hold because
        // in this case the line space was just set from one of the same literals.
        if (paragraphSpace == -1.0F)
        {
            // 行距已换算为阶梯值，按换算后的行距选择段距
            if (lineSpace == 1.14F)
            {
                paragraphSpace = 0.2F;
            }
            else if (lineSpace == 1.54F)
            {
                paragraphSpace = 0.6F;
            }
            else
            {
                paragraphSpace = 0.4F;
            }
        }
        // Unset margins fall back to resource dimensions, which getDimension returns in pixels.
        if (verticalSpace == -1.0F)
        {
            verticalSpace = activity.getResources().getDimension(
                    R.dimen.reader_common_vertical_space);
        }
        
        if (horizontalSpace == -1.0F)
        {
            horizontalSpace = activity.getResources().getDimension(
                    R.dimen.reader_common_horizontal_space);
        }
        // The top origin is the vertical margin plus the status bar height. The bottom is
        // clampLayoutOffset(verticalSpace), which is never under 50. Example: verticalSpace 60
        // gives 60 - 42 = 18, which becomes 50; 120 gives 78.
        pageView.attachLayout(layoutView, width, height, (int)verticalSpace
                + DisplayUtils.getStatusBarHeight(activity),
                (int)clampLayoutOffset(verticalSpace));
        
        themeIndex = AppPreferences.getBookReaderTheme();
        displayMode = AppPreferences.getFlippingMode();
        fontName = AppPreferences.getDefaultFont();
        // A stored font the font manager does not know falls back to normal. setFontName then
        // writes that fallback back to preferences.
        if (!LocalFontManager.getInstance().isFontRegistered(fontName))
        {
            fontName = "normal";
        }
        setFontName(fontName);
        layoutView.setFontSize(fontSize);
        // Goes through setLineSpace, which applies the value without saving it to preferences.
        setLineSpace(lineSpace);
        layoutView.setParagraphSpace(paragraphSpace);
        // Uses the same margins as attachLayout above, as floats. Left and right both use
        // horizontalSpace.
        layoutView.setLayoutScale(width, height, horizontalSpace,
                verticalSpace + DisplayUtils.getStatusBarHeight(activity), horizontalSpace,
                clampLayoutOffset(verticalSpace));
        layoutView.registerSelectObserver(selectStatusNotify);
        
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        
        pickerWidth *= metrics.density;
        selectionOffset *= metrics.density;
        
    }
    
    /**
     * Inflates the overlay layer and adds it above the page and scroll views. setSelectable,
     * hitTestPicker, showShareBar and the indicator methods use these views without null checks,
     * so this must run first. Only bottomMrcBar is checked for null here, and it takes its theme
     * from themeIndex, so setLayout should run before this.
     */
    public void inflateViews()
    {
        LayoutInflater inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.content_display_view, null);
        pickerBegin = (ImageView)view.findViewById(R.id.reader_picker_begin);
        pickerEnd = (ImageView)view.findViewById(R.id.reader_picker_end);
        
        shareToolBar = (ShareToolBar)view.findViewById(R.id.reader_sharetoolbar);
        // Toolbar actions come back to this view through ShareToolBarListener.
        shareToolBar.setActionListener(new ShareToolBarListener(this));
        
        bottomMrcBar = (BookBottomMrc)view.findViewById(R.id.reader_bottom_mrc);
        if (bottomMrcBar != null)
        {
            bottomMrcBar.applyTheme(themeIndex);
        }
        pageSelectFrame = (FrameLayout)view.findViewById(R.id.page_sel_ind_fl);
        pageSelectRelative = (RelativeLayout)(view
                .findViewById(R.id.page_sel_ind_rl));
        indicatorText = (TextView)view.findViewById(R.id.indicator_tv);
        indicatorView = (PageSelectTimer)view.findViewById(R.id.indicator_iv);
        addView(view);
    }
    
    /**
     * Drops references so the view can be collected. Methods that check pageView, layoutView or
     * shareToolBar for null do nothing after this. It also releases the shared LocalFontManager
     * instance when one was initialised, which affects every other user of that instance.
     */
    public void release()
    {
        currentChapter = null;
        if (null != layoutView)
        {
            layoutView.clear();
            layoutView = null;
        }
        if (null != pageView)
        {
            pageView.release();
            pageView = null;
        }
        metrics = null;
        noteActionListener = null;
        if (null != shareToolBar)
        {
            shareToolBar.release();
            shareToolBar = null;
        }
        if (null != pickerBegin)
        {
            // Both the background and the image are cleared, so the pickers let go of their
            // drawables before the references are dropped.
            pickerBegin.setBackgroundDrawable(null);
            pickerBegin.setImageDrawable(null);
            pickerBegin = null;
        }
        
        if (null != pickerEnd)
        {
            pickerEnd.setBackgroundDrawable(null);
            pickerEnd.setImageDrawable(null);
            pickerEnd = null;
        }
        if (LocalFontManager.isInitialized())
        {
            LocalFontManager.getInstance().release();
        }
        fontName = null;
        activity = null;
        removeAllViews();
        setBackgroundDrawable(null);
        bottomMrcBar = null;
        if (null != multiPageSelections)
        {
            multiPageSelections.clear();
            multiPageSelections = null;
        }
        selectionTask = null;
        pageSelectFrame = null;
        pageSelectRelative = null;
        indicatorText = null;
        // Stops the timer so it cannot run selectionTask after the selection state is gone.
        if (null != indicatorView)
        {
            indicatorView.stop();
            indicatorView = null;
        }
        if (paraNoteDialog != null)
        {
            paraNoteDialog = null;
        }
    }
    
    public void setSelectionListener(SelectionListener listener)
    {
        selectionListener = listener;
    }
    
    /**
     * Takes a snapshot of the current selection before the shown element is replaced, for
     * setChapterContent to restore. Outside selection mode it clears the snapshot instead.
     */
    public void captureSelection()
    {
        if (selectable)
        {
            currentSelection = getSelection();
        }
        else
        {
            currentSelection = null;
        }
        
    }
    
    /**
     * Shows a new page element, keeps any selection in step with it, then decides whether the
     * bottom note bar or the page background is visible. There are two selection cases. In the
     * first, an element with the same display name replaces an unlocked element with a locked one,
     * and the old selection carries over by offset. In the second, the armed cross-page timer
     * caused the page turn, and drag direction and picker set the new page's selection.
     */
    public void setChapterContent(ChapterInfo2Rsp chapterInfo,
            PageElement chapter, boolean isContentReady,
            boolean isBookmarkReady, String bookMark)
    {
        if (null != chapter && null != pageView)
        {
            PageElement old = currentChapter;
            currentChapter = chapter;
            pageView.setCurrentPage(chapter);
            
            // Carry-over case: selection is on, no timer is armed, and the same display name goes
            // from unlocked to locked. The old element's start and end are turned into
            // whole-chapter offsets and compared directly with the new element's start and end.
            if (selectable && selectionTask.getSelectState() == null
                    && chapterInfo != null && chapter != null && old != null
                    && old.isLocked() == false && chapter.isLocked() == true
                    && chapter.getDisplayName().equals(old.getDisplayName()))
            {
                int oldStart = chapterInfo.getOffsetInWholeChapter(
                        old.getIndex(), old.startIndex);
                int oldEnd = chapterInfo.getOffsetInWholeChapter(
                        old.getIndex(), old.endIndex);
                int newStart = chapter.startIndex;
                int newEnd = chapter.endIndex;
                // The old selection is kept only when the new element starts where the old one did
                // and ends at or after it. Example: an old range mapping to 0..500 and a new range
                // of 0..1200 qualify; a new range of 100..1200 does not, and selection mode is
                // turned off.
                if (oldStart == newStart && newEnd >= oldEnd)
                {
                    if (currentSelection != null)
                    {
                        // Offsets are mapped into the whole chapter using the chapter index that
                        // getSelection stored in the height field. The end offset is reduced by
                        // one before it is passed as the last selected index.
                        int start = currentSelection.getStartOffset();
                        int end = currentSelection.getEndOffset() - 1;
                        layoutView.selectTextBetween(chapterInfo
                                .getOffsetInWholeChapter(currentSelection
                                        .getHeight(), start), chapterInfo
                                .getOffsetInWholeChapter(currentSelection
                                        .getHeight(), end));
                    }
                    else
                    {
                        setSelectable(false);
                    }
                }
                else
                {
                    setSelectable(false);
                }
            }
            else if (selectionTask.getSelectState() != null)
            {
                boolean updated = false;
                // True means the timer moved forward to the next page.
                if (selectionTask.getSelectState())
                {
                    // 向后翻页选择文字
                    if (chapterInfo != null && chapter != null && old != null
                            && old.isLocked() == false
                            && chapter.isLocked() == true
                            && chapter.getDisplayName().equals(
                                    old.getDisplayName()))
                    {
                        int oldStart = chapterInfo.getOffsetInWholeChapter(
                                old.getIndex(), old.startIndex);
                        int oldEnd = chapterInfo.getOffsetInWholeChapter(
                                old.getIndex(), old.endIndex);
                        int newStart = chapter.startIndex;
                        int newEnd = chapter.endIndex;
                        if (oldStart == newStart && newEnd >= oldEnd)
                        {
                            // In the carry-over case during a forward turn, a stored page
                            // selection is used first: the most recent one is taken off the list
                            // and selected again on the new element.
                            if (multiPageSelections != null
                                    && multiPageSelections.size() > 0)
                            {
                                PositionInfo selection = multiPageSelections
                                        .removeLast();
                                int start = selection.getStartOffset();
                                int end = selection.getEndOffset() - 1;
                                layoutView
                                        .selectTextBetween(chapterInfo
                                                .getOffsetInWholeChapter(
                                                        currentSelection
                                                                .getHeight(),
                                                        start), chapterInfo
                                                .getOffsetInWholeChapter(
                                                        currentSelection
                                                                .getHeight(),
                                                        end));
                                updated = true;
                            }
                            else
                            {
                                if (currentSelection != null)
                                {
                                    int start = currentSelection
                                            .getStartOffset();
                                    int end = currentSelection.getEndOffset() - 1;
                                    layoutView.selectTextBetween(chapterInfo
                                            .getOffsetInWholeChapter(
                                                    currentSelection
                                                            .getHeight(), start),
                                            chapterInfo
                                                    .getOffsetInWholeChapter(
                                                            currentSelection
                                                                    .getHeight(),
                                                            end));
                                    updated = true;
                                }
                            }
                        }
                        
                    }
                    // Plain forward turn. If the end picker is being dragged, the whole new page
                    // is selected, from -1 to Integer.MAX_VALUE. If the begin picker is being
                    // dragged, the earliest stored page is removed. When other pages remain
                    // stored, the selection collapses to the end of this page; when none remain,
                    // it collapses to the last character of the removed selection.
                    if (!updated)
                    {
                        if (dragArea == 1)
                        {
                            layoutView.selectTextBetween(-1, Integer.MAX_VALUE);
                        }
                        else
                        {
                            PositionInfo selection = multiPageSelections
                                    .removeFirst();
                            if (multiPageSelections.size() > 0)
                            {
                                layoutView.selectTextBetween(Integer.MAX_VALUE,
                                        Integer.MAX_VALUE);
                            }
                            else
                            {
                                layoutView.selectTextBetween(selection
                                        .getEndOffset() - 1, selection
                                        .getEndOffset() - 1);
                            }
                        }
                        
                    }
                }
                else
                {
                    // Backward turn, the mirror image of the forward case. If the begin picker is
                    // being dragged, the whole page is selected. If the end picker is being
                    // dragged, the latest stored page is removed. The selection then collapses to
                    // the page start when pages remain, or to the removed selection's start offset
                    // when none do.
                    if (dragArea == 0)
                    {
                        // 向前翻页选择文字
                        layoutView.selectTextBetween(-1, Integer.MAX_VALUE);
                        
                    }
                    else
                    {
                        PositionInfo selection = multiPageSelections
                                .removeLast();
                        if (multiPageSelections.size() > 0)
                        {
                            layoutView.selectTextBetween(-1, -1);
                        }
                        else
                        {
                            layoutView.selectTextBetween(selection
                                    .getStartOffset(), selection
                                    .getStartOffset());
                        }
                    }
                }
                
                // The indicator count follows the list that was just changed. Clearing selectState
                // lets onTouchEvent pass touches to the layout again.
                updateIndicator();
                selectionTask.setSelectState(null);
            }
            // Pages drawn specially, or pages holding no text, never show the note bar.
            if (chapter.needsSpecialRender() || !chapter.isTextPage())
            {
                if (bottomMrcBar != null && bottomMrcBar.getVisibility() == View.VISIBLE)
                {
                    bottomMrcBar.hide();
                }
            }
            else
            {
                // The chapter note bar appears only for a bookmarked, dirty element whose content
                // is loaded. If the bookmark data is not ready yet, only the background is hidden
                // and the bar does not appear.
                if (chapter.isBookmarked() && chapter.isDirty()
                        && isContentReady)
                {
                    if (isBookmarkReady)
                    {
                        showChapterNotes(bookMark);
                    }
                    else
                    {
                        PageRenderer.getInstance().getBackground().setVisible(false);
                    }
                }
                else
                {
                    showNoteBar();
                }
            }
        }
        // Cleared even when chapter or pageView was null, so an old snapshot never reaches a later
        // call.
        currentSelection = null;
    }
    
    /**
     * Shows an element without touching the selection or the note bar, unlike setChapterContent.
     */
    public void setChapter(PageElement chapter)
    {
        if (null != chapter && null != pageView)
        {
            pageView.setCurrentPage(chapter);
        }
    }
    
    /**
     * Mode 4 shows the scroll view on top of the pages, and every other value hides it. Values
     * outside 0 to 4 hide the scroll view and leave the page animation unchanged, although
     * displayMode still records them.
     */
    public void setDisplayMode(int flipMode)
    {
        displayMode = flipMode;
        if (flipMode == 4)
        {
            scrollView.setVisibility(View.VISIBLE);
            pageView.setMode(AnimationType.SCROLL);
        }
        else
        {
            scrollView.setVisibility(View.GONE);
            if (flipMode == 1)
            {
                pageView.setMode(AnimationType.OVERLAY);
            }
            else if (flipMode == 2)
            {
                pageView.setMode(AnimationType.VERTICAL);
            }
            else if (flipMode == 3)
            {
                pageView.setMode(AnimationType.DISPLACEMENT);
            }
            else if (flipMode == 0)
            {
                pageView.setMode(AnimationType.NONE);
            }
        }
        
    }
    
    /**
     * Applied at once and saved to preferences, unlike the spacing setters.
     */
    public void setFontSize(int textSize)
    {
        fontSize = textSize;
        layoutView.setFontSize(textSize);
        AppPreferences.setSettingFontSize(textSize);
        AppPreferences.commitEditor();
    }
    
    public void setLineSpace(float value)
    {
        lineSpace = value;
        layoutView.setLineSpace(value);
    }
    
    /**
     * Returns whether the value changed, so callers can skip a relayout. The new value is not
     * saved, and it is kept even before a layout is attached.
     */
    public boolean setParagraphSpace(float value)
    {
        if (paragraphSpace == value)
        {
            return false;
        }
        paragraphSpace = value;
        if (null != layoutView)
        {
            layoutView.setParagraphSpace(value);
        }
        return true;
    }
    
    /**
     * Returns false when the value is unchanged. Otherwise the layout is rescaled to the full
     * screen size taken from metrics, and the page origin moves by the same top and bottom margins
     * as in setLayout. The value is not saved.
     */
    public boolean setVerticalSpace(float value)
    {
        if (verticalSpace == value)
        {
            return false;
        }
        
        verticalSpace = value;
        layoutView.setLayoutScale(metrics.widthPixels, metrics.heightPixels,
                horizontalSpace, verticalSpace + DisplayUtils.getStatusBarHeight(activity),
                horizontalSpace, clampLayoutOffset(verticalSpace));
        pageView.setOrigin((int)verticalSpace + DisplayUtils.getStatusBarHeight(activity),
                (int)clampLayoutOffset(verticalSpace));
        return true;
    }
    
    /**
     * Only the layout scale changes, because the page origin depends on the vertical margin alone.
     */
    public boolean setHorizontalSpace(float value)
    {
        if (horizontalSpace == value)
        {
            return false;
        }
        horizontalSpace = value;
        layoutView.setLayoutScale(metrics.widthPixels, metrics.heightPixels,
                horizontalSpace, verticalSpace + DisplayUtils.getStatusBarHeight(activity),
                horizontalSpace, clampLayoutOffset(verticalSpace));
        return true;
    }
    
    public void setNoteActionListener(NoteActionListener listener)
    {
        noteActionListener = listener;
    }
    
    public void setCloseListener(CloseListener listener)
    {
        closeListener = listener;
    }
    
    public void pauseReading()
    {
        if (pageView != null)
        {
            pageView.pause();
        }
    }
    
    public void resumeReading()
    {
        if (pageView != null)
        {
            pageView.resume();
        }
    }
    
    /**
     * Applies a theme's note-mark bitmaps, text and underline colours, page background and bottom
     * bar look. When displayMode is 1, the unframed image set is used with mode 0; any other value
     * uses the framed set with mode 1. An exception is printed and stops the remaining steps, so
     * the steps done before it stay applied.
     */
    public void setNoteMarkTheme(int themeValue)
    {
        int resIcon = 0;
        Integer[] bitmapRes = ReaderThemeConfig.backgroundImagesNoFrame;
        int mode;
        if (displayMode != 1)
        {
            bitmapRes = ReaderThemeConfig.backgroundImagesFramed;
            mode = 1;
        }
        else
        {
            mode = 0;
        }
        
        themeIndex = themeValue;
        try
        {
            // Theme 5 uses night bitmaps for both marker states, and theme 1 uses day bitmaps.
            // Every other theme uses night bitmaps for normal markers and day bitmaps for
            // highlighted ones.
            if (themeIndex == 5)
            {
                layoutView.setUnderLineColor(0xFF0C3258);
                Bitmap b1 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_normal_1);
                Bitmap b2 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_normal_2);
                Bitmap b3 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_normal_3);
                Bitmap b4 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_highlight_1);
                Bitmap b5 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_highlight_2);
                Bitmap b6 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_highlight_3);
                layoutView
                        .setNoteMarkStyle(
                                new Bitmap[] {
                                        b1, b2, b3
                                }, new Bitmap[] {
                                        b4, b5, b6
                                }, getResources().getColor(
                                        R.color.note_mark_num_color_night),
                                getResources().getColor(
                                        R.color.note_mark_color_highlight_night));
            }
            else if (themeIndex == 1)
            {
                layoutView.setUnderLineColor(0xFFCE8351);
                Bitmap b1 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_normal_1);
                Bitmap b2 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_normal_2);
                Bitmap b3 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_normal_3);
                Bitmap b4 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_highlight_1);
                Bitmap b5 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_highlight_2);
                Bitmap b6 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_highlight_3);
                layoutView
                        .setNoteMarkStyle(
                                new Bitmap[] {
                                        b1, b2, b3
                                }, new Bitmap[] {
                                        b4, b5, b6
                                }, getResources().getColor(
                                        R.color.note_mark_num_color_green),
                                getResources().getColor(
                                        R.color.note_mark_color_highlight_day));
            }
            else
            {
                layoutView.setUnderLineColor(0xFFCE8351);
                Bitmap b1 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_normal_1);
                Bitmap b2 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_normal_2);
                Bitmap b3 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_night_normal_3);
                Bitmap b4 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_highlight_1);
                Bitmap b5 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_highlight_2);
                Bitmap b6 = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                        R.drawable.note_mark_day_highlight_3);
                layoutView.setNoteMarkStyle(new Bitmap[] {
                        b1, b2, b3
                }, new Bitmap[] {
                        b4, b5, b6
                }, getResources().getColor(R.color.note_mark_num_color_day),
                        getResources().getColor(
                                R.color.note_mark_color_highlight_day));
                
            }
            // All colours come from the ReaderThemeConfig arrays at themeIndex. The layout's text
            // colour comes from highlightColors, the page background from textColors, and the
            // divider and title colours from their own arrays.
            if (themeIndex < ReaderThemeConfig.highlightColors.length)
            {
                int color = ReaderThemeConfig.textColors[themeIndex];
                int nightColor = ReaderThemeConfig.highlightColors[themeIndex];
                if (themeIndex < ReaderThemeConfig.highlightColors.length)
                {
                    int lineColor = ReaderThemeConfig.dividerColors[themeIndex];
                    layoutView.setTextColor(nightColor);
                    
                    layoutView
                            .setExtraTitleColor(ReaderThemeConfig.iconColors[themeIndex]);
                    pageView.setPageBackground(color);
                    pageView.clearDrawer();
                    
                    // Themes 0, 1 and 4 get the customise image only with the unframed set. Themes
                    // 2 and 3 take their entry from the chosen set. Every other theme gets no
                    // image, so backBitmap stays null.
                    switch (themeIndex)
                    {
                        case 0:
                        case 1:
                        case 4:
                            if (mode == 0)
                            {
                                resIcon = R.drawable.cmcc_reader_customize;
                            }
                            break;
                        case 2:
                        case 3:
                            if (themeIndex > 0 && themeIndex < bitmapRes.length)
                            {
                                resIcon = bitmapRes[themeIndex];
                            }
                            break;
                        default:
                            break;
                    }
                    Bitmap backBitmap = null;
                    if (resIcon != 0)
                    {
                        // Screens narrower than 480 px load the image with a factor of 2 instead
                        // of 1.
                        if (DisplayUtils.getInstance().getScreenWidth() < 480)
                        {
                            backBitmap = BitmapUtil.loadCompressedResource(getContext(), resIcon, 2);
                        }
                        else
                        {
                            backBitmap = BitmapUtil.loadCompressedResource(
                                    getContext(),
                                    resIcon,
                                    1);
                        }
                    }
                    
                    // The page bitmap and the bottom bar theme change only when menuColors also
                    // has an entry for this theme.
                    if (themeIndex < ReaderThemeConfig.menuColors.length)
                    {
                        int menuColor = ReaderThemeConfig.menuColors[themeIndex];
                        pageView.updateBitmap(themeIndex,backBitmap,color, lineColor, menuColor);
                        if (bottomMrcBar != null)
                        {
                            bottomMrcBar.applyTheme(themeIndex);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public LayoutView getLayoutView()
    {
        return layoutView;
    }
    
    /**
     * Opens the toolbar for an existing note, with delete shown and underline hidden, and places
     * it using the note's top and bottom edges. Example with screenHeight 1920, bar height 150 and
     * offset 63: paddingBottom 1800 gives y 1863, which overflows, so y becomes paddingTop - 150 -
     * 63. If that is negative, the bar goes to paddingTop + 63.
     */
    public void showShareBar(BookNote note, int paddingTop, int paddingBottom)
    {
        selectedNote = note;
        if (shareToolBar.getVisibility() != View.VISIBLE)
        {
            shareToolBar.setDeleteVisibility(View.VISIBLE);
            shareToolBar.setUnderlineVisibility(View.GONE);
            shareToolBar.setVisibility(View.VISIBLE);
        }
        
        int width = shareToolBar.getLayoutParams().width;
        int height = shareToolBar.getLayoutParams().height;
        float x = (screenWidth - width) / 2.0F;
        float y = selectionOffset + paddingBottom;
        if (y + height > screenHeight)
        {
            
            y = paddingTop - height - selectionOffset;
            shareToolBar.selectTriangle(1);
        }
        else
        {
            shareToolBar.selectTriangle(0);
        }
        if (y < 0)
        {
            
            y = selectionOffset + paddingTop;
            shareToolBar.selectTriangle(0);
        }
        shareToolBar.setPosition(x, y);
    }
    
    /** The scroll mode's view takes drags only while scrollable; off while a chapter is waited for. */
    public void setScrollable(boolean b)
    {
        scrollView.setEnabled(b);
    }

    /**
     * Turns selection mode on or off, showing or hiding the pickers, the toolbar and the status
     * hint. Turning it off also clears every stored page of a multi-page selection and stops an
     * armed timer. Turning it on hides the indicator. The layout is told last, so its own
     * selection flag always ends up matching selectable.
     */
    public void setSelectable(boolean b)
    {
        pageView.setSelectable(b);
        if (b == false)
        {
            if (shareToolBar.getVisibility() == View.VISIBLE)
            {
                shareToolBar.setVisibility(View.GONE);
            }
            pickerBegin.setVisibility(View.INVISIBLE);
            pickerEnd.setVisibility(View.INVISIBLE);
            pageView.setStatusText((String)null);
            multiPageSelections.clear();
            cancelSelectionTimer();
        }
        else
        {
            shareToolBar.setVisibility(View.VISIBLE);
            pickerBegin.setVisibility(View.VISIBLE);
            pickerEnd.setVisibility(View.VISIBLE);
            pageView.setStatusText(activity.getString(R.string.share_hint_text));
            hideIndicator();
        }
        selectable = b;
        layoutView.setSelectAble(b);
    }
    
    public boolean updateSelectionMode(PageElement chapter)
    {
        // In this method, the local selectable means a page-turn timer is armed.
        boolean selectable = selectionTask.getSelectState() != null;
        // While selecting, if an unlocked element is replaced by a locked one with the same name,
        // selection mode stays as it is so setChapterContent can carry the selection over.
        // Otherwise selection mode is set to match whether a timer is armed. Example: mode on with
        // no timer calls setSelectable(false) and returns false; mode on with a forward timer
        // returns true and changes nothing.
        if (this.selectable && chapter != null && currentChapter != null
                && chapter.getDisplayName().equals(currentChapter.getDisplayName())
                && currentChapter.isLocked() == false && chapter.isLocked() == true)
        {
            return true;
        }
        else
        {
            if (selectable == this.selectable)
            {
                return selectable;
            }
            else
            {
                setSelectable(selectable);
                return selectable;
            }
        }
    }
    
    /**
     * Finds which picker a screen point hits: 0 for begin, 1 for end, -1 for neither, which are
     * the values setDragArea expects. Each box starts at the picker's screen position, is twice
     * pickerWidth wide and as tall as the picker, and is widened by 10 px on every side. The begin
     * picker is tested first, so it wins where the boxes overlap. Hidden pickers never match.
     */
    public int hitTestPicker(int x, int y)
    {
        if (pickerBegin.getVisibility() == View.VISIBLE)
        {
            int[] loc = new int[2];
            pickerBegin.getLocationOnScreen(loc);
            Rect r = new Rect(loc[0] - 10, loc[1] - 10, loc[0] + pickerWidth
                    * 2 + 10, loc[1] + pickerBeginHeight + 10);
            if (r.contains(x, y))
            {
                return 0;
            }
        }
        
        if (pickerEnd.getVisibility() == View.VISIBLE)
        {
            int[] loc = new int[2];
            pickerEnd.getLocationOnScreen(loc);
            Rect r = new Rect(loc[0] - 10, loc[1] - 10, loc[0] + pickerWidth
                    * 2 + 10, loc[1] + pickerEndHeight + 10);
            if (r.contains(x, y))
            {
                return 1;
            }
        }
        return -1;
    }
    
    /** Whether the touch falls inside this view, where the page's text is. */
    public boolean isInContentArea(MotionEvent e)
    {
        return e.getX() >= 0 && e.getY() >= 0 && e.getX() < getWidth() && e.getY() < getHeight();
    }

    /** Whether the touch falls on the share bar or the note thumbnail, which take it. */
    public boolean handleTouch(MotionEvent e)
    {
        return isTouchOnShareBar(e) || isTouchOnThumbnail(e);
    }

    public boolean isTouchOnShareBar(MotionEvent e)
    {
        Rect r = new Rect();
        shareToolBar.getHitRect(r);
        return r.contains((int)e.getX(), (int)e.getY());
    }

    public boolean touchSelect(MotionEvent e) {
        return layoutView.setTouchSelect(e);
    }

    /**
     * Reads the layout's selection and adds where its last paragraph ends, as a line index and a
     * page number from getParaEnd. The chapter index goes into the height field and the locked
     * flag into the visible flag; setChapterContent reads the height back to map offsets. Returns
     * null when nothing is selected.
     */
    public PositionInfo getSelection()
    {
        PositionInfo result = layoutView.getSelectedContent();
        if (result != null)
        {
            result.setLineIndex(getParaEnd(result.getEndOffset(), false));
            result.setPageNumber(getParaEnd(result.getEndOffset(), true));
            if (currentChapter != null)
            {
                result.setHeight(currentChapter.getIndex());
                result.setVisible(currentChapter.isLocked());
            }
            
        }
        return result;
    }
    
    // 将多页划选的内容合并到当前选择中
    public PositionInfo getMultiPageSelection()
    {
        // Merges the stored page selections and the current one into a single selection. The
        // tracked value is the number of pages involved: the stored ones plus the current page.
        PerformanceTracker.trackEventWithParamsAndValue(activity,
                "bookReaderPage_multiPage",
                null,
                multiPageSelections == null ? 1 : multiPageSelections.size() + 1);
        PositionInfo selection = getSelection();
        if (multiPageSelections != null && multiPageSelections.size() != 0)
        {
            PositionInfo first = multiPageSelections.getFirst();
            PositionInfo last = multiPageSelections.getLast();
            Iterator<PositionInfo> iterator = multiPageSelections.iterator();
            // Stored texts are joined in list order, which is reading order.
            String text = "";
            while (iterator.hasNext())
            {
                text = text + iterator.next().getText();
            }
            // When the current page starts before the first stored page, it comes first: its end
            // and paragraph info are taken from the last stored page and the stored text is
            // appended. Otherwise, when it ends after the last stored page, its start comes from
            // the first stored page and the stored text is prepended. Example: stored 100..200 and
            // 200..300 with current 300..350 give 100..350 and the three texts in order.
            if (selection.getStartOffset() < first.getStartOffset())
            {
                selection.setEndOffset(last.getEndOffset());
                selection.setEndLocation(last.getEndLocation());
                selection.setLineIndex(last.getLineIndex());
                selection.setPageNumber(last.getPageNumber());
                selection.setText(selection.getText() + text);
            }
            else if (last.getEndOffset() < selection.getEndOffset())
            {
                selection.setStartOffset(first.getStartOffset());
                selection.setStartLocation(first.getStartLocation());
                selection.setText(text + selection.getText());
            }
        }
        return selection;
    }
    
    public String getSelectText()
    {
        return layoutView.getSelectText();
    }
    
    public void setDragArea(int area)
    {
        dragArea = area;
        layoutView.setDragArea(area);
    }
    
    public static void empty()
    {}
    
    /**
     * Touch handling in selection mode. Outside selection mode, touches are not consumed. Touches
     * reach the layout only while no listener call is running and no page-turn timer is armed, so
     * the selection stays fixed while a turn is pending. Down and up end any armed turn. Other
     * actions check whether the raw point lies in the bottom-right or top-left drag area, then arm
     * or cancel the timer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        if (!selectable)
        {
            return false;
        }
        
        if (!notifying && selectionTask.getSelectState() == null)
        {
            layoutView.touchEvent(e);
        }
        
        if (selectionListener == null || notifying)
        {
            return true;
        }
        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // When a finger goes down or up while a timer is armed, the observer ends that
                // selection step before the timer is cancelled.
                if (selectionTask.getSelectState() != null)
                {
                    selectStatusNotify.notifySelectFinish();
                }
                cancelSelectionTimer();
                selectionTask.setPendingSelect(null);
                break;
            
            default:
                
                // 滑动到右下角的拖动区
                RectF nextArea = new RectF(screenWidth - horizontalSpace,
                        screenHeight - verticalSpace, screenWidth, screenHeight);
                // The bottom-right drag area, in raw screen coordinates, is as wide as the
                // horizontal margin and as tall as the vertical margin. Example: a 1080x1920
                // screen with margins 48 and 60 gives x from 1032 to 1080 and y from 1860 to 1920.
                boolean over = nextArea.contains(e.getRawX(), e.getRawY());
                if (over)
                {
                    // Acts once per entry into the corner. pendingSelect stays true until the
                    // finger leaves, a touch ends, or run clears it after the timer fires.
                    if (!selectionTask.isSelecting())
                    {
                        selectionTask.setPendingSelect(true);
                        if (selectionTask.getSelectState() != null)
                        {
                            // If a forward timer is already armed, it keeps running. If a backward
                            // timer is armed, it is cancelled before the forward checks below.
                            if (selectionTask.getSelectState())
                            {// 等待状态为选择，并且在拖动区内
                                return true;
                            }
                            else
                            {
                                cancelSelectionTimer();
                            }
                        }
                        // Dragging the end picker here extends the selection forward. This is
                        // refused with a message at 3 stored pages or when the next page is
                        // blocked, and the timer is armed only when a next page exists. Dragging
                        // the begin picker here arms a forward step only when there are stored
                        // pages to remove.
                        if (dragArea == 1)
                        {
                            if (multiPageSelections.size() >= 3)
                            {
                                ToastUtil.showToast(activity, getResources()
                                        .getString(R.string.select_too_much));
                            }
                            else if (selectionListener.isNextBlocked())
                            {
                                ToastUtil.showToast(activity, getResources()
                                        .getString(R.string.can_not_select_next_page));
                            }
                            else if (selectionListener.hasNextPage())
                            {
                                showIndicator(true);
                            }
                        }
                        else if (dragArea == 0)
                        {
                            if (multiPageSelections.size() != 0)
                            {
                                showIndicator(true);
                            }
                        }
                    }
                    
                }
                else
                {
                    float xt = e.getRawX();
                    float yt = e.getRawY();
                    // 左上角的拖动区
                    RectF prevArea = new RectF(0.0F, 0.0F, horizontalSpace,
                            verticalSpace);
                    // The top-left drag area, as wide as the horizontal margin and as tall as the
                    // vertical margin. The checks mirror the bottom-right ones, with the begin and
                    // end pickers swapped.
                    boolean prevPage = prevArea.contains(xt, yt);
                    if (prevPage)
                    {
                        
                        if (!selectionTask.isDeselecting())
                        {
                            selectionTask.setPendingSelect(false);
                            if (selectionTask.getSelectState() != null)
                            {
                                if (!selectionTask.getSelectState())
                                {
                                    return true;
                                }
                                else
                                {
                                    cancelSelectionTimer();
                                }
                            }
                            
                            if (dragArea == 0)
                            {
                                if (multiPageSelections.size() >= 3)
                                {
                                    ToastUtil.showToast(activity, getResources()
                                            .getString(R.string.select_too_much));
                                }
                                else if (selectionListener.isPrevBlocked())
                                {
                                    ToastUtil.showToast(activity, getResources()
                                            .getString(R.string.can_not_select_previous_page));
                                }
                                else if (selectionListener.hasPrevPage())
                                {
                                    showIndicator(false);
                                }
                            }
                            else if (dragArea == 1)
                            {
                                if (multiPageSelections.size() != 0)
                                {
                                    showIndicator(false);
                                }
                            }
                        }
                    }
                    else
                    {
                        // 离开拖动区，取消翻页划选
                        selectionTask.setPendingSelect(null);
                        cancelSelectionTimer();
                    }
                }
        }
        
        return true;
        
    }
    
    /**
     * Returns an empty string after release, when pageView is gone.
     */
    public String getCurrentText()
    {
        if (pageView != null)
        {
            return pageView.getCurrentPageText();
        }
        return "";
    }
    
    public void setPageItem(PageItem pi)
    {
        if (pageView != null)
        {
            pageView.setPageCallback(pi);
        }
    }
    
    /**
     * Draws the element into the given page item. Nothing happens without a page view or an
     * element.
     */
    public void applyReaderState(PageItem pi, PageElement chapter,
            boolean immediately)
    {
        if (pageView != null && chapter != null)
        {
            pageView.drawPageInto(pi, chapter, immediately);
        }
        
    }
    
    /**
     * Saved at once and applied both to this layout and as the static default in FontFactory, so
     * text laid out through FontFactory elsewhere uses it too.
     */
    public void setFontName(String name)
    {
        fontName = name;
        AppPreferences.setDefaultFont(name);
        AppPreferences.commitEditor();
        if (null != layoutView)
        {
            layoutView.setDefaultFont(name);
        }
        FontFactory.setDefaultFont(name);
    }
    
    /**
     * Passes its three values to applyVoiceArea in the same order. Returns -1 when the page view
     * is gone.
     */
    public int findPageIndex(int bookIndex, int point2, int virtualPage)
    {
        if (pageView != null)
        {
            return pageView.applyVoiceArea(bookIndex, point2, virtualPage);
        }
        return -1;
    }
    
    /** The notes of a chapter changed: its page is drawn again when it is the one shown. */
    public void updateNoteMark(String contentId, String chapterId, int count)
    {
        if (currentChapter != null && chapterId != null && chapterId.equals(currentChapter.getChapterId()))
        {
            refreshPage();
        }
    }

    /**
     * Clears the voice area on the page view; updateNoteMark and clearHighlight both rely on this.
     */
    public void refreshPage()
    {
        if (pageView != null)
        {
            pageView.clearVoiceArea();
        }
    }
    
    /**
     * Applies the current margins again for a new width and height, in the same form as setLayout,
     * without reading preferences again.
     */
    public void resizeLayout(int width, int height)
    {
        if (pageView != null)
        {
            if (layoutView != null)
            {
                layoutView.setLayoutScale(width, height, horizontalSpace,
                        verticalSpace + DisplayUtils.getStatusBarHeight(activity),
                        horizontalSpace, clampLayoutOffset(verticalSpace));
            }
            pageView.attachLayout(layoutView, width, height, (int)verticalSpace
                    + DisplayUtils.getStatusBarHeight(activity),
                    (int)clampLayoutOffset(verticalSpace));
        }
    }
    
    public void invalidatePage()
    {
        if (pageView != null)
        {
            pageView.invalidate();
        }
    }
    
    // 按排版阶梯保存行距、段距和内容边距
    public static void initLayoutSettings(Context context)
    {
        // Turns the stored layout settings into one of the presets. An unset level (-1) is derived
        // from the stored line space: 1.0 gives 1, 1.5 gives 3, and anything else gives 2. Level 4
        // keeps the stored values. Every level other than 1, 3 and 4 takes the middle preset, and
        // preset margins come from resources. Example: a stored line space of 1.5 on first run
        // gives level 3, 1.54 and 0.6, which setLayout then uses as they are because neither is
        // -1.
        AppPreferences.init(context);
        int level = AppPreferences.getLayoutLevel();
        float lineSpace = AppPreferences.getSettingLineSpace();
        float paragraphSpace = AppPreferences.getSettingParagraphSpace();
        float verticalSpace = AppPreferences.getSettingVerticalSpace();
        float horizontalSpace = AppPreferences.getSettingHorizontalSpace();
        if (level == -1)
        {
            if (lineSpace == 1.0F)
            {
                level = 1;
            }
            else if (lineSpace == 1.5F)
            {
                level = 3;
            }
            else
            {
                level = 2;
            }
        }
        switch (level)
        {
            case 1:
                lineSpace = 1.14F;
                paragraphSpace = 0.2F;
                verticalSpace = context.getResources().getDimension(
                        R.dimen.reader_common_vertical_space);
                horizontalSpace = context.getResources().getDimension(
                        R.dimen.reader_common_horizontal_space);
                break;
            case 3:
                lineSpace = 1.54F;
                paragraphSpace = 0.6F;
                verticalSpace = context.getResources().getDimension(
                        R.dimen.reader_common_vertical_space);
                horizontalSpace = context.getResources().getDimension(
                        R.dimen.reader_common_horizontal_space);
                break;
            case 4:
                break;
            default:
                lineSpace = 1.34F;
                paragraphSpace = 0.4F;
                verticalSpace = context.getResources().getDimension(
                        R.dimen.reader_common_vertical_space);
                horizontalSpace = context.getResources().getDimension(
                        R.dimen.reader_common_horizontal_space);
                break;
        }
        AppPreferences.setLayoutLevel(level);
        AppPreferences.setSettingLineSpace(lineSpace);
        AppPreferences.setSettingParagraphSpace(paragraphSpace);
        AppPreferences.setSettingVerticalSpace(verticalSpace);
        AppPreferences.setSettingHorizontalSpace(horizontalSpace);
        AppPreferences.commitEditor();
    }

    /**
     * Bottom margin for the page: the argument minus 42, but never under 50. Example: 80 gives 50,
     * and 100 gives 58.
     */
    private static float clampLayoutOffset(float fontSize)
    {
        return (fontSize - 42) < 50 ? 50 : (fontSize - 42);
    }
    
    /**
     * Shows the bottom note bar with a chapter note count. When the count was already requested,
     * the larger of the cached local count and the stored count is kept and written back.
     * Otherwise 0 is shown and the listener receives the chapter info, so noteActionListener must
     * be set then. The renderer's background is hidden while the bar shows.
     */
    public void showChapterNotes(String bookMark)
    {
        if (currentChapter.getChapterInfo().hasRequestChapterNoteNum)
        {
            int count = ChapterDataManager.getInstance(
                    BookReader.getInstance()).getChapterNoteCount(currentChapter.getDisplayName());
            if (count > currentChapter.getChapterInfo().mChapterNoteNum)
            {
                currentChapter.getChapterInfo().mChapterNoteNum = count;
            }
            bottomMrcBar
                    .setNoteCount(currentChapter.getChapterInfo().mChapterNoteNum);
        }
        else
        {
            bottomMrcBar.setNoteCount(0);
            noteActionListener.onChapterInfo(currentChapter.getChapterInfo());
        }
        
        if (bottomMrcBar != null && bottomMrcBar.getVisibility() != View.VISIBLE)
        {
            bottomMrcBar.show(bookMark);
        }
        PageRenderer.getInstance().getBackground().setVisible(false);
    }
    
    /**
     * The reverse of showChapterNotes: it hides the bar and shows the renderer's background again.
     */
    public void showNoteBar()
    {
        if (bottomMrcBar != null && bottomMrcBar.getVisibility() == View.VISIBLE)
        {
            bottomMrcBar.hide();
        }
        PageRenderer.getInstance().getBackground().setVisible(true);
    }
    
    /**
     * True in selection mode, and also when showShareBar opened the toolbar outside selection
     * mode.
     */
    public boolean isSelectionVisible()
    {
        if (shareToolBar != null && (selectable || shareToolBar.getVisibility() == View.VISIBLE))
        {
            return true;
        }
        return false;
    }
    
    public boolean hasHighlightSelection()
    {
        if (layoutView != null && layoutView.isHighlightSelected())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Holds the cross-page selection state and the work done when the indicator timer fires.
     * selectState is the armed direction: true for next, false for previous, null for none.
     * pendingSelect is the corner the finger is in, used so each entry into a corner acts once.
     */
    private final class SelectionTask implements Runnable
    {
        public SelectionTask()
        {
            selectState = null;
        }
        
        private Boolean selectState = null;
        
        private Boolean pendingSelect = null;
        
        public Boolean getSelectState()
        {
            return selectState;
        }
        
        public void setSelectState(Boolean state)
        {
            selectState = state;
        }
        
        public boolean isSelecting()
        {
            return pendingSelect != null && pendingSelect == true;
        }
        
        public void setPendingSelect(Boolean value)
        {
            pendingSelect = value;
        }
        
        public boolean isDeselecting()
        {
            return pendingSelect != null && pendingSelect == false;
        }
        
        @Override
        public void run()
        {
            // Does nothing once cancelled, because cancelSelectionTimer clears selectState.
            if (selectionListener != null && selectState != null)
            {
                // 记录选择
                if (selectState)
                {
                    // Only growing moves store the page: the end picker moving forward appends,
                    // and the begin picker moving backward prepends. The other two combinations
                    // shrink the selection, and setChapterContent removes a stored page instead.
                    if (dragArea == 1)
                    {
                        multiPageSelections.addLast(getSelection());
                    }
                }
                else
                {
                    if (dragArea == 0)
                    {
                        multiPageSelections.addFirst(getSelection());
                    }
                }
                // notifying is true only during the listener call, so touches delivered while it
                // runs are consumed without reaching the layout. selectState stays set until
                // setChapterContent clears it once the new page is shown.
                notifying = true;
                
                selectionListener.onSelectionChanged(selectState.booleanValue());
                notifying = false;
                pendingSelect = null;
            }
        }
    }
    
    /**
     * Shows the page count out of four: the stored pages plus the current one, so 2 stored pages
     * give 3/4. An empty or released list gives 1/4.
     */
    private void updateIndicator()
    {
        if (multiPageSelections != null && multiPageSelections.size() != 0)
        {
            indicatorText.setText(multiPageSelections.size() + 1 + "/4");
        }
        else
        {
            indicatorText.setText("1/4");
        }
        
    }
    
    final void hideIndicator()
    {
        pageSelectFrame.setVisibility(View.GONE);
    }
    
    /**
     * Arms the timer in the given direction and places the indicator. Forward pins it bottom-left
     * with the text on the left; backward pins it top-right with the layout mirrored. addRule with
     * 0 removes a rule. This is needed because the same layout params are reused, and the opposite
     * rule from an earlier call would otherwise remain.
     */
    private void showIndicator(boolean isNext)
    {
        selectionTask.setSelectState(isNext);
        indicatorView.start(selectionTask);
        RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams)pageSelectFrame.getLayoutParams();
        if (selectionTask.getSelectState())
        {
            flp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);// 取消顶部对齐
            flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            flp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            flp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pageSelectFrame.setLayoutParams(flp);
            
            pageSelectRelative.setBackgroundResource(R.drawable.page_sel_ind_next_bg);
            
            RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams)indicatorText.getLayoutParams();
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textLayout.setMargins(activity.getResources()
                    .getDimensionPixelSize(R.dimen.obletec_dip_8),
                    0,
                    0,
                    0);
            indicatorText.setLayoutParams(textLayout);
            
            RelativeLayout.LayoutParams indicatorViewLayout = (RelativeLayout.LayoutParams)indicatorView.getLayoutParams();
            indicatorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            indicatorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indicatorViewLayout.setMargins(0,
                    0,
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.obletec_dip_14),
                    0);
            indicatorView.setLayoutParams(indicatorViewLayout);
        }
        else
        {
            flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            flp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            flp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            flp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pageSelectFrame.setLayoutParams(flp);
            
            pageSelectRelative.setBackgroundResource(R.drawable.page_sel_ind_prev_bg);
            
            RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams)indicatorText.getLayoutParams();
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textLayout.setMargins(0,
                    0,
                    activity.getResources()
                            .getDimensionPixelSize(R.dimen.obletec_dip_8),
                    0);
            indicatorText.setLayoutParams(textLayout);
            RelativeLayout.LayoutParams indicatorViewLayout = (RelativeLayout.LayoutParams)indicatorView.getLayoutParams();
            indicatorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            indicatorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            indicatorViewLayout.setMargins(activity.getResources()
                    .getDimensionPixelSize(R.dimen.obletec_dip_14),
                    0,
                    0,
                    0);
            indicatorView.setLayoutParams(indicatorViewLayout);
        }
        
        updateIndicator();
        pageSelectFrame.setVisibility(View.VISIBLE);
    }
    
    /**
     * Does nothing when no timer is armed. Otherwise it clears the direction, stops the timer and
     * hides the indicator.
     */
    private void cancelSelectionTimer()
    {
        if (selectionTask.getSelectState() != null)
        {
            selectionTask.setSelectState(null);
            indicatorView.stop();
            hideIndicator();
        }
    }
    
    /**
     * Opens the chapter-end note list anchored at highlightedView. It returns without action when
     * an argument is null, when the bar or the view is not on screen, or when a click came within
     * the last second. A progress dialog is shown first. Local notes of the chapter fill
     * chapterNotes, sorted by ChapterNoteComparator, before the dialog is built, and server
     * results arrive later through the callback.
     */
    public void showParaNotes(View highlightedView, String bookId,
            String chapterId)
    {
        if (null != highlightedView && null != bookId && null != chapterId)
        {
            if (!bottomMrcBar.isShown())
            {
                return;
            }
            if (!highlightedView.isShown())
            {
                return;
            }
            
            if (ClickThrottle.isRapidClickWithin(1000L))
            {
                return;
            }
            
            Rect rt = new Rect();
            highlightedView.getGlobalVisibleRect(rt);
            Rectangle r = new Rectangle(rt.left, rt.top, rt.right, rt.bottom);
            
            showSelectionDialog();
            if (paraNoteDialog != null && paraNoteDialog.isShowing())
            {
                paraNoteDialog.dismiss();
            }
            
            if (paraNoteControl == null)
            {
                
                paraNoteControl = ParaNoteListControl.getInstance(activity);
            }
            
            chapterNotes = new ArrayList<ChapterNote>();
            addChapterNotes(findChapterNotes(chapterId));
            Collections.sort(chapterNotes, new ChapterNoteComparator(this));
            // Paragraph content is read at this value minus one. The value is lineCount for a
            // locked element with chapter info and 0 otherwise, so the otherwise case asks for -1.
            int realParaEndPosition = 0;
            if (currentChapter != null && currentChapter.isLocked())
            {
                if (currentChapter.getChapterInfo() != null)
                {
                    realParaEndPosition = currentChapter.lineCount;
                }
            }
            
            try
            {
                PositionInfo selection = layoutView.getParaContent(realParaEndPosition - 1);
                paraNoteDialog = new ParaNoteListDialog(activity, themeIndex,
                        2);
                paraNoteDialog.setData(bookId, chapterId, null, "10",
                        selection, noteActionListener);
            }
            
            catch (Exception e)
            {
                // If reading the paragraph or building the dialog fails, the call ends before the
                // data callback is registered.
                e.toString();
                return;
            }
            paraNoteControl.registorGetDataCallback(new ChapterNoteCallback(
                    this, r));
            // showParaNotes and showNoteMark share this flag, so only the first note list this
            // view opens sends a server request. Later calls register a new callback but send
            // nothing.
            if (!paraNotesRequested)
            {
                paraNoteControl.getChapterEndParaNoteRequst(bookId,
                        chapterId,
                        1,
                        10,
                        "0");
                paraNotesRequested = true;
            }
            
            PerformanceTracker.trackEvent(activity, "para_note_dialog_click");
        }
    }
    
    /**
     * Opens the note list for one paragraph mark. If the mark's data is a RelatedParagraph it is
     * used as one; anything else is treated as a BookNote. Either way, the data gives the content
     * id, chapter id and paragraph end position. For a locked element, the position is converted
     * with getMebOffsetInWholeChapter before the local paragraph is read.
     */
    public void showNoteMark(NoteMarkAnnotation annnotation, Rectangle r)
    {
        if (null != annnotation)
        {
            Object relatedData = annnotation.getRelatedData();
            if (relatedData == null)
            {
                return;
            }
            
            if (ClickThrottle.isRapidClickWithin(1000L))
            {
                return;
            }
            
            showSelectionDialog();
            
            String bookId = null;
            String chapterId = null;
            String paraEndPosition = "";
            int realParaEndPosition = 0;
            
            if (relatedData instanceof RelatedParagraph)
            {
                RelatedParagraph paragraph = (RelatedParagraph)annnotation.getRelatedData();
                bookId = paragraph.getContentId();
                chapterId = paragraph.getChapterId();
                realParaEndPosition = paragraph.getParaEndPosition();
            }
            else
            {
                BookNote note = (BookNote)annnotation.getRelatedData();
                bookId = note.getContentId();
                chapterId = note.getChapterId();
                realParaEndPosition = note.getParaEndPosition();
            }
            // Taken before any conversion, so the server request and the dialog both use the
            // position as the mark gave it.
            paraEndPosition = String.valueOf(realParaEndPosition);
            
            if (bookId == null || chapterId == null)
            {
                return;
            }
            // The list starts with local notes of type 0 or 1 at exactly this paragraph.
            paraNoteInfos = new ArrayList<ParaNoteInfo>();
            addParaNotes(findParaNotes(chapterId, realParaEndPosition));
            
            if (paraNoteDialog != null && paraNoteDialog.isShowing())
            {
                paraNoteDialog.dismiss();
            }
            
            if (paraNoteControl == null)
            {
                
                paraNoteControl = ParaNoteListControl.getInstance(activity);
            }
            
            if (currentChapter != null && currentChapter.isLocked())
            {
                if (currentChapter.getChapterInfo() != null)
                {
                    realParaEndPosition = currentChapter.getChapterInfo().getMebOffsetInWholeChapter(realParaEndPosition,
                            true);
                }
            }
            
            try
            {
                PositionInfo selection = layoutView.getParaContent(realParaEndPosition - 1);
                paraNoteDialog = new ParaNoteListDialog(activity, themeIndex,
                        1);
                paraNoteDialog.setData(bookId,
                        chapterId,
                        paraEndPosition,
                        "10",
                        selection,
                        noteActionListener);
            }
            
            catch (Exception e)
            {
                // On failure, a diagnostic event is sent with the ids, both positions, at most the
                // first 32 characters of the page text, some element fields and the chapter name.
                // The call then ends before any callback or request.
                Map<String, String> map = new HashMap<String, String>();
                map.put("exceptionMsg", e.toString());
                map.put("contentId", bookId);
                map.put("chapterId", chapterId);
                map.put("paraEndPosition", String.valueOf(paraEndPosition));
                map.put("tempParaEndPosition",
                        String.valueOf(realParaEndPosition));
                if (currentChapter != null)
                {
                    if (currentChapter.getContentText() != null)
                    {
                        if (currentChapter.getContentText().length() > 32)
                        {
                            map.put("pageContent",
                                    currentChapter.getContentText()
                                            .substring(0, 32));
                        }
                        else
                        {
                            map.put("pageContent",
                                    currentChapter.getContentText());
                        }
                    }
                    map.put("startInData", "" + currentChapter.kind);
                    map.put("endInData", "" + currentChapter.flag);
                    map.put("mebStartInChapter",
                            "" + currentChapter.wordCount);
                    map.put("mebEndInChapter", "" + currentChapter.lineCount);
                    if (currentChapter.getChapterInfo() != null)
                    {
                        map.put("chapterName",
                                currentChapter.getChapterInfo()
                                        .getChapterName());
                    }
                }
                
                PerformanceTracker.trackEventWithParamsAndValue(activity,
                        "reader_note_get_para_content_exception",
                        map,
                        0);
                return;
            }
            paraNoteControl.registorGetDataCallback(new ParaNoteDataCallback(
                    this, r));
            if (!paraNotesRequested)
            {
                paraNoteControl.getParaNoteRequst(bookId,
                        chapterId,
                        paraEndPosition,
                        "10",
                        "0");
                paraNotesRequested = true;
            }
            
            PerformanceTracker.trackEvent(activity, "para_note_dialog_click");
        }
    }
    
    /**
     * Places the note thumbnail at the end of a range. ranges is changed in place to a 30 px band
     * around its bottom edge, 15 px on either side. The image sits below the band when it fits on
     * screen and above it otherwise, centred on the range's right edge and clamped between 2% and
     * 98% of the screen width. Example: width 1080 and a 60 px image give limits 21 and 998, so a
     * right edge of 1050 gives 1020, which is clamped to 998.
     */
    public void showThumbnail(RectF ranges)
    {
        if (ranges == null)
        {
            return;
        }
        
        ranges.top = ranges.bottom - 15f;
        ranges.bottom = ranges.bottom + 15f;
        
        if (thumbnailView == null)
        {
            thumbnailView = new ImageView(activity);
            thumbnailView.setImageDrawable(getResources().getDrawable(
                    R.drawable.book_reader_share_thumbnail));
            thumbnailView.setOnClickListener(new NoteThumbnailClickListener(
                    this));
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        thumbnailView.measure(widthSpec, heightSpec);
        int width = thumbnailView.getMeasuredWidth();
        int height = thumbnailView.getMeasuredHeight();
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int minX = (int)(0.02 * dm.widthPixels);
        int maxX = (int)(0.98 * dm.widthPixels) - width;
        int y = 0;
        if ((ranges.bottom + height) <= dm.heightPixels)
        {
            y = (int)ranges.bottom;
        }
        else
        {
            y = (int)ranges.top - height;
        }
        int middleX = (int)(ranges.right - width / 2);
        int x = Math.min(Math.max(minX, middleX), maxX);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(x, y, 0, 0);
        thumbnailView.setLayoutParams(layoutParams);
        
        // Added only once; later calls just move it.
        if (indexOfChild(thumbnailView) == -1)
        {
            addView(thumbnailView);
        }
    }
    
    public void hideThumbnail()
    {
        if (thumbnailView != null
                && indexOfChild(thumbnailView) != -1)
        {
            removeView(thumbnailView);
        }
    }
    
    /**
     * False until showThumbnail has created the image.
     */
    public boolean isTouchOnThumbnail(MotionEvent e)
    {
        boolean isTouchOnThumbnail = false;
        
        if (thumbnailView != null)
        {
            Rect r = new Rect();
            thumbnailView.getHitRect(r);
            
            if (r.contains((int)e.getX(), (int)e.getY()))
            {
                isTouchOnThumbnail = true;
            }
        }
        
        return isTouchOnThumbnail;
    }
    
    /**
     * Collects the user's own local notes for one paragraph: the chapter id is compared ignoring
     * case, the paragraph end must match exactly, and the note type must be 0 or 1. Returns an
     * empty list when there is no notes processor or no notes. chapterId must not be null.
     */
    private static List<BookNote> findParaNotes(String chapterId, int paragraphIndex)
    {
        
        List<BookNote> dataList = new ArrayList<BookNote>();
        BookNotesProcessor notesProcessor = UserBookNotesManager.getInstance()
                .getCurrentBookNotesProcessor();
        if (null != notesProcessor)
        {
            List<BookNote> allBookNotes = notesProcessor.getBookNotes();
            if (allBookNotes != null)
            {
                for (BookNote bookNote : allBookNotes)
                {
                    
                    if (chapterId.equalsIgnoreCase(bookNote.getChapterId())
                            && bookNote.getParaEndPosition() == paragraphIndex)
                    {
                        if (bookNote.getNoteType() == 1
                                || bookNote.getNoteType() == 0)
                        {
                            dataList.add(bookNote);
                        }
                        
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * isPageInfo chooses between the two values getSelection stores: false gives the line index,
     * true gives the page number.
     */
    public int getParaEnd(int offset, boolean isPageInfo)
    {
        return layoutView.getParaEndPosition(offset, isPageInfo);
    }
    
    /**
     * Turns local notes into list entries. Because they are the user's own notes, the identity,
     * nickname and head image come from the logged-in user's preferences. paraNoteInfos must
     * already exist.
     */
    private void addParaNotes(List<BookNote> dataList)
    {
        if (dataList == null || dataList.size() == 0)
        {
            return;
        }
        
        for (int j = 0; j < dataList.size(); j++)
        {
            ParaNoteInfo info = new ParaNoteInfo();
            info.setMsisdn(LoginPreferences.getIdentityId());
            info.setNickname(LoginPreferences.getNickNameForOther());
            info.setUserHead(AppPreferences.getUserHeadUrlForOther());
            info.setNoteContent(dataList.get(j).getContent());
            info.setNoteId(dataList.get(j).getNoteId());
            info.setAbetNum(dataList.get(j).abetNum);
            info.setIsAbeted(dataList.get(j).isAbeted);
            info.setIsAuthorNote(dataList.get(j).isAuthorNote);
            info.setIsAuthorReply(dataList.get(j).isAuthorReply);
            info.noteType = dataList.get(j).noteType;
            paraNoteInfos.add(info);
        }
    }
    
    /**
     * Uses the same filter as findParaNotes without the paragraph check. Returns null for a null
     * id, which addChapterNotes treats as nothing to add.
     */
    private static List<BookNote> findChapterNotes(String chapterId)
    {
        if (chapterId == null)
        {
            return null;
        }
        List<BookNote> dataList = new ArrayList<BookNote>();
        BookNotesProcessor notesProcessor = UserBookNotesManager.getInstance()
                .getCurrentBookNotesProcessor();
        if (null != notesProcessor)
        {
            List<BookNote> allBookNotes = notesProcessor.getBookNotes();
            if (allBookNotes != null)
            {
                for (BookNote bookNote : allBookNotes)
                {
                    
                    if (chapterId.equalsIgnoreCase(bookNote.getChapterId()))
                    {
                        
                        if (bookNote.getNoteType() == 1
                                || bookNote.getNoteType() == 0)
                        {
                            dataList.add(bookNote);
                        }
                        
                    }
                }
            }
        }
        return dataList;
    }
    
    /**
     * Does the same conversion as addParaNotes, adding to chapterNotes, which must already exist.
     */
    private void addChapterNotes(List<BookNote> dataList)
    {
        if (dataList == null || dataList.size() == 0)
        {
            return;
        }
        
        for (int j = 0; j < dataList.size(); j++)
        {
            BookNote note = dataList.get(j);
            ChapterNote info = new ChapterNote();
            info.setIdentityId(LoginPreferences.getIdentityId());
            info.setNickName(LoginPreferences.getNickNameForOther());
            info.setUserHead(AppPreferences.getUserHeadUrlForOther());
            info.setContent(note.getContent());
            info.setNoteId(note.getNoteId());
            info.setAbetNum(note.abetNum);
            info.setIsAbet(note.isAbeted);
            info.setAuthorNote(note.isAuthorNote);
            info.setAuthorReply(note.isAuthorReply);
            info.setNoteType(note.noteType);
            
            chapterNotes.add(info);
        }
    }
    
    // 合并服务端返回的章评，相同笔记替换本地数据
    void mergeChapterNotes(ArrayList<ChapterNote> list)
    {
        if (list != null && list.size() != 0)
        {
            // Server notes replace local notes that have the same non-null id, and the rest are
            // appended. size is read first, so only the local entries are searched. A matched
            // entry is removed from list and i is stepped back so the element that moved into its
            // place is checked. Every incoming note gets noteType 0. Example: local A, B and
            // server B2, C, where B2 has B's id, give A, B2, C. The caller's list ends up holding
            // only the appended notes.
            int size = chapterNotes.size();
            for (int i = 0; i < list.size(); i++)
            {
                list.get(i).noteType = 0;
                for (int j = 0; j < size; j++)
                {
                    if (list.get(i).getNoteId() != null
                            && chapterNotes.get(j).getNoteId() != null
                            && list.get(i).getNoteId().equals(chapterNotes.get(j).getNoteId()))
                    {
                        chapterNotes.set(j, list.get(i));
                        list.remove(i);
                        i--;
                        break;
                    }
                }
            }
            chapterNotes.addAll(list);
        }
    }
    
    // 合并服务端返回的段评，相同笔记替换本地数据
    void mergeParaNotes(ArrayList<ParaNoteInfo> list)
    {
        if (list != null && list.size() != 0)
        {
            // The same merge as mergeChapterNotes, for paragraph notes.
            int size = paraNoteInfos.size();
            for (int i = 0; i < list.size(); i++)
            {
                list.get(i).noteType = 0;
                for (int j = 0; j < size; j++)
                {
                    if (list.get(i).getNoteId() != null
                            && paraNoteInfos.get(j).getNoteId() != null
                            && list.get(i).getNoteId().equals(paraNoteInfos.get(j).getNoteId()))
                    {
                        paraNoteInfos.set(j, list.get(i));
                        list.remove(i);
                        i--;
                        break;
                    }
                }
            }
            paraNoteInfos.addAll(list);
        }
    }
    
    /**
     * Callbacks for cross-page selection. onSelectionChanged runs from SelectionTask.run with the
     * direction. onTouchEvent asks the blocked and has-page questions before it arms the timer.
     */
    public interface SelectionListener
    {
        public void onSelectionChanged(boolean isNext);

        public boolean isNextBlocked();

        public boolean hasNextPage();

        public boolean isPrevBlocked();

        public boolean hasPrevPage();
    }
    
    /**
     * Listener handed to the note dialogs. This class itself calls only onChapterInfo, from
     * showChapterNotes when the note count was not yet requested.
     */
    public interface NoteActionListener
    {
        public void onDismiss();
        
        public void onNoteClick(BookNote bookNote, int type);
        
        public void onChapterInfo(ChapterInfo2Rsp chapterInfo2Rsp);
        
        public void onSelection(PositionInfo selection);
        
        public void onNoteRequest(String nodeId, String chapterId);
        
        public void onNoteSubmit(String paraContent, String nodeId,
                String chapterId, String comment);
        
        public void onRefresh();
        
        public boolean isReady();
    }
    
    /**
     * This class only stores it, through setCloseListener.
     */
    public interface CloseListener
    {
        public void onClose();
    }
    
    /**
     * Keeps one progress dialog at a time by dismissing an earlier one that is still showing. The
     * new dialog is cancelable and uses NoteDialogCallback as its callback.
     */
    private void showSelectionDialog()
    {
        dismissSelectionDialog();
        dialog = new TimeoutDialogManager(activity, false);
        dialog.setCallback(new NoteDialogCallback(this));
        dialog.setCancelable(true);
        
        dialog.show();
        
    }
    
    /** Hides the soft keyboard that a note field may have opened. */
    final void onHideSoftKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Called once the progress dialog is on screen: the page under it is drawn again. */
    static void notifyDialogShown(ReaderContentView view)
    {
        view.invalidate();
    }

    /**
     * The reference is set to null only after a dismiss, so it is kept when the dialog is not
     * showing.
     */
    final void dismissSelectionDialog()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    /**
     * The dialog reference stays after dismissal; showParaNotes and showNoteMark replace it the
     * next time they run.
     */
    public void dismissParaNotes()
    {
        
        if (paraNoteDialog != null && paraNoteDialog.isShowing())
        {
            paraNoteDialog.dismiss();
        }
    }
    
    /**
     * Each of the four scroll toggles changes visibility only when the page view reports the
     * matching state. Otherwise the scroll view stays as it is.
     */
    public void showScroll()
    {
        if(pageView.isPageShown()) {
            scrollView.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideScrollIfIdle() {
        if(pageView.isPageBusy() && pageView.hasSelectionPending()) {
            scrollView.setVisibility(View.GONE);
        }
    }
    
    public void hideScrollIfBusy() {
        if(pageView.isTurning()) {
            scrollView.setVisibility(View.GONE);
        }
    }
    
    public void showScrollIfAllowed() {
        if(pageView.isIdle()) {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /** Marks the spoken range on the page: start and end within it, in the given paragraph. */
    public void highlight(int paragraph, int start, int end)
    {
        highlighting = true;
        // start and end go in as the first two arguments of findPageIndex and the paragraph as the
        // third. The returned page index is not used.
        findPageIndex(start, end, paragraph);
    }

    public void clearHighlight()
    {
        // Clears the flag first, then clears the page's voice area through refreshPage.
        highlighting = false;
        refreshPage();
    }

    public boolean isHighlighting()
    {
        return highlighting;
    }
}
