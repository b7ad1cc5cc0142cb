/*
 * Stand-in for the DataObserver interface of the magazine engine's host SDK (com.huawei.ireader),
 * which no registry serves: the callbacks that the magazine engine (viva.vmag) makes to the view
 * that shows it. A view takes the ones it needs; the others do nothing.
 */
package com.huawei.ireader.utils;

import java.util.ArrayList;

/** What the magazine engine tells the view that shows a magazine. */
public interface DataObserver {
    /** Parsing state: 1 parsed, 2 and 3 failed. */
    default void vmagParseMessage(int state) {
    }

    default void isloaded(boolean loaded) {
    }

    default void isJump(boolean jump) {
    }

    default void onFling_Vmag(boolean fling) {
    }

    default void onFlingPage(boolean forward, int page, int loadedPageNum) {
    }

    default void EndOfMag(boolean end) {
    }

    /** The reading progress: the current page (from 1), the page ids and the page count. */
    default void jmmer(int current, ArrayList<String> pageIds, int count) {
    }

    default void clickScreen(boolean click) {
    }

    default void playVideo(String path) {
    }

    default void playAudio(String path) {
    }

    /** Encrypted page data for the view to decrypt and hand back (notifyRes); cerId is the content id. */
    default void decrypteContent(byte[] data, String cerId, int state, int pageType) {
    }

    default void isFileRight(boolean fileRight) {
    }

    default void isInit(boolean initialized) {
    }

    /** A tap on the engine's page: true on its middle (the host shows or hides its bars), false at its top or bottom. */
    default void onTouchEvent_Vmag(boolean show) {
    }

    /** The engine asks for page data: its state, page type, offset and size. */
    default void pageData(int state, int pageType, int offset, int size) {
    }

    default void isloading(boolean loading) {
    }
}
