/*
 * Draws a seek bar whose track and bitmap thumb are placed by hand in onDraw, with only 26/76 of
 * the thumb image treated as its travelling width. After inflation, both the thumb and an initial
 * marker are decoded from one fixed image and scaled to the same pixel size. Any later setThumb is
 * rescaled to match. setProgress copies each value into secondaryProgress, which positions the
 * marker. While touchEnabled is false, touch events are swallowed and a reminder toast can be
 * shown.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obletec.bplusc.appcore.DisplayUtils;
import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NewSeekBar extends SeekBar
{
    /** 拖拽圆点有效宽度所占比例（以76为基数） */
    private int       thumbWidthRatio   = 26;
    /** 进度条高度 */
    private int       progressBarHeight = 6;
    /**
     * Null until the constructor body assigns it; setThumb relies on this to spot calls from the
     * superclass constructor.
     */
    Context           context;
    private Drawable  thumbDrawable;
    private Drawable  initialThumbDrawable;
    /** 第二进度 */
    private int       secondaryProgress      = 0;
    /** 此进度条是否一显示初始进度条 */
    private boolean   showInitialThumb;
    /** 触摸可用 */
    private boolean   touchEnabled      = true;
    /** 在触摸不可用的时候是否要显示提示 */
    private boolean   showDisabledReminder = true;


    public NewSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
	    this.context = context;
	    // The track height is read from a dimension resource after the superclass constructor has
	    // finished.
	    progressBarHeight = this.context.getResources().getDimensionPixelSize(R.dimen.seek_bar_max_height);
    }


    public NewSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
	    this.context = context;
	    progressBarHeight = this.context.getResources().getDimensionPixelSize(R.dimen.seek_bar_max_height);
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

                // The same image is decoded twice, so the thumb and the marker each hold their own
                // scaled bitmap.
                BitmapDrawable tempThumb =  createThumbDrawable(context, w, h);
				initialThumbDrawable = createThumbDrawable(context, w, h);
                // AbsSeekBar.setThumb recomputes the thumb offset from the drawable's width, so
                // the previous offset is saved and restored around the call.
                int iThumbOffset = getThumbOffset();
                thumbDrawable = (Drawable)tempThumb;
                super.setThumb(thumbDrawable);
                setThumbOffset(iThumbOffset);
                invalidate();
            }
            catch (Exception ex)
            {
                // A failure here, including running out of memory, keeps whatever thumb the style
                // supplied, and inflation still finishes below.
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
            // stock SeekBar.
            BitmapDrawable bitmapDrawableTemp = (BitmapDrawable)thumbDrawable;
            Drawable mProgressDrawable = getProgressDrawable();

            int iProBakLeft = iPaddingLeft;
            int iProBakRight = width - iPaddingRight;

            int iProBakTop = (Height - progressBarHeight) / 2;
            int iProBakBottom = (Height + progressBarHeight) / 2;

            int iProgress = getProgress(); // 当前进度
            int iMax = getMax(); // 总进度
            int iBmpTempWidth = bitmapDrawableTemp.getBitmap().getWidth();
            int iBmpTempHeight = bitmapDrawableTemp.getBitmap().getHeight();

            // With ratio 26, a 76 px bitmap gives a travelling width of 26 px and an overhang of
            // 25 px on each side.
            int iBmpWidthTemp = iBmpTempWidth * thumbWidthRatio / 76;
            int iBmpLeftOffset = (iBmpTempWidth - iBmpWidthTemp) / 2;

            int iBmpTempTopOffset = 0;
            // With width 400, no padding and progress 30 of 60: 30 * (400 - 26) / 60 - 25 = 162.
            // The core then spans 187 to 213. At 0 the core starts at 0, and at the maximum it
            // ends at 400. A max of 0 throws into the catch block.
            int iBmpTempLeft = (iProgress * (width - iPaddingLeft - iPaddingRight - iBmpWidthTemp) / iMax) + iPaddingLeft
                    - iBmpLeftOffset;
            int iBmpTempTop = (Height - iBmpTempHeight) / 2;
            int iBmpTempBottom = (Height + iBmpTempHeight) / 2;
            mProgressDrawable.setBounds(iProBakLeft, iProBakTop, iProBakRight, iProBakBottom);
            mProgressDrawable.draw(canvas);
            bitmapDrawableTemp.setBounds(iBmpTempLeft, iBmpTempTop, iBmpTempLeft + iBmpTempWidth, iBmpTempBottom
                    + iBmpTempTopOffset);
            bitmapDrawableTemp.draw(canvas);

            // The marker reuses the main thumb's formula, size and vertical place, with
            // secondaryProgress in place of progress.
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
        // The superclass constructor may call this before context is assigned; the drawable is
        // then stored without rescaling.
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

                // A non-bitmap drawable throws here and leaves the current thumb unchanged; bitmap
                // drawables are rescaled to the inflated thumb's size.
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
        // Keeps the marker position equal to each progress value set through this method.
        secondaryProgress = progress;
    }


    private static BitmapDrawable createThumbDrawable(Context context, int w, int h)
    {
        int realDpi = context.getResources().getDisplayMetrics().widthPixels; // 取得实际屏幕参数
        int bitmapId = com.renvilia.reader.ui.R.drawable.newseekbar_thumb;
        // The fixed image is decoded, scaled to exactly w by h, and given the display density so
        // it draws at that size unchanged.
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
        // With touch disabled the event counts as handled, so the SeekBar never receives it; the
        // toast is raised for each event, so a single gesture can show it several times.
        if (!touchEnabled)
        {
            if (showDisabledReminder)
            {
                ToastUtil.showToast(context, context.getResources().getString(com.obletec.web.R.string.bookreader_fetching_catalog_reminder));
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
