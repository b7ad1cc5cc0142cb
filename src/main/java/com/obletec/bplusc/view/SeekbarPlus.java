/*
 * SeekBar that draws its own track and thumb. The thumb is a bitmap tip scaled to 38 by 25 dp, set
 * after inflation or through setThumb. onDraw places it using a narrower marker width, so the
 * middle of the tip, not its edge, follows the progress. When showInitialThumb is set, a second
 * marker, initialThumb, is drawn at secondaryProgress, which setProgress keeps equal to the
 * progress. While catalogReady is false, every touch is swallowed and a reminder toast may be
 * shown.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obletec.bplusc.appcore.DisplayUtils;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 自定义的书籍阅读seekbar
 */
@NBSInstrumented
public class SeekbarPlus extends SeekBar {
    Context context;

    /**
     * Thumb as drawn by onDraw, which casts it to BitmapDrawable; a drawable of another kind makes
     * onDraw fall back to the default drawing.
     */
    private Drawable thumb;//拖动按钮背景

    /**
     * Initial-position marker, built in onFinishInflate only when the context is not
     * ListeningBookActivity.
     */
    private Drawable initialThumb;
    
    /**
     * Width of the part of the tip that marks the position, in units of a 76-wide bitmap: onDraw
     * uses thumbWidth/76 of the real bitmap width. Set to 22 inside ListeningBookActivity.
     */
    private int thumbWidth = 36; //按钮作为阅读位置标识的实际宽度

    /**
     * Track height in px; init replaces the default 6 with a dimension resource.
     */
    private int trackHeight = 6;

    /**
     * Position of the initial marker; every setProgress call overwrites it.
     */
    private int secondaryProgress = 0;

    /**
     * When true, onDraw also draws initialThumb at secondaryProgress.
     */
    private boolean showInitialThumb;

    /**
     * While false, dispatchTouchEvent consumes every touch.
     */
    private boolean catalogReady = true;

    /**
     * Whether a blocked touch shows the catalog reminder toast.
     */
    private boolean showReminder = true;
    
