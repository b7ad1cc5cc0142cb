/*
 * Hosts one reader page: a PageContentView draws it, a LayoutView lays out its text, and this view
 * overlays selection pickers, a share toolbar, a chapter-end bottom menu and a multi-page
 * selection indicator. applyLayout configures layoutView from ReaderSettings and initViews
 * inflates the overlay widgets, and most other methods dereference what those two set up. During
 * selection, onTouchEvent watches for drags into the top-left or bottom-right margin corner and
 * starts selectTimer with SelectState, whose run stores the current page's selection and notifies
 * SelectCallback.onSelectChanged. The next setCurrentPage(page, ...) call consumes that pending
 * step, reselects text on the new page and updates the n/4 indicator, and getMergedSelection joins
 * the stored pages with the current selection. release drops the views and references, after which
 * only null-guarded methods remain usable.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.note.BookNote;
import com.obletec.bplusc.reader.page.ReaderPage;
import com.obletec.bplusc.reader.widget.PageSelectTimer;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.bitmap.BitmapUtil;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.web.R;
import com.neusoft.html.LayoutView;
import com.neusoft.html.SelectStatusNotify;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.reader.content.SelectedContent;
import com.neusoft.reader.ui.pageflip.page.PageBitmap;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 内容显示窗口
 * 负责显示一页内容（文字和图片），并且处理文字的选择
 */
public class ContentDisplayView extends RelativeLayout {
    /**
     * Index into the ChapterColors arrays, read from ReaderSettings in applyLayout and replaced by
     * applyColorScheme; initViews passes it to the bottom menu, so applyLayout should run first.
     */
    public int colorScheme;
    /**
     * Read from ReaderSettings; applyColorScheme picks customIcons when it equals 1 and
     * defaultIcons otherwise.
     */
    public int themeStyle;
    LayoutView layoutView;
    public PageContentView pageContentView;
    private DisplayMetrics displayMetrics;
    Context context;
    private int fontSize;
    private float lineSpace;
    private float paragraphSpace;
    private float verticalSpace;
    private float horizontalSpace;
    NoteListener noteListener;
    public BookBottomMrc bottomMrcView;
    private SelectCallback selectCallback;
    /**
     * Holds the pending cross-page step and the corner the finger is in, and is also the Runnable
     * handed to selectTimer.
     */
    private SelectState selectState;
    /**
     * Selections saved from other pages during a multi-page selection, kept in page order:
     * SelectState.run appends for a forward step and prepends for a backward one, and
     * setCurrentPage removes from the opposite end when a step shrinks the selection.
     */
    LinkedList<SelectedContent> selectedContents;
    ImageView pickerBeginView;
    ImageView pickerEndView;
    int pickerBeginHeight;
    int pickerEndHeight;
    int screenWidth;
    int screenHeight;
    private final String tag = "ContentDisplayView";
    boolean selectAble = false;
    /**
     * Given in dp here; applyLayout multiplies it by display density in place, so afterwards it
     * holds pixels, and hitTestPicker uses twice this value as the picker's touch width.
     */
    int pickerWidth = 11;
    /**
     * Also dp until applyLayout converts it; the gap left between a picker or selection and the
     * share toolbar.
     */
    int indicatorMargin = 23;
    private String fontName = "normal";
    /**
     * Added to the toolbar's Y in placeShareToolBar.
     */
    float scrollOffset = 0.0f;
    public ShareToolBar shareToolBar;
    /**
     * Set by setDragArea; -1 until then, which matches neither 0 nor 1, so no cross-page step can
     * start before it is set.
     */
    private int selectMode = -1;
    BookNote currentNote;
    /**
     * True only while SelectState.run is inside onSelectChanged, so touch events delivered during
     * that callback are not forwarded to layoutView and cannot start another page step.
     */
    private boolean notifying = false;
    /**
     * Last Y chosen by placeShareToolBar.
     */
    float toolBarY;
    private FrameLayout pageSelIndicatorFl;// Select Multil Page Indicator holder
    private RelativeLayout pageSelIndicatorRl;// Select Multil Page Indicator
    private TextView pageIndicatorText;// Select Multil Page Indicator Text
    private PageSelectTimer selectTimer;// Select Multil Page Indicator Timer
    /**
     * Registered with layoutView in applyLayout.
     */
    private SelectStatusNotify selectStatusObserver = new SelectStatusHandler(this);


    /**
     * Only the page content view is added here; the layout comes from applyLayout and the overlay
     * widgets from initViews, and the selection and toolbar methods need both.
     */
    public ContentDisplayView(Context context, DisplayMetrics displayMetrics) {
        super(context);
        this.context = context;
        this.displayMetrics = displayMetrics;
        pageContentView = new PageContentView(this.context, displayMetrics);
        addView(pageContentView);
        selectState = new SelectState();
        selectedContents = new LinkedList<SelectedContent>();
    }

