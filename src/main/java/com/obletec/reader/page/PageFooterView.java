/*
 * Draws the reader window's bottom strip: progress text at the left, the time at the right, a
 * battery icon just left of the time, optional centered text and an optional progress bar. Each
 * setter only stores its value and, apart from setVisible, marks the strip dirty. draw then paints
 * into a cached bitmap only when it is dirty, and otherwise just copies that bitmap onto the
 * bottom of the view. setLayout must run before draw, because widths and heights start at zero.
 * After release the paints are null, and draw returns without drawing.
 */
package com.obletec.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;

import com.obletec.reader.R;
import com.obletec.reader.ui.ProgressBarPainter;

import java.text.DecimalFormat;

public final class PageFooterView implements PageFooter {

    /**
     * 创建一个页脚
     */
    public PageFooterView(final Context context) {
        this.context = context;
        // dp values are rounded to whole pixels and replace the field defaults of 6 and 5.
        textPadding = dpToPx(this.context, 12);
        batteryPadding = dpToPx(this.context, 11);
        progressIndicator = new ProgressBarPainter();
        progressIndicator.resetMaxValue();
        textPaint.setTextSize(dpToPx(context, 13.0f));
    }

    @Override
    public final void setLayout(final int vw, final int vh, final float leftMargin, final float rightMargin) {
        viewWidth = vw;
        viewHeight = vh;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        // Line widths, the gap and the battery width are recomputed here in pixels, so they are
        // zero until the first setLayout.
        innerLineWidth = dpToPx(context, 0.5f);
        borderWidth = dpToPx(context, 1.0f);
        barGap = dpToPx(context, 11.0f);
        batteryWidth = dpToPx(context, 20.0f);

        final int height = context.getResources().getDimensionPixelSize(R.dimen.reader_bottom_progress_height);

        // At density 2, textPadding 24 plus barGap 22 gives a strip 46 px tall.
        barHeight = textPadding + barGap;
        // Passes the strip height minus the progress bar's dimension resource, the view width and
        // that resource height.
        progressIndicator.setBounds(barHeight - height, viewWidth, height);
        needsRedraw = true;
    }

