/*
 * A bottom panel for jumping between chapters of a listening book, with previous and next buttons,
 * a seek bar and a floating tips label. The constructor inflates the layout and wires the buttons
 * to their click listeners and the bar to SeekBarListener. SeekBarListener reads and writes this
 * panel's package fields. Set the chapter count before the current chapter, because updateProgress
 * maps a chapter onto the bar using chapterCount and maxProgress. release nulls the views and the
 * callback.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.widget.ProgressCallback;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;

public final class ListeningSeekPanel extends RelativeLayout {

    /**
     * Set in the constructor and nulled by release.
     */
    Context context = null;

    /**
     * 上一章按钮
     */
    Button prevButton;

    /**
     * 下一章按钮
     */
    Button nextButton;

    /**
     * 进度条
     */
    SeekBar seekBar;

    /**
     * Tips文本框
     */
    TextView tipsText;

    /**
     * 父控件宽度
     */
    int parentWidth;

    /**
     * 布局参数
     */
    LinearLayout.LayoutParams panelParams;

    /**
     * 放控件布局参数
     */
    public FrameLayout.LayoutParams panelLayoutParams = new FrameLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    /** 进度控制回调 */
    ProgressCallback controlListener = null;

    /** 进度条最大值 */
    int maxProgress = 0;

    /** 章节数目 */
    int chapterCount;
    /** 当前章节 */
    int currentChapter = 1;
    /** 开始拖动时的进度 */
    int progressBeforeSeek = 0;
    /** 网络标识，为"1"时无网络也允许跳转 */
    String networkFlag = null;
    /** 为true时，无网络时不允许跳转 */
    boolean  skipNetworkCheck;
    /** 触摸事件监听 */
    private OnTouchListener buttonTouchListener = new ControlButtonTouchListener(
            this);

    public ListeningSeekPanel(Context context, ProgressCallback callback) {
        super(context, null);
        // The callback receives the button clicks and the chapter chosen on the bar.
        this.controlListener = callback;
        this.context = context;
        this.setLayoutParams(panelLayoutParams);
        LayoutInflater inflater = (LayoutInflater) context
                                                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.renvilia.reader.ui.R.layout.listening_booklist_seek_panel, this, true);
        prevButton = (Button)findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_prev_chapter);
        nextButton = (Button)findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_next_chapter);
        seekBar = (SeekBar)findViewById(com.renvilia.reader.ui.R.id.seek_control_panel_seekbar);
        tipsText = (TextView)findViewById(com.renvilia.reader.ui.R.id.seekbar_tips_text);
        prevButton.setOnClickListener(new PrevChapterClickListener(this));
        nextButton.setOnClickListener(new NextChapterClickListener(this));
        // Read once here, so a later change to the bar's max is not seen by updateProgress or
        // SeekBarListener.
        maxProgress = seekBar.getMax();
        SeekBarListener seekBarListener = new SeekBarListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // This padding is applied only on the ECLAIR_MR1 platform level; other levels keep the
        // layout's padding.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
            int paddingLeftValue = (int) context.getResources()
                                                .getDimension(R.dimen.seek_bar_padding_left);
            int paddingRightValue = (int) context.getResources()
                                                 .getDimension(R.dimen.seek_bar_padding_right);
            seekBar.setPadding(paddingLeftValue, 0, paddingRightValue, 0);
        }
    }

    public void setChapterCount(int chapterCount) {
        // Zero or negative counts become 1. With one chapter, updateProgress puts chapter 1 at the
        // middle of the bar.
        this.chapterCount = chapterCount <= 0 ? 1
                : chapterCount;
    }

    public void setCurrentChapter(int currentPostion) {
        // The bar is moved before currentChapter is stored; SeekBarListener later passes the
        // stored value as the previous chapter.
        updateProgress(currentPostion);
        this.currentChapter = currentPostion;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    /**
     * 释放
     */
    public void release() {
        // After this the buttons, bar, label and callback are null, so no method or listener that
        // uses them may run again.
        this.panelLayoutParams = null;
        this.controlListener = null;
        this.panelParams = null;
        if (null != prevButton) {
            prevButton.setBackgroundDrawable(null);
            prevButton = null;
        }
        if (null != nextButton) {
            nextButton.setBackgroundDrawable(null);
            nextButton = null;
        }
        if (null != seekBar) {
            seekBar.setProgressDrawable(null);
            seekBar.setBackgroundDrawable(null);
            seekBar = null;
        }
        tipsText = null;
        context = null;
        removeAllViews();
        setBackgroundDrawable(null);
    }

    /**
     * 显示两个按钮
     */
    public void showButtons() {
        prevButton.setVisibility(VISIBLE);
        nextButton.setVisibility(VISIBLE);
    }

    /**
     * 设置上下一章按钮的enable状态和颜色状态及背景的Alpha值
     * @param hasPrevious true:上一章可以点击false：上一章不可点击
     * @param hasNext     ture：下一章可以点击false: 下一章不能点击
     * 
     * 非该模式下，enable状态按钮背景Alpha值为255，unenable状态为62
     */
    public void setButtonsEnabled(boolean hasPrevious, boolean hasNext) {
        // Enabled state and text color always follow the flags. Background alpha changes only
        // outside reader mode; in reader mode the backgrounds keep their current alpha.
        prevButton.setEnabled(hasPrevious);
        nextButton.setEnabled(hasNext);
        if (hasPrevious) {
            prevButton.setTextColor(ResourceHelper.getResourceColor(com.obletec.bookshelf.R.color.color_3778FF));
        }
        else
        {
            prevButton.setTextColor(ResourceHelper.getResourceColor(com.obletec.settings.R.color.color_C3CED9));
        }
        if (hasNext) {
            nextButton.setTextColor(ResourceHelper.getResourceColor(com.obletec.bookshelf.R.color.color_3778FF));
        }
        else
        {
            nextButton.setTextColor(ResourceHelper.getResourceColor(com.obletec.settings.R.color.color_C3CED9));
        }
        if (hasPrevious) {
            if (!AppPreferences.isReaderMode()) {
                prevButton.getBackground().setAlpha(255);
            }
        } else {
            if (!AppPreferences.isReaderMode()) {
                prevButton.getBackground().setAlpha(62);
            }
        }

        if (hasNext) {
            if (!AppPreferences.isReaderMode()) {
                nextButton.getBackground().setAlpha(255);
            }
        } else {
            if (!AppPreferences.isReaderMode()) {
                nextButton.getBackground().setAlpha(62);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch stops taps on the panel from reaching the views behind it.
        return true;
    }

    /**
     * 根据章节位置更新进度条
     * @param position    当前章节
     */
    void updateProgress(int position) {
        // Chapter 1 or lower sits at 0, or at the middle when there is one chapter. A chapter at
        // or past the count sits at the end.
        if (position <= 1) {
            // 当前章为第一章或者之前时，进度条处于0或者中间
            if (chapterCount == 1) {
                // 当章节数为1时，进度设置为中间
                seekBar.setProgress(maxProgress / 2);
            }
            else {
                // 否者为0
                seekBar.setProgress(0);
            }
        } else if (position >= chapterCount) {
            // 当前章为最后一章或者之后时，进度条处于最后
            seekBar.setProgress(maxProgress);
        } else {
            // A chapter spans (position-1)/count to position/count of the bar. With 10 chapters
            // and max 100, chapter 3 gives 30 and 20, so progress is 25.
            double position1 = (double) ((double) position / (double) chapterCount * (double) maxProgress);
            double position2 = (double) ((double) (position - 1) / (double) chapterCount * (double) maxProgress);
            // 取该章节所占区间的中点
            int progress = (int) ((position1 + position2) / 2);
            seekBar.setProgress(progress);
        }
    }

}