    public SeekbarPlus(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public SeekbarPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    private void init() {
        // Reads the track height before any drawing. setSplitTrack exists only from API 21, hence
        // the version check.
        trackHeight = context.getResources().getDimensionPixelSize(R.dimen.readlocal_indicatorbar_seekbar_maxHeight);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false); // 进度条不在按钮处断开
        }
    }

    @Override
    protected void onFinishInflate() {
        // Only with a context is the default thumb replaced; the tip image depends on whether the
        // context is ListeningBookActivity.
        if (context != null) {
            try {
                int widthPx = DisplayUtils.dpToPx(context, 38.0f);
                int heightPx = DisplayUtils.dpToPx(context, 25.0f);
                BitmapDrawable db = null;
                if (context instanceof ListeningBookActivity) {
                    db = SeekbarPlus.createTipDrawable(context,
                            com.renvilia.reader.ui.R.drawable.listeningbook_progressbar_seek_tip, widthPx, heightPx);

                    thumbWidth = 22;
                } else {
                    db = SeekbarPlus.createTipDrawable(context,
                            com.obletec.common.R.drawable.paper_bottom_bar_seek_tip, widthPx, heightPx);

                    initialThumb = SeekbarPlus.createTipDrawable(context,
                            com.obletec.reader.R.drawable.paper_bottom_bar_seek_tip_initial, widthPx, heightPx);
                }
                // The offset is saved before super.setThumb and restored after it, because
                // SeekBar.setThumb recalculates the offset from the new drawable's width.
                int default_offset = this.getThumbOffset();
                thumb = db;
                super.setThumb(db);
                this.setThumbOffset(default_offset);
                invalidate();

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        super.onFinishInflate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = this.getWidth();
        int height = this.getHeight();

        try {
            BitmapDrawable thumbDrawable = (BitmapDrawable) thumb;
            Drawable progressBarDrawable = this.getProgressDrawable();
            int right = width - paddingRight;
            // The track is centred vertically: height 40 with trackHeight 6 gives top 17 and
            // bottom 23.
            int top = (height - trackHeight) / 2;
            int bottom = (height + trackHeight) / 2;

            int progress = this.getProgress();
            int max = this.getMax();
            int trueW = thumbDrawable.getBitmap().getWidth();
            int trueH = thumbDrawable.getBitmap().getHeight();

            // Example: a 76 px bitmap with thumbWidth 36 gives actualW 36 and pivotXDiff 20. With
            // width 500, padding 10 on each side and progress 50 of 100, pivotX = 50*(480-36)/100
            // + 10 - 20 = 212. The bitmap then spans 212 to 288, and its 36 px middle starts at
            // 232.
            int actualW = thumbWidth * trueW / 76;
            int pivotXDiff = (trueW - actualW) / 2;
            // Integer arithmetic; a max of 0 throws ArithmeticException, which the catch below
            // turns into default drawing.
            int pivotX = progress * (width - paddingLeft - paddingRight - actualW) / max
                    + paddingLeft - pivotXDiff;

            // The bitmap is centred vertically at its own height, independent of the track height.
            int pivotY = (height - trueH) / 2;
            int bottomY = (height + trueH ) / 2;

            progressBarDrawable.setBounds(paddingLeft, top, right, bottom);
            progressBarDrawable.draw(canvas);

            //调整阅读位置按钮的位置
            thumbDrawable.setBounds(pivotX, pivotY, pivotX + trueW, bottomY);
            
            thumbDrawable.draw(canvas);
            
            if(showInitialThumb){
	            //draw initial thumbDrawable
	            int sY = secondaryProgress;
	            BitmapDrawable init = (BitmapDrawable)initialThumb;
	            int sX = sY * (width - paddingLeft - paddingRight - actualW) / max
	                    + paddingLeft - pivotXDiff;
	            
	            // The track is painted a second time, over the main thumb, before the initial
	            // marker goes on top; the main thumb is then drawn again above both.
	            progressBarDrawable.setBounds(paddingLeft, top, right, bottom);
	            progressBarDrawable.draw(canvas);
	            
	            //调整阅读位置按钮的位置
	            init.setBounds(sX, pivotY, sX + trueW, bottomY);
	            init.draw(canvas);
	            thumbDrawable.draw(canvas);
            }

        } catch (Exception e) {// 出错时还原为默认绘制

            // Reached on any failure above, such as a null thumb or one that is not a
            // BitmapDrawable.
            e.printStackTrace();
            super.onDraw(canvas);

        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        // The context field is still null while the superclass constructor runs, so a thumb set at
        // that point is stored as given, without scaling.
        if (context == null) {
            this.thumb = thumb;
            super.setThumb(thumb);
        } else {
            try {
                int wPx = DisplayUtils.dpToPx(context, 38.0f);
                int hPx = DisplayUtils.dpToPx(context, 25.0f);

                // The thumb must be a BitmapDrawable; any other kind throws ClassCastException,
                // which is caught and leaves the previous thumb.
                Bitmap b = ((BitmapDrawable) thumb).getBitmap();
                b = Bitmap.createScaledBitmap(b, wPx, hPx, true);

                BitmapDrawable db = new BitmapDrawable(context.getResources(), b);
                db.setTargetDensity(context.getResources().getDisplayMetrics());

                int default_offset = this.getThumbOffset();

                this.thumb = db;

                super.setThumb(db);

                this.setThumbOffset(default_offset);

                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        // Each call moves the initial marker to the same value as the progress.
        super.setProgress(progress);
        secondaryProgress = progress;
    }

    /**
     * Decodes the resource at full size, then scales it to exactly the requested pixel size,
     * ignoring its aspect ratio.
     */
    private static BitmapDrawable createTipDrawable(Context context, int resId, int widthPx,
            int heightPx) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        Bitmap b = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resId);
        
        b = Bitmap.createScaledBitmap(b, widthPx, heightPx, true);

        BitmapDrawable db = new BitmapDrawable(context.getResources(), b);
        db.setTargetDensity(context.getResources().getDisplayMetrics());
        return db;
    }

    /**
     * 替换SeekBar的进度条样式并保留原有边界；SDK 14以下会重新设置一次进度值，使新样式生效。<br>
     * 
     * @param seekBar 需要刷新的SeekBar
     * @param resId 进度样式ID
     */
    public static  void applyProgressStyle(SeekBar seekBar, int resId) {
        if (seekBar==null) 
            return;
        Rect r = null;
        Drawable pd = seekBar.getProgressDrawable();

        if (pd != null) {
            // The bounds are taken before the swap so the new drawable can start with the same
            // rectangle.
            r = pd.getBounds();
        }

        Drawable d = ResourceHelper.getDrawable(resId);
        seekBar.setProgressDrawable(d);

        d = seekBar.getProgressDrawable();
        if ((d != null) && (r != null)) {
            d.setBounds(r);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int progress = seekBar.getProgress();

            // Setting 0 and then the old value makes two real changes, so the new drawable is
            // refreshed even though the progress ends where it started.
            seekBar.setProgress(0);
            seekBar.setProgress(progress);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true for each event while the catalog is not ready blocks dragging. The toast
        // call runs per event, so one drag can trigger it several times.
        if (!catalogReady) {
            if (showReminder) {
                ToastUtil.showToast(
                        context,
                        context.getResources().getString(
                                R.string.bookreader_fetching_catalog_reminder));
            }
            return true;
        }
        else {
            return super.dispatchTouchEvent(event);
        }
    }
}
