/*
 * Paints a note-mark icon at a rectangle's top-left corner and draws the annotation's paragraph
 * note count over it, capped at the text 99+; the paint color seen at construction is stored and
 * reapplied before the count is drawn.
 */
package com.neusoft.html.view.region;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.view.annotion.NoteMarkAnnotation;

public class FootNoteMarkRegion extends RegionPainter {
    /**
     * 标记图片位置
     */
    private Rectangle bounds;
    /**
     * 图像图片
     */
    private Bitmap icon;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 画笔颜色
     */
    private int color;
    /**
     * 笔记标记对象
     */
    private NoteMarkAnnotation annotation;
    /**
     * 区域集定义
     */
    private RegionGroup regionSet;

    public FootNoteMarkRegion(NoteMarkAnnotation annotation, Bitmap bitmap, Rectangle bounds, Paint paint) {
        this.annotation = annotation;
        this.icon = bitmap;
        this.bounds = bounds;
        this.paint = paint;
        this.color = paint.getColor();
    }

    public NoteMarkAnnotation getAnnotation() {
        return this.annotation;
    }

    /**
     * 画标记图片及笔记数
     */
    @Override
    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws on Android, so a recycled or missing icon skips the
        // whole mark.
        if (this.icon == null || this.icon.isRecycled() || this.bounds == null) return;

        canvas.drawBitmap(icon, bounds.left, bounds.top, paint);
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        float top = metrics.top;
        float bottom = metrics.bottom;
        // Font metrics top is negative and bottom positive, so subtracting their average from
        // centerY centers the glyph box vertically; e.g. top -30, bottom 8 and centerY 100 give
        // 100 + 15 - 4 = 111.
        int baseline = (int) (bounds.centerY() - top / 2 - bottom / 2);
        paint.setColor(color);
        // A count of zero or less draws the icon alone.
        if (annotation.getParaNoteNum() > 99) canvas.drawText("99+", bounds.centerX(), baseline, paint);
        else if (annotation.getParaNoteNum() > 0) canvas.drawText(annotation.getParaNoteNum() + "", bounds.centerX(), baseline, paint);
    }

    public void setRegionSet(RegionGroup regionSet) {
        this.regionSet = regionSet;
    }

    @Override
    public String getTypeName() {
        return "FootNote";
    }

}
