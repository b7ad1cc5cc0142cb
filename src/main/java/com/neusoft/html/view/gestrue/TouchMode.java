package com.neusoft.html.view.gestrue;

/**
 * What the fingers on the picture viewer are doing: nothing, dragging with one or zooming with
 * two.
 */
enum TouchMode {
    NONE,
    DRAG,
    ZOOM
}