    /**
     * Applies saved reading settings to the layout engine; a saved spacing value of -1 means unset
     * and is replaced by defaults below.
     */
    public final void applyLayout(LayoutView layoutView, int width, int height) {
        this.layoutView = layoutView;

        // These defaults are set before attachLayout; the saved font size and spacings then
        // override them.
        this.layoutView.setDefaultTextSize(19.0f);
        this.layoutView.setDefaultLineHeight(1.25f);
        this.layoutView.setDefaultParagraphMargin(0.25f);

        this.pageContentView.attachLayout(this.layoutView, width, height);
        fontSize = ReaderSettings.getFontSize();
        lineSpace = ReaderSettings.getLineSpace();
        paragraphSpace = ReaderSettings.getParagraphSpace();
        verticalSpace = ReaderSettings.getVerticalSpace();
        horizontalSpace = ReaderSettings.getHorizontalSpace();
        
        //行间距或段间距为-1时需要进行转换
        if(lineSpace != -1){
        	if(paragraphSpace == -1){
        		if(lineSpace == 1.0f){
        			lineSpace = 1.14f;
        		}else if(lineSpace == 1.5f){
        			lineSpace = 1.54f;
        		}else{
        			lineSpace = 1.34f;
        		}
        	}
        }else{
        	lineSpace = 1.34f;
        }
        
        // Derives paragraph spacing from the already converted line spacing: 1.14 gives 0.2, 1.54
        // gives 0.6, anything else 0.4. The exact float comparisons work because those values were
        // assigned from the same literals above.
        if(paragraphSpace == -1){
        	// 行间距此时已转换
        	if(lineSpace == 1.14f){
        		paragraphSpace = 0.2f;
        	}else if(lineSpace == 1.54f){
        		paragraphSpace = 0.6f;
        	}else{
        		paragraphSpace = 0.4f;
        	}
    	}
        
        // Unset margins fall back to the common dimension resources, in the pixel units
        // getDimension returns.
        if (verticalSpace == -1) {
            verticalSpace = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
        }
        if (horizontalSpace == -1) {
            horizontalSpace = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
        }

        colorScheme = ReaderSettings.getColorScheme();
        themeStyle = ReaderSettings.getThemeStyle();
        fontName = ReaderSettings.getFontName();
        // Falls back to the normal font when FontManager lacks the saved one; setFontName then
        // writes the chosen name back to ReaderSettings.
        if (!FontManager.getInstance().hasFont(fontName)) {
            fontName = "normal";
        }
        setFontName(fontName);
        this.layoutView.setFontSize(fontSize);
        this.setLineSpace(lineSpace);
        this.layoutView.setParagraphSpace(paragraphSpace);
        // Horizontal space is passed for both sides; the last argument is the vertical space run
        // through clampSpace.
        this.layoutView.setLayoutScale(width, height, horizontalSpace, verticalSpace, horizontalSpace, clampSpace(verticalSpace));
        this.layoutView.registSelectObserver(selectStatusObserver);
        // Screen size from the display metrics, used for toolbar placement and for the corner
        // areas in onTouchEvent.
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        // Converts the dp constants to pixels in place.
        pickerWidth = (int) (pickerWidth * displayMetrics.density);
        indicatorMargin = (int) (indicatorMargin * displayMetrics.density);
    }

    /**
     * 根据起止选择点的位置摆放分享工具条
     */
    final void placeShareToolBar() {
        // Centres the toolbar horizontally and first tries below the end picker. With screenHeight
        // 800, toolHeight 100, indicatorMargin 46 and scrollOffset 0, endTop 720 gives 766, and
        // 866 exceeds 800, so it moves above the begin picker with triangle 1; if beginTop were 60
        // that gives -40, so it falls back to pickerBeginHeight + 60 with triangle 0.
        int beginTop = ((RelativeLayout.LayoutParams) pickerBeginView.getLayoutParams()).topMargin;
        int endTop = ((RelativeLayout.LayoutParams) pickerEndView.getLayoutParams()).topMargin;
        int toolWidth = shareToolBar.getLayoutParams().width;
        int toolHeight = shareToolBar.getLayoutParams().height;
        float positionX = (screenWidth - toolWidth) / 2.0f;
        float positionY = endTop + indicatorMargin + scrollOffset;
        if (toolHeight + positionY > screenHeight) {
            positionY = beginTop - toolHeight;
            shareToolBar.showTriangle(1);
        } else {
            shareToolBar.showTriangle(0);
        }
        if (positionY < 0) {
            positionY = pickerBeginHeight + beginTop;
            shareToolBar.showTriangle(0);
        }
        toolBarY = positionY;
        shareToolBar.setPosition(positionX, positionY);
    }

    /**
     * Inflates the overlay layout and keeps references to its pickers, toolbar, bottom menu and
     * page indicator; call it once after applyLayout, since each call inflates and adds a new
     * layout.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(com.renvilia.reader.ui.R.layout.content_display_view, null);
        pickerBeginView = (ImageView) mainView.findViewById(com.renvilia.reader.ui.R.id.reader_picker_begin);
        pickerEndView = (ImageView) mainView.findViewById(com.renvilia.reader.ui.R.id.reader_picker_end);
        shareToolBar = (ShareToolBar) mainView.findViewById(com.renvilia.reader.ui.R.id.reader_sharetoolbar);
        // Toolbar actions are handled by ShareToolBarHandler, which receives this view.
        shareToolBar.setListener(new ShareToolBarHandler(this));
        bottomMrcView = (BookBottomMrc) mainView.findViewById(com.renvilia.reader.ui.R.id.reader_bottom_mrc);
        if (bottomMrcView != null) {
            bottomMrcView.applyTheme(colorScheme);
        }
        // Multi page select indicator
        pageSelIndicatorFl = (FrameLayout) mainView.findViewById(com.renvilia.reader.ui.R.id.page_sel_ind_fl);
        pageSelIndicatorRl = (RelativeLayout) mainView.findViewById(com.renvilia.reader.ui.R.id.page_sel_ind_rl);
        pageIndicatorText = (TextView) mainView.findViewById(com.renvilia.reader.ui.R.id.indicator_tv);
        selectTimer = (PageSelectTimer) mainView.findViewById(com.renvilia.reader.ui.R.id.indicator_iv);

        addView(mainView);
    }

    /**
     * Tears down the layout, content view, overlays, the FontManager singleton and the indicator
     * timer, and nulls the fields. Most methods dereference these fields without null checks, so
     * only the null-guarded ones may be called afterwards.
     */
    public final void release() {
        if (layoutView != null) {
            layoutView.clear();
            layoutView = null;
        }
        if (pageContentView != null) {
            pageContentView.release();
            pageContentView = null;
        }
        displayMetrics = null;
        noteListener = null;

        if (shareToolBar != null) {
            shareToolBar.release();
            shareToolBar = null;
        }
        if (pickerBeginView != null) {
            pickerBeginView.setBackgroundDrawable(null);
            pickerBeginView.setImageDrawable(null);
            pickerBeginView = null;
        }
        if (pickerEndView != null) {
            pickerEndView.setBackgroundDrawable(null);
            pickerEndView.setImageDrawable(null);
            pickerEndView = null;
        }
        // FontManager is a shared singleton, so releasing it here affects any other holder of that
        // instance.
        if (FontManager.hasInstance()) {
            FontManager.getInstance().release();
        }
        fontName = null;

        context = null;
        this.removeAllViews();
        this.setBackgroundDrawable(null);
        bottomMrcView = null;
        if (selectedContents != null) {
            selectedContents.clear();
            selectedContents = null;
        }
        selectState = null;

        pageSelIndicatorFl = null;
        pageSelIndicatorRl = null;
        pageIndicatorText = null;
        if (selectTimer != null) {
            selectTimer.cancel();
            selectTimer = null;
        }
    }

