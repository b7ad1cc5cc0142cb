/*
 * Builds the reader's bottom indicator bar from one of two layouts, chosen by whether the context
 * is a comic reader. It is set up in one of two modes fixed at construction: progress mode
 * (reading seek bar plus chapter buttons) or lighting mode (light seek bar plus font size
 * buttons). currentSeekBar and maxProgress record the seek bar the mode uses, and
 * updateTipPosition moves the tip along it within the width given to setBarMetrics. Buttons carry
 * ReaderAction tags and share one listener. Subclasses supply applyLayoutMode, run at the end of
 * construction, and release drops every view reference.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.config.action.ReaderAction;
import com.renvilia.reader.ui.R;

/**
 * Subclasses must implement applyLayoutMode; everything else, from inflation to button wiring,
 * happens in the shared initViews.
 */
public abstract class AbsScrollableIndicatorBar extends RelativeLayout
{
    /**
     * 日志标签
     */
    protected final String logTag = "ScrollableIndicatorBar";
    /**
     * 最大的进度条
     */
    protected int maxProgress = 0;

    /**
     * 阅读进度拖动（小说）
     */
    protected RelativeLayout floatMenuLayout;
    protected RelativeLayout backgroundLayout;
    protected RelativeLayout seekbarLayout;
    protected TextView currentTimeText;
    protected TextView totalTimeText;
    protected SeekBar seekControlSeekBar;

    /**
     * 设置阅读模式（小说）
     */
    protected RelativeLayout lightSeekBarLayout;
    protected TextView lightLabelText;
    protected ImageView decreaseLightIcon;
    protected ImageView increaseLightIcon;
    protected SeekBar lightSeekBar;

    /**
     * 当前的滑动条
     */
    protected SeekBar currentSeekBar;

    /**
     * 正在调整灯光模式
     */
    protected boolean lightingMode = false;

    /**
     * 显示本地的标题（小说）
     */
    protected LinearLayout localTitleLayout;
    protected Button prevChapterButton;
    protected Button nextChapterButton;
    public TextView titleText;
    protected ImageView bottomLineView;

    /**
     * 显示听书的标题
     */
    protected RelativeLayout listeningTitleLayout;
    public TextView listeningTitleText;
    protected TextView listeningPageText;

    /**
     * 显示漫画的标题
     */
    protected RelativeLayout comicTitleLayout;
    protected TextView comicPageText;
    protected TextView comicTitleText;
    protected Button readingPrevButton;
    protected Button readingNextButton;

    /**
     * 显示字体的大小并控制（小说）
     */
    protected RelativeLayout displayFontLayout;
    protected TextView fontSizeText;
    protected TextView lightValueText;
    protected ImageButton decreaseFontButton;
    protected ImageButton increaseFontButton;
    protected TextView tipText;

    protected Context context;
    protected String tag = null;

    /**
     * Width in pixels given through setBarMetrics; updateTipPosition keeps the tip's left edge at
     * or below barWidth minus the tip width. It stays 0 until setBarMetrics is called.
     */
    protected int barWidth;
    protected float barDensity;

    /**
     * Set through setListener; this class only stores it, for subclasses to read through the
     * protected field.
     */
    protected IndicatorListener listener;
    /**
     * 当前的索引
     */
    protected int currentIndex;