    @Override
    public final void draw(final Canvas canvas) {


        // fillPaint is null only after release, so this check stops drawing on a released footer.
        // A hidden footer draws nothing and keeps its cache.
        if (fillPaint == null || !visible) {
            return;
        }
        if (needsRedraw) {

            // An existing bitmap of the same size is reused and cleared to transparent rather than reallocated.
            if (cacheBitmap != null && !cacheBitmap.isRecycled()
                    && cacheBitmap.getWidth() == viewWidth && cacheBitmap.getHeight() == barHeight) {
                cacheBitmap.eraseColor(0);
            } else {
                // The old bitmap is recycled before being replaced, so its pixel memory is freed
                // right away.
                if (cacheBitmap != null) {
                    cacheBitmap.recycle();
                }
                cacheBitmap = Bitmap.createBitmap(viewWidth, barHeight, Bitmap.Config.ARGB_8888);

            }

            final Canvas cacheCanvas = new Canvas(cacheBitmap);

            //绘制阅读进度
            if (progressText != null && !"".equals(progressText)) {
                try {
                    cacheCanvas.drawText(progressText, leftMargin, barHeight - textPadding, textPaint);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            //绘制时间
            timeWidth = (int) textPaint.measureText("00:00");
            if (timeText != null) {
                cacheCanvas.drawText(timeText, viewWidth - rightMargin - timeWidth, barHeight - textPadding, textPaint);
            }

            //计算电池图形的尺寸
            final float header = borderWidth + innerLineWidth;
            final float borderAndDoubleInnerLine = borderWidth + 2 * innerLineWidth;
            final float tripleHeader = 2 * borderWidth + innerLineWidth;
            final float headerPlusInnerLine = 2 * (borderWidth + innerLineWidth);
            final float outerBorder = 3 * borderWidth + innerLineWidth;
            final float doubleOuterBorder = 3 * borderWidth;
            final float doubleOuterAndDoubleInnerLine = 2 * innerLineWidth + doubleOuterBorder;


            // Leaves half a battery width between the icon and the time. For example, 1080 - 90 -
            // 40 - 20 = 930.
            final float batteryRight = viewWidth - timeWidth - rightMargin - batteryWidth / 2;
            // The battery is barGap tall and sits batteryPadding above the bottom. At density 2
            // that gives top 46 - 22 - 22 = 2 and bottom 24.
            final float batteryTop = barHeight - batteryPadding - barGap;
            final float batteryBodyLeft = batteryRight - batteryWidth + header;
            // This is left of batteryBodyLeft by batteryWidth minus header, so the stub on the
            // left reaches out to this x.
            final float batteryBodyRight = batteryRight - batteryWidth;
            final float batteryBottom = barHeight - batteryPadding;

            //绘制电池外框
            batteryPath.reset();
            batteryPath.moveTo(batteryRight, batteryTop);
            batteryPath.lineTo(batteryBodyLeft, batteryTop);
            batteryPath.lineTo(batteryBodyLeft, batteryTop + outerBorder);
            batteryPath.lineTo(batteryBodyLeft + borderWidth, batteryTop + outerBorder);
            batteryPath.lineTo(batteryBodyLeft + borderWidth, batteryTop + borderWidth);
            batteryPath.lineTo(batteryRight, batteryTop + borderWidth);
            batteryPath.lineTo(batteryRight, batteryTop);
            batteryPath.close();
            // 电池左侧突出的电池头
            batteryPath.moveTo(batteryBodyLeft + borderWidth, batteryTop + tripleHeader);
            batteryPath.lineTo(batteryBodyRight, batteryTop + tripleHeader);
            batteryPath.lineTo(batteryBodyRight, batteryBottom - tripleHeader);
            batteryPath.lineTo(batteryBodyLeft - innerLineWidth, batteryBottom - tripleHeader);
            batteryPath.lineTo(batteryBodyLeft - innerLineWidth, batteryTop + outerBorder);
            batteryPath.lineTo(batteryBodyLeft + borderWidth, batteryTop + outerBorder);
            batteryPath.close();
            // 左下角
            batteryPath.moveTo(batteryBodyRight, batteryBottom - outerBorder);
            batteryPath.lineTo(batteryBodyRight, batteryBottom - tripleHeader);
            batteryPath.lineTo(batteryBodyLeft, batteryBottom - tripleHeader);
            batteryPath.lineTo(batteryBodyLeft, batteryBottom);
            batteryPath.lineTo(batteryBodyLeft + borderWidth, batteryBottom);
            batteryPath.lineTo(batteryBodyLeft + borderWidth, batteryBottom - outerBorder);
            batteryPath.close();
            // 下边框及右边框
            batteryPath.moveTo(batteryBodyLeft, batteryBottom - borderWidth);
            batteryPath.lineTo(batteryBodyLeft, batteryBottom);
            batteryPath.lineTo(batteryRight, batteryBottom);
            batteryPath.lineTo(batteryRight, batteryTop);
            batteryPath.lineTo(batteryRight - borderWidth, batteryTop);
            batteryPath.lineTo(batteryRight - borderWidth, batteryBottom - borderWidth);
            batteryPath.close();
            //画电池外框
            cacheCanvas.drawPath(batteryPath, fillPaint);

            //画电池芯子
            pixelsPerPercent = (batteryWidth - headerPlusInnerLine) / 100.0f;
            float width = batteryLevel * pixelsPerPercent;
            // The gap from the body's left edge to the right edge is 37 in the example, so the
            // thresholds are 31, 33 and 34. Level 50 gives 17 px, which is the partial body fill.
            // Level 92 gives about 31.3, which fills the whole body. Level 98 gives about 33.3,
            // which also starts the stub. Level 100 gives 34, which fills the stub completely.
            if (width < (batteryRight - batteryBodyLeft) - headerPlusInnerLine) {
                cacheCanvas.drawRect(batteryRight - header - width, batteryTop + header, batteryRight - header,
                        batteryBottom - header, fillPaint);
            } else if (width >= (batteryRight - batteryBodyLeft) - headerPlusInnerLine
                    && width <= (batteryRight - batteryBodyLeft) - borderAndDoubleInnerLine) {
                cacheCanvas.drawRect(batteryBodyLeft + header, batteryTop + header, batteryRight - header,
                        batteryBottom - header, fillPaint);
            } else if (width > (batteryRight - batteryBodyLeft) - borderAndDoubleInnerLine
                    && width < (batteryRight - batteryBodyLeft) - header) {
                cacheCanvas.drawRect(batteryBodyLeft + header, batteryTop + header, batteryRight - header,
                        batteryBottom - header, fillPaint);
                cacheCanvas.drawRect(batteryRight - header - width, batteryTop + doubleOuterAndDoubleInnerLine,
                        batteryBodyLeft + header, batteryBottom - doubleOuterAndDoubleInnerLine, fillPaint);
            } else if (width >= (batteryRight - batteryBodyLeft) - header) {
                cacheCanvas.drawRect(batteryBodyLeft + header, batteryTop + header, batteryRight - header,
                        batteryBottom - header, fillPaint);
                cacheCanvas.drawRect(batteryBodyLeft, batteryTop + doubleOuterAndDoubleInnerLine,
                        batteryBodyLeft + header, batteryBottom - doubleOuterAndDoubleInnerLine, fillPaint);
            }

            // 画中间的文字
            if (centerText != null) {
                // The width is cut to whole pixels before the text is centered.
                final float textWidth = (int) textPaint.measureText(centerText);
                final float xStart = (viewWidth - textWidth) / 2.0f;
                cacheCanvas.drawText(centerText, xStart, barHeight - textPadding, textPaint);
            }

            // The progress bar is drawn into the same cache, so changing showProgress has to mark
            // the strip dirty.
            if (progressIndicator != null && showProgress) {
                progressIndicator.draw(cacheCanvas);
            }

            // Cleared only after a full repaint; while it stays false, later draw calls reuse the
            // bitmap.
            needsRedraw = false;
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            // Placed at viewHeight - barHeight, so the strip's bottom edge matches the view's
            // bottom edge.
            canvas.drawBitmap(cacheBitmap, 0, viewHeight - barHeight, null);
        }
    }


    /**
     * 设置页脚文字颜色
     *
     * @param theme 进度条主题
     * @param color 文字及图形颜色(ARGB)
     */
    @Override
    public final void setColors(final int theme, final int color) {
        // fillPaint colors the battery shapes and textPaint colors all text, so both change
        // together.
        fillPaint.setColor(color);
        textPaint.setColor(color);
        if (progressIndicator != null) {
            progressIndicator.setTheme(theme);
        }
        needsRedraw = true;
    }

    /**
     * 设置当前电池电量
     *
     * @param level 当前电池电量：100表示充满，0表示空
     */
    @Override
    public final void setBatteryLevel(final int level) {
        // The level is not clamped, so values outside 0 to 100 change the fill width in the same
        // proportion.
        batteryLevel = level;
        needsRedraw = true;
    }

    /**
     * 设置当前阅读进度
     *
     * @param text 当前阅读进度
     */
    @Override
    public final void setProgress(final String text) {
        // Cleared first, so null, empty or unparseable input leaves no progress text shown.
        progressText = null;
        rawProgress = text;
        if (rawProgress != null && rawProgress.length() > 0) {
            try {
                // Every "%" is removed before parsing, so "45.678%" gives 45.678, and "#.##" turns
                // it into "45.68%"; "50.0" shows as "50%".
                final float progress = Float.valueOf(rawProgress.replace("%", "")).floatValue();
                progressText = percentFormat.format(progress) + "%";

                String p1 = rawProgress.replace("%", "");
                progressIndicator.setProgress(Float.parseFloat(p1));

            } catch (final Exception e) {
                e.printStackTrace();
                // On a parse failure the bar drops to zero. For null or empty input the bar keeps
                // its previous value.
                progressIndicator.setProgress(0f);
            }
        }
        needsRedraw = true;
    }

    /**
     * 将dp值转换成以像素为单位的数值
     */
    private static int dpToPx(final Context context, final float dpValue) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, for example
        // 0.5 dp at density 1.5 is 0.75 + 0.5, which gives 1.
        return (int) (dpValue * metrics.density + 0.5f);
    }

    /**
     * 设置当前时间
     *
     * @param text 当前时间
     */
    @Override
    public final void setTimeText(final String text) {
        // A null time text skips drawing the time but still leaves room for it.
        timeText = text;
        needsRedraw = true;
    }

    /**
     * 设置中间处的文字
     */
    @Override
    public final void setCenterText(final String text) {
        // Null hides the center text.
        centerText = text;
        needsRedraw = true;
    }

    /**
     * 设置是否显示页脚
     *
     * @param isVisible 设为true则显示页脚，否则不显示页脚
     */
    @Override
    public final void setVisible(final boolean isVisible) {
        // Does not mark the strip dirty; draw checks this flag on every call.
        this.visible = isVisible;
    }

    private Context context;

    private ProgressBarPainter progressIndicator;
    private int barGap = 0;
    private int batteryWidth = 0;

    /**
     * Also serves as the released flag that draw tests.
     */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path batteryPath = new Path();
    private float pixelsPerPercent = 0.0f;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float leftMargin = 0.0f;
    private float rightMargin = 0.0f;
    private String rawProgress = null;
    private String progressText = null;
    private String centerText = null;
    private int batteryLevel = 0;
    /**
     * Starts as an empty string, so the time area draws nothing until setTimeText runs.
     */
    private String timeText = "";

    private int textPadding = 6;
    private int batteryPadding = 5;
    private int timeWidth = 0;
    private boolean visible = true;
    private float innerLineWidth = 0.0F;
    private float borderWidth = 0.0F;
    private boolean showProgress = true;

    /**
     * 页脚的全部高度（包括留白）
     */
    private int barHeight = 24;
    /**
     * 用于缓存页脚画面，避免不需要改变时重复绘制
     */
    private Bitmap cacheBitmap = null;
    /**
     * 阅读进度数字部分最多保留两位小数
     */
    private DecimalFormat percentFormat = new DecimalFormat("#.##");

    /**
     * 每次调用setProgress，setBatteryLevel和setColors后都将改为true<br/>
     * 每次调用draw并正常绘制page footer内容后将改为false<br/>
     * 根据需要制作位图缓存以加快绘制
     */
    private boolean needsRedraw = false;


    @Override
    public final void release() {
        // After this, setColors and setProgress would dereference nulled fields, so only draw can
        // still be called.
        context = null;
        fillPaint = null;
        textPaint = null;
        rawProgress = null;
        centerText = null;
        batteryPath = null;
        percentFormat = null;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        cacheBitmap = null;
    }

    @Override
    public final void setShowProgress(final boolean showProgress) {
        this.showProgress = showProgress;
        needsRedraw = true;
    }
}