    /**
     * Shows a page and, if a cross-page selection step is pending, finishes it on the new page,
     * then decides the chapter-end bottom menu and whether flipping is enabled.
     */
    public final void setCurrentPage(ReaderPage page, boolean flag, boolean msg, String msg_txt) {
        if ((page != null) && (pageContentView != null)) {
            pageContentView.setCurrentPage(page);
            // selectResult true means the step went forward, false backward. Growing steps select
            // the new page with bounds -1 and Integer.MAX_VALUE; shrinking steps remove the
            // nearest stored page and collapse to its boundary only when it was the last one
            // stored. removeFirst and removeLast rely on onTouchEvent starting a shrinking step
            // only when the list is non-empty.
            if (selectState.getSelectResult() != null) {
                if (selectState.getSelectResult()) {
                    if (selectMode == 1) {
                        layoutView.selectTextBetween(-1, Integer.MAX_VALUE);
                    } else {
                        SelectedContent content = selectedContents.removeFirst();
                        if (selectedContents.size() > 0) {
                            layoutView.selectTextBetween(Integer.MAX_VALUE, Integer.MAX_VALUE);
                        } else {
                            layoutView.selectTextBetween(content.getEnd() - 1, content.getEnd() - 1);
                        }
                    }
                } else {
                    if (selectMode == 0) {
                        layoutView.selectTextBetween(-1, Integer.MAX_VALUE);
                    } else {
                        SelectedContent content = selectedContents.removeLast();
                        if (selectedContents.size() > 0) {
                            layoutView.selectTextBetween(-1,-1);
                        } else {
                            layoutView.selectTextBetween(content.getStart(), content.getStart());
                        }
                    }
                }
                // Show Multil Page Indicator
                updateIndicatorText();
                // Clearing the result after use keeps later page changes from repeating the step.
                selectState.setSelectResult(null);
            }
            // Special or non-text pages only hide the bottom menu and return early, leaving the
            // flip-enabled state as it was.
            if (page.isSpecialPage() || !page.isNormalContent()) {
                if (bottomMrcView != null && bottomMrcView.getVisibility() == View.VISIBLE) {
                    bottomMrcView.hide();
                }
                return;
            }
            // Only a chapter's last page with an end menu can block flipping: flag with msg shows
            // the menu message, which also disables flipping; flag without msg disables flipping
            // silently; no flag re-enables it through hideMessage.
            if (page.isLastPageOfChapter()) {
                if (page.hasChapterEndMenu()) {
                    if (flag) {
                        if (msg) {
                            showBottomMrcMessage(msg_txt);
                        } else {
                            PageRenderer.getInstance().getFlipView().setFlipEnabled(false);
                        }
                    } else {
                        hideMessage();
                    }
                }else{
                    hideMessage();
                }
            } else {
                hideMessage();
            }
        }
    }

    /**
     * Plain page switch: no selection step is consumed, and the bottom menu and flip state are
     * left untouched.
     */
    public final void setCurrentPage(ReaderPage page) {
        if ((page != null) && (pageContentView != null)) {
            pageContentView.setCurrentPage(page);
        }
    }

    /**
     * Persists and commits the size; layoutView must already be set.
     */
    public final void setFontSize(int size) {
        fontSize = size;
        layoutView.setFontSize(size);
        ReaderSettings.setFontSize(size);
        ReaderSettings.commit();
    }

