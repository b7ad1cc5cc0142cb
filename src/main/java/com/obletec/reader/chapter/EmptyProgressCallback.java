/*
 * Page listener for ChapterLoader that ignores every page selection, so registering it reacts to
 * nothing.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.callback.PageListener;

final class EmptyProgressCallback implements PageListener {

    private final ChapterLoader outer;

    EmptyProgressCallback(ChapterLoader loader) {
        this.outer = loader;
    }

    @Override
    public void onPageSelected(int position) {
        // 空实现
    }
}
