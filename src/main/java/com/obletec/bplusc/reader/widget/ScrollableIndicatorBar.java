/*
 * Extends the scrollable indicator bar with page-progress handling, a chapter popup and a
 * brightness toggle. A page number set in code or derived from a drag goes through updateProgress.
 * That method maps the page to a seekbar position, updates page labels and the comic reader for
 * certain comicType codes, and notifies the listener. A lazily built PopupWindow shows the chapter
 * name with either a page count or a percentage; the methods below show, refresh or dismiss it.
 * SeekBarChangeListener and NightModeClickListener read and write this class's package-private
 * fields directly, so those fields are shared state.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.reader.comic.ComicBottomBar;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.view.SeekbarPlus;
import com.obletec.utils.ViewUtils;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.text.StringUtils2;

import java.text.NumberFormat;

public class ScrollableIndicatorBar extends AbsScrollableIndicatorBar {

    private LayoutInflater inflater;
    /**
     * The 1-based page last chosen by a drag or by setCurrentPage; the popups and the seek
     * listener read it.
     */
    int currentPage = 0;
    /**
     * A type code compared case-insensitively with "2", "3" and "6" to pick labels, layouts and
     * tracking events; null skips all of those branches.
     */
    String comicType;
    
    /**
     * Created once, by whichever of initViews or refreshPercentPopup runs first, and then reused;
     * toggleBottomPopup and the dismiss methods do nothing until then.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private LinearLayout popupLayout;
    private TextView chapterNameText;
    private TextView progressText;
    
    /**
     * The context saved by each constructor; NightModeClickListener casts it to Activity, and the
     * popup code checks it against the comic reader types.
     */
    Context context2;
    /**
     * True only after the three-argument constructor; when true, the end of a drag switches the
     * brightness mode off.
     */
    boolean nightToggleEnabled;
    
    /**
     * Created during field initialization, so it already exists when the three-argument
     * constructor's body registers it on the label.
     */
    private View.OnClickListener clickListener2 = new NightModeClickListener(this);

    public ScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
        initInflater();
    }

    public ScrollableIndicatorBar(Context context, String comicType) {
        super(context, false);
        context2 = context;
        this.comicType = comicType;
        initInflater();
    }

    /**
     * Wires the brightness label to the night toggle and sets the seekbar style from the saved
     * auto-brightness flag. This happens before the inflater is set, which works because
     * applyThemeStyle does not use the inflater.
     */
    public ScrollableIndicatorBar(Context context, String comicType, byte brightnessVariant) {
        super(context, true);
        context2 = context;
        this.comicType = comicType;
        nightToggleEnabled = true;
        if (nightToggleEnabled) {
            lightLabelText.setOnClickListener(clickListener2);
            if (AppPreferences.isAutoBrightness())
                applyThemeStyle(true);
            else
                applyThemeStyle(false);
        }
        initInflater();
    }
    
    /**
     * Every constructor calls this; initViews and refreshPercentPopup inflate the popup layout
     * with it.
     */
    private void initInflater() {
        inflater = LayoutInflater.from(context2);
    }

    /**
     * 切换亮度控件的系统样式与普通样式
     * @param nightModeActive
     */
    void applyThemeStyle(boolean nightModeActive) {
        // The label's selected state marks the active mode, and the system drawables are used
        // while it is active. In both branches the progress is then reset from the stored night
        // setting, replacing any position dragged earlier.
        lightLabelText.setSelected(nightModeActive);
        if(nightModeActive) {
            SeekbarPlus.applyProgressStyle(currentSeekBar, com.obletec.reader.R.drawable.paper_reader_toolbarsystem_seekbar);
            currentSeekBar.setThumb(getResources().getDrawable(com.obletec.common.R.drawable.paper_bottom_bar_seek_tip_system));
        } else {
            SeekbarPlus.applyProgressStyle(currentSeekBar, com.obletec.reader.R.drawable.paper_reader_toolbar_seekbar);
            currentSeekBar.setThumb(getResources().getDrawable(com.obletec.common.R.drawable.paper_bottom_bar_seek_tip));
        }
        currentSeekBar.setProgress(AppPreferences.getNightSetting());
    }

    /**
     * When the flag is true the seekbar range becomes 0 to 255; otherwise the existing max is
     * kept. The seek listener is rebuilt on each call, and the flag becomes its userDriven value.
     */
    @Override
    protected final void applyLayoutMode(boolean nightModeActive) {
        if (nightModeActive)
            currentSeekBar.setMax(255);
        currentSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, nightModeActive));
    }

    /**
     * Passes forceMove true to updateProgress, so a page set in code moves the seekbar and labels
     * without calling the listener's onRangeChanged.
     */
    public final void setCurrentPage(int page) {
        currentPage =  page;
        post(new NoOpRunnable(this));
        updateProgress(page, true);
    }

    /**
     * Sets tag before initViews so the popup shows this title. The offsets arrive as y then x,
     * while showAtLocation takes x then y. The popup is anchored with bottom gravity.
     */
    public final void showChapterPopupOnBar(ComicBottomBar v, int yOffset, int xOffset, String chapterTitle) {
        tag = chapterTitle;
        initViews();
        if (null != popupWindow) {
            popupWindow.showAtLocation(v, Gravity.BOTTOM, xOffset, yOffset);
        }
    }

    /**
     * Works like showChapterPopupOnBar for any view, but uses bottom-left gravity, so xOffset
     * counts from the left edge.
     */
    public final void showChapterPopupOnView(View v, int yOffset, int xOffset, String chapterTitle) {
        tag = chapterTitle;
        initViews();
        if (null != popupWindow) {
            popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, xOffset, yOffset);
        }
    }

    /**
     * Only the first call to this method or to refreshPercentPopup builds the popup; every later
     * call just refreshes the texts. The progress text is currentPage/currentIndex, so page 3 of
     * 10 shows "3/10".
     */
    public final void initViews() {
        if (null == popupWindow) {
            popupWindow = new PopupWindow(context2);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context2.getResources()));

            popupView = inflater.inflate(com.renvilia.reader.ui.R.layout.chapter_progress_popwindow, null);

            popupLayout = (LinearLayout) popupView.findViewById(com.renvilia.reader.ui.R.id.pop_chaptername_layout);
            if ((context2 instanceof ComicReader) || (context2 instanceof ComicReaderWebp)) {
                ViewUtils.setBackgroundResource(popupLayout, com.renvilia.reader.ui.R.drawable.comic_chapter_popupwindow_bg);
            }
            chapterNameText = (TextView) popupView.findViewById(com.renvilia.reader.ui.R.id.pop_chaptername);

            progressText = (TextView) popupView.findViewById(com.renvilia.reader.ui.R.id.pop_reader_prgress);
            // Width reserved around the name: twice the left margin, twice the left padding, the
            // name's right margin and the percent's maximum width. With 20, 10, 8 and 120 px that
            // is 188, so on a 1080 px display the name may use 892 px. The float sum is truncated
            // to int.
            int padding = (int) (getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_margin_left) * 2
                                 + getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_padding_left) * 2
                                 + getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_name_margin_right)
                                 + getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_percent_max_width));
            int maxWidth = AppConfig.getDisplayWidth() - padding;
            chapterNameText.setMaxWidth(maxWidth);

            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popupView);
        }

        String chapterName =tag;
        // A tag that StringUtils2.isEmpty treats as empty hides the name view; otherwise the view
        // is shown again, since an earlier call may have hidden it.
        if (StringUtils2.isEmpty(chapterName)) {
            chapterNameText.setVisibility(View.GONE);
        } else {
            chapterNameText.setVisibility(View.VISIBLE);
            chapterNameText.setText(chapterName);
        }

        String progressString = currentPage + "/" + currentIndex;
        progressText.setText(progressString);

    }

    /**
     * Does nothing if the popup was never built or is not showing.
     */
    public final void hidePercentPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * Builds the popup lazily, in the same way as initViews, but shows the progress as a
     * percentage rather than a page count, and does not display the window.
     */
    public final void refreshPercentPopup() {
        if (null == popupWindow) {
            popupWindow = new PopupWindow(context2);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context2.getResources()));

            popupView = inflater.inflate(com.renvilia.reader.ui.R.layout.chapter_progress_popwindow, null);

            popupLayout = (LinearLayout) popupView.findViewById(com.renvilia.reader.ui.R.id.pop_chaptername_layout);

            if (context2 instanceof ComicReader || context2 instanceof ComicReaderWebp)
                popupLayout.setBackgroundDrawable(getResources().getDrawable(com.renvilia.reader.ui.R.drawable.comic_chapter_popupwindow_bg));
            chapterNameText = (TextView) popupView.findViewById(com.renvilia.reader.ui.R.id.pop_chaptername);

            progressText = (TextView) popupView.findViewById(com.renvilia.reader.ui.R.id.pop_reader_prgress);
            int padding = (int) (getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_margin_left) * 2
                                 + getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_padding_left) * 2
                                 + getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_name_margin_right)
                                 + getResources().getDimension(com.obletec.web.R.dimen.chapter_progress_popwindow_percent_max_width));
            int maxWidth = AppConfig.getDisplayWidth() - padding;
            chapterNameText.setMaxWidth(maxWidth);

            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popupView);
        }

        String chapterName = tag;
        if (StringUtils2.isEmpty(chapterName)) {
            chapterNameText.setVisibility(View.GONE);
        }
        else {
            chapterNameText.setVisibility(View.VISIBLE);
            chapterNameText.setText(chapterName);
        }

        // With no fraction digits, NumberFormat rounds to a whole number in the default locale.
        // Page 3 of 10 gives "30%", and page 2 of 3 gives 66.67, shown as "67%".
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        String progressString = numberFormat.format((float) currentPage / (float) currentIndex * 100) + "%";
        progressText.setText(progressString);
    }

    /**
     * Behaves the same as hidePercentPopup.
     */
    public final void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Acts only on a popup that is already built; shows it at x 0 with bottom gravity, or hides it
     * if it is showing.
     */
    public final void toggleBottomPopup(ComicBottomBar v, int yOffset, boolean show) {
        if (null != popupWindow) {
            if (show) {
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, yOffset);
                }
            else if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                }
            }
    }

    /**
     * The seekbar progress last set by updateProgress or by a user drag; refreshProgress moves the
     * tip back to it.
     */
    int savedProgress;
    
    /**
     * Maps the 1-based page in siblingsCount to a position on seekControlSeekBar, clamping the
     * page into 1..currentIndex. A page of 1 or less gives 0, or maxProgress/2 when there is a
     * single page. A page at or past currentIndex gives maxProgress; any other page gives the
     * midpoint of its slice.
     */
    void updateProgress(int siblingsCount, boolean forceMove) {
        new StringBuilder("into ScrollableIndicatorBar setProgress_frac() mTotalPage=").append(currentIndex);
        int progress = 0;
        
        if (siblingsCount<=1) {
            if (currentIndex==1) {
                progress = maxProgress/2;
                seekControlSeekBar.setProgress(progress);
                savedProgress = progress;
                siblingsCount = 1;
                }
            else {
                seekControlSeekBar.setProgress(progress);
                savedProgress = progress;
                siblingsCount = 1;
                }
            }
        else if (siblingsCount>=currentIndex) {
            progress = maxProgress;
            siblingsCount = currentIndex;
            seekControlSeekBar.setProgress(progress);
            savedProgress = progress;
            }
        else {
            // Takes the midpoint between (page-1)/total and page/total of maxProgress. With max
            // 100 and 10 pages, page 3 gives 30 and 20, so (int)50 / 2 = 25; the cast applies to
            // the sum, before the integer division.
            double progress1 = (double) siblingsCount / currentIndex;
            progress1 = progress1 * maxProgress;
            double progress2 = (double) (siblingsCount-1) / currentIndex;
            progress2 = progress2 * maxProgress;
            progress = (int) (progress1+progress2) / 2;
            seekControlSeekBar.setProgress(progress);
            savedProgress = progress;
            }
        
        // 更新页码显示
        if (null != comicType &&
            ((comicType.equalsIgnoreCase("2") 
             || comicType.equalsIgnoreCase("6") 
             || comicType.equalsIgnoreCase("3")))) {
            // For codes 2, 6 and 3 the labels show the clamped page, such as "3 / 10"; each label
            // is updated only if both its layout and its text view exist.
            if ((listeningTitleLayout != null) && (listeningPageText != null))
                listeningPageText.setText(siblingsCount + " / " + currentIndex);
            if (comicTitleLayout != null && comicPageText != null)
                comicPageText.setText(siblingsCount + " / " + currentIndex);
        }
        
        // begin 漫画跳转页面
        if (context2 != null && ComicReader.getInstance() != null && comicType != null && (comicType.equalsIgnoreCase("2") || comicType.equalsIgnoreCase("6"))) {
            // Only types 2 and 6 update the reader's page counter, passing a 0-based page index.
            if (context2 instanceof ComicReader) {
                ((ComicReader)context2).setPageCounter(siblingsCount - 1, currentIndex);
            } else if (context2 instanceof ComicReaderWebp) {
                ((ComicReaderWebp)((ComicReaderWebp)context2)).updatePageText(siblingsCount - 1, currentIndex);
            }
            // end 漫画跳转页面
        }
        // Reports the clamped page with a zero second argument; drags reach this point with
        // forceMove false.
        if (listener != null && !forceMove) {
            listener.onRangeChanged(siblingsCount, 0);
        }
    }

    /**
     * Only codes 2, 3 and 6 change anything: the seekbar row is shown and the reading rows are
     * hidden. Code 2 keeps the previous and next buttons; codes 3 and 6 make them invisible while
     * keeping their space. Any other code, including null, leaves visibility as it was.
     */
    public final void applyTypeVisibility() {
        if((null != comicType && 
                (comicType.equalsIgnoreCase("2")||comicType.equalsIgnoreCase("6") || comicType.equalsIgnoreCase("3")))) {
            seekbarLayout.setVisibility(View.VISIBLE);
            // 隐藏看书相关
            localTitleLayout.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            displayFontLayout.setVisibility(View.GONE);

            // 开启漫画或者杂志相关布局
            if (comicType.equalsIgnoreCase("2")) {
                listeningTitleLayout.setVisibility(View.GONE);
                comicTitleLayout.setVisibility(View.VISIBLE);
            } else if (comicType.equalsIgnoreCase("3")) {
                listeningTitleLayout.setVisibility(View.GONE);
                comicTitleLayout.setVisibility(View.VISIBLE);
                // 杂志类隐藏上下页按钮
                readingPrevButton.setVisibility(View.INVISIBLE);
                readingNextButton.setVisibility(View.INVISIBLE);
            } else if (comicType.equalsIgnoreCase("6")){
                listeningTitleLayout.setVisibility(View.GONE);
                comicTitleLayout.setVisibility(View.VISIBLE);
                // 隐藏上下页按钮
                readingPrevButton.setVisibility(View.INVISIBLE);
                readingNextButton.setVisibility(View.INVISIBLE);
            } else {
                // 听书布局
                listeningTitleLayout.setVisibility(View.VISIBLE);
                comicTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets currentSeekBar rather than seekControlSeekBar and moves the tip to match; savedProgress
     * is left unchanged.
     */
    public final void setSeekProgress(int progress) {
        currentSeekBar.setProgress(progress);
        updateTipPosition(progress);
    }

    /**
     * Moves the tip to savedProgress without touching either seekbar.
     */
    public final void refreshProgress() {
        updateTipPosition(savedProgress);
    }


    /**
     * Layouts are not updated here; applyTypeVisibility reads the new value when it is next
     * called.
     */
    public final void setComicType(String s) {
        comicType = s;
    }
}