    /**
     * Used when inflating from XML; lightingMode keeps its false default, so this path always
     * builds progress mode.
     */
    public AbsScrollableIndicatorBar(Context context, AttributeSet attrs)
    {
        // Field initializers, clickListener included, run after super() returns, so the listener
        // exists before initViews wires the buttons.
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AbsScrollableIndicatorBar(Context context, boolean lightingMode)
    {
        super(context);
        this.context = context;
        // Must be stored before initViews, which reads it to choose the mode.
        this.lightingMode = lightingMode;
        // When placed in a FrameLayout, the bar fills the parent's width, wraps its height and
        // centres horizontally.
        this.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL));
        initViews();
    }

    /**
     * 具体监听事件的注册
     */
    private View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * 初始化控件
     */
    private void initViews()
    {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // ComicReaderWebp and ComicReader contexts get the comic layout; all lookups below search
        // whichever layout was inflated into this view.
        if (context instanceof ComicReaderWebp || context instanceof ComicReader)
        {
            mInflater.inflate(R.layout.comic_scrollable_indicatorbar, this);
        }
        else
        {
            mInflater.inflate(R.layout.scrollable_indicatorbar, this);
        }

        // 阅读进度拖动（小说）
        floatMenuLayout = (RelativeLayout) findViewById(R.id.floatmenulayout);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
        seekbarLayout = (RelativeLayout) findViewById(R.id.seekbar_layout);
        currentTimeText = (TextView) findViewById(R.id.currenttime);
        totalTimeText = (TextView) findViewById(R.id.totaltime);
        seekControlSeekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);

        // 设置阅读模式（小说）
        lightSeekBarLayout = (RelativeLayout) findViewById(R.id.reader_light_seekbar_layout);
        lightLabelText = (TextView) findViewById(R.id.bookreader_light);
        decreaseLightIcon = (ImageView) findViewById(R.id.decrease_light);
        increaseLightIcon = (ImageView) findViewById(R.id.increase_light);
        lightSeekBar = (SeekBar) findViewById(R.id.light_control_seekbar);

        // 显示本地的标题（小说）
        localTitleLayout = (LinearLayout) findViewById(R.id.localbook_indicatorbar_title);
        prevChapterButton = (Button) findViewById(R.id.prechapter_button);
        nextChapterButton = (Button) findViewById(R.id.nextchapter_button);
        titleText = (TextView) findViewById(R.id.title_text);
        bottomLineView = (ImageView) findViewById(R.id.bottombar_line_h);

        // 显示听书的标题
        listeningTitleLayout = (RelativeLayout) findViewById(R.id.listening_indicatorbar_title);
        listeningTitleText = (TextView) findViewById(R.id.title_text_listening);
        listeningPageText = (TextView) findViewById(R.id.page_text_listening);

        // 显示漫画的标题
        comicTitleLayout = (RelativeLayout) findViewById(R.id.comic_indicatorbar_title);
        comicPageText = (TextView) findViewById(R.id.comic_page_text);
        comicTitleText = (TextView) findViewById(R.id.comic_title_text);
        readingPrevButton = (Button) findViewById(R.id.pre_chapter_button);
        readingNextButton = (Button) findViewById(R.id.next_chapter_button);

        // 显示字体的大小并控制（小说）
        displayFontLayout = (RelativeLayout) findViewById(com.obletec.reader.R.id.reader_display_font_layout);
        fontSizeText = (TextView) findViewById(R.id.bookreader_font_size);
        // Looks up the same id as lightLabelText, so both fields refer to one view.
        lightValueText = (TextView) findViewById(R.id.bookreader_light);
        decreaseFontButton = (ImageButton) findViewById(R.id.reader_decrease_font);
        increaseFontButton = (ImageButton) findViewById(R.id.reader_increase_font);
        tipText = (TextView) findViewById(R.id.seekbar_tips_text);

        // 非灯光模式的
        if (!lightingMode)
        {
            // 设置背景的高度
            ViewGroup.LayoutParams bgLP = backgroundLayout
                    .getLayoutParams();
            // The division binds before the subtraction, so the height is the scrollbar height
            // minus half the button height; for example, 120 px and 40 px give 100 px.
            bgLP.height = (int) (getResources().getDimension(
                    com.obletec.web.R.dimen.comic_reader_scrollbar_height) - getResources()
                    .getDimension(com.obletec.web.R.dimen.reader_scrollbar_button_height) / 2);
            backgroundLayout.setLayoutParams(bgLP);

            // 阅读进度条模式
            seekbarLayout.setVisibility(View.VISIBLE);
            // Progress mode shows the reading seek bar, the local title with its chapter buttons
            // and the bottom line, and hides the light controls, font controls and listening
            // title.
            localTitleLayout.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);

            lightSeekBarLayout.setVisibility(View.GONE);
            displayFontLayout.setVisibility(View.GONE);
            listeningTitleLayout.setVisibility(View.GONE);

            // 进度条模式
            currentSeekBar = seekControlSeekBar;
            // Read once here; a later setMax on the seek bar does not update maxProgress.
            maxProgress = currentSeekBar.getMax();

            // 确认进度条的显示正确
            if (Build.VERSION.SDK_INT == 7)
            {
                // Only when the API level is exactly 7 does the seek bar get explicit left and
                // right padding from dimension resources.
                int left = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.seek_bar_padding_left);
                int right = (int) getResources().getDimension(
                        com.obletec.web.R.dimen.seek_bar_padding_right);
                currentSeekBar.setPadding(left, 0, right, 0);
            }

            // 设置阅读进度条的模式
            prevChapterButton.setTag(ReaderAction.PREBUTTON);
            // All buttons share the single clickListener instance, so the ReaderAction tag is what
            // tells them apart.
            nextChapterButton.setTag(ReaderAction.NEXTBUTTON);

            nextChapterButton.setOnClickListener(clickListener);
            prevChapterButton.setOnClickListener(clickListener);

            // 如果为漫画模式
            if (isComicReader())
            {
                // In comic contexts, the comic layout's own chapter buttons get the same tags and
                // listener.
                readingPrevButton.setTag(ReaderAction.PREBUTTON);
                readingNextButton.setTag(ReaderAction.NEXTBUTTON);
                readingNextButton.setOnClickListener(clickListener);
                readingPrevButton.setOnClickListener(clickListener);

                // 漫画的按钮默认先不使能
                setReadingButtonEnabled(ReaderAction.PREBUTTON, false);
                // Both comic chapter buttons start disabled and greyed until
                // setReadingButtonEnabled turns them on.
                setReadingButtonEnabled(ReaderAction.NEXTBUTTON, false);
            }
        }
        else
        {
            // Lighting mode: if the layout contains the float menu, it takes the lighting
            // scrollbar height.
            if (floatMenuLayout != null)
            {
                ViewGroup.LayoutParams bgLP = floatMenuLayout
                        .getLayoutParams();
                bgLP.height = (int) getResources()
                        .getDimension(
                                com.obletec.web.R.dimen.comic_reader_scrollbar_height_lighting);
                floatMenuLayout.setLayoutParams(bgLP);
            }

            seekbarLayout.setVisibility(View.GONE);

            localTitleLayout.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);

            // Lighting mode shows the light seek bar and font controls and hides the progress bar,
            // local title, bottom line and listening title.
            lightSeekBarLayout.setVisibility(View.VISIBLE);
            displayFontLayout.setVisibility(View.VISIBLE);
            listeningTitleLayout.setVisibility(View.GONE);

            // 当前的SeekBar为light
            currentSeekBar = lightSeekBar;
            maxProgress = currentSeekBar.getMax();

            // 确认正确的显示大小
            if (Build.VERSION.SDK_INT == 7)
            {
                int left = (int) getResources().getDimension(com.obletec.web.R.dimen.seek_bar_padding_left);
                int right = (int) getResources().getDimension(com.obletec.web.R.dimen.seek_bar_padding_right);
                currentSeekBar.setPadding(left, 0, right, 0);
            }

            // 注册事件
            decreaseFontButton.setTag(ReaderAction.DECREASEBUTTON);
            // In this mode only the font buttons get the listener; the chapter buttons stay
            // unwired.
            increaseFontButton.setTag(ReaderAction.INCREASEBUTTON);

            decreaseFontButton.setOnClickListener(clickListener);
            increaseFontButton.setOnClickListener(clickListener);
        }

        // 设置可拖动的SeekBar滑动点
        if (context instanceof ComicReaderWebp || context instanceof ComicReader)
        {
            // The comic thumb is set on whichever seek bar the mode chose.
            currentSeekBar.setThumb(getResources().getDrawable(
                    R.drawable.comic_bottombar_thumb));
        }

        // 进行模式的应用
        applyLayoutMode(lightingMode);
        // Runs after applyLayoutMode, so any title colors or font size text visibility set there
        // are overridden here.
        applyTheme();
    }

    /**
     * Called from initViews inside the base constructor, before any subclass field initializer or
     * constructor body has run, so implementations cannot rely on subclass fields; the argument is
     * the mode fixed at construction.
     */
    protected abstract void applyLayoutMode(boolean _lightingMode);

    /**
     * Detaches children and backgrounds and nulls every view field and the context. applyTheme,
     * updateTipPosition and the enable methods dereference these fields, so call release only
     * after the bar's last use. The bar itself is not removed from its parent.
     */
    public final void release()
    {
        if (backgroundLayout != null)
        {
            backgroundLayout.removeAllViews();
            backgroundLayout.setBackgroundDrawable(null);
            backgroundLayout = null;
        }

        if (seekbarLayout != null)
        {
            seekbarLayout.removeAllViews();
            seekbarLayout.setBackgroundDrawable(null);
            seekbarLayout = null;
        }

        currentTimeText = null;

        totalTimeText = null;

        if (seekControlSeekBar != null)
        {
            seekControlSeekBar.setBackgroundDrawable(null);
            seekControlSeekBar = null;
        }

        if (lightSeekBarLayout != null)
        {
            lightSeekBarLayout.removeAllViews();
            lightSeekBarLayout.setBackgroundDrawable(null);
            lightSeekBarLayout = null;
        }

        lightLabelText = null;

        if (decreaseLightIcon != null)
        {
            decreaseLightIcon.setBackgroundDrawable(null);
            decreaseLightIcon = null;
        }

        if (increaseLightIcon != null)
        {
            increaseLightIcon.setBackgroundDrawable(null);
            increaseLightIcon = null;
        }

        if (lightSeekBar != null)
        {
            lightSeekBar.setBackgroundDrawable(null);
            lightSeekBar = null;
        }

        if (localTitleLayout != null)
        {
            localTitleLayout.removeAllViews();
            localTitleLayout.setBackgroundDrawable(null);
            localTitleLayout = null;
        }

        prevChapterButton = null;

        nextChapterButton = null;

        titleText = null;

        if (bottomLineView != null)
        {
            bottomLineView.setBackgroundDrawable(null);
            bottomLineView = null;
        }

        if (listeningTitleLayout != null)
        {
            listeningTitleLayout.removeAllViews();
            listeningTitleLayout.setBackgroundDrawable(null);
            listeningTitleLayout = null;
        }

        listeningTitleText = null;
        listeningPageText = null;

        if (comicTitleLayout != null)
        {
            comicTitleLayout.removeAllViews();
            comicTitleLayout.setBackgroundDrawable(null);
            comicTitleLayout = null;
        }

        comicPageText = null;
        comicTitleText = null;

        readingPrevButton = null;
        readingNextButton = null;

        if (displayFontLayout != null)
        {
            displayFontLayout.removeAllViews();
            displayFontLayout.setBackgroundDrawable(null);
            displayFontLayout = null;
        }

        fontSizeText = null;
        lightValueText = null;

        if (decreaseFontButton != null)
        {
            decreaseFontButton.setBackgroundDrawable(null);
            decreaseFontButton = null;
        }

        if (increaseFontButton != null)
        {
            increaseFontButton.setBackgroundDrawable(null);
            increaseFontButton = null;
        }

        if (tipText != null)
        {
            tipText.setBackgroundDrawable(null);
            tipText = null;
        }

        if (currentSeekBar != null)
        {
            // Only the reference is dropped; the seek bar it pointed to was already handled under
            // its own field above.
            currentSeekBar = null;
        }

        if (floatMenuLayout != null)
        {
            floatMenuLayout.removeAllViews();
            floatMenuLayout.setBackgroundDrawable(null);
            floatMenuLayout = null;
        }

        context = null;
    }

    /**
     * 设置目前的索引
     * 
     * @param currentIndex the currentIndex to set
     */
    public final void setCurrentIndex(int currentIndex)
    {
        // Only stored here; this class does not read it.
        this.currentIndex = currentIndex;
    }

    /**
     * 设置监听器
     * 
     * @param listener the listener to set
     */
    public final void setListener(IndicatorListener listener)
    {
        this.listener = listener;
    }

    /**
     * 设置阅读条的长度
     * 
     * @param barWidth the barWidth to set
     */
    public final void setBarMetrics(int barWidth, float barDensity)
    {
        // updateTipPosition clamps the tip with barWidth, so this should be called before the
        // first tip update.
        this.barWidth = barWidth;
        this.barDensity = barDensity;
    }

    /**
     * 根据进度更新提示文字的位置
     */
    protected final void updateTipPosition(int progress)
    {
        // The left padding is used for both ends of the track.
        int padding = Math.round(currentSeekBar.getPaddingLeft());
        int seekBarWidth = currentSeekBar.getWidth() - padding * 2;
        int tipWidth = tipText.getWidth();
        // A max of 0 skips the update, which also avoids dividing by zero.
        if (currentSeekBar.getMax() > 0)
        {

            // Thumb x in proportion to progress. For example, width 500 and padding 10 give a 480
            // px track, and progress 50 of 100 gives 10 + 240 = 250.
            int curXPst = (int) padding + seekBarWidth * progress
                    / currentSeekBar.getMax();
            // Centres the tip on that x; a 60 px tip at 250 gets a left edge of 220.
            int left = (int) (curXPst - tipWidth / 2);
            int right = barWidth - tipWidth;
            
            // Clamps the left edge to 0..barWidth - tipWidth. At progress 0 the edge would be 10 -
            // 30 = -20, raised to 0; with barWidth 480 it never passes 420.
            left = (left >= 0 ? left : 0);
            left = (left <= right ? left : right);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipText
                    .getLayoutParams();
            params.setMargins(left, params.topMargin, params.rightMargin,
                    params.bottomMargin);
            tipText.setLayoutParams(params);
            // The same params object is also handed to a posted LayoutParamsRunnable, which runs
            // after the current message on this view's thread.
            post(new LayoutParamsRunnable(this, params));
        }
    }

    public final void applyTheme()
    {
        // Only progress mode recolors the title, chapter buttons and font size text and sets the
        // tip background; both modes then hide the font size text.
        if (!lightingMode)
        {
            titleText.setTextColor(context.getResources().getColor(
                    com.obletec.web.R.color.bookreader_title_color));
            tipText.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.tip));
            prevChapterButton.setTextColor(context.getResources().getColor(
                    com.obletec.web.R.color.bookreader_title_color));
            nextChapterButton.setTextColor(context.getResources().getColor(
                    com.obletec.web.R.color.bookreader_title_color));
            fontSizeText.setTextColor(context.getResources().getColor(
                    com.obletec.web.R.color.bookreader_title_color));
        }
        fontSizeText.setVisibility(View.GONE);
    }

    /**
     * 设置重置按钮的使能状态
     */
    public final void setResetEnabled(boolean enabled)
    {
        setButtonEnabled(ReaderAction.RESETBUTTON, enabled);
    }

    /**
     * 设置相对按钮的使能和颜色
     */
    public final void setButtonEnabled(ReaderAction action, boolean enabled)
    {
        // Chapter buttons switch between the title color and white at alpha 50 of 255 (about 20%);
        // font buttons set their drawable's alpha to 255 or 62 (about 24%).
        switch (action)
        {
            case PREBUTTON:
                prevChapterButton.setEnabled(enabled);
                if (enabled)
                {
                    prevChapterButton.setTextColor(context.getResources()
                            .getColor(com.obletec.web.R.color.bookreader_title_color));
                }
                else
                {
                    prevChapterButton.setTextColor(Color.argb(50, 255, 255,
                            255));
                }
                break;
            case NEXTBUTTON:
                nextChapterButton.setEnabled(enabled);
                if (enabled)
                {
                    nextChapterButton.setTextColor(context.getResources()
                            .getColor(com.obletec.web.R.color.bookreader_title_color));
                }
                else
                {
                    nextChapterButton.setTextColor(Color.argb(50, 255, 255,
                            255));
                }
                break;
            case INCREASEBUTTON:
                increaseFontButton.setEnabled(enabled);
                if (enabled)
                {
                    // Alpha is changed on the image drawable, not on the view, so the button
                    // background keeps its opacity.
                    increaseFontButton.getDrawable().setAlpha(255);
                }
                else
                {
                    increaseFontButton.getDrawable().setAlpha(62);
                }
                break;
            case DECREASEBUTTON:
                decreaseFontButton.setEnabled(enabled);
                if (enabled)
                {
                    decreaseFontButton.getDrawable().setAlpha(255);
                }
                else
                {
                    decreaseFontButton.getDrawable().setAlpha(62);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置漫画阅读的上一章/下一章按钮状态
     */
    public final void setReadingButtonEnabled(ReaderAction action,
            boolean enabled)
    {
        // Outside comic contexts the call does nothing, matching initViews, which wires these
        // buttons only there.
        if (isComicReader())
        {
            switch (action)
            {
                case PREBUTTON:
                    readingPrevButton.setEnabled(enabled);
                    if (enabled)
                    {
                        // Enabled comic buttons use the start-reading text color, not the title
                        // color that setButtonEnabled uses.
                        readingPrevButton
                                .setTextColor(context
                                        .getResources()
                                        .getColor(
                                                com.obletec.web.R.color.start_reading_button_text_color));
                    }
                    else
                    {
                        readingPrevButton.setTextColor(Color.argb(50, 255, 255,
                                255));
                    }
                    break;
                case NEXTBUTTON:
                    readingNextButton.setEnabled(enabled);
                    if (enabled)
                    {
                        readingNextButton
                                .setTextColor(context
                                        .getResources()
                                        .getColor(
                                                com.obletec.web.R.color.start_reading_button_text_color));
                    }
                    else
                    {
                        readingNextButton.setTextColor(Color.argb(50, 255, 255,
                                255));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 是否为comicReader
     * 
     * @return 是为true,否为false
     */
    private boolean isComicReader()
    {
        // The non-short-circuit | evaluates both instanceof checks, but the result is the same as
        // with ||.
        return (context instanceof ComicReader)
                | (context instanceof ComicReaderWebp);
    }

    /**
     * @return the maxProgress
     */
    public final int getMaxProgress()
    {
        // Returns the max captured during construction, not the seek bar's current max.
        return maxProgress;
    }

    /**
     * 需要实现的接口
     */
    public interface IndicatorListener
    {
        /**
         * Callbacks covering range, progress, bar hiding, button clicks and reset; this class only
         * stores the listener given to setListener.
         */
        void onRangeChanged(int min, int max);

        void onProgressChanged(int progress);

        void onBarHidden();

        void onButtonClicked(ReaderAction action);

        void onResetRequested();
    }
}
