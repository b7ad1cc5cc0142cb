/*
 * Represents an image page element: it marks itself as page type 1, holds a lookup key and an
 * optional bitmap, and frees that bitmap when recycled. Its draw override paints nothing and
 * returns false.
 */
package com.obletec.reader.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 图片
 */
public class ImageElement extends PageElement{
    private String key = null;
    private Bitmap  bitmap = null;
    private boolean startPage;

    public ImageElement(String key){
        this.key = key;
        // Page type 1 makes isImagePage true and isTextPage false in PageElement.
        this.pageType = 1;
    }

    @Override
    public void recycle(){
        super.recycle();
        // Skips a bitmap already recycled; afterwards the bitmap and key are null, so getKey and
        // getBitmap return null.
        if ((bitmap != null) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        key = null;
    }

    /** Marks the image as the one of a book's start page (PageRenderer.loadPageImage with a start page). */
    public final void setFlag(boolean startPage){
        this.startPage = startPage;
    }

    public final boolean isFlag(){
        return startPage;
    }

    public final String getKey(){
        return key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean draw(Canvas canvas, int w, int h, int defColor, Bitmap bmp){
        return false;
    }
}
