/*
 * Draws lyric lines around a highlighted current line, scrolls them with an animation as playback
 * time moves on, and lets the user drag them. loadLyrics clears the state and gives the file to a
 * background LyricsLoadTask; onLyricsLoaded then adds the lines and builds their layouts.
 * updateCurrentTime chooses the current line and posts a ScrollToLineRunnable. That runnable
 * drives scrollAnimator and, through ScrollAnimatorListener, sets scrollOffset, the translation
 * onDraw applies before placing lines above and below the centre. Layouts are rebuilt at the text
 * width whenever the size changes.
 */
package com.obletec.listenbook.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.listenbook.R;
import com.obletec.utils.sms.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌词视图
 */
@NBSInstrumented
public class LrcView extends View {

    /**
     * 下一行歌词的开始时间
     */
    public long currentLineTime = 0;
    /**
     * 当前正在播放歌词行
     */
    public int currentIndex = 0;

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 文字高亮颜色
     */
    private int currentTextColor;

    /**
     * 文字颜色
     */
    private int normalTextColor;

    /**
     * 分隔行高度
     */
    float dividerHeight;

    /**
     * 动画时间定义
     */
    long animationDuration;

    /**
     * 歌词总滚动的值
     */
    float scrollOffset;

    /**
     * 处理视图滚动动画
     */
    ValueAnimator scrollAnimator;

    /**
     * 描写无歌词文字
     */
    private String label;

    /**
     * 歌词列表
     */
    List<LrcLine> lines = new ArrayList<>();

    /**
     * 视图中央
     */
    int viewCenterY;

    /**
     * 歌词绘画
     */
    TextPaint textPaint = new TextPaint();

    /**
     * 触摸点
     */
    private float lastTouchY, touchDeltaY;

    /**
     * 歌词文本视图左右留白
     */
    private float padding;

    /**
     * 歌词是否准备好
     */
    public boolean lyricsReady = true;

    /**
     * 创建歌词视图
     *
     * @param context
     *            上下文
     */
    public LrcView(Context context) {
        this(context, null);
    }

    /**
     * 创建歌词视图
     *
     * @param context
     *            上下文
     * @param attrs
     *            定义属性
     */
    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 创建歌词视图
     * @param context 上下文
     * @param attrs 定义属性
     * @param defStyleAttr 默认属性
     */
    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes missing from XML fall back to 16dp text, a 10dp divider, 500 ms per wrapped
        // row, white normal text, the given highlight colour and no padding.
        TypedArray attray = getContext().obtainStyledAttributes(attrs, R.styleable.LrcView);

        this.textSize = attray.getDimension(R.styleable.LrcView_lrcTextSize,
                DisplayUtils.dpToPx(getContext(), 16.0F));

        this.dividerHeight = attray.getDimension(R.styleable.LrcView_lrcDividerHeight,
                DisplayUtils.dpToPx(getContext(), 10.0F));
        this.animationDuration = attray.getInt(R.styleable.LrcView_lrcAnimationDuration, 500);

        this.normalTextColor = attray.getColor(R.styleable.LrcView_lrcNormalTextColor, 0xFFFFFFFF);
        this.currentTextColor = attray.getColor(R.styleable.LrcView_lrcCurrentTextColor,
                0xFFFF4081);

        this.label = attray.getString(R.styleable.LrcView_lrcLabel);
        // An absent or empty label is replaced by the file_loading string, which is drawn whenever
        // there are no lyrics.
        this.label = TextUtils.isEmpty(this.label) ? getContext().getString(R.string.file_loading)
                : this.label;

        this.padding = attray.getDimension(R.styleable.LrcView_lrcPadding, 0);

        // recycle must come after the last attribute read, because the TypedArray cannot be used
        // afterwards.
        attray.recycle();

        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // scrollOffset shifts the whole drawing down, so an animation from a positive offset
        // toward 0 makes the lines slide up into place.
        canvas.translate(0, this.scrollOffset);

        float startY = this.viewCenterY;
        this.textPaint.setColor(this.currentTextColor);
        this.textPaint.setAlpha(255);

