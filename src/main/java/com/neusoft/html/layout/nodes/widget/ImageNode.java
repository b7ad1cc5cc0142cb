/*
 * Lays out an image widget. resolveStage asks ImageScaler for an ImageDrawable and sizes the box
 * to it: when zoomable the drawable is fitted to the box, and otherwise it is computed from the
 * width and height attribute strings, the viewport and the scale type. During pagination,
 * resolveBreak and scaleTo either push the image on or shrink it into the remaining space, and
 * resetPosition moves the drawable's offset into the box. Taps reach the base widget only when the
 * drawable is not using its default image, and zoom passes the full image URL and the box
 * rectangle to the event callback.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.elements.support.drawing.ImageDrawable;
import com.neusoft.html.elements.support.drawing.ImageScaler;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.style.FontStyle;

public class ImageNode extends TouchWidget
{

    private String fullImageUrl;
    private String thumbnail;
    private String caption;
    /**
     * Raw attribute strings, passed unparsed to ImageScaler.computeLayout.
     */
    private String width, height;
    private boolean zoomable = false;
	/**
	 * Copied into the drawable's showDefault flag on the non-zoomable path only.
	 */
	private boolean scaled = true;

    private ImageDrawable imageElement;

    public ImageNode(LayoutBox layoutBox, EventCallback callback)
    {
        super(layoutBox, callback);
    }

    /**
     * Returns 2 when there is no box, or when the box bottom (top plus height) passes pageHeight
     * and beforeContent is false, in which case it first zeroes contentLength and calls clear();
     * otherwise it returns 0. For example, top 900 and height 200 on a page 1000 tall gives 1100 >
     * 1000, so 2.
     */
    @Override
    public int resolveBreak(HtmlPage page2, float pageHeight, boolean beforeContent)
    {
        int result = 2;

        if (box != null)
        {
            if (
                box.top + box.getHeight() > pageHeight &&
                !beforeContent)
            {
                contentLength = 0;

                clear();
            }
            else
            {
                result = 0;
            }
        }

        return result;
    }

    @Override
    public void resolveStage(HtmlPage page, LayoutBox currentBox, LayoutStage stage, FontStyle parentStyle)
    {
        String fullImageUrl;

        // startLongPress here returns the full image URL field.
        fullImageUrl = startLongPress();
        if (zoomable)
        {
        	imageElement = ImageScaler.computeSize(fullImageUrl,
                getThumbnail(), getCaption(), currentBox.descent, currentBox.ascent);
        }
        else
        {
            float viewWidth = page.viewportWidth;
            float viewHeight = page.viewportHeight;
            imageElement = ImageScaler.computeLayout(fullImageUrl,
                getThumbnail(), getCaption(), width, height, currentBox.descent, currentBox.ascent, viewWidth, viewHeight, this.scaleType);
			// showDefault is set only when computeLayout returned a drawable.
			if(imageElement!=null) {
                imageElement.showDefault = this.scaled;
            }
        }

        // With no drawable the content size is left as it was, but the symbol and the stage are
        // still set.
        if (imageElement != null)
        {
            currentBox.addDrawable(imageElement);
            currentBox.setContentWidth(imageElement.width);
            currentBox.setContentHeight(imageElement.height);
        }
        currentBox.setSymbol('\ue004');

        currentBox.stage = stage;
    }

    /**
     * Shrinks the image proportionally so its height equals spaceToBottom, updates the box's
     * content size, and returns true only when it shrank; images that already fit are untouched.
     * Width is computed first because it needs the old height: 300 by 400 with 200 of space gives
     * width 300 * 200 / 400 = 150 and height 200.
     */
    public boolean scaleTo(float spaceToBottom)
    {
        boolean result = false;
        if (box != null && imageElement != null)
        {
            float originalWidth = imageElement.width;
            if (imageElement.height > spaceToBottom)
            {
                // scale the original width
                imageElement.width = (int) (originalWidth * spaceToBottom * 1.0f / imageElement.height);
                // scaled to reach the bottom
                imageElement.height = (int) spaceToBottom;

                box.setContentWidth(imageElement.width);
                box.setContentHeight(imageElement.height);
                result = true;
            }
        }
        return result;
    }

    @Override
    void onSingleTap(int x, int y)
    {
        // Taps on a missing drawable or a default image never reach the base widget.
        if (imageElement != null && !imageElement.usingDefault)
        {
            super.onSingleTap(x, y);
        }
    }

    public void setFullImageUrl(String fullImageUrl)
    {
        this.fullImageUrl = fullImageUrl;
    }

    public void setZoomable(boolean zoomable)
    {
        this.zoomable = zoomable;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public void setScaled(boolean scaled)
    {
        this.scaled = scaled;
    }

    @Override
    public boolean getContentHeight2()
    {
        return true;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    /**
     * Needs both a callback and a laid-out box; otherwise nothing happens.
     */
    public void zoom(String image)
    {
        if (eventCallback != null && box != null)
        {
            eventCallback.showZoomedImage(this, startLongPress(), box.toRectangle(), image);
        }
    }

    public String startLongPress()
    {
        return fullImageUrl;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public String getCaption()
    {
        return caption;
    }

    /**
     * Adds the drawable's offset to the box position, then zeroes the offset so it is not applied
     * twice: a box at left 10 with image left 5 ends at left 15 and image left 0.
     */
    public void resetPosition()
    {
        if (imageElement != null)
        {
            box.setLeft(box.left + imageElement.left);
            box.setTop(box.top + imageElement.top);
            imageElement.left = 0;
            imageElement.top = 0;
        }
    }
}