    /**
     * Applies to the layout only; unlike setFontSize it does not persist the value.
     */
    public final void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
        this.layoutView.setLineSpace(lineSpace);
    }

    /**
     * Returns false with no effect when the value equals the current one (exact float comparison);
     * otherwise applies it to the layout if present and returns true. Nothing is persisted.
     */
    public final boolean setParagraphSpace(float paragraphSpace) {
        if (this.paragraphSpace == paragraphSpace) {
            return false;
        }
        this.paragraphSpace = paragraphSpace;
        if (layoutView != null) {
            this.layoutView.setParagraphSpace(paragraphSpace);
        }
        return true;
    }

    /**
     * Same change test as setParagraphSpace. Re-scales the layout with the full display size
     * rather than the size given to applyLayout or resizeLayout, passing the new value through
     * clampSpace as the last argument.
     */
    public final boolean setVerticalSpace(float verticalSpace) {
        if (this.verticalSpace == verticalSpace) {
            return false;
        }
        this.verticalSpace = verticalSpace;
        layoutView.setLayoutScale(displayMetrics.widthPixels, displayMetrics.heightPixels, horizontalSpace, this.verticalSpace, horizontalSpace, clampSpace(this.verticalSpace));
        return true;
    }

    /**
     * Works as setVerticalSpace does, with the new horizontal value used for both sides.
     */
    public final boolean setHorizontalSpace(float horizontalSpace) {
        if (this.horizontalSpace == horizontalSpace) {
            return false;
        }
        this.horizontalSpace = horizontalSpace;
        this.layoutView.setLayoutScale(displayMetrics.widthPixels, displayMetrics.heightPixels, this.horizontalSpace, verticalSpace, this.horizontalSpace, clampSpace(this.verticalSpace));
        return true;
    }

    public final void setNoteListener(NoteListener listener) {
        noteListener = listener;
    }

    PositionListener positionListener;

    public final void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    public final void pauseContent() {
        if (pageContentView != null) {
            pageContentView.resumeReceivers();
        }
    }

    public final void resumeContent() {
        if (pageContentView != null) {
            pageContentView.pauseReceivers();
        }
    }

    /**
     * Looks up text, title, background and border colours for the scheme index and pushes them
     * into the layout, content view and bottom menu. Any exception, such as an index beyond one of
     * the colour arrays, is printed and swallowed, so the update can stop part way.
     */
    public final void applyColorScheme(int schemeIndex) {
        Integer[] top_icons;
        boolean customize;
        if (themeStyle == 1) {
            top_icons = ChapterColors.customIcons;
            customize = false;
        } else {
            top_icons = ChapterColors.defaultIcons;
            customize = true;
        }

        // Stored before the range check, so an out-of-range index is kept even though nothing is
        // applied.
        colorScheme = schemeIndex;
        try {
            if (colorScheme < ChapterColors.textColors.length) {
                int bgColor = ChapterColors.backgroundColors[colorScheme];
                int textColor = ChapterColors.textColors[colorScheme];
                if (colorScheme < ChapterColors.textColors.length) {
                    int contentShadowColor = ChapterColors.borderColors[colorScheme];
                    layoutView.setTextColor(textColor);
                    layoutView.setExtralTitleColor(ChapterColors.titleColors[colorScheme]);
                    pageContentView.setPageBackgroundColor(bgColor);
                    pageContentView.refreshBackground();
                    int topIcon = 0;
                    // A top icon is chosen only for schemes 0, 1 and 4 (a fixed drawable, when
                    // customize is false) and 2 and 3 (from top_icons, if that array is long
                    // enough); other schemes get none.
                    switch (schemeIndex) {
                    	case 0:
                    	case 1:
                        case 4:
                            if (!customize) {
                                topIcon = com.renvilia.reader.ui.R.drawable.cmcc_reader_customize;
                            }
                            break;
                        case 2:
                        case 3:
                            if (colorScheme > 0 && colorScheme < top_icons.length) {
                                topIcon = top_icons[colorScheme];
                            }
                            break;
                        default:
                            break;
                    }
                    // Screens narrower than 480 pixels decode the icon with argument 2 instead of
                    // 1; an icon id of 0 gives a null bitmap.
                    Bitmap topIconBitmap = (topIcon != 0) ? ((AppConfig.getScreenWidth() < 480) ? BitmapUtil.decodeResource(this.getContext(), topIcon, 2) : BitmapUtil.decodeResource(this.getContext(), topIcon, 1))
                            : null;
                    // The theme is applied only when a padding exists for this scheme.
                    if (colorScheme < ChapterColors.paddings.length) {
                        int topMarginPadding = ChapterColors.paddings[colorScheme];
                        pageContentView.applyTheme(schemeIndex, topIconBitmap, bgColor, contentShadowColor, topMarginPadding);
                        if (bottomMrcView != null) {
                            bottomMrcView.applyTheme(schemeIndex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final LayoutView getLayoutView() {
        return layoutView;
    }

    /**
     * Remembers the note and places the toolbar as placeShareToolBar does, but from selectCenter
     * and height: below selectCenter by indicatorMargin, else at height minus toolbar height minus
     * indicatorMargin, else below height if that is negative. toolBarPosition records which side
     * was used.
     */
    public final void showToolBar(BookNote currentNote, int height, int selectCenter) {
        this.currentNote = currentNote;
        // Only a newly shown toolbar gets its buttons reset, with delete visible and underline
        // gone.
        if (shareToolBar.getVisibility() != View.VISIBLE) {
            shareToolBar.setDeleteVisibility(View.VISIBLE);
            shareToolBar.setUnderlineVisibility(View.GONE);
            shareToolBar.setVisibility(View.VISIBLE);
        }
        int toolWidth = shareToolBar.getLayoutParams().width;
        int height2 = shareToolBar.getLayoutParams().height;
        float positionX = (screenWidth - toolWidth) / 2.0f;
        float positionY = indicatorMargin + selectCenter;
        if (height2 + positionY > screenHeight) {
            positionY = height - height2 - indicatorMargin;
            toolBarPosition = 1;//面板在上方
            shareToolBar.showTriangle(1);
        } else {
            toolBarPosition = 0;
            shareToolBar.showTriangle(0);
        }
        if (positionY < 0) {
            positionY = indicatorMargin + height;
            toolBarPosition = 0;
            shareToolBar.showTriangle(0);
        }
        shareToolBar.setPosition(positionX, positionY);
    }

    /**
     * Switches selection mode on or off for the content view, overlays and layout. Disabling also
     * discards stored pages and any pending page step; enabling hides the page indicator without
     * cancelling the timer.
     */
    public final void setSelectEnabled(boolean enable) {
        pageContentView.setSelecting(enable);
        if (!enable) {
            if (shareToolBar.getVisibility() == View.VISIBLE) {
                shareToolBar.setVisibility(View.GONE);
            }
            pickerBeginView.setVisibility(View.INVISIBLE);
            pickerEndView.setVisibility(View.INVISIBLE);
            pageContentView.setFooterText((String) null);
            selectedContents.clear();
            // Show Multil Page Indicator
            clearSelectState();
        } else {
            shareToolBar.setVisibility(View.VISIBLE);
            pickerBeginView.setVisibility(View.VISIBLE);
            pickerEndView.setVisibility(View.VISIBLE);
            pageContentView.setFooterText(context.getString(R.string.share_hint_text));
            // Show Multil Page Indicator
            hidePageIndicator();
        }
        selectAble = enable;
        layoutView.setSelectAble(enable);
    }

    /**
     * A pending page step forces selection mode on and its absence forces it off; returns whether
     * a step is pending.
     */
    public final boolean syncSelectState() {
        boolean newState = selectState.getSelectResult() != null;
        if (newState != selectAble) {
            setSelectEnabled(newState);
        }
        return newState;
    }

    /**
     * 判断是否点中了选择起点或者终点
     */
    public final int hitTestPicker(int x, int y) {
        // Hit boxes use on-screen coordinates, twice pickerWidth wide and the picker's height
        // tall, grown by 10 pixels on each side. The begin picker is tested first, so it wins
        // where the two overlap; -1 means neither was hit.
        if (pickerBeginView.getVisibility() == View.VISIBLE) {
            int[] beginPoint = new int[2];
            pickerBeginView.getLocationOnScreen(beginPoint);
            Rect boundPicker = new Rect(beginPoint[0] - 10, beginPoint[1] - 10, beginPoint[0] + (pickerWidth * 2) + 10, beginPoint[1] + pickerBeginHeight + 10);
            if (boundPicker.contains(x, y)) {
                return BEGIN_POINT;
            }
        }
        if (pickerEndView.getVisibility() == View.VISIBLE) {
            int[] endPoint = new int[2];
            pickerEndView.getLocationOnScreen(endPoint);
            Rect boundPicker = new Rect(endPoint[0] - 10, endPoint[1] - 10, endPoint[0] + (pickerWidth * 2) + 10, endPoint[1] + pickerEndHeight + 10);
            if (boundPicker.contains(x, y)) {
                return END_POINT;
            }
        }
        return -1;
    }

    /**
     * 判断工具条是否被点击（击中）
     */
    public final boolean isToolBarHit(MotionEvent event) {
        // getHitRect gives the toolbar's rectangle in its parent's coordinates, which is compared
        // with the event's position.
        Rect boundShareToolbar = new Rect();
        shareToolBar.getHitRect(boundShareToolbar);
        return boundShareToolbar.contains((int) event.getX(), (int) event.getY());

    }

    public final boolean touchSelect(MotionEvent event) {
        // Returns whatever layoutView reports for the touch.
        return layoutView.setTouchSelect(event);
    }

    public final String getSelectText() {
        return layoutView.getSelectText();
    }

    public final void setDragArea(int selectMode) {
        // Also kept locally because onTouchEvent, SelectState.run and setCurrentPage branch on it.
        this.selectMode = selectMode;
        layoutView.setDragArea(selectMode);
    }

    public static void noOp() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While selecting, every event is consumed (returns true); otherwise returns false so the
        // event passes on.
        if (selectAble) {// long touch to select text
            // Check if there is pending page selecting.
            if (!notifying) {
                // Touches are not forwarded to the layout while a page step is pending, so the
                // selection cannot change under it.
                if (selectState.getSelectResult() == null) {
                    layoutView.touchEvent(event);
                }
            }
            if ((selectCallback != null) && !notifying) {// check we have a call back handler
                // Only moves can start a page step; DOWN and UP reach the else branch, which
                // cancels any pending step.
                if ((event.getAction() != MotionEvent.ACTION_DOWN) && (event.getAction() != MotionEvent.ACTION_UP)) {
                    // Continue drag for cross page selection.
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // Forward area is the bottom-right corner, horizontalSpace wide and
                    // verticalSpace tall, in raw screen coordinates: at 720x1280 with spaces 40
                    // and 60 it spans x 680 to 720 and y 1220 to 1280.
                    RectF nextArea = new RectF(screenWidth - horizontalSpace, screenHeight - verticalSpace, screenWidth, screenHeight);
                    if (nextArea.contains(x, y)) {

                        // pendingDirection is set before the checks, so a refused attempt and its
                        // toast are not repeated while the finger stays in the corner; leaving
                        // both corners resets it.
                        if (!selectState.isNextPending()) {
                            selectState.setPending(Boolean.valueOf(true));
                            if (selectState.getSelectResult() == null) {// no pending job
                                // In mode 1 a forward step adds a page and is refused once three
                                // are stored, when the callback blocks the next page, or when
                                // canSelectNextPage is false; in mode 0 it removes a page and
                                // needs one stored.
                                if (selectMode == 1) {
                                    if (selectedContents.size() >= 3) {
                                        ToastUtils.show(context, getResources().getString(com.renvilia.reader.ui.R.string.select_too_much));
                                    } else {
                                        if (selectCallback.isNextPageBlocked()) {
                                            ToastUtils.show(context, getResources().getString(com.renvilia.reader.ui.R.string.can_not_select_next_page));
                                        }
                                        else {
                                            if(selectCallback.canSelectNextPage()){
                                                showSelectIndicator(true);
                                            }
                                        }
                                    }
                                } else if (selectMode == 0) {
                                    if (selectedContents.size() != 0) {
                                        showSelectIndicator(true);
                                    }
                                }

                            } else {
                                // A pending backward step is cancelled and replaced by a forward
                                // one; a pending forward step is left running.
                                if (!selectState.getSelectResult()) {// pending job contradict with now
                                    clearSelectState();
                                    if (selectMode == 1) {
                                        if (selectedContents.size() >= 3) {
                                            ToastUtils.show(context, getResources().getString(com.renvilia.reader.ui.R.string.select_too_much));
                                        } else {
                                            if (selectCallback.isNextPageBlocked()) {
                                                ToastUtils.show(context, getResources().getString(com.renvilia.reader.ui.R.string.can_not_select_next_page));
                                            }
                                            else {
                                                if(selectCallback.canSelectNextPage()){
                                                    showSelectIndicator(true);
                                                }
                                            }
                                        }
                                    } else if (selectMode == 0) {
                                        if (selectedContents.size() != 0) {
                                            showSelectIndicator(true);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        x = event.getRawX();
                        y = event.getRawY();
                        // Backward area is the top-left corner, of the same size.
                        RectF preArea = new RectF(0, 0, horizontalSpace, verticalSpace);
                        if (preArea.contains(x, y)) {
                            // Mirrors the forward branch with the modes swapped: mode 0 adds pages
                            // backwards and mode 1 removes them.
                            if (!selectState.isPrevPending()) {
                                selectState.setPending(Boolean.valueOf(false));
                                if (selectState.getSelectResult() == null) {// no pending job
                                    if (selectMode == 0) {
                                        if (selectedContents.size() >= 3) {
                                            ToastUtils.show(context, getResources().getString(com.renvilia.reader.ui.R.string.select_too_much));
                                        } else {
                                            if (selectCallback.isPrevPageBlocked()) {
                                                ToastUtils.show(context, getResources().getString(com.renvilia.reader.ui.R.string.can_not_select_previous_page));
                                            } else {
                                                if(selectCallback.canSelectPrevPage()){
                                                    showSelectIndicator(false);
                                                }
                                            }
                                        }
                                    } else if (selectMode == 1) {
                                        if (selectedContents.size() != 0) {
                                            showSelectIndicator(false);
                                        }
                                    }
                                } else {
                                    if (selectState.getSelectResult()) {// pending job contradict with now
                                        clearSelectState();
                                        if (selectMode == 0) {
                                            if (selectedContents.size() >= 3) {
                                                ToastUtils.show(context, getResources().getString(com.renvilia.reader.ui.R.string.select_too_much));
                                            } else {
                                                if (selectCallback.isPrevPageBlocked()) {
                                                    ToastUtils.show(context, getResources().getString(com.renvilia.reader.ui.R.string.can_not_select_previous_page));
                                                } else {
                                                    if (selectCallback.canSelectPrevPage()) {
                                                        showSelectIndicator(false);
                                                    }
                                                }
                                            }
                                        } else if (selectMode == 1) {
                                            if (selectedContents.size() != 0) {
                                                showSelectIndicator(false);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Outside both corners any pending step is cancelled.
                            selectState.setPending(null);
                            clearSelectState();
                        }
                    }

                } else {
                    clearSelectState();
                    selectState.setPending(null);
                }
            }
            return true;
        }
        return false;
    }

    public final String getContentText() {
        // Returns the page title, or an empty string after release.
        return pageContentView != null ? pageContentView.getPageTitle() : "";
    }

    /**
     * 显示一页bitmap内容
     */
    public final void drawPage(PageBitmap bitmap) {
        // Ignored after release.
        if (pageContentView != null) {
            pageContentView.drawPage(bitmap);
        }
    }

    /**
     * 显示一页书中内容
     */
    public final void drawPageTo(PageBitmap bitmap, ReaderPage page, boolean isCurrentPage) {
        // Does nothing after release or for a null page.
        if (pageContentView != null && page != null) {
            pageContentView.drawPageTo(bitmap, page, isCurrentPage);
        }
    }

    /**
     * 设置页面的字体
     */
    public final void setFontName(String s) {
        // Persists the name, and also sets the static default in FontFactory, beyond this view's
        // layout.
        fontName = s;
        ReaderSettings.setFontName(s);
        ReaderSettings.commit();
        if (layoutView != null) {
            layoutView.setDefaultFont(s);
        }
        FontFactory.setDefaultFont(s);
    }

    public final int locateText(int x, int y, int handle) {
        // Returns -1 after release.
        return pageContentView != null ? pageContentView.locateText(x, y, handle) : -1;
    }

    public final void clearPageContent() {
        if (pageContentView != null) {
            pageContentView.clearVoiceArea();
        }
    }

    /**
     * Joins stored pages with the current page's selection: stored texts are concatenated in list
     * order, the current text goes before or after them depending on where it lies, and the range
     * is widened to cover all. Stored [100,200) "B" and current [50,100) "A" give [50,200) "AB". A
     * current selection inside the stored range is returned unchanged.
     */
    public final SelectedContent getMergedSelection() {
        SelectedContent selected = layoutView.getSelectedContent();
        if ((selectedContents != null) && (selectedContents.size() != 0)) {
            SelectedContent first = selectedContents.getFirst();
            SelectedContent last = selectedContents.getLast();
            Iterator<SelectedContent> elements = selectedContents.iterator();
            String allString = "";
            while (elements.hasNext()) {
                SelectedContent content = elements.next();
                allString += content.getText();
            }
            // Current selection lies before the stored pages: append the stored text.
            if (selected.getStart() < first.getStart()) {
                selected.setEnd(last.getEnd());
                allString = selected.getText() + allString;
                selected.setText(allString);
            } else if (last.getEnd() < selected.getEnd()) {
                // Current selection lies after the stored pages: prepend the stored text.
                selected.setStart(first.getStart());
                allString = allString + selected.getText();
                selected.setText(allString);
            }
        }
        return selected;
    }

    /**
     * Re-scales the layout and reattaches it at the new size; ignored after release.
     */
    public final void resizeLayout(int width, int height) {
        if (pageContentView != null) {
            if (layoutView != null) {
                layoutView.setLayoutScale(width, height, horizontalSpace, verticalSpace, horizontalSpace, clampSpace(verticalSpace));
            }
            pageContentView.attachLayout(layoutView, width, height);
        }
    }

    public final void redraw() {
        if (pageContentView != null) {
            pageContentView.invalidate();
        }
    }

    /**
     * Normalises saved spacing to a preset mode and writes all four values back. An unset mode is
     * inferred from line spacing: 1 gives mode 1, 1.5 gives mode 3, anything else mode 2. Modes 1
     * and 3 use 1.14/0.2 and 1.54/0.6, mode 4 keeps the saved values, and every other mode, 2
     * included, uses 1.34/0.4; all but mode 4 reset the margins to the common dimensions.
     */
    public static void applySpacingMode(final Context c) {
        ReaderSettings.init(c);
        float line = ReaderSettings.getLineSpace();
        float paragraph = ReaderSettings.getParagraphSpace();
        float v_space = ReaderSettings.getVerticalSpace();
        float h_space = ReaderSettings.getHorizontalSpace();
        int sc = ReaderSettings.getSpacingMode();
        if (sc == -1) {
            if (line == 1) {
                sc = 1;
            } else if (line == 1.5f) {
                sc = 3;
            } else {
                sc = 2;
            }
        }
        // default sits between the cases, but Java matches cases regardless of their order, so
        // only unlisted modes reach it.
        switch (sc) {
            case 1:
                line = 1.14f;
                paragraph = 0.2f;
                v_space = c.getResources().getDimension(R.dimen.reader_common_vertical_space);
                h_space = c.getResources().getDimension(R.dimen.reader_common_horizontal_space);
                break;
            default:
                line = 1.34f;
                paragraph = 0.4f;
                v_space = c.getResources().getDimension(R.dimen.reader_common_vertical_space);
                h_space = c.getResources().getDimension(R.dimen.reader_common_horizontal_space);
                break;
            case 3:
                line = 1.54f;
                paragraph = 0.6f;
                v_space = c.getResources().getDimension(R.dimen.reader_common_vertical_space);
                h_space = c.getResources().getDimension(R.dimen.reader_common_horizontal_space);
                break;
            case 4:
                // 保留已保存的间距
                break;
        }
        ReaderSettings.setSpacingMode(sc);
        ReaderSettings.setLineSpace(line);
        ReaderSettings.setParagraphSpace(paragraph);
        ReaderSettings.setVerticalSpace(v_space);
        ReaderSettings.setHorizontalSpace(h_space);
        ReaderSettings.commit();
    }

    /**
     * Subtracts 42 and floors at 50: 120 becomes 78, while 80 would give 38 and is raised to 50.
     */
    private static float clampSpace(float space) {
        space -= 42;
        if (space < 50) {
            space = 50;
        }
        return space;
    }

    /**
     * Flipping is disabled even when the menu is already visible or absent.
     */
    public final void showBottomMrcMessage(final String message) {
        if (bottomMrcView != null && bottomMrcView.getVisibility() != VISIBLE) {
            bottomMrcView.showChapterEndMenu(message);
        }
        PageRenderer.getInstance().getFlipView().setFlipEnabled(false);
    }

    /**
     * Re-enables page flipping whether or not the menu was shown.
     */
    public final void hideMessage() {
        if (bottomMrcView != null && bottomMrcView.getVisibility() == View.VISIBLE) {
            bottomMrcView.hide();
        }
        PageRenderer.getInstance().getFlipView().setFlipEnabled(true);
    }

    public final boolean isToolBarVisible() {
        // Reports true throughout selection mode, even if the toolbar itself is hidden.
        return shareToolBar != null && (selectAble || shareToolBar.getVisibility() == VISIBLE);
    }

    public final boolean isHighlightSelected() {
        return layoutView != null ? layoutView.isHightlightSelected() : false;
    }

    public interface NoteListener {
        void onNoteSelected(BookNote note, int toolBarShowY);

        void onNoteCleared();
    }

    /**
     * Consulted by onTouchEvent before a page step starts, and notified by SelectState.run.
     */
    public interface SelectCallback {
        /**
         * 读书页面流动会引起选择状态发生变化
         *
         * @param continueSelect
         */
        void onSelectChanged(boolean continueSelect);

        /**
         * 下一页是否不能继续选择
         */
        boolean isNextPageBlocked();

        /**
         * 是否可以向下一页继续选择
         */
        boolean canSelectNextPage();

        /**
         * Backward counterparts of isNextPageBlocked and canSelectNextPage, checked in the same
         * order in onTouchEvent.
         */
        boolean isPrevPageBlocked();

        boolean canSelectPrevPage();
    }

    public interface PositionListener {
        void onScrollOffset(float newOffset);
    }

    /**
     * 跨页选择的待处理状态，计时结束后通知回调接口
     */
    private final class SelectState implements Runnable {
        /**
         * null when no step is pending, true for forward, false for backward.
         */
        private Boolean selectResult = null;
        /**
         * Which corner the finger is in: true forward, false backward, null neither.
         */
        private Boolean pendingDirection = null;

        public SelectState() {
            selectResult = null;
        }

        public final Boolean getSelectResult() {
            return selectResult;
        }

        public final void setSelectResult(Boolean selectResult) {
            this.selectResult = selectResult;
        }

        public final boolean isNextPending() {
            // The null check guards the unboxing.
            return (pendingDirection != null && pendingDirection) ? true : false;
        }

        public final boolean isPrevPending() {
            return (pendingDirection != null && !pendingDirection) ? true : false;
        }

        public final void setPending(Boolean direction) {
            this.pendingDirection = direction;
        }

        @Override
        public final void run() {
            // Saves the current page's selection only for a growing step, then notifies the
            // callback with notifying raised so touch handling pauses. selectResult stays set for
            // setCurrentPage to consume; only pendingDirection is cleared.
            if ((selectCallback != null) && (selectResult != null)) {
                if (selectResult) {
                    if (selectMode == 1) {
                        selectedContents.addLast(layoutView.getSelectedContent());
                    }
                } else {
                    if (selectMode == 0) {
                        selectedContents.addFirst(layoutView.getSelectedContent());
                    }
                }
                notifying = true;
                selectCallback.onSelectChanged(selectResult.booleanValue());
                notifying = false;
                pendingDirection = null;
            }
        }
    }

    /**************************************************************************************************************************
     * Multil Page Select Indicator
     ***************************************************************************************************************************/
    private void updateIndicatorText() {
        // show selected page
        if ((selectedContents != null) && (selectedContents.size() != 0)) {
            // Counts the current page plus the stored ones against a four-page limit: two stored
            // pages show 3/4.
            pageIndicatorText.setText((selectedContents.size() + 1) + "/4");
        } else {
            pageIndicatorText.setText("1/4");
        }
    }

    final void hidePageIndicator() {

        // Only hides the indicator; the timer keeps running unless clearSelectState cancels it.
        pageSelIndicatorFl.setVisibility(View.GONE);
    }

    private void showSelectIndicator(boolean isNextPage) {
        // The direction is recorded before the timer starts, so it is already set for
        // SelectState.run.
        selectState.setSelectResult(isNextPage);
        selectTimer.start(selectState);
        RelativeLayout.LayoutParams pageIndicatorParams = (RelativeLayout.LayoutParams) pageSelIndicatorFl.getLayoutParams();
        if (selectState.getSelectResult()) { // next Page
            // Each rule is removed with 0 before its opposite is added because the same
            // LayoutParams are reused across directions; otherwise top and bottom alignment would
            // both remain. Forward puts the indicator bottom-left, with text on the left and timer
            // on the right.
            pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pageSelIndicatorFl.setLayoutParams(pageIndicatorParams);
            pageSelIndicatorRl.setBackgroundResource(com.renvilia.reader.ui.R.drawable.page_sel_ind_next_bg);

            RelativeLayout.LayoutParams pageTvParams = (RelativeLayout.LayoutParams) pageIndicatorText.getLayoutParams();
            pageTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            pageTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pageTvParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.obletec_dip_8), 0, 0, 0);
            pageIndicatorText.setLayoutParams(pageTvParams);

            RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams) selectTimer.getLayoutParams();
            timerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            timerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            timerParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(com.obletec.mypage.R.dimen.obletec_dip_14), 0);
            selectTimer.setLayoutParams(timerParams);
        } else {// pre page
            // Backward puts the indicator top-right, with text on the right and timer on the left.
            pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pageSelIndicatorFl.setLayoutParams(pageIndicatorParams);
            pageSelIndicatorRl.setBackgroundResource(com.renvilia.reader.ui.R.drawable.page_sel_ind_prev_bg);

            RelativeLayout.LayoutParams pageTvParams = (RelativeLayout.LayoutParams) pageIndicatorText.getLayoutParams();
            pageTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            pageTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pageTvParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.obletec_dip_8), 0);
            pageIndicatorText.setLayoutParams(pageTvParams);

            RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams) selectTimer.getLayoutParams();
            timerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            timerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            timerParams.setMargins(context.getResources().getDimensionPixelSize(com.obletec.mypage.R.dimen.obletec_dip_14), 0, 0, 0);
            selectTimer.setLayoutParams(timerParams);
        }
        updateIndicatorText();
        pageSelIndicatorFl.setVisibility(View.VISIBLE);
    }

    private void clearSelectState() {
        // Does nothing unless a step is pending; pendingDirection is left for the caller to reset.
        if (selectState.getSelectResult() != null) {
            selectState.setSelectResult(null);
            selectTimer.cancel();
            hidePageIndicator();
        }
    }

    private int toolBarPosition = 0;// 0-toolbar在选中文本下方，1-toolbar在选中文本上方

    public final void setSelectCallback(SelectCallback callback) {
        selectCallback = callback;
    }

    /**
     * Results of hitTestPicker.
     */
    private static final int BEGIN_POINT = 0;
    private static final int END_POINT = 1;

}
