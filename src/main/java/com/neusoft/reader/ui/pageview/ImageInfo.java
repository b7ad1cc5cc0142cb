package com.neusoft.reader.ui.pageview;

/**
 * An image of a page: its source file, how it is displayed (1 block left, 2 block right, 3 block
 * centre, 4 inline, 5 float left, 6 float right) and the box it is drawn in.
 */
public class ImageInfo
{
    private final String source;

    private byte displayMode = 1;

    private float x;

    private float y;

    private float width;

    private float height;

    public ImageInfo(String source)
    {
        this.source = source;
    }

    public String getSource()
    {
        return source;
    }

    public byte getDisplayMode()
    {
        return displayMode;
    }

    public void setDisplayMode(byte displayMode)
    {
        this.displayMode = displayMode;
    }

    public void setSize(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }
}
