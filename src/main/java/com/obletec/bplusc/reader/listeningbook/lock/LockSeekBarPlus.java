/*
 * Draws a seek bar whose track and bitmap thumb are placed by hand in onDraw, so part of the thumb
 * image can hang past the track ends. After inflation the thumb bitmap is built from one image
 * inside ListeningBookActivity and another elsewhere. Any later setThumb is rescaled to that same
 * pixel size, and onDraw reads the bitmap's width to position it. An extra marker can be drawn at
 * secondaryProgress, which setProgress keeps equal to the progress. While touchEnabled is false,
 * touch events are swallowed and a reminder toast can be shown.
 */
package com.obletec.bplusc.reader.listeningbook.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obletec.bplusc.appcore.DisplayUtils;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LockSeekBarPlus extends SeekBar
{
    /** 拖拽圆点有效宽度所占比例（以76为基数） */
    private int       thumbWidthRatio   = 36;
    /** 进度条高度 */
    private int       progressBarHeight = 6;
    /**
     * Null until the constructor body assigns it; setThumb uses this to recognise calls made while
     * the superclass constructor is still running.
     */
    Context           context;
    /**
     * The thumb that onDraw positions; it must be a BitmapDrawable, otherwise drawing falls back
     * to the stock SeekBar.
     */
    private Drawable  thumbDrawable;
    /**
     * Marker image drawn at secondaryProgress; it is only created outside ListeningBookActivity.
     */
    private Drawable  initialThumbDrawable;
    /** 第二进度 */
    private int       secondaryProgress = 0;
    /** 此进度条是否一显示初始进度条 */
    private boolean   showInitialThumb;
    /** 触摸可用 */
    private boolean   touchEnabled      = true;
    /** 在触摸不可用的时候是否要显示提示 */
    private boolean   showDisabledReminder = true;


    public LockSeekBarPlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public LockSeekBarPlus(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    /** 加载资源 */
    private void initView()
    {
        // The track height is read from a dimension resource and replaces the default of 6 before
        // anything is drawn.
        progressBarHeight = context.getResources().getDimensionPixelSize(R.dimen.readlocal_indicatorbar_seekbar_maxHeight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
        	// With split track off, the platform does not cut a gap in the track around the thumb.
        	this.setSplitTrack(false);
        }
    }


    @Override
    protected void onFinishInflate()
    {
        if (null != context)
        {
            try
            {
                int w = DisplayUtils.dipToPx(context, 38.0F);
                int h = DisplayUtils.dipToPx(context, 25.0F);

                BitmapDrawable tempThumb;
                // The listening-book screen gets its own thumb image and a narrower usable ratio
                // of 22/76, and it gets no initial marker.
                if (context instanceof ListeningBookActivity)
                {
                	tempThumb = createThumbDrawable(context, com.renvilia.reader.ui.R.drawable.listeningbook_progressbar_seek_tip, w, h);
                    thumbWidthRatio = 22;
                }
                else
                {
                	tempThumb = createThumbDrawable(context, com.obletec.common.R.drawable.paper_bottom_bar_seek_tip, w, h);
                    initialThumbDrawable = createThumbDrawable(context, com.obletec.reader.R.drawable.paper_bottom_bar_seek_tip_initial, w, h);
                }

                // AbsSeekBar.setThumb recomputes the thumb offset from the new drawable's width,
                // so the old offset is saved first and restored afterwards.
                int iThumbOffset = getThumbOffset();
                thumbDrawable = (Drawable)tempThumb;
                super.setThumb(thumbDrawable);
                setThumbOffset(iThumbOffset);
                invalidate();
            }
            catch (Exception ex)
            {
                // A decoding or scaling failure, including running out of memory, leaves the
                // existing thumb in place, and inflation still completes below.
                ex.printStackTrace();
            }
            catch (OutOfMemoryError error)
            {
                error.printStackTrace();
            }
        }
        super.onFinishInflate();
    }


    @Override
    public void onDraw(Canvas canvas)
    {
        int iPaddingLeft = getPaddingLeft();
        int iPaddingRight = getPaddingRight();
        int width = getWidth();
        int Height = getHeight();
        try
        {
            // A thumb that is not bitmap-backed throws here, and the catch block then draws the
            // stock SeekBar instead.
            BitmapDrawable bitmapDrawableTemp = (BitmapDrawable)thumbDrawable;
            Drawable mProgressDrawable = getProgressDrawable();

            int iProBakLeft = iPaddingLeft;
            int iProBakRight = width - iPaddingRight;

            // The track is centred vertically; a 40 px tall view with a 6 px track gives the span
            // 17 to 23.
            int iProBakTop = (Height - progressBarHeight) / 2;
            int iProBakBottom = (Height + progressBarHeight) / 2;

            int iProgress = getProgress(); // 当前进度
            int iMax = getMax(); // 总进度
            int iBmpTempWidth = bitmapDrawableTemp.getBitmap().getWidth();
            int iBmpTempHeight = bitmapDrawableTemp.getBitmap().getHeight();

            // Only thumbWidthRatio/76 of the bitmap counts as the width that travels along the
            // track, and the rest overhangs equally on both sides. For example, a 76 px bitmap
            // with ratio 36 gives 36 px and a side offset of 20.
            int iBmpWidthTemp = iBmpTempWidth * thumbWidthRatio / 76;
            int iBmpLeftOffset = (iBmpTempWidth - iBmpWidthTemp) / 2;

            int iBmpTempTopOffset = 0;
            // With width 500, padding 10 on each side and progress 50 of 100: 50 * (500 - 20 - 36)
            // / 100 + 10 - 20 = 212. The bitmap then spans 212 to 288 and its usable core 232 to
            // 268. At progress 0 the core starts at 10, and at the maximum it ends at 490,
            // matching the track ends. A max of 0 throws and lands in the catch block.
            int iBmpTempLeft = (iProgress * (width - iPaddingLeft - iPaddingRight - iBmpWidthTemp) / iMax) + iPaddingLeft
                    - iBmpLeftOffset;
            int iBmpTempTop = (Height - iBmpTempHeight) / 2;
            int iBmpTempBottom = (Height + iBmpTempHeight) / 2;
            mProgressDrawable.setBounds(iProBakLeft, iProBakTop, iProBakRight, iProBakBottom);
            mProgressDrawable.draw(canvas);
            bitmapDrawableTemp.setBounds(iBmpTempLeft, iBmpTempTop, iBmpTempLeft + iBmpTempWidth, iBmpTempBottom
                    + iBmpTempTopOffset);
            bitmapDrawableTemp.draw(canvas);

            // The marker uses the same formula, size and vertical place as the main thumb, with
            // secondaryProgress in place of progress, and is drawn after it.
            if (showInitialThumb)
            {
                int iInitialProgress = secondaryProgress;
                BitmapDrawable initialThumb = (BitmapDrawable)initialThumbDrawable;
                int iInitialThumbLeft = (iInitialProgress * (width - iPaddingLeft - iPaddingRight - iBmpWidthTemp) / iMax)
                        + iPaddingLeft - iBmpLeftOffset;
                mProgressDrawable.setBounds(iProBakLeft, iProBakTop, iProBakRight, iProBakBottom);
                mProgressDrawable.draw(canvas);
                initialThumb.setBounds(iInitialThumbLeft, iBmpTempTop, iInitialThumbLeft + iBmpTempWidth, iBmpTempBottom
                        + iBmpTempTopOffset);
                initialThumb.draw(canvas);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            super.onDraw(canvas);
        }
    }


    @Override
    public void setThumb(Drawable thumb)
    {
        // The superclass constructor can call setThumb before this.context is assigned; in that
        // case the drawable is kept as given, without rescaling.
        if (null == context)
        {
            thumbDrawable = thumb;
            super.setThumb(thumb);
        }
        else
        {
            try
            {
                int w = DisplayUtils.dipToPx(context, 38.0F);
                int h = DisplayUtils.dipToPx(context, 25.0F);

                // Any new thumb is rescaled to the same pixel size as the inflated one. A
                // non-bitmap drawable throws here, and the current thumb stays.
                Bitmap originBmp = ((BitmapDrawable)thumb).getBitmap();
                Bitmap bitmap = Bitmap.createScaledBitmap(originBmp, w, h, true);
                BitmapDrawable tempThumb = new BitmapDrawable(context.getResources(), bitmap);
                tempThumb.setTargetDensity(context.getResources().getDisplayMetrics());
                int iThumbOffset = getThumbOffset();
                thumbDrawable = (Drawable)tempThumb;
                super.setThumb(thumbDrawable);
                setThumbOffset(iThumbOffset);
                invalidate();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            catch (OutOfMemoryError error)
            {
                error.printStackTrace();
            }
        }
    }


    @Override
    public void setProgress(int progress)
    {
        super.setProgress(progress);
        // Each value set through this method is copied to secondaryProgress, which is where onDraw
        // places the initial marker.
        secondaryProgress = progress;
    }


    private static BitmapDrawable createThumbDrawable(Context context, int resId, int w, int h)
    {
        int realDpi = context.getResources().getDisplayMetrics().widthPixels; // 取得实际屏幕参数
        int bitmapId = resId;
        // The resource is decoded through the instrumented factory and scaled to exactly w by h.
        // It is then given the display's density so it draws at that pixel size without further
        // density scaling.
        Bitmap originBmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), bitmapId);
        Bitmap bitmap = Bitmap.createScaledBitmap(originBmp, w, h, true);
        BitmapDrawable tempThumb = new BitmapDrawable(context.getResources(), bitmap);
        tempThumb.setTargetDensity(context.getResources().getDisplayMetrics());
        return tempThumb;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean flag = false;
        // With touch disabled the event is reported as handled, so the SeekBar never sees it. The
        // toast is raised once per event, so one drag can show it several times.
        if (!touchEnabled)
        {
            if (showDisabledReminder)
            {
                ToastUtil.showToast(context, context.getResources().getString(R.string.bookreader_fetching_catalog_reminder));
            }
            flag = true;
        }
        else
        {
            flag = super.dispatchTouchEvent(event);
        }
        return flag;
    }
}
