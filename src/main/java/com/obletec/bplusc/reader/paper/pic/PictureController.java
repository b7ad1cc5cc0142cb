package com.obletec.bplusc.reader.paper.pic;

/**
 * What the picture web view asks of the screen showing it: a horizontal fling turns to the next
 * or previous picture unless the picture is zoomed, and the page's zoom and noZoom actions switch
 * zooming on and off.
 */
public interface PictureController {

    void nextPicture2();

    void prevPicture2();

    void enableZoom();

    void disableZoom();

    boolean isZoom2();
}