        boolean hasLrc = hasLyrics();
        if (hasLrc) {

            // 设置当前行歌词样式
            startY -= this.lines.get(this.currentIndex).getHeight();
            // The current line is drawn with its bottom at the view centre. Only the first line is
            // pinned to the top edge when it is taller than half the view.
            if (this.currentIndex == 0 && startY < 0) {
                startY = 0;
            }
            drawLayout(canvas, this.lines.get(this.currentIndex).getLayout(), startY);

            // 设置其他行歌词样式
            this.textPaint.setColor(this.normalTextColor);
            // Alpha 170 of 255 draws every line other than the current one at about two thirds
            // opacity.
            this.textPaint.setAlpha(170);

            // Draw Prev
            float prevY = startY;
            // Earlier lines stack upward, each placed a divider plus its own height above the line
            // below it. Drawing stops after the first line whose top lies more than one view
            // height above the origin.
            for (int i = this.currentIndex - 1; i >= 0; i--) {
                prevY -= this.dividerHeight + this.lines.get(i).getHeight();
                drawLayout(canvas, this.lines.get(i).getLayout(), prevY);
                if (((null == this.scrollAnimator || !this.scrollAnimator.isRunning()) && prevY < -getHeight())
                        || prevY < -getHeight()) {
                    break;
                }
            }

            // Draw Next
            float nextY = startY + this.lines.get(this.currentIndex).getHeight() + this.dividerHeight;
            // Later lines stack downward. While the scroll animation runs, position does not limit
            // the loop; otherwise it stops before a line that would start below the view height
            // plus half the view.
            for (int i = this.currentIndex + 1; i < this.lines.size()
                    && ((null != this.scrollAnimator && this.scrollAnimator.isRunning())
                            || nextY <= getHeight() + this.viewCenterY); i++) {
                drawLayout(canvas, this.lines.get(i).getLayout(), nextY);
                if (nextY > getHeight() + this.viewCenterY) {
                    return;
                }
                nextY += this.lines.get(i).getHeight() + this.dividerHeight;
            }
            return;
        }
        // With no lyrics, the label is centred within the text width and drawn with its bottom at
        // the view centre. The layout is built twice: once to measure its height and once to draw
        // it.
        startY -= new StaticLayout(this.label, this.textPaint, (int) getTextWidth(),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false).getHeight();
        drawLayout(canvas, new StaticLayout(this.label, this.textPaint, (int) getTextWidth(),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false), startY);
    }

    /**
     * 用自定义边缘渲染歌词布局
     *
     * @param canvas
     *            画板
     * @param staticLayout
     *            文字布局
     * @param startY
     *            开始高度
     */
    private void drawLayout(Canvas canvas, StaticLayout staticLayout, float startY) {
        if (null == staticLayout) {
            return;
        }
        // save and restore keep the padding and per-line translation from piling up, so each call
        // starts from the scrolled canvas.
        canvas.save();
        canvas.translate(this.padding, startY);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * @return 歌词文本显示宽度
     */
    final float getTextWidth() {
        // Padding is taken from both sides; for example, a 1080 px view with 40 px padding gives
        // 1000 px.
        return getWidth() - this.padding * 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewCenterY = h / 2;
        // Layouts depend on width, so every line is rebuilt at the new text width. This also
        // covers lines loaded before the view had any width. A zero width is skipped.
        if (null != this.lines && w != 0) {
            for (LrcLine line : this.lines) {
                line.buildLayout(this.textPaint, (int) getTextWidth());
            }
        }
    }

    /**
     * 歌词加载完成后加入歌词行，并按当前宽度构建布局
     *
     * @param loadedLines
     *            加载得到的歌词行
     */
    final void onLyricsLoaded(List<LrcLine> loadedLines) {
        // Lines are appended, not replaced; loadLyrics clears the list before the load starts.
        if (null != loadedLines && !loadedLines.isEmpty()) {
            this.lines.addAll(loadedLines);
        }
        if (hasLyrics()) {
            this.lyricsReady = true;
            // If the view has no width yet, the layouts wait for onSizeChanged.
            if (getWidth() != 0) {
                for (LrcLine line : this.lines) {
                    line.buildLayout(this.textPaint, (int) getTextWidth());
                }
            }
        } else {
            this.lyricsReady = false;
        }
        // viewCenterY is set here from the height at the time of loading, and again on size change.
        this.viewCenterY = getHeight() / 2;
    }

    /**
     * 异步加载歌词
     * @param lrcFile 歌词文件
     */
    public final void loadLyrics(File lrcFile) {
        // Clearing the lines and index and ending any scroll before the async read keeps old
        // lyrics from showing meanwhile. With the list empty, the redraw shows the loading label.
        if (null != this.lines) {
            this.lines.clear();
        }
        this.currentIndex = 0;
        this.currentLineTime = 0L;

        cancelScrollAnimation();
        postInvalidate();
        setTag(lrcFile);

        // 异步读取歌词
        LyricsLoadTask loadTask = new LyricsLoadTask(this, lrcFile);
        File[] files = {lrcFile};
        NBSAsyncTaskInstrumentation.execute((AsyncTask) loadTask, files);
    }

    /**
     * 定时更新当前播放进度歌词
     *
     * @param timeMs
     *            当前播放时长
     */
    public final void updateCurrentTime(long timeMs) {
        // A time before the next line's start returns early, so the index only moves forward until
        // loadLyrics resets currentLineTime to 0. After the last line, the value is
        // Long.MAX_VALUE.
        if (timeMs < this.currentLineTime) {
            return;
        }

        // The scan starts at the current index and stops at the first line that starts after
        // timeMs; the line before it becomes current. For example, starts of 0, 5000 and 9000 with
        // timeMs 6000 make index 1 current and 9000 the next change.
        for (int i = this.currentIndex; i < this.lines.size(); i++) {
            boolean isNext = this.lines.get(i).getTimeMs() > timeMs;
            if (isNext) {
                this.currentLineTime = this.lines.get(i).getTimeMs();

                this.currentIndex = (i <= 0) ? 0 : i - 1;
                // When the second line is the first one still ahead, index 0 stays current and no
                // scroll is posted.
                if (i != 1) {
                    scrollToLine(this.currentIndex);
                }
                return;
            } else if (i == this.lines.size() - 1) {
                // Once past the last start, the last line stays current and Long.MAX_VALUE stops
                // any further scans.
                this.currentIndex = this.lines.size() - 1;
                this.currentLineTime = Long.MAX_VALUE;
                scrollToLine(i);
                return;
            }
        }
    }

    /**
     * @return true 歌词已经存在
     */
    public final boolean hasLyrics() {
        // lines must not be null, and release sets it to null.
        return !this.lines.isEmpty();
    }

    /**
     * 滚动到指定位置
     *
     * @param index
     *            行数
     */
    private void scrollToLine(int index) {
        // Posting puts the scroll on the view's message queue instead of running it inside the
        // caller.
        post(new ScrollToLineRunnable(this, index));
    }

    /**
     * 中止动画
     */
    final void cancelScrollAnimation() {
        if (null != this.scrollAnimator && this.scrollAnimator.isRunning()) {
            // end() moves the animator to its final value, which fires a last update, so the
            // offset does not stop halfway.
            this.scrollAnimator.end();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.lastTouchY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            this.touchDeltaY = event.getRawY() - this.lastTouchY;
            // A drag scrolls only if the result stays within viewCenterY of zero. For example,
            // with centre 400, scrollY 350 and a 60 px move down, |350-60| = 290 is allowed and
            // scrollY becomes 290.
            if (Math.abs(this.viewCenterY) > Math.abs(getScrollY() - this.touchDeltaY)) {
                scrollBy(getScrollX(), -(int) this.touchDeltaY);
            }
            this.lastTouchY = event.getRawY();
            break;
        }
        // Returning true takes the whole touch sequence, so MOVE events keep coming after DOWN.
        return true;
    }

    /**
     * 释放资源
     */
    public final void release() {
        // After release, lines and textPaint are null, so the view must not draw or load again.
        cancelScrollAnimation();
        if (null != this.lines) {
            this.lines.clear();
            this.lines = null;
        }
        this.scrollAnimator = null;
        this.textPaint = null;
    }

    /**
     * 停止滚动
     */
    public final void stopScroll() {
        cancelScrollAnimation();
    }

    public final void loadLrc(File lrcFile) {
        loadLyrics(lrcFile);
    }

    /** The lyrics stand still with the paused chapter. */
    public final void pause() {
        // Only the running scroll ends; the current index and next-line time stay, so
        // updateCurrentTime carries on from them.
        stopScroll();
    }
}
