package com.obletec.bplusc.gexin;

/**
 * A view that holds bitmaps of its own and frees them when its screen goes away.
 */
interface Recyclable {

    void recycle();
}
